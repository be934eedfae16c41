/*
 * Binds a slate shortcuts element to SlateMenuEShortcutView. initCell sets up the view with the
 * shortcut parameters. Each refresh then passes those parameters, the shortcuts element and the
 * indicator's click listener to the view's refresh. The parameters are built around the element
 * data itself and generated with generateShortcutParameters.
 */
package com.obvizo.v2.core.roots.indicators.slate;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.slate.SlateMenuEShortcutView;

public class SlateBrowsingEShortcutsIndicator extends GBBaseBrowsingElementIndicator<SlateMenuEShortcutView, GBBaseBrowsingElementShortcuts, SlateMenuEShortcutView.SlateShortcutUIParams> {

    public SlateBrowsingEShortcutsIndicator(GBBaseBrowsingElementShortcuts item) {
        super(item, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE);
    }

    @Override
    public SlateMenuEShortcutView getViewCell(Context context, ViewGroup parent) {
        return new SlateMenuEShortcutView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<SlateMenuEShortcutView> viewHolder, SlateMenuEShortcutView.SlateShortcutUIParams uiParameters) {
        // Only the parameters are known at this point. The element and the listener are passed on
        // each refresh.
        viewHolder.getView().initUI(uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SlateMenuEShortcutView> viewHolder, GBBaseRecyclerAdapter adapter, SlateMenuEShortcutView.SlateShortcutUIParams uiParameters, int position, int lastposition) {
        // The base refreshCell is not called here. The view receives the element and the click
        // listener on every bind, so clicks on each shortcut can be routed through the indicator's
        // listener.
        viewHolder.getView().refresh(uiParameters, getObjectData(), getOnElementIndicatorClickListener());
    }

    @Override
    public SlateMenuEShortcutView.SlateShortcutUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingModeType) {
        // This uses generateShortcutParameters rather than generateParameters. The parameter
        // object is constructed with the shortcuts element, so the generated values can depend on
        // it.
        return new SlateMenuEShortcutView.SlateShortcutUIParams(getObjectData()).generateShortcutParameters(browsingModeType, getObjectData().getBrowsingElementLocation());
    }
}
