package com.obvizo.v2.core.about.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class AboutScrollView extends ScrollView {

    public interface OnScrollChangedCallback {
        void onScroll(int l, int t);
    }

    private final List<OnScrollChangedCallback> mCallbacks = new ArrayList<>();

    public AboutScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnScrollChangedCallback(OnScrollChangedCallback callback) {
        mCallbacks.add(callback);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollChangedCallback callback : mCallbacks) {
            callback.onScroll(l, t);
        }
    }
}
