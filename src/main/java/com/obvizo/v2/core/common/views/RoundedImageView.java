/*
 * Image view that clips its content to a rounded rectangle. With no radius set, it uses half the
 * shorter side, which gives a circle in a square view and a pill shape otherwise.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundedImageView extends AppCompatImageView {

    private final Path mClipPath = new Path();
    private final RectF mBounds = new RectF();
    /**
     * -1 means "use half the shorter side"; any negative value passed to setImageRadius has the
     * same effect.
     */
    private float mImageRadius = -1;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageRadius(float radius) {
        mImageRadius = radius;
        invalidate();
    }

    /**
     * Lets callers pass a whole-pixel radius; it converts the int to float and uses the float
     * overload.
     */
    public void setImageRadius(int radius) {
        setImageRadius((float) radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // With a zero size nothing is drawn at all, not even the image itself.
        if (width == 0 || height == 0) {
            return;
        }
        // For a 200 by 120 view with no radius set, this gives 60, so the short ends become
        // semicircles.
        float radius = mImageRadius < 0 ? Math.min(width, height) / 2f : mImageRadius;
        mBounds.set(0, 0, width, height);
        mClipPath.reset();
        mClipPath.addRoundRect(mBounds, radius, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
