/*
 * Drives the indicator dots of PagerBaseIndicatorDots from a RecyclerView. setRecyclerView first
 * detaches any earlier RecyclerView. It then listens to scrolling to find the current item and how
 * far it has moved off the left edge, and listens to adapter changes to rebuild the dots.
 * getFirstVisibleItemPosition and getTotalItems give the base class the position and count it
 * needs. The adapter is read once when attaching, so if no adapter is set yet, no observer is
 * registered and the item count stays 0.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerPagerIndicatorDots extends PagerBaseIndicatorDots {

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;

    /**
     * Full changes, insertions and removals rebuild the dots. Item changes and moves are not
     * overridden, so the dots stay as they are for those.
     */
    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateUIDotsContainer();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateUIDotsContainer();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateUIDotsContainer();
        }
    };

    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Uses the child with the lowest adapter position, not the layout's first child,
            // because child order need not follow adapter order.
            View firstChild = findFirstVisibleChild();
            // A zero width would divide by zero in the offset calculation below.
            if (firstChild == null || firstChild.getWidth() == 0) {
                return;
            }
            int position = recyclerView.getChildAdapterPosition(firstChild);
            // Gives the fraction of the item scrolled past the left edge: left -300 with width
            // 1000 gives 0.3, which is passed as the progress from this position to the next. A
            // child inset to the right is clamped to 0.
            float offset = Math.min(1f, Math.max(0f, -firstChild.getLeft() / (float) firstChild.getWidth()));
            selectOnDotPageSelected(position, position + 1, offset);
        }
    };

    public RecyclerPagerIndicatorDots(Context context) {
        super(context);
    }

    public RecyclerPagerIndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerPagerIndicatorDots(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRecyclerView(RecyclerView recyclerView, IndicatorDotDesignType designType, int onPagerColor, int offPagerColor) {
        // Detaching first prevents a second scroll listener or data observer when this is called
        // again.
        removeRecyclerView();
        mRecyclerView = recyclerView;
        mAdapter = recyclerView.getAdapter();
        recyclerView.addOnScrollListener(mOnScrollListener);
        if (mAdapter != null) {
            mAdapter.registerAdapterDataObserver(mDataObserver);
        }
        setupDotsColors(designType, onPagerColor, offPagerColor);
    }

    public void removeRecyclerView() {
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mOnScrollListener);
        }
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mRecyclerView = null;
        mAdapter = null;
    }

    /**
     * Picks the lowest adapter position among attached children whose right edge is past 0.
     * Children fully scrolled off the left, and those with NO_POSITION, are skipped. Returns null
     * when none qualify, and assumes mRecyclerView is set.
     */
    private View findFirstVisibleChild() {
        View first = null;
        int firstPosition = Integer.MAX_VALUE;
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View child = mRecyclerView.getChildAt(i);
            int position = mRecyclerView.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && position < firstPosition && child.getRight() > 0) {
                firstPosition = position;
                first = child;
            }
        }
        return first;
    }

    @Override
    protected int getFirstVisibleItemPosition() {
        // With no RecyclerView attached, or no suitable child, position 0 is reported.
        if (mRecyclerView == null) {
            return 0;
        }
        View firstChild = findFirstVisibleChild();
        return firstChild != null ? mRecyclerView.getChildAdapterPosition(firstChild) : 0;
    }

    @Override
    protected int getTotalItems() {
        return mAdapter != null ? mAdapter.getItemCount() : 0;
    }
}
