package com.obvizo.v2.core.common.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.migrantes.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for vertical list sections. It inflates the subclass layout into the content view, wires
 * the adapter, navbar scrolling and swipe refresh, then starts the first load.
 */
public abstract class AbsBaseListFragment extends SimpleMulticatListFragment implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener {

    private static final String TAG = AbsBaseListFragment.class.getSimpleName();

    /**
     * The layout must hold the GBRecyclerView with id list. The swipe_layout view is optional.
     */
    private static int LAYOUT_ID = R.layout.root_base_list_fragment_layout;

    // Attributes
	protected GBRecyclerView mRecyclerView;
	protected SwipeRefreshLayout mSwipeLayout;
	private GBBaseRecyclerAdapter mRecyclerAdapter;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup viewMainContainer = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        // The subclass layout goes into the parent's content view, so the lookups below search the
        // whole returned container.
        inflater.inflate(getLayoutId(), getContentView(), true);

        mRecyclerView = viewMainContainer.findViewById(R.id.list);
        if(mRecyclerView != null) {
            // The adapter is created lazily and reused if the view is created again.
            mRecyclerAdapter = getRecyclerAdapter();
            mRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);

            mRecyclerView.setGBAdapter(mRecyclerAdapter);
            mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            UiUtils.reinitRecyclerView(mRecyclerView);
            // Zero padding apart from the under-navbar height on top, so the first row starts
            // below the navbar.
            setTemplateMargins(0, 0, 0, 0, true);
		}else {
			GBLog.e(TAG, "The RecyclerView was not found. Please, to have a correct behavior using a custom LayoutResource " +
					"on the ListFragment you should use the id @id/list to the RecyclerView");
		}

		// The navbar is taken from the parent pager only when this fragment has none. The error is
		// also logged when a navbar is already set.
		if(mNavbar == null && getParentFragment() instanceof SimpleNavbarPagerFragment) {
		    mNavbar = ((SimpleNavbarPagerFragment) getParentFragment()).mNavbar;
		}else {
		    GBLog.e(TAG, "Was not possible to find the NavBar");
		}

		// Reached even when no RecyclerView was found, in which case null is passed.
		attachNavbarToScroll(mRecyclerView);

        this.mSwipeLayout = viewMainContainer.findViewById(R.id.swipe_layout);
        if(this.mSwipeLayout != null) {
        	this.mSwipeLayout.initUI(mSectionId, mCategoryTemplate, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        	this.mSwipeLayout.setCallbacks(this);
		}else {
			GBLog.e(TAG, "The SwipeLayout was not found. The refresh feature will not work on this Fragment.");
		}

        // Both result callbacks hide this progress bar.
        showProgressBar();
        loadData();
        
    	return viewMainContainer;
    }

	/**
	 * Load the items of the section.
	 */
	protected void loadData() {
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
    }

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer container) {
		hideProgressBar();

		// Refresh and plain loads replace the list, while load-more appends to it. Without a swipe
		// layout nothing is cleared here.
		if(this.mSwipeLayout != null) {
			if (this.mSwipeLayout.isRefreshing()) {
				this.mSwipeLayout.setRefreshing(false);
				getmItemsList().clear();
			} else if (this.mSwipeLayout.isLoadingMore()) {
				this.mSwipeLayout.setLoadingMore(false);
			} else {
				getmItemsList().clear();
			}
		}

		// A null next page marks the last page and turns load-more off.
		mNextPage = container.nextPage;

		if(this.mSwipeLayout != null)
			this.mSwipeLayout.setLoadMoreEnabled((mNextPage != null));

		getmItemsList().addAll(container.items);
		// Subclasses receive a copy, so removing items in onUpdateAdapterData leaves the
		// accumulated list intact.
		onUpdateAdapterData(new ArrayList<>(getmItemsList()));
	}

	@Override
	public void itemsNotRetrieved() {
		hideProgressBar();

		// On failure the current items stay and only the refresh and load-more indicators are
		// reset.
		if(this.mSwipeLayout != null) {
			if (this.mSwipeLayout.isRefreshing())
				this.mSwipeLayout.setRefreshing(false);
			else if (this.mSwipeLayout.isLoadingMore())
				this.mSwipeLayout.setLoadingMore(false);
		}
    }
    
    /**
     * Need to override this methode.<br>
     * Creates the adapter used by the GBRecyclerView of this section.
     */
    protected abstract GBBaseRecyclerAdapter generateAdapter(final Context context, final String sectionId);
    
	/**
     * Need to override this methode.<br>
     * Call when we click on a cell. The goal is to process some actions according to cell clicked.
     */
    protected abstract void processOnCellClick(final View view, final GBRecyclerViewIndicator viewIndicator, int position);

    /**
     * Method called to set padding on the GBRecyclerView, according to the template of the current section.
     * @param left The desired padding size for the left side, in pixels
     * @param top The desired padding size for the top side, in pixels
     * @param right The desired padding size for the right side, in pixels
     * @param bottom The desired padding size for the bottom side, in pixels
     * @param needToApplyNbH True if you want to apply the navigation bar height to the padding
     */
    protected void setTemplateMargins(int left, int top, int right, int bottom, boolean needToApplyNbH){
        // Add the navigation bar height to the top padding if requested
        int paddingTop = top;
        // For example, top 8 with an under-navbar height of 56 gives a top padding of 64.
        if(needToApplyNbH) paddingTop += mUnderNavbarHeight;
        getRecyclerView().setPadding(left, paddingTop, right, bottom);
    }

    /**
     * Return the GBRecyclerView of the list
     * @return
     */
    public GBRecyclerView getRecyclerView(){
    	return this.mRecyclerView;
    }

	@Override
	public void onItemClick(View view, GBRecyclerViewIndicator viewIndicator, int position) {
		processOnCellClick(view, viewIndicator, position);
	}

	/**
	 * Retrieve the RecyclerAdapter according to the section type. One row = one Object.<br>
	 * If the Adapter is already initialized, retrieve it.
	 * @return the initialized GBBaseRecyclerAdapter
	 */
	public GBBaseRecyclerAdapter getRecyclerAdapter(){
		// Built once per fragment instance and then returned as is.
		if (mRecyclerAdapter == null) {
            mRecyclerAdapter = this.generateAdapter(getActivity(), mSectionId);
        }
		return mRecyclerAdapter;
	}

	/**
	 * Process the updated data and create a new Cell Content with the objects set by parameter to update the adapter of the recyclers and notify it.
	 * You could, in this method, remove some objects and then notifying the Adapter by calling: getRecyclerAdapter().addListData(data, true);
	 * @param data The data retrieve to notify
	 */
	protected void onUpdateAdapterData(List<Object> data){
	    getRecyclerAdapter().addListData(data,true);
	}

	/**
	 * Retrieve the id of the layout file to inflate.
	 * @return
	 */
	protected int getLayoutId(){
	    return LAYOUT_ID;
	}
}
