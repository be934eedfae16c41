/*
 * Builds the little-swipe root menu: a header and footer around a RecyclerView body, drawn over a
 * color or gradient background with an optional image. initUI creates the UI parameters, inflates
 * the layout, styles the containers, sets the menu width and registers a one-shot pre-draw check.
 * onAddingIndicators reads those parameters, so it must run after initUI. It places header and
 * body indicators in the single adapter with ranks 0 and 1, and adds footer indicators as static
 * views in the footer container. If the list fills its container on first draw, the footer
 * indicators are moved into the list with rank 2, and the footer container is emptied and hidden.
 */
package com.obvizo.v2.core.roots.views.little_swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.migrantes.R;
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.adapters.LittleSwipeMenuRecyclerAdapter;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.BrowsingIndicatorsManager;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

import java.util.ArrayList;
import java.util.List;

public class LittleSwipeRootMenuView extends AbsRootMenuView {

    private ImageView     mViewBackgroundImage   ;
    private ViewGroup     mViewBackground        ;
    private LinearLayout  mViewHeaderContainer   ;
    private ViewGroup     mViewBodyContainer     ;
    private GBRecyclerView mRecycleViewBody      ;
    private LinearLayout  mViewFooterContainer   ;

    /**
     * Assigned once in initUI for the little-swipe mode at the ROOT location. onAddingIndicators
     * and the footer check both read it.
     */
    private LittleSwipeBaseElementUIParams mUIParams;
    /**
     * Created lazily by getRecyclerViewAdapter. Always go through that method so the same instance
     * is used everywhere.
     */
    private LittleSwipeMenuRecyclerAdapter mGBRecyclerAdapter;

    public LittleSwipeRootMenuView(Context context) {
        super(context);
    }

    public LittleSwipeRootMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LittleSwipeRootMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onRefreshUIElements() {
        if (getRecyclerViewAdapter() != null) {
            // Rebinds every row instead of specific positions, so rank and data changes all show.
            getRecyclerViewAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void initUI() {
        // The parameters are built before inflation because the header and footer colors, the
        // background and the width are all applied right after the views are bound.
        LittleSwipeBaseElementUIParams uiparameters = new LittleSwipeBaseElementUIParams();
        uiparameters.generateParameters(getGBBrowsingModeType(), GBBaseBrowsingElementItem.BrowsingElementLocation.ROOT);
        mUIParams = uiparameters;

        // Inflate the view from a layout resource.
        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.browsing_root_little_swipe_menu, this, true);

        mViewBackgroundImage = (ImageView) LittleSwipeRootMenuView.this.findViewById(R.id.root_menu_background_image);
        mViewBackground      = (ViewGroup) LittleSwipeRootMenuView.this.findViewById(R.id.root_menu_background);
        ViewGroup mViewRootContainer   = (ViewGroup) LittleSwipeRootMenuView.this.findViewById(R.id.root_menu_content_container);
        mViewHeaderContainer = (LinearLayout) LittleSwipeRootMenuView.this.findViewById(R.id.root_menu_header_container);
        mViewBodyContainer   = (ViewGroup) LittleSwipeRootMenuView.this.findViewById(R.id.root_menu_body_container);
        mViewFooterContainer = (LinearLayout) LittleSwipeRootMenuView.this.findViewById(R.id.root_menu_footer_container);
        mRecycleViewBody     = (GBRecyclerView) LittleSwipeRootMenuView.this.findViewById(R.id.root_menu_recyclerview);
        // This is the lazily created adapter, so the same instance later receives data in
        // onAddingIndicators and the footer check.
        mRecycleViewBody.setGBAdapter(getRecyclerViewAdapter());

        mViewHeaderContainer.setBackgroundColor(mUIParams.mHeaderBackgroundcolor);
        mViewFooterContainer.setBackgroundColor(mUIParams.mFooterBackgroundcolor);

        final GBSettingsGradient mBackgroundgradient = mUIParams.mBackgroundgradient;
        // A gradient replaces the plain color only when it is present and enabled. Otherwise
        // mBackgroundcolor is used.
        if (mBackgroundgradient != null && mBackgroundgradient.isEnabled()) {
            mViewBackground.setBackground(mUIParams.mBackgroundgradient.generateDrawable());
        } else {
            mViewBackground.setBackgroundColor(mUIParams.mBackgroundcolor);
        }

        final GBSettingsImage mBackgroundimage = mUIParams.mBackgroundimage;
        // The bitmap is only set when a URL is present. With no URL, the ImageView keeps whatever
        // the layout gave it.
        if (mBackgroundimage != null && Utils.isStringNonNull(mBackgroundimage.getImageUrl())) {
            mViewBackgroundImage.setImageBitmap(DataManager.instance().getSettingsBitmap(mUIParams.mBackgroundimage.getImageUrl()));
        }

        // The footer check compares measured heights, which exist only after a layout pass, so it
        // waits for the first pre-draw.
        mRecycleViewBody.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                checkBodyHeightAndMoveFooterElementsInBody();

                // Removing the listener makes the check run only once. Returning true lets this
                // frame draw.
                mRecycleViewBody.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });

        // *************************************************
        // Setting the parameters attribute to this view
        // *************************************************
        final ViewGroup.LayoutParams layoutparams = getLayoutParams();
        // getLayoutParams returns null until a parent has given this view params, so this assumes
        // the view already has them. Any width value other than SMALL or MEDIUM falls back to the
        // large size, while a null mWidth throws NullPointerException in the switch.
        switch (uiparameters.mWidth) {
            case SMALL:
                layoutparams.width = getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_small_menu_size);
                break;
            case MEDIUM:
                layoutparams.width = getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_medium_menu_size);
                break;
            case LARGE:
                layoutparams.width = getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_large_menu_size);
                break;
            default:
                layoutparams.width = getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_large_menu_size);
                break;
        }
        // Reassigning the params is what applies the new width.
        setLayoutParams(layoutparams);
    }

    @Override
    protected void onAddingIndicators(List<GBBaseBrowsingElementIndicator> headerIndicators,
                                      List<GBBaseBrowsingElementIndicator> bodyListIndicators,
                                      List<GBBaseBrowsingElementIndicator> footerIndicators,
                                      List<GBBaseBrowsingElementIndicator> listIndicators) {

        // Adding header indicators to the recycle view and hide the view header's container
        final List<GBBaseBrowsingElementIndicator> allListIndicators = new ArrayList<>();
        // With the header enabled, header rows come first in the list and the fixed header
        // container is hidden. With it disabled, header indicators are not added anywhere here.
        if (mUIParams.mHeaderEnabled) {
            for (GBBaseBrowsingElementIndicator element: headerIndicators) {
                element.setRankPositionList(0);
            }
            allListIndicators.addAll(headerIndicators);

            // We put the header in the recycle view and we hide this container
            mViewHeaderContainer.setVisibility(View.GONE);
        }

        for (GBBaseBrowsingElementIndicator element: bodyListIndicators) {
            element.setRankPositionList(1);
        }
        allListIndicators.addAll(bodyListIndicators);
        // Header and body go in one call, so header rows come before body rows. For example, 2
        // header and 5 body indicators fill positions 0 to 6.
        getRecyclerViewAdapter().addListData(allListIndicators, true);

        // When the footer is enabled, its indicators start as static views outside the list.
        // checkBodyHeightAndMoveFooterElementsInBody may later move them into the list.
        if (mUIParams.mFooterEnabled) {
            for (GBBaseBrowsingElementIndicator element: footerIndicators) {
                element.setRankPositionList(2);
            }
            mViewFooterContainer.setVisibility(View.VISIBLE);
            for (GBBaseBrowsingElementIndicator footerParentView: footerIndicators) {
                mViewFooterContainer.addView(footerParentView.getStaticView(getContext()));
            }
        }

        refreshUIElements();
    }

    @Override
    public void onShowMenu() {}

    @Override
    public void onHiddingMenu() {}

    @Override
    protected BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE;
    }

    /**
     * On the first call, builds the adapter with a vertical layout orientation and an empty string
     * as its third argument. Every later call returns that same instance.
     */
    protected LittleSwipeMenuRecyclerAdapter getRecyclerViewAdapter() {
        if (mGBRecyclerAdapter == null) {
            Context context = getContext();
            GBBaseAdapterConfigs.Builder builder = new GBBaseAdapterConfigs.Builder();
            // Vertical orientation
            builder.setLayoutManagerOrientation(1);
            GBBaseAdapterConfigs baseConfig = builder.build();
            mGBRecyclerAdapter = new LittleSwipeMenuRecyclerAdapter(context, baseConfig, "");
        }
        return mGBRecyclerAdapter;
    }

    /**
     * This method will check if the body's height is fully filled
     * If so, we move the footer elements in the body
     */
    private void checkBodyHeightAndMoveFooterElementsInBody() {
        // Equal measured heights are taken to mean the list fills its container. For example, a
        // 800px container with an 800px list triggers the move, but a 600px list does not. Nothing
        // happens when the footer is disabled.
        if (mRecycleViewBody.getMeasuredHeight() == mViewBodyContainer.getMeasuredHeight()
            && mUIParams.mFooterEnabled) {
            // Adding the footer to the recycle view and hide the view footer parent
            final List<GBBaseBrowsingElementIndicator> footerIndicators = BrowsingIndicatorsManager.getFooterListIndicators(getGBBrowsingModeType());
            if (footerIndicators != null && !footerIndicators.isEmpty()) {

                for (GBBaseBrowsingElementIndicator item : footerIndicators) {
                    // Items with data are registered in the inherited map by element id and given
                    // the shared click listener. Items without data get neither, but they are
                    // still ranked and added to the adapter below.
                    if (item != null && item.getObjectData() != null) {
                        mMapBrowsingIndicators.put(item.getObjectData().getElementId(), item);
                        item.setOnElementIndicatorClickListener(onElementIndicatorClickListener);
                    }
                }

                for (GBBaseBrowsingElementIndicator element: footerIndicators) {
                    element.setRankPositionList(2);
                }
                getRecyclerViewAdapter().addListData(footerIndicators, false);

                // Removes the static footer views added in onAddingIndicators so the footer items
                // are not shown both inside and below the list.
                mViewFooterContainer.removeAllViews();
                mViewFooterContainer.setVisibility(View.GONE);
                refreshUIElements();
            }
        }
    }
}
