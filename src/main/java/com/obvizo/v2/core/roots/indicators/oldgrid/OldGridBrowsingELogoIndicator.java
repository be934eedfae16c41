/*
 * Shows the logo cell above the old grid. refreshCell loads the logo image through the shared
 * DataManager by the icon's image URL, then applies the element's own title font and text. The
 * title view is hidden when the title is empty. The cell's layout values come from
 * OldGridBaseElementUIParams, generated for the mode and the element's location.
 */
package com.obvizo.v2.core.roots.indicators.oldgrid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridBaseElementUIParams;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridMenuELogoView;

/**
 * The logo over the old grid: its image ("icon") and its title
 */
public class OldGridBrowsingELogoIndicator extends GBBaseBrowsingElementIndicator<OldGridMenuELogoView, GBBaseBrowsingElementItem, OldGridBaseElementUIParams> {

    public OldGridBrowsingELogoIndicator(GBBaseBrowsingElementItem item) {
        super(item, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID);
    }

    @Override
    public OldGridMenuELogoView getViewCell(Context context, ViewGroup parent) {
        return new OldGridMenuELogoView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<OldGridMenuELogoView> viewHolder, OldGridBaseElementUIParams uiParameters) {
        viewHolder.getView().initUI(uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<OldGridMenuELogoView> viewHolder, GBBaseRecyclerAdapter adapter, OldGridBaseElementUIParams uiParameters, int position, int lastposition) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, lastposition);

        // The bitmap is fetched from the DataManager singleton by the icon's image URL. getIcon()
        // must return non-null here, because getImageUrl() is called on it directly.
        viewHolder.getView().getViewImageLogo().setImageBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl()));
        // The logo always uses the element's own font. Unlike the link cells, it never falls back
        // to a font from the shared parameters.
        viewHolder.getView().getViewTextLogo().setGBSettingsFont(getObjectData().getTitleFont());
        viewHolder.getView().getViewTextLogo().setText(getObjectData().getTitle());
        // An empty title sets the text view to GONE, so it takes no room under the image. A title
        // of length 1 or more shows it. getTitle() must not be null, since length() is called on
        // it.
        viewHolder.getView().getViewTextLogo().setVisibility(getObjectData().getTitle().length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public OldGridBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingModeType) {
        return new OldGridBaseElementUIParams().generateParameters(browsingModeType, getObjectData().getBrowsingElementLocation());
    }
}
