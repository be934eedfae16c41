package com.obvizo.v2.core.roots.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.indicators.BrowsingIndicatorsManager;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the root menus: builds the indicators of the menu elements of the settings and gives them to the menu,
 * which lays them out in its header, body and footer.
 */
public abstract class AbsRootMenuView extends RelativeLayout {

    /**
     * The indicators of the menu, by element id
     */
    protected Map<String, GBBaseBrowsingElementIndicator> mMapBrowsingIndicators = new LinkedHashMap<>();

    protected GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener onElementIndicatorClickListener;

    public AbsRootMenuView(Context context) {
        super(context);
    }

    public AbsRootMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsRootMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Builds the menu's views; clicks on its elements go to the listener
     */
    public void initMenuUI(GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener listener) {
        onElementIndicatorClickListener = listener;
        initUI();
    }

    /**
     * Adds the elements of the settings to the menu
     */
    public void addBrowsingIndicators() {
        BrowsingSettings.GBBrowsingModeType modeType = getGBBrowsingModeType();
        List<GBBaseBrowsingElementIndicator> headerIndicators = BrowsingIndicatorsManager.getHeaderListIndicators(modeType);
        List<GBBaseBrowsingElementIndicator> bodyIndicators = BrowsingIndicatorsManager.getBodyListIndicators(modeType);
        List<GBBaseBrowsingElementIndicator> footerIndicators = BrowsingIndicatorsManager.getFooterListIndicators(modeType);
        List<GBBaseBrowsingElementIndicator> otherIndicators = BrowsingIndicatorsManager.getOtherListIndicators(modeType);

        mMapBrowsingIndicators.clear();
        registerIndicators(headerIndicators);
        registerIndicators(bodyIndicators);
        registerIndicators(footerIndicators);
        registerIndicators(otherIndicators);

        onAddingIndicators(headerIndicators, bodyIndicators, footerIndicators, otherIndicators);
    }

    private void registerIndicators(List<GBBaseBrowsingElementIndicator> indicators) {
        for (GBBaseBrowsingElementIndicator indicator : indicators) {
            mMapBrowsingIndicators.put(indicator.getObjectData().getElementId(), indicator);
            indicator.setOnElementIndicatorClickListener(onElementIndicatorClickListener);
        }
    }

    /**
     * Marks the elements leading to this section as selected
     */
    public void setSelectedSectionId(String sectionId) {
        for (GBBaseBrowsingElementIndicator indicator : mMapBrowsingIndicators.values()) {
            GBLinkNavigation link = indicator.getObjectData().getLinkNavigation();
            indicator.setSelectedItem(link != null && link.getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SECTION
                    && sectionId != null && sectionId.equals(link.getSectionid()));
        }
        refreshUIElements();
    }

    public void refreshUIElements() {
        for (GBBaseBrowsingElementIndicator indicator : mMapBrowsingIndicators.values()) {
            indicator.refreshStaticView();
        }
        onRefreshUIElements();
    }

    protected abstract void initUI();

    /**
     * Called when the menu view should be prepared to appear
     */
    public abstract void onShowMenu();

    /**
     * Called when the menu view should be prepared to disappear
     */
    public abstract void onHiddingMenu();

    protected abstract void onAddingIndicators(List<GBBaseBrowsingElementIndicator> headerIndicators, List<GBBaseBrowsingElementIndicator> bodyIndicators,
                                               List<GBBaseBrowsingElementIndicator> footerIndicators, List<GBBaseBrowsingElementIndicator> otherIndicators);

    protected abstract void onRefreshUIElements();

    protected abstract BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType();
}
