/*
 * Base for bookmark list screens. On each resume, and again after each deletion, it reloads the
 * current favorites from DataManager into a lazily created recycler adapter, then lets the
 * subclass refresh its other layout parts. Subclasses supply the adapter, the click handling and
 * the layout refresh. They also have to set mRecyclerView: the resume refresh runs only when it is
 * non-null, and setTemplateMargins uses it directly.
 */
package com.obvizo.v2.core.bookmarks.fragments;

import android.view.View;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.ArrayList;
import java.util.Map;

public abstract class BookmarkBaseListFragment extends SimpleNavbarFragment implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener {

    protected GBRecyclerView mRecyclerView;
    protected GBBaseRecyclerAdapter mRecyclerAdapter;
    /**
     * Read once when the fragment is constructed; refreshScreen replaces it with whatever
     * getFavorites returns at that moment.
     */
    protected Map<GBItem, String> mFavoritesMap = DataManager.instance().getFavorites();
    protected boolean mIsDeleting;

    protected abstract GBBaseRecyclerAdapter generateAdapter(String sectionId);

    protected abstract void processOnCellClick(View view, GBRecyclerViewIndicator indicator, int position);

    protected abstract void refreshLayoutComponents();

    @Override
    public void onResume() {
        super.onResume();
        if (mRecyclerView != null) {
            refreshScreen();
        }
    }

    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator viewIndicator, int position) {
        processOnCellClick(view, viewIndicator, position);
    }

    /**
     * Created on first use from the subclass's generateAdapter with this section's id, then
     * reused, so every later refresh feeds the same adapter.
     */
    public GBBaseRecyclerAdapter getRecyclerAdapter() {
        if (mRecyclerAdapter == null) {
            mRecyclerAdapter = generateAdapter(mSectionId);
        }
        return mRecyclerAdapter;
    }

    public GBRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    protected void setTemplateMargins(int left, int top, int right, int bottom, boolean needToApplyNbH) {
        // Example: top 10 with needToApplyNbH true and mUnderNavbarHeight 56 gives a top padding
        // of 66, so the first row starts below the navbar.
        int paddingTop = needToApplyNbH ? top + mUnderNavbarHeight : top;
        mRecyclerView.setPadding(left, paddingTop, right, bottom);
    }

    protected void refreshScreen() {
        mFavoritesMap = DataManager.instance().getFavorites();
        // The map's keys are the bookmarked items; they are copied into a list and passed with
        // true so the new data takes the place of the rows already shown.
        getRecyclerAdapter().addListData(new ArrayList<>(mFavoritesMap.keySet()), true);
        refreshLayoutComponents();
    }

    protected void deleteBookmark(GBItem item, int position) {
        DataManager.instance().deleteFavorite(item);
        refreshScreen();
        // The flag is cleared only after the favorite is deleted and the list has been rebuilt.
        mIsDeleting = false;
    }
}
