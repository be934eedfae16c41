package com.obvizo.v2.core.roots.indicators.slate;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.slate.SlateMenuECopyrightView;

public class SlateBrowsingECopyrightIndicator extends GBBaseBrowsingElementIndicator<SlateMenuECopyrightView, GBBaseBrowsingElementItem, SlateMenuECopyrightView.SlateCopyrightUIParams> {

    public SlateBrowsingECopyrightIndicator(GBBaseBrowsingElementItem item) {
        super(item, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE);
    }

    @Override
    public SlateMenuECopyrightView getViewCell(Context context, ViewGroup parent) {
        return new SlateMenuECopyrightView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<SlateMenuECopyrightView> viewHolder, SlateMenuECopyrightView.SlateCopyrightUIParams uiParameters) {
        viewHolder.getView().initUI(uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SlateMenuECopyrightView> viewHolder, GBBaseRecyclerAdapter adapter, SlateMenuECopyrightView.SlateCopyrightUIParams uiParameters, int position, int lastposition) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, lastposition);
        // The element's font and text are used directly. There is no overridable check and no
        // selection tint, unlike the slate link cells.
        viewHolder.getView().getViewTextTitle().setGBSettingsFont(getObjectData().getTitleFont());
        viewHolder.getView().getViewTextTitle().setText(getObjectData().getTitle());
    }

    @Override
    public SlateMenuECopyrightView.SlateCopyrightUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingModeType) {
        return new SlateMenuECopyrightView.SlateCopyrightUIParams().generateParameters(browsingModeType, getObjectData().getBrowsingElementLocation());
    }
}
