/*
 * Variant of the common cell whose content is inset by half the given spacing on every side, so
 * two stacked cells end up a full spacing apart. Both initUI forms style the cell through the
 * parent first and then apply the margins.
 */
package com.obvizo.v2.core.common.views.cells;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.data.SettingsConstants;

public class CommonSpacedCell extends CommonCell2 {

    public CommonSpacedCell(Context context) {
        super(context);
    }

    public CommonSpacedCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonSpacedCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initUI(CommonListCellBaseUIParameters params, int spacing) {
        super.initUI(params);
        setSpacing(spacing);
    }

    public void initUI(int borderColor, SettingsConstants.SeparatorType dividerType, int dividerColor, int cellBackgroundColor, int spacing) {
        super.initUI(borderColor, dividerType, dividerColor);
        mContent.setBackgroundColor(cellBackgroundColor);
        setSpacing(spacing);
    }

    private void setSpacing(int spacing) {
        // Reuses the content's existing frame layout params, so the other params set in the layout
        // are kept.
        LayoutParams params = (LayoutParams) mContent.getLayoutParams();
        // Integer halving drops an odd remainder: spacing 9 gives margins of 4.
        int halfSpacing = spacing / 2;
        params.setMargins(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
        mContent.setLayoutParams(params);
    }
}
