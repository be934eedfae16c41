/*
 * Adapts a list of recent search strings to a single-column linear recycler list, wrapping each
 * string in a RecentSearchRecyclerIndicator that draws it in a RecentSearchCellView.
 */
package com.obvizo.v2.core.searchv4.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.searchv4.indicators.RecentSearchRecyclerIndicator;
import com.obvizo.v2.core.searchv4.views.RecentSearchCellView;

import java.util.ArrayList;
import java.util.List;

public class RecentSearchsRecyclerAdapter extends GBBaseRecyclerAdapter<String> {

    public RecentSearchsRecyclerAdapter(Context context, String sectionId, RecentSearchCellView.SearchCellUIParams uiParams) {
        super(context, sectionId);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public void addListData(List<String> listData, boolean clearExistingData) {
        // Creates one indicator per string, in list order, so an empty list adds nothing.
        // clearExistingData is passed on unchanged and decides whether earlier rows are replaced.
        List<RecentSearchRecyclerIndicator> indicators = new ArrayList<>(listData.size());
        for (String search : listData)
            indicators.add(new RecentSearchRecyclerIndicator(search));
        addGBListIndicators(indicators, clearExistingData);
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }
}
