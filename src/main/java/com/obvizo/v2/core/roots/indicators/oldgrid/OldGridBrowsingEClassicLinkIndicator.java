/*
 * Binds an old-grid classic link element to a recycler cell. getViewCell creates the view, and
 * initCell hands it the UI parameters built by getUIParameters from the browsing mode and the
 * element's location. refreshCell fills in the title font, the title text and a tinted icon. When
 * the element is overridable, its own title font and color replace the shared parameters' font and
 * icon color.
 */
package com.obvizo.v2.core.roots.indicators.oldgrid;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingUtils;
import com.obvizo.v2.core.roots.elements.oldgrid.OldGridBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridBaseElementUIParams;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridBrowsingEClassicLinkView;

/**
 * A link of the old grid: an icon with its title under it
 */
public class OldGridBrowsingEClassicLinkIndicator extends GBBaseBrowsingElementIndicator<OldGridBrowsingEClassicLinkView, OldGridBrowsingElementClassicLink, OldGridBaseElementUIParams> {

    /**
     * Ties the link element to the old-grid browsing mode, so parameter lookups in the base class
     * use that mode.
     */
    public OldGridBrowsingEClassicLinkIndicator(OldGridBrowsingElementClassicLink item) {
        super(item, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID);
    }

    @Override
    public OldGridBrowsingEClassicLinkView getViewCell(Context context, ViewGroup parent) {
        return new OldGridBrowsingEClassicLinkView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<OldGridBrowsingEClassicLinkView> viewHolder, OldGridBaseElementUIParams uiParameters) {
        viewHolder.getView().initUI(uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<OldGridBrowsingEClassicLinkView> viewHolder, GBBaseRecyclerAdapter adapter, OldGridBaseElementUIParams uiParameters, int position, int lastposition) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, lastposition);

        // One flag picks both the font and the icon tint. If overridable is true, the element's
        // getTitleFont and getColor are used. If it is false, uiParameters.mTitleFont and
        // uiParameters.mIconColor are used.
        boolean overridable = getObjectData().isOverridable();
        GBSettingsFont font = overridable ? getObjectData().getTitleFont() : uiParameters.mTitleFont;
        viewHolder.getView().getViewTextTitle().setGBSettingsFont(font);
        viewHolder.getView().getViewTextTitle().setText(getObjectData().getTitleText());
        // The icon bitmap is produced by BrowsingUtils from the element's icon and the chosen
        // color. It is rebuilt on every refresh, so a change of selection or settings shows up on
        // the next bind.
        viewHolder.getView().getViewIcon().setImageBitmap(BrowsingUtils.getIconBitmap(getObjectData().getIcon(), overridable ? getObjectData().getColor() : uiParameters.mIconColor));
    }

    /**
     * Builds a fresh parameter object on each call and fills it for the given mode and this
     * element's location.
     */
    @Override
    public OldGridBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingModeType) {
        return new OldGridBaseElementUIParams().generateParameters(browsingModeType, getObjectData().getBrowsingElementLocation());
    }
}
