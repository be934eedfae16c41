package com.obvizo.v2.core.roots.views.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.views.GBTextView;

public class CommonMenuECopyrightView extends RelativeLayout {

    private GBTextView viewTextTitle;

    public CommonMenuECopyrightView(Context context) {
        super(context);
        // Inflating with attachToRoot set to true adds the layout's views as children of this
        // view.
        LayoutInflater.from(context).inflate(R.layout.browsing_common_copyright_layout, this, true);
    }

    public CommonMenuECopyrightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.browsing_common_copyright_layout, this, true);
    }

    public CommonMenuECopyrightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.browsing_common_copyright_layout, this, true);
    }

    /**
     * The title view is found in the inflated layout by its id. Until this runs, getViewTextTitle
     * returns null.
     */
    public void initUI() {
        viewTextTitle = (GBTextView) findViewById(R.id.tv_browsing_element_title);
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }
}
