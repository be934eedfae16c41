/*
 * ScrollView that passes each scroll change to registered listeners. It reuses the callback
 * interface declared in ObservableWebView, so one listener type can observe either view.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class ObservableScrollView extends ScrollView {

    private final List<ObservableWebView.OnScrollChangedCallback> mOnScrollChangedCallbacks = new ArrayList<>();

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addOnScrollChangedCallback(ObservableWebView.OnScrollChangedCallback callback) {
        // The contains check uses equals, so registering the same callback twice still gives one
        // call per scroll change.
        if (!mOnScrollChangedCallbacks.contains(callback)) {
            mOnScrollChangedCallbacks.add(callback);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Callbacks run in registration order after the base class has handled the change, and
        // they receive only the new horizontal and vertical offsets.
        for (ObservableWebView.OnScrollChangedCallback callback : mOnScrollChangedCallbacks) {
            callback.onScroll(l, t);
        }
    }
}
