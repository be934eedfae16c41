/*
 * Fills a menu list with blank space: the indicator's data is a height in pixels, and each bind
 * writes that height into the plain View cell's layout params. Nothing is set up at creation, and
 * the UI parameters are empty.
 */
package com.obvizo.v2.core.roots.indicators.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;

/**
 * An empty space of the given height (pixels) between the parts of a menu list
 */
public class CommonListGapIndicator extends GBRecyclerViewIndicator<View, Integer, BaseUIParameters> {

    public CommonListGapIndicator(int height) {
        super(height);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new View(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<View> holder, BaseUIParameters uiParameters) {
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<View> holder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParameters, int position, int column) {
        // Reads the existing layout params and sets them back, so the cell must already have them
        // when bound; a data value of 24 makes a gap 24 pixels tall.
        ViewGroup.LayoutParams layoutParams = holder.getView().getLayoutParams();
        layoutParams.height = getObjectData();
        holder.getView().setLayoutParams(layoutParams);
    }

    @Override
    public BaseUIParameters getUIParameters(String sectionId) {
        // The section id is ignored, because a gap looks the same in every section.
        return new BaseUIParameters();
    }
}
