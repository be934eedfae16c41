/*
 * Draws a menu separator line. Each constructor only inflates a fixed layout into this view, and
 * initUI then looks up the line and its container, sizes and colors the line from the separator
 * element, and centers it. The getters return null until initUI has run, because the child fields
 * are only assigned there.
 */
package com.obvizo.v2.core.roots.views.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementSeparator;

public class CommonMenuESeparatorView extends RelativeLayout {

    private FrameLayout viewLineSeparator;
    private LinearLayout viewRootContainer;

    public CommonMenuESeparatorView(Context context) {
        super(context);
        // Inflate the view from a layout resource.
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.browsing_common_separator_layout, this, true);
    }

    public CommonMenuESeparatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflate the view from a layout resource.
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.browsing_common_separator_layout, this, true);
    }

    public CommonMenuESeparatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflate the view from a layout resource.
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.browsing_common_separator_layout, this, true);
    }

    public void initUI(GBBaseBrowsingElementSeparator objectData) {
        viewLineSeparator = (FrameLayout) this.findViewById(R.id.root_separator_line);
        viewRootContainer = (LinearLayout) this.findViewById(R.id.root_separator_container);

        // The cast only works if the line's parent in the inflated layout is a LinearLayout.
        // Otherwise it throws ClassCastException.
        LinearLayout.LayoutParams parameters = (LinearLayout.LayoutParams) viewLineSeparator.getLayoutParams();
        // The element's height is used exactly as returned, while the width always spans the
        // parent.
        parameters.height = objectData.getHeight();
        parameters.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // Setting the params again is what makes the view request a new layout with the changed
        // size.
        viewLineSeparator.setLayoutParams(parameters);

        viewLineSeparator.setBackgroundColor(objectData.getColor());
        viewRootContainer.setGravity(Gravity.CENTER);
        // Forces a redraw so the new background color shows even if the size did not change.
        invalidate();
    }

    public FrameLayout getViewLineSeparator() {
        return viewLineSeparator;
    }

    public LinearLayout getViewRootContainer() {
        return viewRootContainer;
    }

}
