/*
 * RecyclerView that takes its layout manager from a GBBaseRecyclerAdapter when given one. It can
 * attach a pager or linear snap helper for horizontal swiping. It can also play a staggered
 * animation over the children attached at the time.
 */
package com.obvizo.recyclerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class GBRecyclerView extends RecyclerView {

    public enum SwipeHorizontalEffect {
        PAGER_EFFECT,
        CAROUSEL_PAGER_EFFECT
    }

    private SnapHelper mSnapHelper;

    public GBRecyclerView(Context context) {
        super(context);
    }

    public GBRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setGBAdapter(GBBaseRecyclerAdapter adapter) {
        setAdapter(adapter);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The layout manager is set before super.setAdapter, so the adapter arrives on the manager
        // it supplied; other adapters keep whatever manager is already set.
        if (adapter instanceof GBBaseRecyclerAdapter) {
            setLayoutManager(((GBBaseRecyclerAdapter) adapter).getLayoutManager(true));
        }
        super.setAdapter(adapter);
    }

    public void setSwipeHorizontalEffect(SwipeHorizontalEffect effect) {
        // SnapHelper.attachToRecyclerView throws if the view already has a fling listener, so the
        // previous helper is detached first.
        if (mSnapHelper != null) {
            mSnapHelper.attachToRecyclerView(null);
        }
        // Any value other than PAGER_EFFECT, null included, picks LinearSnapHelper.
        mSnapHelper = (effect == SwipeHorizontalEffect.PAGER_EFFECT) ? new PagerSnapHelper() : new LinearSnapHelper();
        mSnapHelper.attachToRecyclerView(this);
    }

    /** Plays the animation on each visible cell, one after the other (from the last one when reverse). */
    public void showRecyclerChildsWithAnim(int animRes, boolean reverse) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Each child gets a fresh animation because each needs its own start offset. With a
            // duration of 400 and three children, the offsets are 0, 100 and 200, or 200, 100 and
            // 0 when reversed.
            Animation animation = AnimationUtils.loadAnimation(getContext(), animRes);
            animation.setStartOffset((reverse ? count - 1 - i : i) * animation.getDuration() / 4);
            getChildAt(i).startAnimation(animation);
        }
    }
}
