/*
 * Shows the tab bar as a single row of equal-width columns, styled by tab bar parameters generated
 * for the root location. When indicators arrive, the "other" indicators whose data is not flagged
 * for the fullscreen menu become columns in the bar, and the flagged ones are forwarded to an
 * attached fullscreen menu view. Showing, hiding and refreshing are passed on to that fullscreen
 * view, so attachFullscreenMenuView must be called before indicators are added if the fullscreen
 * items are to appear. Header, body and footer indicators are never placed in the bar; they are
 * only passed through to the fullscreen view.
 */
package com.obvizo.v2.core.roots.views.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.tabbar.ITabBarElementValidation;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

import java.util.ArrayList;
import java.util.List;

/**
 * Browsing bottom menu layout.
 * Contains one row of Tabbar's items.
 */

public class TabBarBottomRootMenuView extends AbsRootMenuView
{
	/**
	 * Used only to tag the error logged when there are no indicators to show.
	 */
	private static final String TAG = TabBarBottomRootMenuView.class
			.getSimpleName();

    // UI
    private LinearLayout viewElementsContainer;
    private TabBarBaseElementUIParams uIParams;
    /**
     * Column width in pixels, recomputed on every onAddingIndicators call from the current screen
     * width.
     */
    private int itemWidth = 0;
    private FrameLayout viewTopBorder;

    // Fullscreen menu attached to this menu view
    private TabBarFullscreenRootMenuView mAttachedFullscreenMenuView;


    ///////////////////////////////////////////////////////////////////////
    // CONSTRUCTORS
    ///////////////////////////////////////////////////////////////////////
    public TabBarBottomRootMenuView(Context context)
    {
        super(context);
    }

    public TabBarBottomRootMenuView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TabBarBottomRootMenuView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    ///////////////////////////////////////////////////////////////////////
    // INIT UI
    ///////////////////////////////////////////////////////////////////////

    public static int LAYOUT_ID = R.layout.browsing_tabbar_bottom_layout;

    @Override
    protected void initUI()
    {
        // Inflated with attachToRoot true, so the container and top border below are children of
        // this view.
        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, TabBarBottomRootMenuView.this, true);

        // UI
        viewElementsContainer = (LinearLayout) findViewById(R.id.layout_menu_elements_container);
        viewTopBorder = (FrameLayout) findViewById(R.id.layout_border_top);

        uIParams = new TabBarBaseElementUIParams();
        // The mode is given explicitly as tab bar, which matches getGBBrowsingModeType.
        uIParams.generateParameters(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR,GBBaseBrowsingElementItem.BrowsingElementLocation.ROOT);

        // Background priority is a valid background image first, then an enabled gradient, then
        // the plain background colour.
        if (uIParams.backgroundImage != null && uIParams.backgroundImage.isValid())
        {
        	setBackground(DataManager.instance().getSettingsDrawable(uIParams.backgroundImage.getImageUrl()));
        }
        else if (uIParams.mBackgroundgradient != null && uIParams.mBackgroundgradient.isEnabled())
        {
            setBackground(uIParams.mBackgroundgradient.generateDrawable());
        }
        else
        {
            setBackgroundColor(uIParams.backgroundColor);
        }
        viewTopBorder.setBackgroundColor(uIParams.borderColor);
    }

    // Called when the menu view should be prepared to appear
    @Override
    public void onShowMenu()
    {
        // This bar has nothing of its own to prepare, so showing only forwards to the attached
        // fullscreen view, if there is one; hiding below works the same way.
        if (mAttachedFullscreenMenuView != null)
        {
            mAttachedFullscreenMenuView.onShowMenu();
        }
    }

    // Called when the menu view should be prepared to disappear
    @Override
    public void onHiddingMenu()
    {
        if (mAttachedFullscreenMenuView != null)
        {
            mAttachedFullscreenMenuView.onHiddingMenu();
        }
    }

    // Called when the menu should add indicators.
    // The menu is responsible for the adding of elements depending of the data type
    @Override
    protected void onAddingIndicators(List<GBBaseBrowsingElementIndicator> llistHeaderIndicators, List<GBBaseBrowsingElementIndicator> llistBodyIndicators, List<GBBaseBrowsingElementIndicator> llistFooterIndicators, List<GBBaseBrowsingElementIndicator> llistOtherIndicators)
    {
        // Existing columns are removed first, so a repeated call rebuilds the bar instead of
        // appending to it.
        viewElementsContainer.removeAllViews();

        // With no "other" indicators the whole bar is hidden and an error is logged.
        if (!llistOtherIndicators.isEmpty())
        {
            // Calculate columns width
            if (llistOtherIndicators.size() > 4)
            {
                // More than 4 items, width is fixed to a fifth of the screen
                itemWidth = (int) UiUtils.getScreenWidth(getContext()) / 5;
            }
            else
            {
                // Full width
                itemWidth = (int) UiUtils.getScreenWidth(getContext()) / llistOtherIndicators.size();
            }

            setVisibility(View.VISIBLE);

            // Add elements
            int index = 0;
            for (GBBaseBrowsingElementIndicator indicator : llistOtherIndicators)
            {
                final GBBaseBrowsingElementItem objectData = indicator.getObjectData();
                // Only data implementing ITabBarElementValidation is considered; data that does
                // not implement it appears neither in the bar nor in the fullscreen list.
                if (objectData instanceof ITabBarElementValidation && !((ITabBarElementValidation) objectData).isOnFullscreenMenu())
                {
                    // index counts only the indicators actually placed in the bar.
                    index++;
                	View viewElement = indicator.getStaticView(getContext());
                   
                    viewElementsContainer.addView(viewElement);

                    // Set item size
                    LinearLayout.LayoutParams viewMenuTitleElementParams = (LinearLayout.LayoutParams) viewElement.getLayoutParams();
                    // addView into the LinearLayout has given the child LinearLayout params, which
                    // makes the cast above valid; height fills the bar.
                    viewMenuTitleElementParams.width = itemWidth;
                    viewMenuTitleElementParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    viewElement.setLayoutParams(viewMenuTitleElementParams);


                    // Last element
                    if (index == llistOtherIndicators.size() && llistOtherIndicators.size() <= 5)
                    {
                        indicator.setTheLastInTheGroup(true);
                    }
                }
            }


            // Add elements in fullscreen menu
            List<GBBaseBrowsingElementIndicator> llistElementsTabbarInFullscreen = new ArrayList<GBBaseBrowsingElementIndicator>();
            // Separate list in two lists
            for (GBBaseBrowsingElementIndicator indicator : llistOtherIndicators)
            {
                final GBBaseBrowsingElementItem objectData = indicator.getObjectData();
                // The second pass collects exactly the indicators that the first pass skipped as
                // fullscreen items.
                if (objectData instanceof ITabBarElementValidation && ((ITabBarElementValidation) objectData).isOnFullscreenMenu())
                {
                    llistElementsTabbarInFullscreen.add(indicator);
                }
            }
            if (!llistElementsTabbarInFullscreen.isEmpty())
            {
            	// Fullscreen items are forwarded only when a fullscreen view is attached;
            	// otherwise they are not shown anywhere.
            	if(mAttachedFullscreenMenuView != null){
            		mAttachedFullscreenMenuView.onAddingIndicators(llistHeaderIndicators, llistBodyIndicators, llistFooterIndicators, llistElementsTabbarInFullscreen);
            	}
            }
        }
        else
        {
            GBLog.e(TAG, "List of indicators is empty");
            setVisibility(View.GONE);
        }

        refreshUIElements();
    }

    @Override
    protected void onRefreshUIElements()
    {
        // Refreshing only reaches the attached fullscreen view.
        if(mAttachedFullscreenMenuView != null){
        	mAttachedFullscreenMenuView.refreshUIElements();
        }
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType()
    {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR;
    }
    
    public void attachFullscreenMenuView(final TabBarFullscreenRootMenuView menuFullscreenView){
        this.mAttachedFullscreenMenuView = menuFullscreenView;
        // The fullscreen view receives this menu's click listener, so a click in either menu
        // reaches the same listener; the argument must not be null, and a second call replaces the
        // previous view.
        this.mAttachedFullscreenMenuView.initMenuUI(onElementIndicatorClickListener);
    }
}
