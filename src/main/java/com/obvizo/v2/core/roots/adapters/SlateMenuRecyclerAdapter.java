/*
 * A recycler adapter for the slate menu that lays its items out in a single linear column. It is
 * typed with the general GBRecyclerViewIndicator rather than browsing element indicators, so one
 * list can hold elements and gaps. addListData passes the list straight to addGBListIndicators.
 */
package com.obvizo.v2.core.roots.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;

import java.util.List;

/**
 * List of the slate menu (elements and gaps)
 */
public class SlateMenuRecyclerAdapter extends GBBaseRecyclerAdapter<GBRecyclerViewIndicator> {

    public SlateMenuRecyclerAdapter(Context context, GBBaseAdapterConfigs configs, String sectionId) {
        super(context, configs, sectionId);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public void addListData(List<GBRecyclerViewIndicator> listData, boolean clearExistingData) {
        addGBListIndicators(listData, clearExistingData);
    }

    @Override
    public int getGBColumnsCount() {
        // One column matches the linear layout manager, so each item takes a full row.
        return 1;
    }
}
