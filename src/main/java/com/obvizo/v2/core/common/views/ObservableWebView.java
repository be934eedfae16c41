/*
 * WebView that reports each scroll change to listeners registered through its nested
 * OnScrollChangedCallback interface. ObservableScrollView uses the same interface.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class ObservableWebView extends WebView {

    /**
     * l and t are the view's new horizontal and vertical scroll offsets; the old offsets are not
     * passed on.
     */
    public interface OnScrollChangedCallback {
        void onScroll(int l, int t);
    }

    private final List<OnScrollChangedCallback> mOnScrollChangedCallbacks = new ArrayList<>();

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addOnScrollChangedCallback(OnScrollChangedCallback callback) {
        // A callback that is already registered (by equals) is not added again, so it is called
        // once per change.
        if (!mOnScrollChangedCallbacks.contains(callback)) {
            mOnScrollChangedCallbacks.add(callback);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs after the WebView's own handling, calling listeners in the order they were added.
        for (OnScrollChangedCallback callback : mOnScrollChangedCallbacks) {
            callback.onScroll(l, t);
        }
    }
}
