/*
 * One indicator dot built from two full-size image views stacked in a frame, with the off image
 * below the on image. setupDot supplies the drawables and minimum size. setSelectionPercentage
 * then blends the two images from a selection value and an animation type from
 * PagerBaseIndicatorDots, so a pager can change the dot gradually while pages scroll.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class PagerDotView extends FrameLayout {

    private ImageView mOnDot;
    private ImageView mOffDot;

    public PagerDotView(Context context) {
        super(context);
        initView(context);
    }

    public PagerDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PagerDotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mOffDot = new ImageView(context);
        mOnDot = new ImageView(context);
        // The order of adding matters: the on dot is added second, so it is drawn on top and
        // covers the off dot when fully opaque.
        addView(mOffDot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mOnDot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setupDot(Drawable onDrawable, Drawable offDrawable, int size) {
        mOnDot.setImageDrawable(onDrawable);
        mOffDot.setImageDrawable(offDrawable);
        setMinimumWidth(size);
        setMinimumHeight(size);
        // Starts the dot unselected: with NONE and 0, the on image is hidden and the off image
        // fully shown.
        setSelectionPercentage(0, PagerBaseIndicatorDots.IndicatorDotAnimationType.NONE);
    }

    public void setSelectionPercentage(float percentage, PagerBaseIndicatorDots.IndicatorDotAnimationType animationType) {
        // Clamps the value to 0..1, so 1.3 becomes 1 and -0.2 becomes 0.
        float selection = Math.max(0f, Math.min(1f, percentage));
        switch (animationType) {
            // The two alphas always add up to 1, so 0.25 gives the on dot 0.25 and the off dot
            // 0.75.
            case CROSSFADING:
                mOnDot.setScaleX(1f);
                mOnDot.setScaleY(1f);
                mOnDot.setAlpha(selection);
                mOffDot.setAlpha(1f - selection);
                break;
            // The on dot grows and fades in over a fully visible off dot, so 0.5 draws it at half
            // size and half opacity.
            case SCALE_ANIM:
                mOnDot.setScaleX(selection);
                mOnDot.setScaleY(selection);
                mOnDot.setAlpha(selection);
                mOffDot.setAlpha(1f);
                break;
            // NONE and any other type switch at the halfway point: 0.49 shows only the off dot,
            // 0.5 only the on dot. Scale is reset so a leftover scale from SCALE_ANIM does not
            // stay.
            default:
                boolean selected = selection >= 0.5f;
                mOnDot.setScaleX(1f);
                mOnDot.setScaleY(1f);
                mOnDot.setAlpha(selected ? 1f : 0f);
                mOffDot.setAlpha(selected ? 0f : 1f);
                break;
        }
    }
}
