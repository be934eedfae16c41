/*
 * Horizontal row of four equal-width bars. Each bar has its own endlessly reversing vertical-scale
 * animator with a different duration, so the bars rise and fall out of step. start runs any
 * animator that is not already running, and stop cancels them all and drops every bar back to 10%
 * height. The bars have no background until setColorEqualizator gives them a color.
 */
package com.obvizo.v2.core.live.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Animated equalizer bars shown while a sound is playing
 */
public class EqualizatorLayout extends LinearLayout {

    private static final int BARS_COUNT = 4;
    /**
     * One duration in ms per bar, indexed by bar number, so the array needs at least BARS_COUNT
     * entries.
     */
    private static final long[] BARS_DURATIONS = {420, 310, 500, 370};

    private final List<View> mBars = new ArrayList<>();
    private final List<ObjectAnimator> mAnimators = new ArrayList<>();

    public EqualizatorLayout(Context context) {
        super(context);
        init(context);
    }

    public EqualizatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM);
        // 2 dp turned into pixels for each side, e.g. density 3 gives 6 px left and right of each
        // bar.
        int margin = Math.round(2 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < BARS_COUNT; i++) {
            View bar = new View(context);
            // Width 0 with weight 1 makes the bars share the width equally; each is full height
            // and then scaled.
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            params.setMargins(margin, 0, margin, 0);
            bar.setLayoutParams(params);
            // Height is 0 before layout, so the pivot starts at the top; the layout listener below
            // moves it to the bottom.
            bar.setPivotY(0);
            bar.setScaleY(0.1f);
            addView(bar);
            mBars.add(bar);

            ObjectAnimator animator = ObjectAnimator.ofFloat(bar, View.SCALE_Y, 0.1f, 1f);
            animator.setDuration(BARS_DURATIONS[i]);
            // INFINITE with REVERSE runs 0.1 to 1 and back forever, e.g. 420 ms up then 420 ms
            // down for the first bar.
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            mAnimators.add(animator);
        }
        // After each layout the pivot is moved to the bar's bottom edge so the bars grow upward
        // from the base.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                for (View bar : mBars) {
                    bar.setPivotY(bar.getHeight());
                }
            }
        });
    }

    public void setColorEqualizator(int color) {
        for (View bar : mBars) {
            bar.setBackgroundColor(color);
        }
    }

    public void start() {
        for (ObjectAnimator animator : mAnimators) {
            // Skips animators already running so that repeated calls do not restart a bar in
            // mid-stroke.
            if (!animator.isStarted()) {
                animator.start();
            }
        }
    }

    public void stop() {
        for (ObjectAnimator animator : mAnimators) {
            // cancel leaves each bar at whatever scale it had reached, so the loop below resets
            // them.
            animator.cancel();
        }
        for (View bar : mBars) {
            bar.setScaleY(0.1f);
        }
    }
}
