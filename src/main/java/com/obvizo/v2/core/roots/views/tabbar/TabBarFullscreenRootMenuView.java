/*
 * Lays out the tab bar's fullscreen menu: initUI inflates its layout, keeps the elements container
 * and paints the background from the tab bar mode's settings. When indicators are added, it
 * rebuilds the container from the fullscreen list alone, one static view per indicator. Showing or
 * hiding the menu just toggles its visibility.
 */
package com.obvizo.v2.core.roots.views.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

import java.util.List;

/**
 * Fullscreen menu of the tab bar's "more" tab: the list of the tabs that don't fit in the tab bar.
 * Its tabs are given by the tab bar it is attached to.
 */
public class TabBarFullscreenRootMenuView extends AbsRootMenuView {

    private LinearLayout viewElementsContainer;

    public TabBarFullscreenRootMenuView(Context context) {
        super(context);
    }

    public TabBarFullscreenRootMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabBarFullscreenRootMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initUI() {
        // The layout must be inflated before findViewById; otherwise the container lookup returns
        // null and onAddingIndicators would throw.
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_tabbar_fullscreen_layout, this, true);
        viewElementsContainer = (LinearLayout) findViewById(R.id.layout_menu_elements_container);

        // Parameters are built for the ROOT location, with the mode from getGBBrowsingModeType,
        // which here is always the tab bar mode.
        TabBarBaseElementUIParams uIParams = new TabBarBaseElementUIParams().generateParameters(getGBBrowsingModeType(), GBBaseBrowsingElementItem.BrowsingElementLocation.ROOT);
        // Background precedence: a valid image wins, then an enabled gradient, then the plain
        // color. For example, a null image with an enabled gradient yields the gradient's
        // generated drawable.
        if (uIParams.backgroundImage != null && uIParams.backgroundImage.isValid()) {
            setBackground(DataManager.instance().getSettingsDrawable(uIParams.backgroundImage.getImageUrl()));
        } else if (uIParams.mBackgroundgradient != null && uIParams.mBackgroundgradient.isEnabled()) {
            setBackground(uIParams.mBackgroundgradient.generateDrawable());
        } else {
            setBackgroundColor(uIParams.backgroundColor);
        }
    }

    @Override
    public void onShowMenu() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onHiddingMenu() {
        // GONE rather than INVISIBLE, so the hidden menu takes no layout space.
        setVisibility(View.GONE);
    }

    @Override
    protected void onAddingIndicators(List<GBBaseBrowsingElementIndicator> headerIndicators, List<GBBaseBrowsingElementIndicator> bodyIndicators,
                                      List<GBBaseBrowsingElementIndicator> footerIndicators, List<GBBaseBrowsingElementIndicator> fullscreenIndicators) {
        // Cleared first, so calling this again replaces the rows instead of appending duplicates;
        // only the fullscreen list is turned into rows here.
        viewElementsContainer.removeAllViews();
        for (GBBaseBrowsingElementIndicator indicator : fullscreenIndicators) {
            viewElementsContainer.addView(indicator.getStaticView(getContext()));
        }
    }

    @Override
    protected void onRefreshUIElements() {
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR;
    }
}
