/*
 * ViewHolder typed by its cell view. It returns itemView as V and exposes a package-private
 * indicator field through a getter.
 */
package com.obvizo.recyclerindicator;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GBRecyclerViewHolder<V extends View> extends RecyclerView.ViewHolder {

    GBRecyclerViewIndicator mCurrentRecyclerViewIndicator;

    public GBRecyclerViewHolder(V view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public V getView() {
        // The cast holds because the constructor took a V as itemView.
        return (V) itemView;
    }

    public GBRecyclerViewIndicator getCurrentRecyclerViewIndicator() {
        return mCurrentRecyclerViewIndicator;
    }
}
