/*
 * Connects the dot indicator of PagerBaseIndicatorDots to a ViewPager. setViewPager attaches page
 * and adapter listeners to one pager at a time, and an observer on the current adapter rebuilds
 * the dots when the adapter's data changes. Scroll and selection events move the highlighted dot.
 * The base class reads the current page and the page count through the two overridden getters.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class ViewPagerIndicatorDots extends PagerBaseIndicatorDots {

    private ViewPager mViewPager;
    private PagerAdapter mAdapter;

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateUIDotsContainer();
        }
    };

    private final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Passes the current page, the next page and the scroll fraction between them, so the
            // highlight can follow a drag.
            selectOnDotPageSelected(position, position + 1, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // Skips the call when that position is already the selected dot.
            if (position != getCurrentDotSelectionPosition()) {
                selectOnDotPageSelected(position);
            }
        }
    };

    private final ViewPager.OnAdapterChangeListener mOnAdapterChangeListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
            // Moves the data observer to the new adapter before redrawing, so the count read by
            // getTotalItems comes from the new adapter.
            registerAdapter(newAdapter);
            updateUIDotsContainer();
        }
    };

    public ViewPagerIndicatorDots(Context context) {
        super(context);
    }

    public ViewPagerIndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPagerIndicatorDots(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setViewPager(ViewPager viewPager, IndicatorDotDesignType designType, int onPagerColor, int offPagerColor) {
        // Listeners are removed from the previous pager first so it stops driving this indicator;
        // passing null detaches everything.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mOnPageChangeListener);
            mViewPager.removeOnAdapterChangeListener(mOnAdapterChangeListener);
        }
        mViewPager = viewPager;
        if (mViewPager != null) {
            mViewPager.addOnPageChangeListener(mOnPageChangeListener);
            mViewPager.addOnAdapterChangeListener(mOnAdapterChangeListener);
            registerAdapter(mViewPager.getAdapter());
        } else {
            registerAdapter(null);
        }
        setupDotsColors(designType, onPagerColor, offPagerColor);
    }

    private void registerAdapter(PagerAdapter adapter) {
        // Unregisters the old adapter so that only one adapter's data changes reach the observer.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
    }

    @Override
    protected int getFirstVisibleItemPosition() {
        return mViewPager != null ? mViewPager.getCurrentItem() : 0;
    }

    @Override
    protected int getTotalItems() {
        // Zero when no adapter is attached, which gives an indicator with no dots to count.
        return mAdapter != null ? mAdapter.getCount() : 0;
    }
}
