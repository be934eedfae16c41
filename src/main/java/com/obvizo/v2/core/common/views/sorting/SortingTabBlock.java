/*
 * Tab style in which the selected tab swaps colors: it fills with the tab color and uses the bar's
 * background color for its text, while the other tabs blend into the bar.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.v2.core.common.views.GBTextView;

public class SortingTabBlock extends SortingTab {

    public SortingTabBlock(Context context) {
        super(context);
    }

    public SortingTabBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SortingTabBlock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void styleTab(GBTextView tab, int position, boolean selected) {
        tab.setBackgroundColor(selected ? mTabColor : mBackgroundColor);
        tab.setTextColor(selected ? mBackgroundColor : mTabColor);
    }
}
