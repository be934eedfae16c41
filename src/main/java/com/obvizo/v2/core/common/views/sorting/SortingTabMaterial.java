/*
 * Tab style with an underline indicator: the selected tab gets a bar of the tab color along its
 * bottom edge and full-strength text, while the other tabs lose their background and use the tab
 * color at reduced alpha.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.core.graphics.ColorUtils;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.views.GBTextView;

public class SortingTabMaterial extends SortingTab {

    /**
     * Alpha of 0x99, which is 153 of 255, the same dimming CircleBand uses for unselected text.
     */
    private static final int UNSELECTED_ALPHA = 0x99;

    public SortingTabMaterial(Context context) {
        super(context);
    }

    public SortingTabMaterial(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SortingTabMaterial(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void styleTab(GBTextView tab, int position, boolean selected) {
        if (selected) {
            LayerDrawable underline = new LayerDrawable(new Drawable[]{new ColorDrawable(mTabColor)});
            // Bottom gravity with horizontal fill stretches the color layer across the tab's width
            // at the indicator height.
            underline.setLayerGravity(0, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
            underline.setLayerHeight(0, getResources().getDimensionPixelSize(R.dimen.sorting_tab_material_indicator_height));
            tab.setBackground(underline);
            tab.setTextColor(mTabColor);
        } else {
            tab.setBackground(null);
            tab.setTextColor(ColorUtils.setAlphaComponent(mTabColor, UNSELECTED_ALPHA));
        }
    }
}
