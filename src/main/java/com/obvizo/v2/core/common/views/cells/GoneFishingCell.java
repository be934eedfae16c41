/*
 * Placeholder cell that inflates its own layout and fills its text view with the localized message
 * from Languages.getSomethingWrongHappened. It has no setters, so the text is fixed once any
 * constructor finishes.
 */
package com.obvizo.v2.core.common.views.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;

public class GoneFishingCell extends FrameLayout {

    public GoneFishingCell(Context context) {
        super(context);
        initView();
    }

    public GoneFishingCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GoneFishingCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // The cast below requires the layout's gone_fishing_text view to be a GBTextView.
        LayoutInflater.from(getContext()).inflate(R.layout.gone_fishing_cell, this, true);
        ((GBTextView) findViewById(R.id.gone_fishing_text)).setText(Languages.getSomethingWrongHappened());
    }
}
