package com.obvizo.v2.core.common.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.obvizo.migrantes.R;
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.PagerBaseIndicatorDots;
import com.obvizo.v2.core.common.views.RecyclerPagerIndicatorDots;
import com.obvizo.v2.core.common.views.swiperefresh.HorizontalSwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for horizontal, pager-like list sections. Its view is built once per instance and returned
 * again on later onCreateView calls.
 */
public abstract class AbsBaseListHorizontalFragment extends SimpleNavbarListFragment implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener, HorizontalSwipeRefreshLayout.Callbacks {

    private static final String TAG = AbsBaseListHorizontalFragment.class.getSimpleName();

    private static int LAYOUT_ID = R.layout.root_base_horizontal_list_fragment_layout;
	
	private GBBaseRecyclerAdapter mRecyclerAdapter;
	private RecyclerPagerIndicatorDots mRecyclerPagerIndicatorDots;
	protected GBRecyclerView mRecyclerView;
	protected HorizontalSwipeRefreshLayout mSwipeLayout;
	
	/**
	 * Null when there are no further pages, which disables load-more.
	 */
	protected String mNextPage;
	/**
	 * Cached root view that keeps the setup below from running twice.
	 */
	private  ViewGroup viewMainContainer;

	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Only the first call builds and wires the views. Later calls just reload data into the
    	// existing ones.
    	if(viewMainContainer == null){
    	
    		viewMainContainer = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
            inflater.inflate(getLayoutId(), getContentView(), true);

		    mRecyclerView = viewMainContainer.findViewById(R.id.list);
	        if(mRecyclerView != null) {
	            mRecyclerAdapter = getRecyclerAdapter();
	            mRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);

				mRecyclerView.setGBAdapter(mRecyclerAdapter);
	            mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	            mRecyclerView.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT);
			}else {
				GBLog.e(TAG, "The RecyclerView was not found. Please, to have a correct behavior using a custom LayoutResource " +
						"on the ListFragment you should use the id @id/list to the RecyclerView");
			}


            this.mSwipeLayout = viewMainContainer.findViewById(R.id.swipe_layout);
            if(this.mSwipeLayout != null) {
            	this.mSwipeLayout.initUI(mSectionId, mCategoryTemplate, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
            	this.mSwipeLayout.setCallbacks(this);
    		}else {
    			GBLog.e(TAG, "The SwipeLayout was not found. The refresh feature will not work on this Fragment.");
    		}

			// enablePagerIndicator and disablePagerIndicator require the layout to contain
			// pager_indicator.
			mRecyclerPagerIndicatorDots = (RecyclerPagerIndicatorDots) viewMainContainer.findViewById(R.id.pager_indicator);

			// Only a transparent navbar over a section with subsections enabled and more than one
			// subsection gets the extra top padding. This step uses mRecyclerView without a null
			// check, so the layout must provide the list.
			if (NavbarUtils.isNavbarTransparent(mSectionId) && Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1){
				// Replaces the top padding with the under-navbar height and keeps the other sides.
				mRecyclerView.setPadding(
						mRecyclerView.getPaddingLeft(),
						mUnderNavbarHeight,
						mRecyclerView.getPaddingRight(),
						mRecyclerView.getPaddingBottom());
			}
    	}

		// Runs on every onCreateView, including when the cached view is reused, so each time the
		// view is created again the items are fetched again.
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

		// Refresh and plain loads replace the list, while load-more appends. Without a swipe
		// layout nothing is cleared here.
		if (this.mSwipeLayout != null) {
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

		if (this.mSwipeLayout != null)
			this.mSwipeLayout.setLoadMoreEnabled((mNextPage != null));

		getmItemsList().addAll(container.items);
		// Subclasses receive a copy, so removing items in onUpdateAdapterData leaves the
		// accumulated list intact.
		onUpdateAdapterData(new ArrayList<>(getmItemsList()));
	}

	@Override
	public void itemsNotRetrieved() {

		// On failure the current items stay and only the indicators are reset.
		if (this.mSwipeLayout != null) {
			if (this.mSwipeLayout.isRefreshing())
				this.mSwipeLayout.setRefreshing(false);
			else if (this.mSwipeLayout.isLoadingMore())
				this.mSwipeLayout.setLoadingMore(false);

		}
    }

	public void enablePagerIndicator(int sizeDot, int colorID) {

		// Unbinds any earlier binding first, so calling this again with another size or color
		// binds the indicator afresh.
		mRecyclerPagerIndicatorDots.removeRecyclerView();
		mRecyclerPagerIndicatorDots.setRecyclerView(mRecyclerView, PagerBaseIndicatorDots.IndicatorDotDesignType.DESIGN_EMPTY_RING_FULL_DOT,
                sizeDot, colorID);
		mRecyclerPagerIndicatorDots.setVisibility(View.VISIBLE);
	}

	public void disablePagerIndicator() {

		// Hides the dots and unbinds them from the RecyclerView.
		mRecyclerPagerIndicatorDots.setVisibility(View.GONE);
		mRecyclerPagerIndicatorDots.removeRecyclerView();
	}

	/**
	 * Need to override this methode.<br>
	 * Creates the adapter used by the GBRecyclerView of this section, with the given configs.
	 */
	protected abstract GBBaseRecyclerAdapter generateAdapter(final Context context, final GBBaseAdapterConfigs configs, final String sectionId);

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
		if (mRecyclerAdapter == null) {
            GBBaseAdapterConfigs.Builder builder = new GBBaseAdapterConfigs.Builder();
            // The one configuration difference from the vertical base: the adapter lays items out
            // horizontally.
            builder.setLayoutManagerOrientation(LinearLayoutManager.HORIZONTAL);
            GBBaseAdapterConfigs configs = builder.build();
            mRecyclerAdapter = this.generateAdapter(getActivity(), configs, mSectionId);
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

	//---------------------------------------------------------------------
	// INTERFACE HorizontalSwipeRefreshLayout.Callbacks
	//---------------------------------------------------------------------
	
	@Override
	public void onRefresh() {
		// Each refresh is tracked under the section title. The request matches loadData except
		// that the last flag is false.
		StatsManager.getInstance().trackEvent("section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
		DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, false);
	} 
	
	@Override
	public void onLoadMore() {
		//NEXT PAGE
		DataManager.instance().getItems(this, mNextPage, mSectionId, mSubsectionIndex, mSortingName, false, true, true, false, false);
	}
}
