package com.obvizo.v2.core.roots.indicators.swipe;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.migrantes.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementCopyright;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.swipe.SwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.swipe.SwipeMenuECopyrightView;

public class SwipeBrowsingECopyrightIndicator extends GBBaseBrowsingElementIndicator<SwipeMenuECopyrightView, SwipeBrowsingElementCopyright, SwipeBaseElementUIParams> {

    public SwipeBrowsingECopyrightIndicator(SwipeBrowsingElementCopyright browsingElem) {
        super(browsingElem, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE);
    }

    @Override
    public SwipeMenuECopyrightView getViewCell(Context ctx, ViewGroup parent) {
        return new SwipeMenuECopyrightView(ctx);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<SwipeMenuECopyrightView> viewHolder, SwipeBaseElementUIParams uiParams) {
        // Unlike the link cell, the view's setup here also receives the element's location.
        viewHolder.getView().initUI(uiParams, getObjectData().getBrowsingElementLocation());
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SwipeMenuECopyrightView> viewHolder, GBBaseRecyclerAdapter adapter, SwipeBaseElementUIParams uiParams, int indexInList, int listSize) {
        super.refreshCell(viewHolder, adapter, uiParams, indexInList, listSize);

        // Font and text are both reapplied on every refresh, so a rebound holder does not keep a
        // previous element's title.
        viewHolder.getView().getViewTextTitle().setGBSettingsFont(getObjectData().getTitleFont());
        viewHolder.getView().getViewTextTitle().setText(getObjectData().getTitle());

        // The login padding dimension is reused for top, right and bottom, while the left side
        // always takes the footer left margin, whatever the element's location.
        int topbottomPadding = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_top_bottom_padding);

        //Margins
        viewHolder.getView().setPadding(uiParams.mFooterMarginLeft, topbottomPadding, topbottomPadding, topbottomPadding);
    }

    @Override
    public SwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingModeType) {
        // Parameters are generated on each call for the given mode and this element's location.
        return new SwipeBaseElementUIParams().generateParameters(browsingModeType, getObjectData().getBrowsingElementLocation());
    }

}
