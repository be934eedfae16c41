/*
 * Shows the logo cell of the slate menu. refreshCell looks up the logo bitmap in the DataManager
 * singleton by the icon's image URL and applies the element's own title font and title. The title
 * view collapses when the title is empty. Layout values come from SlateBaseElementUIParams,
 * generated for the slate mode and the element's location.
 */
package com.obvizo.v2.core.roots.indicators.slate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.slate.SlateBaseElementUIParams;
import com.obvizo.v2.core.roots.views.slate.SlateMenuELogoView;

/**
 * The logo of the menu: its image ("icon") and its title
 */
public class SlateBrowsingELogoIndicator extends GBBaseBrowsingElementIndicator<SlateMenuELogoView, GBBaseBrowsingElementItem, SlateBaseElementUIParams> {

    public SlateBrowsingELogoIndicator(GBBaseBrowsingElementItem item) {
        super(item, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE);
    }

    @Override
    public SlateMenuELogoView getViewCell(Context context, ViewGroup parent) {
        return new SlateMenuELogoView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<SlateMenuELogoView> viewHolder, SlateBaseElementUIParams uiParameters) {
        viewHolder.getView().initUI(uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SlateMenuELogoView> viewHolder, GBBaseRecyclerAdapter adapter, SlateBaseElementUIParams uiParameters, int position, int lastposition) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, lastposition);

        // getIcon() must be non-null, since its image URL is read directly. The bitmap is looked
        // up again on every refresh.
        viewHolder.getView().getViewImageLogo().setImageBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl()));
        viewHolder.getView().getViewTextLogo().setGBSettingsFont(getObjectData().getTitleFont());
        viewHolder.getView().getViewTextLogo().setText(getObjectData().getTitle());
        // A title of length 0 sets the text view to GONE, so only the image remains. Any other
        // title shows it. A null title would throw here.
        viewHolder.getView().getViewTextLogo().setVisibility(getObjectData().getTitle().length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public SlateBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingModeType) {
        return new SlateBaseElementUIParams().generateParameters(browsingModeType, getObjectData().getBrowsingElementLocation());
    }
}
