/*
 * Image view that, by default, makes its height equal to its measured width, so it is square at
 * whatever width the parent gives it.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {

    private boolean mSquareSizeEnabled = true;

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSquareSizeEnabled(boolean squareSizeEnabled) {
        mSquareSizeEnabled = squareSizeEnabled;
        // requestLayout makes the next measure pass use the new setting.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base class measures first; then its height is replaced by the width, ignoring the
        // height spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mSquareSizeEnabled) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, width);
        }
    }
}
