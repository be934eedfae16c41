/*
 * Immutable adapter settings made through a Builder. They hold one value, a layout manager
 * orientation, copied from the builder at build().
 */
package com.obvizo.recyclerindicator;

import androidx.recyclerview.widget.RecyclerView;

public class GBBaseAdapterConfigs {

    private final int mLayoutManagerOrientation;

    private GBBaseAdapterConfigs(Builder builder) {
        mLayoutManagerOrientation = builder.mLayoutManagerOrientation;
    }

    public int getLayoutManagerOrientation() {
        return mLayoutManagerOrientation;
    }

    public static class Builder {

        /**
         * Vertical unless set; any int is accepted without a check.
         */
        private int mLayoutManagerOrientation = RecyclerView.VERTICAL;

        public Builder setLayoutManagerOrientation(int orientation) {
            mLayoutManagerOrientation = orientation;
            return this;
        }

        public GBBaseAdapterConfigs build() {
            return new GBBaseAdapterConfigs(this);
        }
    }
}
