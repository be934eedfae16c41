/*
 * Turns one recent search string into a recycler row. It creates a RecentSearchCellView, applies
 * the section's SearchCellUIParams to it in initCell and writes the string into the cell's text
 * view in refreshCell.
 */
package com.obvizo.v2.core.searchv4.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.searchv4.views.RecentSearchCellView;

public class RecentSearchRecyclerIndicator extends GBRecyclerViewIndicator<RecentSearchCellView, String, RecentSearchCellView.SearchCellUIParams> {

    public RecentSearchRecyclerIndicator(String search) {
        super(search);
    }

    @Override
    public RecentSearchCellView getViewCell(Context context, ViewGroup parent) {
        return new RecentSearchCellView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<RecentSearchCellView> holder, RecentSearchCellView.SearchCellUIParams uiParameters) {
        holder.getView().initUI(uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<RecentSearchCellView> holder, GBBaseRecyclerAdapter adapter, RecentSearchCellView.SearchCellUIParams uiParameters, int position, int column) {
        // The row text is the indicator's own object data, the string given to the constructor, so
        // position and column play no part.
        holder.getView().getSearchTextview().setText(getObjectData());
    }

    @Override
    public RecentSearchCellView.SearchCellUIParams getUIParameters(String sectionId) {
        // UI parameters are built fresh for the section id on each call.
        return new RecentSearchCellView.SearchCellUIParams(sectionId);
    }
}
