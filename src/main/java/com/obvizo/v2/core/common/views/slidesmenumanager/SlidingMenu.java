/*
 * Two-layer side drawer: a behind frame holds the menu and an above frame holds the page content.
 * The drawer opens by translating the above frame sideways by up to the behind width. The open
 * state is not stored; getOpenFraction derives it from the above frame's translation, so
 * updateMenu, animateTo, touch handling and the shadow all read the same value. Touch handling
 * intercepts horizontal drags that start in the allowed zone, follows the finger and, on release,
 * animates to open or closed. attachToActivity moves an activity's existing views into the above
 * frame and puts this view in their place.
 */
package com.obvizo.v2.core.common.views.slidesmenumanager;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.obvizo.migrantes.R;

public class SlidingMenu extends FrameLayout {

    /**
     * Side the menu comes from; RIGHT flips the sign of the translation and the gravity of the
     * behind frame.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    /**
     * While closed, margin mode starts drags only within mTouchMargin of the menu's edge, and
     * fullscreen mode accepts them anywhere.
     */
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    /**
     * SLIDING_WINDOW re-parents the decor view's children, while SLIDING_CONTENT re-parents only
     * the content view's children.
     */
    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;

    /**
     * Duration in milliseconds of the open and close animations.
     */
    private static final int ANIMATION_DURATION = 250;

    private final FrameLayout mBehind;
    private final FrameLayout mAbove;

    private int mMode = LEFT;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    /**
     * Defaults to half the screen width until setBehindWidthRes replaces it; the fully open
     * translation equals this width.
     */
    private int mBehindWidth;
    private int mShadowWidth;
    private Drawable mShadowDrawable;
    /**
     * Controls how much the menu fades when closed: alpha is 1 - degree * (1 - fraction), so
     * degree 0.4 gives alpha 0.6 when closed and 1 when fully open.
     */
    private float mFadeDegree;

    private final int mTouchSlop;
    private final int mTouchMargin;
    private float mDownX;
    /**
     * Open fraction captured at ACTION_DOWN; drag distance is added to this base.
     */
    private float mDownOffset;
    /**
     * mIsTracking means the gesture began in the touch zone; mIsDragging means it has also moved
     * past the touch slop.
     */
    private boolean mIsDragging;
    private boolean mIsTracking;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTouchMargin = getResources().getDimensionPixelSize(R.dimen.sliding_menu_touch_margin);
        mBehindWidth = getResources().getDisplayMetrics().widthPixels / 2;

        mBehind = new FrameLayout(context);
        mAbove = new FrameLayout(context);
        // Clickable so the above frame consumes taps instead of letting them reach the menu
        // underneath.
        mAbove.setClickable(true);
        // The behind frame is added first so it is drawn under the above frame.
        addView(mBehind, new LayoutParams(mBehindWidth, LayoutParams.MATCH_PARENT, Gravity.START));
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Starts closed, which also hides the behind frame.
        updateMenu(0);
    }

    public void setMode(int mode) {
        mMode = mode;
        LayoutParams params = (LayoutParams) mBehind.getLayoutParams();
        // The gravity places the menu against the side the content slides away from.
        params.gravity = mode == RIGHT ? Gravity.END : Gravity.START;
        mBehind.setLayoutParams(params);
        updateMenu(0);
    }

    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        mShadowDrawable = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setBehindWidthRes(int resId) {
        mBehindWidth = getResources().getDimensionPixelSize(resId);
        LayoutParams params = (LayoutParams) mBehind.getLayoutParams();
        params.width = mBehindWidth;
        mBehind.setLayoutParams(params);
    }

    public void setFadeDegree(float fadeDegree) {
        mFadeDegree = fadeDegree;
        // Reapplies the current fraction so the new fade shows immediately.
        updateMenu(getOpenFraction());
    }

    public void setMenu(View menu) {
        mBehind.removeAllViews();
        // A view can have only one parent, so the menu is detached from any current one first.
        if (menu.getParent() != null) {
            ((ViewGroup) menu.getParent()).removeView(menu);
        }
        mBehind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup parent;
        if (slideStyle == SLIDING_WINDOW) {
            parent = (ViewGroup) activity.getWindow().getDecorView();
        } else {
            parent = (ViewGroup) activity.findViewById(android.R.id.content);
        }
        // Always removing index 0 moves the children across in their original order.
        while (parent.getChildCount() > 0) {
            View child = parent.getChildAt(0);
            parent.removeViewAt(0);
            mAbove.addView(child);
        }
        // This view takes the children's old place, so the activity's content now lives inside
        // mAbove.
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void showMenu() {
        animateTo(1f);
    }

    private boolean isMenuShowing() {
        return getOpenFraction() > 0f;
    }

    private int getDirection() {
        return mMode == RIGHT ? -1 : 1;
    }

    private float getOpenFraction() {
        // With width 400 and translationX -200 in RIGHT mode the result is 0.5; a zero width
        // counts as closed, which avoids dividing by zero.
        return mBehindWidth == 0 ? 0f : Math.abs(mAbove.getTranslationX()) / mBehindWidth;
    }

    private void updateMenu(float openFraction) {
        mAbove.setTranslationX(getDirection() * openFraction * mBehindWidth);
        mBehind.setAlpha(1f - mFadeDegree * (1f - openFraction));
        // Hidden when fully closed, so the menu neither draws nor takes touches under the content.
        mBehind.setVisibility(openFraction > 0f ? VISIBLE : INVISIBLE);
        invalidate();
    }

    private void animateTo(final float openFraction) {
        // Made visible up front so the menu shows while the animation runs; the end action then
        // sets the final visibility.
        mBehind.setVisibility(VISIBLE);
        mAbove.animate().translationX(getDirection() * openFraction * mBehindWidth).setDuration(ANIMATION_DURATION)
                .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The fade follows the live translation on each frame rather than the
                        // target fraction.
                        mBehind.setAlpha(1f - mFadeDegree * (1f - getOpenFraction()));
                        invalidate();
                    }
                })
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Snaps to the exact target and sets the final visibility, for example
                        // hiding the menu after closing.
                        updateMenu(openFraction);
                    }
                })
                .start();
    }

    private boolean isInTouchZone(float x) {
        if (isMenuShowing()) {
            // With the menu open, only touches on the uncovered content count: with a behind width
            // of 300 in LEFT mode, only x above 300 is accepted.
            return mMode == RIGHT ? x < getWidth() - mBehindWidth : x > mBehindWidth;
        }
        if (mTouchModeAbove == TOUCHMODE_FULLSCREEN) {
            return true;
        }
        // Closed margin mode: a margin of 40 on a 1080-wide view accepts x below 40 in LEFT mode
        // or above 1040 in RIGHT mode.
        return mMode == RIGHT ? x > getWidth() - mTouchMargin : x < mTouchMargin;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownOffset = getOpenFraction();
                mIsTracking = isInTouchZone(mDownX);
                mIsDragging = false;
                // While open, a down in the zone is intercepted at once so a tap on the content
                // can close the menu. While closed, children receive the down and only a later
                // drag is intercepted.
                return mIsTracking && isMenuShowing();
            case MotionEvent.ACTION_MOVE:
                if (mIsTracking && Math.abs(event.getX() - mDownX) > mTouchSlop) {
                    mIsDragging = true;
                }
                // Returning true once past the slop hands the rest of the gesture to onTouchEvent.
                return mIsDragging;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Gestures that started outside the touch zone are ignored.
        if (!mIsTracking) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                // Signed so that a positive delta always means opening; in RIGHT mode, dragging
                // left gives a positive value.
                float delta = (event.getX() - mDownX) * getDirection();
                if (Math.abs(event.getX() - mDownX) > mTouchSlop) {
                    mIsDragging = true;
                }
                if (mIsDragging) {
                    // Clamped to the range 0 to 1: a start of 0, width 300 and a 150 px drag give
                    // 0.5.
                    float fraction = Math.max(0f, Math.min(1f, mDownOffset + delta / mBehindWidth));
                    updateMenu(fraction);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragging) {
                    // Settles at whichever end is nearer; exactly 0.5 closes.
                    animateTo(getOpenFraction() > 0.5f ? 1f : 0f);
                } else if (isMenuShowing()) {
                    // A tap without a drag while the menu is open closes the menu.
                    animateTo(0f);
                }
                mIsDragging = false;
                mIsTracking = false;
                return true;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mShadowDrawable != null && mShadowWidth > 0 && getOpenFraction() > 0f) {
            // Edge of the sliding content after translation; the shadow is drawn just outside this
            // edge, over the menu side.
            int edge = (int) (mMode == RIGHT ? mAbove.getRight() + mAbove.getTranslationX() : mAbove.getLeft() + mAbove.getTranslationX());
            if (mMode == RIGHT) {
                mShadowDrawable.setBounds(edge, 0, edge + mShadowWidth, getHeight());
            } else {
                mShadowDrawable.setBounds(edge - mShadowWidth, 0, edge, getHeight());
            }
            mShadowDrawable.draw(canvas);
        }
    }
}
