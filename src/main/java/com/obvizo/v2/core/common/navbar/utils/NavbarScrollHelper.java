/*
 * Turns the scroll position of a page's scrolling views into calls to the navbar's
 * notifyScrollChanged, passing the new offset, the previous one and a threshold. The Builder
 * collects a recycler, a list, a web view or an about scroll view, and build attaches a listener
 * to each one that was set. All attached views feed one shared last-offset field, and the navbar
 * is called only when that offset changes.
 */
package com.obvizo.v2.core.common.navbar.utils;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.v2.core.about.views.AboutScrollView;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.views.ObservableWebView;

/**
 * Tells the navbar how far its page is scrolled, for its scroll effects (hiding on scroll...)
 */
public class NavbarScrollHelper {

    private final CommonNavbar mNavbar;
    private final int mAnimThreshold;
    /**
     * Last offset reported by any attached view. It starts at 0, so a first event at offset 0 is
     * not passed on.
     */
    private int mScrollY = 0;

    private NavbarScrollHelper(CommonNavbar navbar, int animThreshold) {
        mNavbar = navbar;
        mAnimThreshold = animThreshold;
    }

    private void onScrolled(int scrollY) {
        int oldScrollY = mScrollY;
        mScrollY = scrollY;
        if (scrollY != oldScrollY) {
            mNavbar.notifyScrollChanged(scrollY, oldScrollY, mAnimThreshold);
        }
    }

    private void attach(RecyclerView recycler) {
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Uses the recycler's computed offset rather than summing dy, so the value
                // reported is an absolute offset, not a running total.
                NavbarScrollHelper.this.onScrolled(recyclerView.computeVerticalScrollOffset());
            }
        });
    }

    private void attach(final ListView listView) {
        listView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The offset is estimated from the first visible row, assuming every row is as
                // tall as that one. Position 3, height 100 and top -40 give 3 * 100 + 40 = 340.
                // Nothing is reported while the list has no children.
                View first = listView.getChildAt(0);
                if (first != null) {
                    onScrolled(listView.getFirstVisiblePosition() * first.getHeight() - first.getTop());
                }
            }
        });
    }

    private void attach(ObservableWebView webView) {
        webView.addOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int l, int t) {
                // t is the web view's vertical scroll position.
                onScrolled(t);
            }
        });
    }

    private void attach(final View scrollingView) {
        scrollingView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                onScrolled(scrollingView.getScrollY());
            }
        });
    }

    public static class Builder {

        private final CommonNavbar mNavbar;
        private RecyclerView mRecycler;
        private ListView mListView;
        private ObservableWebView mWebView;
        private AboutScrollView mAboutScrollView;
        /**
         * Stays 0 unless set, and is passed unchanged to the navbar with each change.
         */
        private int mAnimThreshold = 0;

        public Builder(CommonNavbar navbar) {
            mNavbar = navbar;
        }

        public Builder setRecycler(RecyclerView recycler) {
            mRecycler = recycler;
            return this;
        }

        public Builder setListview(ListView listView) {
            mListView = listView;
            return this;
        }

        public Builder setWebview(ObservableWebView webView) {
            mWebView = webView;
            return this;
        }

        public Builder setAboutScrollView(AboutScrollView aboutScrollView) {
            mAboutScrollView = aboutScrollView;
            return this;
        }

        public Builder setAnimThreshold(int animThreshold) {
            mAnimThreshold = animThreshold;
            return this;
        }

        public NavbarScrollHelper build() {
            NavbarScrollHelper helper = new NavbarScrollHelper(mNavbar, mAnimThreshold);
            if (mRecycler != null) {
                helper.attach(mRecycler);
            }
            if (mListView != null) {
                helper.attach(mListView);
            }
            if (mWebView != null) {
                helper.attach(mWebView);
            }
            if (mAboutScrollView != null) {
                // The cast to View selects the generic attach overload, which reads getScrollY on
                // each scroll change.
                helper.attach((View) mAboutScrollView);
            }
            return helper;
        }
    }
}
