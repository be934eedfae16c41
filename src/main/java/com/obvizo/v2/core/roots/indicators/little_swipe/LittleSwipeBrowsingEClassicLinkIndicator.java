/*
 * Binds a classic link, including a bag link, into the little swipe link view. The cell is set up
 * once from the mode's UI parameters; each bind then installs the click handler through the base
 * class and reapplies visibility and height, background, font, title, tinted icon and divider, so
 * a reused cell keeps nothing from the element it showed before. The font comes from the element
 * itself when the element is overridable, and from the parameters otherwise. The parameters are
 * built for the little swipe mode and the element's location.
 */
package com.obvizo.v2.core.roots.indicators.little_swipe;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingUtils;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeMenuEClassicLinkView;

/**
 * A link of the little swipe menu: its icon over its title
 */
public class LittleSwipeBrowsingEClassicLinkIndicator extends GBBaseBrowsingElementIndicator<LittleSwipeMenuEClassicLinkView, GBBaseBrowsingElementClassicLink, LittleSwipeBaseElementUIParams> {

    public LittleSwipeBrowsingEClassicLinkIndicator(GBBaseBrowsingElementClassicLink item) {
        super(item, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE);
    }

    @Override
    public LittleSwipeMenuEClassicLinkView getViewCell(Context context, ViewGroup parent) {
        return new LittleSwipeMenuEClassicLinkView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<LittleSwipeMenuEClassicLinkView> viewHolder, LittleSwipeBaseElementUIParams uiParameters) {
        viewHolder.getView().initUI(uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<LittleSwipeMenuEClassicLinkView> viewHolder, GBBaseRecyclerAdapter adapter, LittleSwipeBaseElementUIParams uiParameters, int position, int lastposition) {
        // Called first so that the click handler is in place before the cell is bound.
        super.refreshCell(viewHolder, adapter, uiParameters, position, lastposition);
        LittleSwipeMenuEClassicLinkView view = viewHolder.getView();

        // Hidden links (logout without user) take no room in the list
        boolean valid = getObjectData().isValidToDisplay();
        view.setVisibility(valid ? View.VISIBLE : View.GONE);
        // A view not yet added to a parent, such as a static cell, can have no layout params, and
        // then only the visibility is applied.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            // WRAP_CONTENT returns a reused cell to its natural height after it held a hidden
            // link.
            layoutParams.height = valid ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
            view.setLayoutParams(layoutParams);
        }

        // The body cell height from the parameters acts as a minimum, whatever the element's
        // location.
        view.setMinimumHeight(uiParameters.mBodyCellheight);
        // Unselected cells are reset to transparent, so a reused cell does not keep the selected
        // color.
        view.setBackgroundColor(isSelectedItem() ? uiParameters.mSelectedBackgroundcolor : Color.TRANSPARENT);

        GBSettingsFont font = getObjectData().isOverridable() ? getObjectData().getTitleFont() : uiParameters.mTitleFont;
        view.getViewTextTitle().setGBSettingsFont(font);
        view.getViewTextTitle().setGravity(uiParameters.mHorizontalAlignGravity);
        view.getViewTextTitle().setText(getObjectData().getTitleText());

        // The icon is tinted with the selected color when the cell is selected and with the normal
        // color otherwise.
        view.getViewImageIcon().setImageBitmap(BrowsingUtils.getIconBitmap(getObjectData().getIcon(), isSelectedItem() ? uiParameters.mIconSelectedcolor : uiParameters.mIconNormalcolor));

        // Dividers between the links of the body
        view.getViewBottomDivider().setVisibility(getRankPositionList() == 1 ? View.VISIBLE : View.GONE);
        // The bullet is hidden in every link cell of this menu.
        view.toggleBulletVisibility(false);
    }

    @Override
    public LittleSwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingModeType) {
        // Builds new parameters on each call for the given mode and the element's header, body or
        // footer location.
        return new LittleSwipeBaseElementUIParams().generateParameters(browsingModeType, getObjectData().getBrowsingElementLocation());
    }
}
