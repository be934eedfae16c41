/*
 * Shows a drawable that the user can pinch-zoom, double-tap-zoom and pan, all through one Matrix
 * applied with ScaleType.MATRIX. fitImageToView computes the scale that fits the whole drawable
 * inside the view and centers it. mCurrentZoom is a multiplier on top of that fit scale, kept
 * between MIN_ZOOM and MAX_ZOOM. Every touch event goes to the internal listener, which feeds the
 * scale and gesture detectors, pans the matrix by finger deltas and calls fixTranslation so the
 * image stays within its allowed bounds. Taps and long presses are reported through
 * ImageTouchListener, and a listener passed to setOnTouchListener still gets each event
 * afterwards.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {

    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 3f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    /**
     * Receives a confirmed single tap (one not followed by a second tap) and a long press; double
     * taps zoom instead of reaching this listener.
     */
    public interface ImageTouchListener {
        void setOnLongPress();

        void setOnClick();
    }

    private final Matrix mMatrix = new Matrix();
    /**
     * Scratch array reused to read the matrix entries without allocating on each touch event.
     */
    private final float[] mValues = new float[9];
    private final PointF mLastTouch = new PointF();

    /**
     * Zoom relative to the fitted size: 1 means the whole image fits the view, 2 means it is drawn
     * at twice that size.
     */
    private float mCurrentZoom = MIN_ZOOM;
    /**
     * Drawable size at zoom 1, set by fitImageToView; the pan bounds multiply it by mCurrentZoom.
     */
    private float mFitWidth;
    private float mFitHeight;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private ImageTouchListener mListener;
    private OnTouchListener mUserTouchListener;

    public TouchImageView(Context context) {
        super(context);
        initView(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        setClickable(true);
        // The MATRIX scale type is needed so that setImageMatrix actually controls how the
        // drawable is drawn.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        mGestureDetector = new GestureDetector(context, new GestureListener());
        // Calls the superclass directly because this class's setOnTouchListener override only
        // stores the caller's listener; the internal listener must stay installed to run zooming
        // and panning.
        super.setOnTouchListener(new PrivateOnTouchListener());
    }

    public void setListener(ImageTouchListener listener) {
        mListener = listener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        mUserTouchListener = listener;
    }

    public float getCurrentZoom() {
        return mCurrentZoom;
    }

    /**
     * Resets to the fitted, centered state; nothing visible changes until the view has a size and
     * the drawable has a positive intrinsic size.
     */
    public void refresh() {
        mCurrentZoom = MIN_ZOOM;
        fitImageToView();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        refreshIfReady();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        refreshIfReady();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        refreshIfReady();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        refreshIfReady();
    }

    /**
     * The superclass constructor can call the image setters before initView has created the
     * detectors, so a null detector means construction is still running and refitting is skipped.
     */
    private void refreshIfReady() {
        if (mScaleDetector != null) {
            refresh();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits at the current zoom and recenters, so a resize drops any pan offset.
        fitImageToView();
    }

    /**
     * Tells a scrolling parent whether the image can still pan in the given direction. Example: a
     * view 1000 px wide with fit width 1000 at zoom 2 gives an image width of 2000, so x lies
     * between -1000 and 0. A negative direction is true while x < 0, and a positive one is true
     * while x + 2000 > 1001, a 1 px tolerance at the right edge.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (mCurrentZoom <= MIN_ZOOM) {
            return false;
        }
        mMatrix.getValues(mValues);
        float x = mValues[Matrix.MTRANS_X];
        float imageWidth = mFitWidth * mCurrentZoom;
        if (imageWidth <= getWidth()) {
            return false;
        }
        if (direction < 0) {
            return x < 0;
        }
        return x + imageWidth > getWidth() + 1;
    }

    private void fitImageToView() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Returns early when there is nothing to fit: no drawable, a drawable without an intrinsic
        // size, or a view that has not been laid out yet.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0 || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        // Uniform fit-inside scale. Example: a 2000x1000 drawable in a 1000x1000 view gives
        // min(0.5, 1) = 0.5, so the fitted size is 1000x500. At zoom 1 the image is then shifted
        // down by (1000 - 500) / 2 = 250 to center it.
        float scale = Math.min((float) viewWidth / drawableWidth, (float) viewHeight / drawableHeight);
        mFitWidth = scale * drawableWidth;
        mFitHeight = scale * drawableHeight;

        // The matrix is rebuilt from scratch so earlier zoom and pan steps do not accumulate.
        mMatrix.reset();
        mMatrix.setScale(scale * mCurrentZoom, scale * mCurrentZoom);
        mMatrix.postTranslate((viewWidth - mFitWidth * mCurrentZoom) / 2, (viewHeight - mFitHeight * mCurrentZoom) / 2);
        setImageMatrix(mMatrix);
    }

    private void scaleImage(float factor, float focusX, float focusY) {
        // Clamps the target zoom, then recomputes the factor actually applied. Example: at zoom
        // 2.5 a pinch factor of 1.5 asks for 3.75, which clamps to 3, so the matrix is scaled by 3
        // / 2.5 = 1.2.
        float newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, mCurrentZoom * factor));
        factor = newZoom / mCurrentZoom;
        mCurrentZoom = newZoom;
        // Scaling about the focus point keeps the pixel under the fingers or the tap in place,
        // before the bounds correction runs.
        mMatrix.postScale(factor, factor, focusX, focusY);
        fixTranslation();
    }

    /**
     * Shifts the matrix by the smallest amount that brings both translations into range, then
     * applies the matrix to the view.
     */
    private void fixTranslation() {
        mMatrix.getValues(mValues);
        float transX = mValues[Matrix.MTRANS_X];
        float transY = mValues[Matrix.MTRANS_Y];
        float fixX = getFixTranslation(transX, getWidth(), mFitWidth * mCurrentZoom);
        float fixY = getFixTranslation(transY, getHeight(), mFitHeight * mCurrentZoom);
        mMatrix.postTranslate(fixX, fixY);
        setImageMatrix(mMatrix);
    }

    /**
     * Returns the offset to add to trans so that it falls in the allowed range. Content no larger
     * than the view has a single allowed value, which centers it. Larger content may move between
     * viewSize - contentSize and 0, so no gap shows at either edge. Example: view 1000, content
     * 2000 and trans 100 give a max of 0 and a correction of -100.
     */
    private float getFixTranslation(float trans, float viewSize, float contentSize) {
        float minTrans;
        float maxTrans;
        if (contentSize <= viewSize) {
            minTrans = (viewSize - contentSize) / 2;
            maxTrans = minTrans;
        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }
        if (trans < minTrans) {
            return minTrans - trans;
        }
        if (trans > maxTrans) {
            return maxTrans - trans;
        }
        return 0;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaleImage(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            return true;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mListener != null) {
                mListener.setOnClick();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (mListener != null) {
                mListener.setOnLongPress();
            }
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Toggles the zoom: any zoom above 1 goes back to the fit, otherwise it zooms to 2
            // around the tap point.
            float targetZoom = mCurrentZoom > MIN_ZOOM ? MIN_ZOOM : DOUBLE_TAP_ZOOM;
            scaleImage(targetZoom / mCurrentZoom, e.getX(), e.getY());
            return true;
        }
    }

    private class PrivateOnTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Both detectors get every event, so pinch and tap recognition run side by side.
            mScaleDetector.onTouchEvent(event);
            mGestureDetector.onTouchEvent(event);

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mLastTouch.set(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Pans only when zoomed in and not during a pinch, so a pinch does not also
                    // drag the image.
                    if (mCurrentZoom > MIN_ZOOM && !mScaleDetector.isInProgress()) {
                        float deltaX = event.getX() - mLastTouch.x;
                        float deltaY = event.getY() - mLastTouch.y;
                        mMatrix.postTranslate(deltaX, deltaY);
                        fixTranslation();
                    }
                    // Updated on every move, even when not panning, so the next delta is measured
                    // from the latest position instead of jumping.
                    mLastTouch.set(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // When one finger lifts, tracking continues from a finger that stays down;
                    // taking the other of the first two indices avoids a jump to the lifted
                    // finger's position.
                    int index = event.getActionIndex() == 0 ? 1 : 0;
                    mLastTouch.set(event.getX(index), event.getY(index));
                    break;
            }

            // The caller's listener sees each event after the internal handling; its return value
            // is ignored.
            if (mUserTouchListener != null) {
                mUserTouchListener.onTouch(v, event);
            }
            // Always consumes the event, so this view keeps receiving the rest of the gesture.
            return true;
        }
    }
}
