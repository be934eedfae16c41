/*
 * Feeds a RecyclerView from a list of indicators, each of which makes, sets up and refreshes the
 * cell of one item. Indicators enter through addGBListIndicators; view types are assigned per
 * indicator class, and one set of UI parameters is cached per type. getItemViewType remembers the
 * indicator it inspected so onCreateViewHolder can build the cell from it, and onBindViewHolder
 * passes each indicator its holder, the shared parameters, its position and its grid column.
 * getLayoutManager builds a linear or grid manager, sizing grid cells from each indicator's width
 * fraction.
 */
package com.obvizo.recyclerindicator;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter holding a list of {@link GBRecyclerViewIndicator}: each indicator gives the cell of its item
 * and binds its data to it. Subclasses turn their data into indicators in {@link #addListData(List, boolean)}.
 *
 * @param <T> the type of the data given to {@link #addListData(List, boolean)}
 */
public abstract class GBBaseRecyclerAdapter<T> extends RecyclerView.Adapter<GBRecyclerViewHolder> {

    /**
     * GRID_LAYOUT makes getLayoutManager build a GridLayoutManager; any other value gives a
     * LinearLayoutManager.
     */
    public enum GBRecyclerLayoutManagerType {
        LINEAR_LAYOUT,
        GRID_LAYOUT
    }

    public enum ActivityLifeCycleMethod {
        ONCREATE,
        ONSTART,
        ONRESUME,
        ONPAUSE,
        ONSTOP,
        ONDESTROY,
        ONSAVEINSTANCESTATE,
        ONLOWMEMORY
    }

    /**
     * Receives the clicked view, the indicator at the holder's position at click time, and that
     * position.
     */
    public interface OnClickRecyclerAdapterViewListener {
        void onItemClick(View view, GBRecyclerViewIndicator viewIndicator, int position);
    }

    protected Context mContext;
    protected String mSectionId;

    private final GBBaseAdapterConfigs mConfigs;
    /**
     * Every position-based call below, including span sizes and clicks, indexes into this list.
     */
    private final List<GBRecyclerViewIndicator> mListIndicators = new ArrayList<>();

    /** One view type per indicator class. */
    private final List<Class<?>> mViewTypes = new ArrayList<>();
    /** The UI parameters of each view type, made once by its first indicator. */
    private final SparseArray<BaseUIParameters> mUIParameters = new SparseArray<>();

    /**
     * Lets onCreateViewHolder reuse the indicator just inspected instead of scanning the list.
     */
    private GBRecyclerViewIndicator mLastViewTypeIndicator;
    /**
     * Last manager built; getColumn reads it, so columns are counted only when it is a grid.
     */
    private RecyclerView.LayoutManager mLayoutManager;
    private OnClickRecyclerAdapterViewListener mOnClickRecyclerAdapterViewListener;

    public GBBaseRecyclerAdapter(Context context, String sectionId) {
        this(context, new GBBaseAdapterConfigs.Builder().build(), sectionId);
    }

    public GBBaseRecyclerAdapter(Context context, GBBaseAdapterConfigs configs, String sectionId) {
        mContext = context;
        mConfigs = configs;
        mSectionId = sectionId;
    }

    public abstract GBRecyclerLayoutManagerType getLayoutManagerType();

    /**
     * Creates the indicators of the given data and adds them with {@link #addGBListIndicators(List, boolean)}.
     */
    public abstract void addListData(List<T> listData, boolean clearExistingData);

    public abstract int getGBColumnsCount();

    public void addGBListIndicators(List<? extends GBRecyclerViewIndicator> listIndicators, boolean clearExistingData) {
        if (clearExistingData) {
            mListIndicators.clear();
            mListIndicators.addAll(listIndicators);
            notifyDataSetChanged();
        } else {
            // Appending notifies only the new range: 5 items plus 3 new ones report 3 insertions
            // at position 5.
            int start = mListIndicators.size();
            mListIndicators.addAll(listIndicators);
            notifyItemRangeInserted(start, listIndicators.size());
        }
    }

    public int getGBItemsCount() {
        return mListIndicators.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public GBRecyclerViewIndicator getGBRecycleViewIndicator(int position) {
        return mListIndicators.get(position);
    }

    /**
     * @return the indicator at this adapter position, or null when there is none
     */
    public GBRecyclerViewIndicator getGBListIndicatorPosition(int position) {
        return (position >= 0 && position < mListIndicators.size()) ? mListIndicators.get(position) : null;
    }

    public void setOnClickRecyclerAdapterViewListener(OnClickRecyclerAdapterViewListener listener) {
        mOnClickRecyclerAdapterViewListener = listener;
    }

    /**
     * @param createNew true to make a new layout manager (one to attach to a recycler view), false to get the current one
     */
    public RecyclerView.LayoutManager getLayoutManager(boolean createNew) {
        // Without createNew the cached manager comes back, so column count or orientation changes
        // need a new one.
        if (mLayoutManager == null || createNew) {
            int orientation = mConfigs.getLayoutManagerOrientation();
            if (getLayoutManagerType() == GBRecyclerLayoutManagerType.GRID_LAYOUT) {
                final int spanCount = Math.max(1, getGBColumnsCount());
                GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, spanCount, orientation, false);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Width fraction times span count, rounded and clamped to 1..spanCount.
                        // With 3 spans: 0.5 rounds 1.5 to 2, 1 gives 3, 0.1 rounds 0.3 to 0 and is
                        // raised to 1.
                        int spanSize = Math.round(mListIndicators.get(position).getViewWidth() * spanCount);
                        return Math.min(spanCount, Math.max(1, spanSize));
                    }
                });
                mLayoutManager = gridLayoutManager;
            } else {
                mLayoutManager = new LinearLayoutManager(mContext, orientation, false);
            }
        }
        return mLayoutManager;
    }

    /**
     * Hook for the adapters whose cells follow the lifecycle of the screen.
     */
    public void callActivityLifecycleMethodListeners(ActivityLifeCycleMethod method, Bundle bundle) {
    }

    @Override
    public int getItemCount() {
        return mListIndicators.size();
    }

    /**
     * Ids follow each indicator object's identity, not its position or data.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(mListIndicators.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView asks for the view type before creating a holder of it, so this usually
        // spares onCreateViewHolder its scan.
        mLastViewTypeIndicator = mListIndicators.get(position);
        return getViewType(mLastViewTypeIndicator);
    }

    @Override
    @SuppressWarnings("unchecked")
    public GBRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GBRecyclerViewIndicator indicator = mLastViewTypeIndicator;
        // Falls back to the first indicator of the requested type when the remembered one is
        // missing or of another type.
        if (indicator == null || getViewType(indicator) != viewType) {
            for (GBRecyclerViewIndicator listIndicator : mListIndicators) {
                if (getViewType(listIndicator) == viewType) {
                    indicator = listIndicator;
                    break;
                }
            }
        }

        View view = indicator.getViewCell(parent.getContext(), parent);
        // Layout params the indicator set are kept; otherwise vertical lists get full-width cells
        // and horizontal ones content-width cells, both wrapping height.
        if (view.getLayoutParams() == null) {
            boolean vertical = mConfigs.getLayoutManagerOrientation() == RecyclerView.VERTICAL;
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    vertical ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        final GBRecyclerViewHolder holder = new GBRecyclerViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time so moved items report their current position; NO_POSITION or
                // a missing listener drops the click.
                int position = holder.getAdapterPosition();
                if (mOnClickRecyclerAdapterViewListener != null && position != RecyclerView.NO_POSITION) {
                    mOnClickRecyclerAdapterViewListener.onItemClick(v, mListIndicators.get(position), position);
                }
            }
        });

        // All cells of a type get the same cached parameters object.
        indicator.initCell(holder, getUIParameters(viewType, indicator));
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(GBRecyclerViewHolder holder, int position) {
        GBRecyclerViewIndicator indicator = mListIndicators.get(position);
        holder.mCurrentRecyclerViewIndicator = indicator;
        indicator.refreshCell(holder, this, getUIParameters(holder.getItemViewType(), indicator), position, getColumn(position));
    }

    /**
     * Example: indicators of classes A, B, A get types 0, 1, 0, since each class not yet seen is
     * appended to mViewTypes.
     */
    private int getViewType(GBRecyclerViewIndicator indicator) {
        int viewType = mViewTypes.indexOf(indicator.getClass());
        if (viewType < 0) {
            mViewTypes.add(indicator.getClass());
            viewType = mViewTypes.size() - 1;
        }
        return viewType;
    }

    /**
     * A null result is not cached, so the next call asks an indicator again.
     */
    private BaseUIParameters getUIParameters(int viewType, GBRecyclerViewIndicator indicator) {
        BaseUIParameters uiParameters = mUIParameters.get(viewType);
        if (uiParameters == null) {
            uiParameters = indicator.getUIParameters(mSectionId);
            mUIParameters.put(viewType, uiParameters);
        }
        return uiParameters;
    }

    /**
     * @return the column of the cell in its row, 0 outside a grid
     */
    private int getColumn(int position) {
        if (mLayoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) mLayoutManager;
            GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
            int spanCount = gridLayoutManager.getSpanCount();
            int column = 0;
            // Counts the cells passed while walking back to the row's first cell (span index 0).
            // With 3 spans of width 1/3, position 5 has index 2, 4 has 1, 3 has 0, so the column
            // is 2.
            for (int p = position; p > 0 && lookup.getSpanIndex(p, spanCount) > 0; p--) {
                column++;
            }
            return column;
        }
        return 0;
    }
}
