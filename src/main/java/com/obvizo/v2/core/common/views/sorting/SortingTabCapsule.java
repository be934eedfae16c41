/*
 * Tab style that joins all tabs into one outlined capsule. Each tab gets a stroked background,
 * only the first and last tabs round their outer corners, and the selected tab is filled with the
 * tab color and uses the bar color for its text.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.views.GBTextView;

public class SortingTabCapsule extends SortingTab {

    public SortingTabCapsule(Context context) {
        super(context);
    }

    public SortingTabCapsule(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SortingTabCapsule(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void styleTab(GBTextView tab, int position, boolean selected) {
        float radius = getResources().getDimensionPixelSize(R.dimen.sorting_tab_capsule_radius);
        boolean first = position == 0;
        boolean last = position == mTabs.size() - 1;
        GradientDrawable background = new GradientDrawable();
        // Radii go in x,y pairs for top-left, top-right, bottom-right and bottom-left; a single
        // tab is both first and last, so it gets all four corners rounded.
        background.setCornerRadii(new float[]{
                first ? radius : 0, first ? radius : 0,
                last ? radius : 0, last ? radius : 0,
                last ? radius : 0, last ? radius : 0,
                first ? radius : 0, first ? radius : 0});
        background.setStroke(getResources().getDimensionPixelSize(R.dimen.sorting_tab_capsule_stroke), mTabColor);
        background.setColor(selected ? mTabColor : mBackgroundColor);
        tab.setBackground(background);
        tab.setTextColor(selected ? mBackgroundColor : mTabColor);
    }
}
