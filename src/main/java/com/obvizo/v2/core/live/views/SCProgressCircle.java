/*
 * Draws a filled circle and a full rim and, while spinning, a 60 degree arc. The arc moves 6
 * degrees each frame because onDraw itself requests the next animation frame. initUI sets the
 * three colors and the stroke width and must run before any stroke can show, since the width is 0
 * until then. spin and stopSpinning only flip the flag and redraw, and the loop ends at the first
 * frame drawn after the flag is cleared.
 */
package com.obvizo.v2.core.live.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circle around the live player's button: a rim, and an arc that spins while the live is playing
 */
public class SCProgressCircle extends View {

    /**
     * Sweep of the spinning arc, in degrees.
     */
    private static final float BAR_LENGTH = 60f;
    /**
     * Degrees added per frame: at 60 frames a second that is 360 degrees, one turn per second.
     */
    private static final float SPIN_SPEED = 6f;

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    /**
     * Stroke width in pixels, also used to inset the circle.
     */
    private int mWidth;
    /**
     * Start angle of the arc, in degrees from 0 to 359.
     */
    private float mProgress;
    private boolean mIsSpinning;

    public SCProgressCircle(Context context) {
        super(context);
    }

    public SCProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SCProgressCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initUI(int circleColor, int rimColor, int barColor, int width) {
        mWidth = width;
        mCirclePaint.setColor(circleColor);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mRimPaint.setColor(rimColor);
        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setStrokeWidth(width);
        mBarPaint.setColor(barColor);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeWidth(width);
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);
        invalidate();
    }

    public boolean isSpinning() {
        return mIsSpinning;
    }

    public void spin() {
        mIsSpinning = true;
        invalidate();
    }

    public void stopSpinning() {
        mIsSpinning = false;
        // Resetting the angle makes the next spin start at the top again.
        mProgress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bounds are inset by half the stroke so the stroke, centered on the edge, is not
        // clipped: stroke 8 on a 100 x 100 view with no padding gives bounds from 4 to 96.
        float half = mWidth / 2f;
        mBounds.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawOval(mBounds, mCirclePaint);
        // Start 360 with sweep 360 draws the whole ring.
        canvas.drawArc(mBounds, 360, 360, false, mRimPaint);
        if (mIsSpinning) {
            // Canvas angle 0 points to 3 o'clock, so subtracting 90 starts progress 0 at 12
            // o'clock.
            canvas.drawArc(mBounds, mProgress - 90, BAR_LENGTH, false, mBarPaint);
            // The modulo keeps the angle within 0 to 359, e.g. 357 + 6 becomes 3.
            mProgress = (mProgress + SPIN_SPEED) % 360;
            // Asks for the next frame; once mIsSpinning is false, onDraw stops asking and the loop
            // ends.
            postInvalidateOnAnimation();
        }
    }
}
