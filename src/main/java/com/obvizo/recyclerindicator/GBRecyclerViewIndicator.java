package com.obvizo.recyclerindicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Binds one item of data to one cell type of a {@link GBBaseRecyclerAdapter}.
 *
 * @param <V> the cell view
 * @param <D> the item of data
 * @param <P> the UI parameters shared by the cells of this type
 */
public abstract class GBRecyclerViewIndicator<V extends View, D, P extends BaseUIParameters> {

    private final D mObjectData;

    public GBRecyclerViewIndicator(D objectData) {
        mObjectData = objectData;
    }

    public D getObjectData() {
        return mObjectData;
    }

    /**
     * @return the part of the row width taken by the cell, in a grid
     */
    public float getViewWidth() {
        return 1f;
    }

    public abstract V getViewCell(Context context, ViewGroup parent);

    public abstract void initCell(GBRecyclerViewHolder<V> holder, P uiParameters);

    public abstract void refreshCell(GBRecyclerViewHolder<V> holder, GBBaseRecyclerAdapter adapter, P uiParameters, int position, int column);

    public abstract P getUIParameters(String sectionId);
}
