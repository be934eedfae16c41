/*
 * Turns a list of bookmarked GBItems into one BookmarkListClassicIndicator each and hands them to
 * the base adapter, which shows them in a single-column linear layout.
 */
package com.obvizo.v2.core.bookmarks.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.bookmarks.indicators.BookmarkListClassicIndicator;
import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.ArrayList;
import java.util.List;

public class BookmarkListClassicRecyclerAdapter extends GBBaseRecyclerAdapter<GBItem> {

    public BookmarkListClassicRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public void addListData(List<GBItem> items, boolean clearExistingData) {
        // One indicator per item, in input order; an empty input still yields a batch that is
        // passed on together with the clearExistingData flag.
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        for (GBItem item : items) {
            indicators.add(new BookmarkListClassicIndicator(item));
        }
        addGBListIndicators(indicators, clearExistingData);
    }

    @Override
    public int getGBColumnsCount() {
        // Kept at 1 to match the linear layout manager chosen above.
        return 1;
    }
}
