/*
 * Inflates a layout containing a progress bar into this frame, keeps a reference to that bar, and
 * lets callers tint its indeterminate animation.
 */
package com.obvizo.v2.core.common.views.swiperefresh;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obvizo.migrantes.R;

public class LoadMoreView extends FrameLayout {

    private ProgressBar mProgressBar;

    public LoadMoreView(Context context) {
        this(context, null);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // View.inflate attaches the layout to this view and returns this view as the root, so the
        // lookup below searches the children just added.
        View view = FrameLayout.inflate(context, R.layout.view_loadmore, this);
        mProgressBar = (ProgressBar) view.findViewById(R.id.loadmore_progressbar);
    }

    public void setProgressColor(int color) {
        // MULTIPLY blends the given color with the drawable's own pixels instead of replacing
        // them.
        mProgressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }
}
