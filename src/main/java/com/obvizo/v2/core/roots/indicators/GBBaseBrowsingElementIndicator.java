/*
 * Base of the root menu indicators: it keeps the menu mode given at construction and routes the
 * adapter's section-based getUIParameters to the mode-based one that each subclass implements. Its
 * refreshCell installs the click handler, so the link, login and logo subclasses call it first and
 * then bind their own view. A cell shown outside a list goes through getStaticView, which builds
 * the holder and computes the UI parameters once, then initializes and binds the cell;
 * refreshStaticView reuses that holder and those parameters. The selection, last-in-group and rank
 * flags are plain state set from outside and read by subclasses when they bind.
 */
package com.obvizo.v2.core.roots.indicators;

import android.content.Context;
import android.view.View;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

/**
 * Indicator of a root menu element: its cell is shown in a menu list, or alone as a static view (header, footer, tab bar).
 * A click on the cell is given to the menu's OnElementIndicatorClickListener.
 */
public abstract class GBBaseBrowsingElementIndicator<V extends View, D extends GBBaseBrowsingElementItem, P extends BaseUIParameters> extends GBRecyclerViewIndicator<V, D, P> {

    public interface OnElementIndicatorClickListener {
        void onClick(GBBaseBrowsingElementItem browsingElementItem);
    }

    public static abstract class AbsBrowsingIndicatorUIParameters extends BaseUIParameters {
    }

    private final BrowsingSettings.GBBrowsingModeType mBrowsingModeType;
    private OnElementIndicatorClickListener mOnElementIndicatorClickListener;
    private boolean mSelectedItem;
    private boolean mTheLastInTheGroup;
    private int mRankPositionList;

    /**
     * Set only by getStaticView; a second call replaces the holder and parameters that
     * refreshStaticView uses.
     */
    private GBRecyclerViewHolder<V> mStaticViewHolder;
    private P mStaticUIParameters;

    public GBBaseBrowsingElementIndicator(D browsingElementItem, BrowsingSettings.GBBrowsingModeType browsingModeType) {
        super(browsingElementItem);
        mBrowsingModeType = browsingModeType;
    }

    public abstract P getUIParameters(BrowsingSettings.GBBrowsingModeType browsingModeType);

    @Override
    public P getUIParameters(String sectionId) {
        // The section id is ignored, because an element's look here depends only on its menu mode.
        return getUIParameters(mBrowsingModeType);
    }

    @Override
    public D getObjectData() {
        return super.getObjectData();
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<V> viewHolder, GBBaseRecyclerAdapter adapter, P uiParameters, int position, int lastPosition) {
        // A new handler is set on each bind and replaces the one a reused view already had; it
        // reads the listener field at click time, so a listener set after binding still receives
        // the click.
        viewHolder.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnElementIndicatorClickListener != null) {
                    mOnElementIndicatorClickListener.onClick(getObjectData());
                }
            }
        });
    }

    /**
     * @return the cell of the element made outside of a list
     */
    public View getStaticView(Context context) {
        // No parent view is given, because this cell is not made for a list.
        mStaticViewHolder = new GBRecyclerViewHolder<V>(getViewCell(context, null));
        mStaticUIParameters = getUIParameters(mBrowsingModeType);
        initCell(mStaticViewHolder, mStaticUIParameters);
        // The adapter is null and the cell is bound as position 0 of 1, so a subclass's
        // refreshCell must not rely on the adapter on this path.
        refreshCell(mStaticViewHolder, null, mStaticUIParameters, 0, 1);
        return mStaticViewHolder.getView();
    }

    /**
     * Binds the element again to its static view, if it has one
     */
    public void refreshStaticView() {
        // Does nothing until getStaticView has been called.
        if (mStaticViewHolder != null) {
            refreshCell(mStaticViewHolder, null, mStaticUIParameters, 0, 1);
        }
    }

    public void setOnElementIndicatorClickListener(OnElementIndicatorClickListener onElementIndicatorClickListener) {
        mOnElementIndicatorClickListener = onElementIndicatorClickListener;
    }

    public OnElementIndicatorClickListener getOnElementIndicatorClickListener() {
        return mOnElementIndicatorClickListener;
    }

    public boolean isSelectedItem() {
        return mSelectedItem;
    }

    public void setSelectedItem(boolean selectedItem) {
        mSelectedItem = selectedItem;
    }

    public boolean isTheLastInTheGroup() {
        return mTheLastInTheGroup;
    }

    public void setTheLastInTheGroup(boolean theLastInTheGroup) {
        mTheLastInTheGroup = theLastInTheGroup;
    }

    /**
     * @return the part of the menu the element is shown in: 0 header, 1 body, 2 footer
     */
    public int getRankPositionList() {
        return mRankPositionList;
    }

    public void setRankPositionList(int rankPositionList) {
        mRankPositionList = rankPositionList;
    }
}
