/*
 * Variant of the project's SwipeRefreshLayout that returns true from its isHorizontal hook,
 * leaving any change in behavior to that parent class.
 */
package com.obvizo.v2.core.common.views.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;

public class HorizontalSwipeRefreshLayout extends SwipeRefreshLayout {

    public HorizontalSwipeRefreshLayout(Context context) {
        super(context);
    }

    public HorizontalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalSwipeRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean isHorizontal() {
        return true;
    }
}
