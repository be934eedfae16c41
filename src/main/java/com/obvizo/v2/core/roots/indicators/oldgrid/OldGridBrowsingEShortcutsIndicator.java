/*
 * Binds an old-grid shortcuts element to its view. Unlike the other indicators, it does all the
 * work at refresh time: initCell does nothing, and refreshCell calls the view's initUI with the
 * parameters, the shortcuts element and the click listener. The parameters come from
 * OldGridShortcutUIParams, which is built around the element data itself.
 */
package com.obvizo.v2.core.roots.indicators.oldgrid;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridMenuEShortcutView;

public class OldGridBrowsingEShortcutsIndicator extends GBBaseBrowsingElementIndicator<OldGridMenuEShortcutView, GBBaseBrowsingElementShortcuts, OldGridMenuEShortcutView.OldGridShortcutUIParams> {

    public OldGridBrowsingEShortcutsIndicator(GBBaseBrowsingElementShortcuts item) {
        super(item, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID);
    }

    @Override
    public OldGridMenuEShortcutView getViewCell(Context context, ViewGroup parent) {
        return new OldGridMenuEShortcutView(context);
    }

    /**
     * Left empty on purpose, because the view is only set up in refreshCell once the element and
     * the listener are at hand.
     */
    @Override
    public void initCell(GBRecyclerViewHolder<OldGridMenuEShortcutView> viewHolder, OldGridMenuEShortcutView.OldGridShortcutUIParams uiParameters) {
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<OldGridMenuEShortcutView> viewHolder, GBBaseRecyclerAdapter adapter, OldGridMenuEShortcutView.OldGridShortcutUIParams uiParameters, int position, int lastposition) {
        // The base refreshCell is not called here. The view gets the shortcuts element and the
        // indicator's click listener on every refresh, so it can wire each shortcut to that
        // listener.
        viewHolder.getView().initUI(uiParameters, getObjectData(), getOnElementIndicatorClickListener());
    }

    @Override
    public OldGridMenuEShortcutView.OldGridShortcutUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingModeType) {
        // The parameter object is built around the shortcuts element before it is generated for
        // the mode and location, so its values can depend on that element.
        return new OldGridMenuEShortcutView.OldGridShortcutUIParams(getObjectData()).generateParameters(browsingModeType, getObjectData().getBrowsingElementLocation());
    }
}
