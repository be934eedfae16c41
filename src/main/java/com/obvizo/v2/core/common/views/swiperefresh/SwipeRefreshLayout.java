/*
 * A frame layout that wraps one scrollable child and adds pull-to-refresh and load-more on the
 * main axis, which is vertical unless isHorizontal is overridden. Touch interception starts a drag
 * only when the child cannot scroll backward. The drag moves, fades and rotates a spinner
 * indicator, and a release past the refresh distance sets refreshing and calls onRefresh. Scroll
 * and layout listeners, registered while the view is attached, call checkLoadMore, which shows the
 * footer and calls onLoadMore once the child cannot scroll forward. Both flags block new triggers
 * until the caller clears them with setRefreshing(false) or setLoadingMore(false).
 */
package com.obvizo.v2.core.common.views.swiperefresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.data.SettingsConstants;

public class SwipeRefreshLayout extends FrameLayout {

    /**
     * Finger travel past the slop is halved before it moves the indicator, so a 300 px drag gives
     * 150 px of overscroll.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_DURATION = 200;

    /**
     * onRefresh fires when a pull is released past the refresh distance, and onLoadMore fires when
     * the child reaches its forward end.
     */
    public interface Callbacks {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The first child that is neither the indicator nor the footer. ensureChildren finds it lazily
     * and keeps it once it is set, and every scroll check is made against it.
     */
    private View mTarget;
    private FrameLayout mRefreshIndicator;
    private LoadMoreView mLoadMoreView;
    private Callbacks mCallbacks;

    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled;

    private final int mTouchSlop;
    private final int mIndicatorSize;
    private final int mRefreshDistance;
    /**
     * The navbar height plus the category header height in px, set by initUI, so the indicator
     * appears below those views; it is 0 until initUI runs.
     */
    private int mIndicatorOffset;

    private float mInitialDown;
    /**
     * The point the drag is measured from: the down position plus the touch slop, so the indicator
     * starts at 0 instead of jumping by the slop.
     */
    private float mInitialMotion;
    private boolean mIsBeingDragged;

    /**
     * Load-more is re-checked both on scrolling and after any layout pass, which covers content
     * too short to scroll at all.
     */
    private final ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            checkLoadMore();
        }
    };

    private final ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            checkLoadMore();
        }
    };

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The indicator is a padded frame whose child 0 is the ProgressBar that initUI tints. Both
     * extra views start hidden and are not added to this layout here.
     */
    public SwipeRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mIndicatorSize = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_indicator_size);
        mRefreshDistance = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_distance);

        mRefreshIndicator = new FrameLayout(context);
        mRefreshIndicator.setBackgroundResource(R.drawable.swipe_refresh_indicator_background);
        int padding = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_indicator_padding);
        mRefreshIndicator.setPadding(padding, padding, padding, padding);
        mRefreshIndicator.addView(new ProgressBar(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRefreshIndicator.setVisibility(GONE);

        mLoadMoreView = new LoadMoreView(context);
        mLoadMoreView.setVisibility(GONE);
    }

    /**
     * Call this before the indicator is shown so that it sits below the navbar and the category
     * header. For example, a 56 px navbar with a 48 px DROPDOWN header gives an offset of 104 px.
     */
    public void initUI(String sectionId, SettingsConstants.CategoryTemplate categoryTemplate, int pullToRefreshColor, int loadMoreColor) {
        mIndicatorOffset = NavbarUtils.getNavbarHeight(sectionId) + getCategoryHeight(categoryTemplate);
        ((ProgressBar) mRefreshIndicator.getChildAt(0)).setIndeterminateTintList(ColorStateList.valueOf(pullToRefreshColor));
        mLoadMoreView.setProgressColor(loadMoreColor);
    }

    public void setCallbacks(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * true shows the indicator fully opaque and animates it to the refresh distance; false
     * animates it back and hides it. This method never calls onRefresh itself.
     */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        ensureChildren();
        if (refreshing) {
            mRefreshIndicator.setVisibility(VISIBLE);
            mRefreshIndicator.setAlpha(1f);
            animateIndicatorTo(mRefreshDistance, null);
        } else {
            hideIndicator();
        }
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    /**
     * This only toggles the flag and the footer. Clearing the flag lets the next scroll or layout
     * event trigger load-more again.
     */
    public void setLoadingMore(boolean loadingMore) {
        mLoadingMore = loadingMore;
        ensureChildren();
        mLoadMoreView.setVisibility(loadingMore ? VISIBLE : GONE);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
    }

    /**
     * Subclasses return true to move all axis logic to X: the drag runs from the start edge, the
     * indicator sits at the start and the footer at the end.
     */
    protected boolean isHorizontal() {
        return false;
    }

    /**
     * A null template or any template not listed here adds no height.
     */
    private int getCategoryHeight(SettingsConstants.CategoryTemplate categoryTemplate) {
        if (categoryTemplate == null) {
            return 0;
        }
        switch (categoryTemplate) {
            case CIRCLEBAND:
                return getResources().getDimensionPixelOffset(R.dimen.circleband_height);
            case PAGER:
                return getResources().getDimensionPixelOffset(R.dimen.category_pager_height);
            case DROPDOWN:
                return getResources().getDimensionPixelOffset(R.dimen.categorie_dropdown_top_container_height);
            default:
                return 0;
        }
    }

    /**
     * Repeated calls do no harm. Children can arrive after construction, so most entry points call
     * this first. Views added without an index go after the content, so they draw on top of it.
     */
    private void ensureChildren() {
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mRefreshIndicator && child != mLoadMoreView) {
                    mTarget = child;
                    break;
                }
            }
        }
        // A null parent means the view has not been added yet; its layout params depend on the
        // axis.
        if (mRefreshIndicator.getParent() == null) {
            LayoutParams indicatorParams = new LayoutParams(mIndicatorSize, mIndicatorSize,
                    isHorizontal() ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            addView(mRefreshIndicator, indicatorParams);
        }
        if (mLoadMoreView.getParent() == null) {
            LayoutParams loadMoreParams = isHorizontal()
                    ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL)
                    : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            addView(mLoadMoreView, loadMoreParams);
        }
    }

    /**
     * -1 asks about scrolling toward the start, and 1 toward the end. Both helpers dereference
     * mTarget, so callers check it for null first.
     */
    private boolean canTargetScrollBackward() {
        return isHorizontal() ? mTarget.canScrollHorizontally(-1) : mTarget.canScrollVertically(-1);
    }

    private boolean canTargetScrollForward() {
        return isHorizontal() ? mTarget.canScrollHorizontally(1) : mTarget.canScrollVertically(1);
    }

    private float getAxisPosition(MotionEvent event) {
        return isHorizontal() ? event.getX() : event.getY();
    }

    /**
     * Nothing happens without a target or callbacks, while disabled, loading or refreshing, or
     * while not shown.
     */
    private void checkLoadMore() {
        ensureChildren();
        if (mTarget == null || mCallbacks == null || !mLoadMoreEnabled || mLoadingMore || mRefreshing || !isShown()) {
            return;
        }
        if (!canTargetScrollForward()) {
            // The flag is set before the callback so that scroll or layout events fired during
            // onLoadMore return early instead of calling it twice.
            setLoadingMore(true);
            mCallbacks.onLoadMore();
        }
    }

    /**
     * After inflation the XML child becomes the target, and the indicator and footer are added
     * after it.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureChildren();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listeners are tied to attachment; onDetachedFromWindow removes them before super runs.
        getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListener);
        getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mOnScrollChangedListener);
        getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        super.onDetachedFromWindow();
    }

    /**
     * The down position is recorded on every ACTION_DOWN, even when the guard below rejects the
     * event. Once a MOVE passes the slop toward the end, this returns true and the rest of the
     * gesture goes to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        ensureChildren();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mInitialDown = getAxisPosition(event);
            mIsBeingDragged = false;
        }
        // While the child can still scroll back, the gesture stays with the child.
        if (!isEnabled() || !mRefreshEnabled || mRefreshing || mTarget == null || canTargetScrollBackward()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                startDragging(getAxisPosition(event));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This is the same guard as in onInterceptTouchEvent. Returning true on ACTION_DOWN asks
        // for the rest of the gesture when no child took it.
        if (!isEnabled() || !mRefreshEnabled || mRefreshing || mTarget == null || canTargetScrollBackward()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialDown = getAxisPosition(event);
                mIsBeingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float position = getAxisPosition(event);
                startDragging(position);
                if (mIsBeingDragged) {
                    // With mInitialMotion 100 and position 400, the overscroll is 300 × 0.5 = 150.
                    // Dragging back above the start clamps it to 0.
                    moveIndicator(Math.max(0f, (position - mInitialMotion) * DRAG_RATE));
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    float overscroll = (getAxisPosition(event) - mInitialMotion) * DRAG_RATE;
                    // With a refresh distance of 120 px, an overscroll of 150 refreshes, while 100
                    // animates the indicator back and hides it.
                    if (overscroll >= mRefreshDistance) {
                        setRefreshing(true);
                        if (mCallbacks != null) {
                            mCallbacks.onRefresh();
                        }
                    } else {
                        hideIndicator();
                    }
                }
                return false;
            }
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                hideIndicator();
                return false;
        }
        return false;
    }

    /**
     * Only movement toward the end beyond the slop starts a drag. For example, a down at 200 with
     * slop 16 and a move to 220 starts dragging with mInitialMotion 216.
     */
    private void startDragging(float position) {
        if (!mIsBeingDragged && position - mInitialDown > mTouchSlop) {
            mInitialMotion = mInitialDown + mTouchSlop;
            mIsBeingDragged = true;
            mRefreshIndicator.setVisibility(VISIBLE);
        }
    }

    /**
     * Position is capped at 1.5 × the refresh distance, alpha reaches 1 at the refresh distance,
     * and rotation in degrees equals the distance in px. With a distance of 120, an overscroll of
     * 60 gives position 60 and alpha 0.5, and 240 gives position 180 and alpha 1.
     */
    private void moveIndicator(float overscroll) {
        float distance = Math.min(overscroll, mRefreshDistance * 1.5f);
        setIndicatorPosition(distance);
        mRefreshIndicator.setAlpha(Math.min(1f, overscroll / mRefreshDistance));
        mRefreshIndicator.setRotation(distance);
    }

    /**
     * Subtracting the indicator size puts it just outside the start edge, past the offset, at
     * distance 0.
     */
    private void setIndicatorPosition(float distance) {
        if (isHorizontal()) {
            mRefreshIndicator.setTranslationX(distance - mIndicatorSize);
        } else {
            mRefreshIndicator.setTranslationY(mIndicatorOffset + distance - mIndicatorSize);
        }
    }

    /**
     * This uses the same formula as setIndicatorPosition but animates it over ANIMATION_DURATION
     * ms.
     */
    private void animateIndicatorTo(float distance, Runnable endAction) {
        ViewPropertyAnimator animator = mRefreshIndicator.animate().setDuration(ANIMATION_DURATION);
        if (isHorizontal()) {
            animator.translationX(distance - mIndicatorSize);
        } else {
            animator.translationY(mIndicatorOffset + distance - mIndicatorSize);
        }
        if (endAction != null) {
            animator.withEndAction(endAction);
        }
        animator.start();
    }

    private void hideIndicator() {
        animateIndicatorTo(0, new Runnable() {
            @Override
            public void run() {
                // A setRefreshing(true) made during the hide animation keeps the indicator
                // visible.
                if (!mRefreshing) {
                    mRefreshIndicator.setVisibility(GONE);
                }
            }
        });
    }
}
