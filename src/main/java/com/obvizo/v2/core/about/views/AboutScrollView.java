/*
 * A ScrollView that moves an optional header at half the scroll speed and passes each new scroll
 * position to every registered callback, in the order they were added.
 */
package com.obvizo.v2.core.about.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class AboutScrollView extends ScrollView {

    public interface OnScrollChangedCallback {
        void onScroll(int l, int t);
    }

    private final List<OnScrollChangedCallback> mCallbacks = new ArrayList<>();
    private View mHeader;

    public AboutScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnScrollChangedCallback(OnScrollChangedCallback callback) {
        // The class has no way to remove a callback, and duplicates are kept, so a callback added
        // twice runs twice per scroll.
        mCallbacks.add(callback);
    }

    public void setHeaderToParallax(View header) {
        mHeader = header;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mHeader != null) {
            // Translating by minus half the vertical offset moves the header up at half the
            // content's speed: t = 200 gives -100 pixels.
            mHeader.setTranslationY(-t / 2f);
        }
        for (OnScrollChangedCallback callback : mCallbacks) {
            callback.onScroll(l, t);
        }
    }
}
