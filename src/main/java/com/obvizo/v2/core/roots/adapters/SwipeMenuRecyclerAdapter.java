/*
 * A recycler adapter for the swipe menu that lays its browsing element indicators out in a single
 * linear column. addListData passes the list straight to addGBListIndicators, which replaces or
 * extends the current items depending on clearExistingData.
 */
package com.obvizo.v2.core.roots.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

import java.util.List;

/**
 * List of the swipe menu
 */
public class SwipeMenuRecyclerAdapter extends GBBaseRecyclerAdapter<GBBaseBrowsingElementIndicator> {

    public SwipeMenuRecyclerAdapter(Context context, GBBaseAdapterConfigs configs, String sectionId) {
        super(context, configs, sectionId);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public void addListData(List<GBBaseBrowsingElementIndicator> listData, boolean clearExistingData) {
        addGBListIndicators(listData, clearExistingData);
    }

    @Override
    public int getGBColumnsCount() {
        // One column matches the linear layout manager, so each element takes a full row.
        return 1;
    }
}
