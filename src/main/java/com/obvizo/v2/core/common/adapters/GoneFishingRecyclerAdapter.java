/*
 * Fills a recycler list with one full-size GoneFishingCell per section id, starting with the
 * single section the adapter is built for. Each id is wrapped in a GoneFishingIndicator, which
 * builds the cell but binds no data to it, so every id produces the same cell. The list uses a
 * linear layout with one column.
 */
package com.obvizo.v2.core.common.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter showing the "gone fishing" cell of a section in place of its list, when its content can't be had.
 */
public class GoneFishingRecyclerAdapter extends GBBaseRecyclerAdapter<String> {

    public GoneFishingRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
        // Passing true clears any existing data first, so the list starts with exactly this one
        // id.
        addListData(Collections.singletonList(sectionId), true);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public void addListData(List<String> sectionIds, boolean clearExistingData) {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        for (String sectionId : sectionIds) {
            indicators.add(new GoneFishingIndicator(sectionId));
        }
        // Several ids add one cell each, and clearExistingData decides whether the earlier cells
        // stay.
        addGBListIndicators(indicators, clearExistingData);
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }

    private static class GoneFishingIndicator extends GBRecyclerViewIndicator<GoneFishingCell, String, BaseUIParameters> {

        GoneFishingIndicator(String sectionId) {
            super(sectionId);
        }

        @Override
        public GoneFishingCell getViewCell(Context context, ViewGroup parent) {
            GoneFishingCell cell = new GoneFishingCell(context);
            // MATCH_PARENT in both directions makes the cell fill the whole list area.
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return cell;
        }

        @Override
        public void initCell(GBRecyclerViewHolder<GoneFishingCell> holder, BaseUIParameters uiParameters) {
        }

        @Override
        public void refreshCell(GBRecyclerViewHolder<GoneFishingCell> holder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParameters, int position, int column) {
        }

        @Override
        public BaseUIParameters getUIParameters(String sectionId) {
            // These are fresh default parameters, because initCell and refreshCell read none.
            return new BaseUIParameters();
        }
    }
}
