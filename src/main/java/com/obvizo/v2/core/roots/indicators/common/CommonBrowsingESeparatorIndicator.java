/*
 * Shows a separator element in a CommonMenuESeparatorView for whichever menu mode the caller
 * names. initCell sets nothing up; each bind passes the separator element to the view's initUI.
 * Its refreshCell does not call the base refreshCell, so separator cells get no click handler. The
 * UI parameters are a new plain BaseUIParameters, whatever the mode.
 */
package com.obvizo.v2.core.roots.indicators.common;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementSeparator;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.common.CommonMenuESeparatorView;

public class CommonBrowsingESeparatorIndicator extends GBBaseBrowsingElementIndicator<CommonMenuESeparatorView, GBBaseBrowsingElementSeparator, BaseUIParameters> {

    public CommonBrowsingESeparatorIndicator(GBBaseBrowsingElementSeparator item, BrowsingSettings.GBBrowsingModeType browsingModeType) {
        super(item, browsingModeType);
    }

    @Override
    public CommonMenuESeparatorView getViewCell(Context context, ViewGroup parent) {
        return new CommonMenuESeparatorView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<CommonMenuESeparatorView> viewHolder, BaseUIParameters uiParameters) {
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<CommonMenuESeparatorView> viewHolder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParameters, int position, int lastPosition) {
        viewHolder.getView().initUI(getObjectData());
    }

    @Override
    public BaseUIParameters getUIParameters(BrowsingSettings.GBBrowsingModeType browsingModeType) {
        return new BaseUIParameters();
    }
}
