/*
 * Binds one tab shown in the fullscreen menu of the "more" tab to TabBarFullscreenElementView.
 * initCell passes the parameters to the view. refreshCell sets the shared title font, a selected
 * text color when one is set, the title, an icon tinted by selection, and a background that is
 * transparent unless the item is selected. The parameters are TabBarBaseElementUIParams for the
 * tab-bar mode and the element's location.
 */
package com.obvizo.v2.core.roots.indicators.tabbar;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingUtils;
import com.obvizo.v2.core.roots.elements.tabbar.TabBarBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.tabbar.TabBarBaseElementUIParams;
import com.obvizo.v2.core.roots.views.tabbar.TabBarFullscreenElementView;

/**
 * A tab shown in the fullscreen menu of the "more" tab
 */
public class TabBarBrowsingEFullscreenLinkIndicator extends GBBaseBrowsingElementIndicator<TabBarFullscreenElementView, TabBarBrowsingElementClassicLink, TabBarBaseElementUIParams> {

    public TabBarBrowsingEFullscreenLinkIndicator(TabBarBrowsingElementClassicLink item) {
        super(item, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR);
    }

    @Override
    public TabBarFullscreenElementView getViewCell(Context context, ViewGroup parent) {
        return new TabBarFullscreenElementView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<TabBarFullscreenElementView> viewHolder, TabBarBaseElementUIParams uiParameters) {
        viewHolder.getView().initUI(uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<TabBarFullscreenElementView> viewHolder, GBBaseRecyclerAdapter adapter, TabBarBaseElementUIParams uiParameters, int position, int lastposition) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, lastposition);
        TabBarFullscreenElementView view = viewHolder.getView();

        // The shared titleFont is always used, with no overridable check. Its selected color is
        // applied only to a selected item, and only when it is not 0.
        view.getViewTextTitle().setGBSettingsFont(uiParameters.titleFont);
        if (isSelectedItem() && uiParameters.titleFont.getSelectedColor() != 0) {
            view.getViewTextTitle().setTextColor(uiParameters.titleFont.getSelectedColor());
        }
        view.getViewTextTitle().setText(getObjectData().getTitleText());
        // The tint is iconSelectedColor for the selected item and iconNormalColor for every other
        // item. The icon is rebuilt on each refresh.
        view.getViewImageIcon().setImageBitmap(BrowsingUtils.getIconBitmap(getObjectData().getIcon(), isSelectedItem() ? uiParameters.iconSelectedColor : uiParameters.iconNormalColor));
        // The whole row is colored, rather than an inner background view. Unselected rows are
        // reset to transparent, so a reused view does not keep an old highlight.
        view.setBackgroundColor(isSelectedItem() ? uiParameters.selectedBackgroundColor : Color.TRANSPARENT);
    }

    @Override
    public TabBarBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingModeType) {
        return new TabBarBaseElementUIParams().generateParameters(browsingModeType, getObjectData().getBrowsingElementLocation());
    }
}
