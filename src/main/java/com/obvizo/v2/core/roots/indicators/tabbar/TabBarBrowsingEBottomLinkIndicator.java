/*
 * Binds one tab of the bottom tab bar to TabBarBottomMenuItemView. initCell sets up the view and
 * its bullet counter with a text size taken from resources and the bullet colors from the
 * parameters. On each refresh, the "more" element gets a click listener that toggles the
 * fullscreen menu. Every tab is then styled from the shared TabBarBaseElementUIParams: title font
 * with a selected color, an icon tinted by selection, a selected background, and a right separator
 * except on the last tab of its group.
 */
package com.obvizo.v2.core.roots.indicators.tabbar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.migrantes.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingUtils;
import com.obvizo.v2.core.roots.elements.tabbar.TabBarBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.elements.tabbar.TabBarBrowsingElementMore;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.tabbar.TabBarBaseElementUIParams;
import com.obvizo.v2.core.roots.views.tabbar.TabBarBottomMenuItemView;

/**
 * A tab of the tab bar; the "more" tab shows or hides the fullscreen menu of the other tabs
 */
public class TabBarBrowsingEBottomLinkIndicator extends GBBaseBrowsingElementIndicator<TabBarBottomMenuItemView, TabBarBrowsingElementClassicLink, TabBarBaseElementUIParams> {

    public TabBarBrowsingEBottomLinkIndicator(TabBarBrowsingElementClassicLink item) {
        super(item, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR);
    }

    @Override
    public TabBarBottomMenuItemView getViewCell(Context context, ViewGroup parent) {
        return new TabBarBottomMenuItemView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<TabBarBottomMenuItemView> viewHolder, TabBarBaseElementUIParams uiParameters) {
        viewHolder.getView().initUI();
        // The bullet text size is read in pixels from a dimension resource, so it scales with the
        // device density. The bullet colors come from the generated parameters.
        int bulletTextSize = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_default_bullet_textsize);
        viewHolder.getView().getViewBulletCounter().initUI(bulletTextSize, uiParameters.bulletColor, uiParameters.bulletBackgroundColor);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<TabBarBottomMenuItemView> viewHolder, GBBaseRecyclerAdapter adapter, TabBarBaseElementUIParams uiParameters, int position, int lastposition) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, lastposition);
        TabBarBottomMenuItemView view = viewHolder.getView();

        // Only an element of the more subclass gets this listener. A click sends a toggle of the
        // menu's visibility through BrowsingMenuControllerHelper, using the clicked view's
        // context.
        if (getObjectData() instanceof TabBarBrowsingElementMore) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BrowsingMenuControllerHelper.sendToggleMenuVisibilityAction(v.getContext());
                }
            });
        }

        // Tab titles always use the shared titleFont from the parameters and never an element
        // font. titleFont must be non-null, since getSelectedColor() is called on it.
        view.getViewTextTitle().setGBSettingsFont(uiParameters.titleFont);
        // The selected color replaces the text color only when the tab is selected and that color
        // is nonzero. A value of 0 is treated as unset.
        if (isSelectedItem() && uiParameters.titleFont.getSelectedColor() != 0) {
            view.getViewTextTitle().setTextColor(uiParameters.titleFont.getSelectedColor());
        }
        view.getViewTextTitle().setText(getObjectData().getTitleText());
        // The icon is tinted with iconSelectedColor when the tab is selected and with
        // iconNormalColor otherwise. It is rebuilt on every refresh, so a change of selection is
        // shown after the next bind.
        view.getViewImageIcon().setImageBitmap(BrowsingUtils.getIconBitmap(getObjectData().getIcon(), isSelectedItem() ? uiParameters.iconSelectedColor : uiParameters.iconNormalColor));
        // Unselected tabs get a transparent background rather than keeping the last color. This
        // matters because a recycled view may have shown a selected tab before.
        view.getViewImageBackground().setBackgroundColor(isSelectedItem() ? uiParameters.selectedBackgroundColor : Color.TRANSPARENT);

        // The last tab of its group has no separator, so there is no divider at the bar's edge.
        // The color is applied either way.
        view.getViewRightSeparator().setVisibility(isTheLastInTheGroup() ? View.GONE : View.VISIBLE);
        view.getViewRightSeparator().setBackgroundColor(uiParameters.borderColor);
    }

    @Override
    public TabBarBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingModeType) {
        return new TabBarBaseElementUIParams().generateParameters(browsingModeType, getObjectData().getBrowsingElementLocation());
    }
}
