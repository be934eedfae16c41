/*
 * Draws a filled triangle whose base runs along the bottom edge and whose apex sits at the top
 * center of the view. It is white unless setColor changes the color, and setColor redraws right
 * away.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class TriangleShapeView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public TriangleShapeView(Context context) {
        super(context);
        initView();
    }

    public TriangleShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TriangleShapeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The path is reused and reset on each draw, so it follows the current size without
        // allocating a new one.
        mPath.reset();
        mPath.moveTo(0, height);
        mPath.lineTo(width / 2f, 0);
        mPath.lineTo(width, height);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
