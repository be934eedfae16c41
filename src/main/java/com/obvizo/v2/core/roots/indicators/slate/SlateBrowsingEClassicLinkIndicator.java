/*
 * Binds a slate menu link element to a recycler cell. getUIParameters builds
 * SlateBaseElementUIParams for the slate mode and the element's location, and initCell passes them
 * to the view. On each refresh, the cell is first shown or collapsed depending on whether the
 * element is valid to display. Then the title font is picked (the element's own font if
 * overridable, otherwise the shared one), tinted with the selected color when this item is
 * selected, and given its text.
 */
package com.obvizo.v2.core.roots.indicators.slate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.slate.SlateBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.slate.SlateBaseElementUIParams;
import com.obvizo.v2.core.roots.views.slate.SlateMenuEClassicLinkView;

public class SlateBrowsingEClassicLinkIndicator extends GBBaseBrowsingElementIndicator<SlateMenuEClassicLinkView, SlateBrowsingElementClassicLink, SlateBaseElementUIParams> {

    public SlateBrowsingEClassicLinkIndicator(SlateBrowsingElementClassicLink item) {
        super(item, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE);
    }

    @Override
    public SlateMenuEClassicLinkView getViewCell(Context context, ViewGroup parent) {
        return new SlateMenuEClassicLinkView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<SlateMenuEClassicLinkView> viewHolder, SlateBaseElementUIParams uiParameters) {
        viewHolder.getView().initUI(uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SlateMenuEClassicLinkView> viewHolder, GBBaseRecyclerAdapter adapter, SlateBaseElementUIParams uiParameters, int position, int lastposition) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, lastposition);

        // Hidden links (logout without user) take no room in the list
        boolean valid = getObjectData().isValidToDisplay();
        viewHolder.getView().setVisibility(valid ? View.VISIBLE : View.GONE);
        // Hiding the view alone would leave its slot in the list, so the height is also set to 0.
        // A valid link gets WRAP_CONTENT back, because a recycled holder may have been collapsed
        // before. Layout params can be null when the view has no parent yet, and the height change
        // is skipped then.
        ViewGroup.LayoutParams layoutParams = viewHolder.getView().getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = valid ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
            viewHolder.getView().setLayoutParams(layoutParams);
        }

        // If isOverridable() is true, the element's own title font is used; otherwise
        // uiParameters.mTitleFont is used. The chosen font must be non-null, because
        // getSelectedColor() is called on it below.
        GBSettingsFont font = getObjectData().isOverridable() ? getObjectData().getTitleFont() : uiParameters.mTitleFont;
        viewHolder.getView().getViewTextTitle().setGBSettingsFont(font);
        // A selected color of 0 means none is set, so a selected item keeps the font's normal
        // color. For example, a selected item whose selected color is 0 is left unchanged, while a
        // nonzero value overrides the text color.
        if (isSelectedItem() && font.getSelectedColor() != 0) {
            viewHolder.getView().getViewTextTitle().setTextColor(font.getSelectedColor());
        }
        viewHolder.getView().getViewTextTitle().setText(getObjectData().getTitleText());
    }

    @Override
    public SlateBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingModeType) {
        return new SlateBaseElementUIParams().generateParameters(browsingModeType, getObjectData().getBrowsingElementLocation());
    }
}
