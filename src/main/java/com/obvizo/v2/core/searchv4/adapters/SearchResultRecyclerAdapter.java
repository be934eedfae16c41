/*
 * Shows search results as a single-column linear list and keeps the raw items alongside the
 * indicators that draw them. Sounds get a SearchResultsSoundIndicator and every other item a
 * BookmarkListClassicIndicator.
 */
package com.obvizo.v2.core.searchv4.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.bookmarks.indicators.BookmarkListClassicIndicator;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.searchv4.data.SearchType;
import com.obvizo.v2.core.searchv4.indicators.SearchResultsSoundIndicator;

import java.util.ArrayList;
import java.util.List;

public class SearchResultRecyclerAdapter extends GBBaseRecyclerAdapter<GBItem> {

    /**
     * Mirrors the items behind the rows: addListData clears it under the same flag it passes to
     * addGBListIndicators, so both grow and reset together.
     */
    private List<GBItem> mListResultItems = new ArrayList<>();

    public SearchResultRecyclerAdapter(Context context, String sectionId, SearchType searchType) {
        super(context, sectionId);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public void addListData(List<GBItem> listData, boolean clearExistingData) {
        if (clearExistingData)
            mListResultItems.clear();
        mListResultItems.addAll(listData);

        List<GBRecyclerViewIndicator> indicators = new ArrayList<>(listData.size());
        for (GBItem item : listData) {
            // The indicator is chosen per item, so a page that mixes a GBSound with other items
            // yields a sound row and classic rows in the same order.
            if (item instanceof GBSound)
                indicators.add(new SearchResultsSoundIndicator((GBSound) item));
            else
                indicators.add(new BookmarkListClassicIndicator(item));
        }
        addGBListIndicators(indicators, clearExistingData);
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<GBItem> getListResultItems() {
        return mListResultItems;
    }
}
