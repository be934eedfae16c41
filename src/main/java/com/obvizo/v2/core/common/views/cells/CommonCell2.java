/*
 * Wraps an inflated content layout in a frame and draws optional edge borders and a bottom divider
 * over it. initView inflates the layout and reads the border and divider sizes. The initUI
 * overloads then set the border color, the divider drawable and, optionally, the content
 * background, and all of them go through the three-argument form. showBorders and showDivider
 * toggle what dispatchDraw paints, and every setter invalidates so the change is redrawn. Borders
 * and divider follow the content view's bounds, not the frame's, so margins a subclass puts on the
 * content stay outside them.
 */
package com.obvizo.v2.core.common.views.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.SettingsConstants;

public class CommonCell2 extends FrameLayout {

    /**
     * Inner layout that holds the cell's views; subclasses pad it, color it and set its margins.
     */
    protected LinearLayout mContent;

    private final Paint mBorderPaint = new Paint();
    private int mBorderWidth;
    private boolean mShowBorderLeft;
    private boolean mShowBorderTop;
    private boolean mShowBorderRight;
    private boolean mShowBorderBottom;

    private Drawable mDivider;
    private int mDividerHeight;
    /**
     * The divider is on by default, but nothing is drawn until initUI supplies a drawable.
     */
    private boolean mShowDivider = true;

    public CommonCell2(Context context) {
        super(context);
        initView();
    }

    public CommonCell2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommonCell2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.common_cell2, this, true);
        mContent = (LinearLayout) findViewById(R.id.cell_content);
        mBorderWidth = getResources().getDimensionPixelSize(R.dimen.common_cell_border_width);
        mDividerHeight = getResources().getDimensionPixelSize(R.dimen.common_cell_divider_height);
        // Borders are filled rectangles mBorderWidth pixels thick, not stroked lines.
        mBorderPaint.setStyle(Paint.Style.FILL);
    }

    public void initUI(int borderColor, SettingsConstants.SeparatorType dividerType, int dividerColor) {
        mBorderPaint.setColor(borderColor);
        // A null divider type leaves mDivider null, so dispatchDraw skips the divider even while
        // showDivider is true.
        mDivider = dividerType != null ? UiUtils.getListSeparator(getContext(), dividerType, dividerColor) : null;
        invalidate();
    }

    public void initUI(int borderColor, SettingsConstants.SeparatorType dividerType, int dividerColor, String sectionId, int cellBackgroundColor) {
        initUI(borderColor, dividerType, dividerColor);
        mContent.setBackgroundColor(cellBackgroundColor);
    }

    public void initUI(CommonListCellBaseUIParameters params) {
        // Unpacks the parameter object into the five-argument overload.
        initUI(params.mBorderColor, params.mDividerType, params.mDividerColor, params.mSectionId, params.mCellBackgroundColor);
    }

    public void addCommonPadding() {
        int padding = getResources().getDimensionPixelSize(R.dimen.common_padding);
        mContent.setPadding(padding, padding, padding, padding);
    }

    public void setCustomPadding(int left, int top, int right, int bottom) {
        mContent.setPadding(left, top, right, bottom);
    }

    public void showBorders(boolean left, boolean top, boolean right, boolean bottom) {
        mShowBorderLeft = left;
        mShowBorderTop = top;
        mShowBorderRight = right;
        mShowBorderBottom = bottom;
        invalidate();
    }

    public void showDivider(boolean show) {
        mShowDivider = show;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the divider and borders paint on top of the content.
        super.dispatchDraw(canvas);

        // Content bounds are in this frame's coordinates, so they already account for any margins
        // on the content.
        int left = mContent.getLeft();
        int top = mContent.getTop();
        int right = mContent.getRight();
        int bottom = mContent.getBottom();

        if (mShowDivider && mDivider != null) {
            // The divider fills the bottom mDividerHeight pixels of the content. It is drawn
            // before the borders, so a bottom border covers it where they overlap.
            mDivider.setBounds(left, bottom - mDividerHeight, right, bottom);
            mDivider.draw(canvas);
        }
        // Each border lies inside the content bounds; for example, width 2 on content spanning x 0
        // to 100 paints the left border over x 0 to 2.
        if (mShowBorderLeft) {
            canvas.drawRect(left, top, left + mBorderWidth, bottom, mBorderPaint);
        }
        if (mShowBorderTop) {
            canvas.drawRect(left, top, right, top + mBorderWidth, mBorderPaint);
        }
        if (mShowBorderRight) {
            canvas.drawRect(right - mBorderWidth, top, right, bottom, mBorderPaint);
        }
        if (mShowBorderBottom) {
            canvas.drawRect(left, bottom - mBorderWidth, right, bottom, mBorderPaint);
        }
    }
}
