/*
 * Displays one section's search results as a list, with an empty-state icon and text,
 * pull-to-refresh and load-more. A caller sets keywords with doSearchKeyword or
 * notifyPageSelected, which asks SearchManagerAPI for results with this fragment as the listener.
 * onAPIResponse decides whether each response replaces what is shown, stores it as
 * mLastSearchResponseData and passes its items to the adapter through setSearchResult. That stored
 * response supplies the keywords for opening the detail screen, the input to load-more requests
 * and the next-page check. newInstance picks the map subclass for the map search type and sets the
 * arguments that onCreate requires.
 */
package com.obvizo.v2.core.searchv4.fragments;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.obvizo.migrantes.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBSearchResponseData;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.searchv4.UtilsSearch;
import com.obvizo.v2.core.searchv4.activities.SearchDetailActivity;
import com.obvizo.v2.core.searchv4.adapters.SearchResultRecyclerAdapter;
import com.obvizo.v2.core.searchv4.data.SearchManagerAPI;
import com.obvizo.v2.core.searchv4.data.SearchTransactionBundle;
import com.obvizo.v2.core.searchv4.data.SearchType;
import com.obvizo.v2.data.Settings;

import java.util.List;

public class SearchResultFragment extends Fragment implements SearchManagerAPI.OnSearchAPIResponse, SwipeRefreshLayout.Callbacks, GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener {

    private ViewGroup mFragmentLayout;
    private GBRecyclerView mRecyclerView;
    protected SearchResultRecyclerAdapter mRecyclerAdapter;
    private ViewGroup mEmptyContainer;
    private ImageView mEmptyImageView;
    private GBTextView mEmptyTextView;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    protected String mSectionId;
    private String mSearchType;
    /**
     * Keywords of the latest requested search, kept even when no request was sent so that refresh,
     * load-more and page selection can run them later.
     */
    private String mPendingKeywordSearch = null;
    /**
     * Keeps the "no results" message so a recreated view shows it again instead of the default
     * prompt.
     */
    private String emptyTextToDisplay = null;

    protected GBSearchResponseData mLastSearchResponseData;
    /**
     * True until the first response arrives; until then, empty in-progress responses are still
     * displayed.
     */
    private boolean isFirstRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isFirstRequest = true;

        Bundle args = getArguments();
        // Arguments must be present, as set by newInstance; they are read before the adapter is
        // built because the adapter needs the section and search type.
        mSectionId = args.getString("sectionId");
        mSearchType = args.getString("searchType");

        mRecyclerAdapter = new SearchResultRecyclerAdapter(getActivity(), mSectionId, SearchType.getSearchTypeByTypeValue(mSearchType));
        mRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated layout is cached and returned again when the view is recreated, keeping the
        // adapter binding and listeners.
        if (mFragmentLayout == null) {
            mFragmentLayout = (ViewGroup) inflater.inflate(R.layout.search_results_fragment, null, true);

            int finalListColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
            mFragmentLayout.setBackgroundColor(finalListColor);


            mRecyclerView = (GBRecyclerView) mFragmentLayout.findViewById(R.id.list_recyclerview);

            mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    UtilsSearch.hideKeyboard(view);
                    // Returning false leaves the touch to the list's normal scrolling and clicks;
                    // only the keyboard is hidden.
                    return false;
                }
            });

            // Set an empty view for the catalog
            mEmptyContainer = (ViewGroup) mFragmentLayout.findViewById(R.id.empty_container);

            mEmptyContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    UtilsSearch.hideKeyboard(view);
                    return false;
                }
            });

            mEmptyImageView = (ImageView) mFragmentLayout.findViewById(R.id.iv_empty_icon);
            mEmptyTextView = (GBTextView) mFragmentLayout.findViewById(R.id.tv_empty_text);

            mSwipeRefreshLayout = (SwipeRefreshLayout) mFragmentLayout.findViewById(R.id.swipe_layout);

            mRecyclerView.setGBAdapter(mRecyclerAdapter);

            mEmptyImageView.setColorFilter(Settings.getGbsettingsSectionsEmptyscreenIconcolor(mSectionId), PorterDuff.Mode.MULTIPLY);
            mEmptyTextView.setTextColor(Settings.getGbsettingsSectionsEmptyscreenTextcolor(mSectionId));

            if (emptyTextToDisplay == null) {
                mEmptyTextView.setText(Languages.getSearchSomething());
            }
            else {
                mEmptyTextView.setText(emptyTextToDisplay);
            }

            mEmptyImageView.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.gbicongeneric_search));
            refreshEmptyContainerVisibility();

            // Refresh and load-more gestures stay off until a search is started or a response
            // reports a next page.
            mSwipeRefreshLayout.setLoadMoreEnabled(false);
            mSwipeRefreshLayout.setRefreshEnabled(false);
            mSwipeRefreshLayout.setCallbacks(this);

        }
        return mFragmentLayout;
    }

    @Override
    public void onAPIResponse(GBSearchResponseData gbSearchResponseData, boolean hasError) {
        // After the first response, an empty response whose request is still running is stored but
        // not shown, so the current results and the refresh indicator stay in place.
        if (gbSearchResponseData != null && !gbSearchResponseData.isRequestFinished() && gbSearchResponseData.isEmptyResult() && !isFirstRequest) {
            mLastSearchResponseData = gbSearchResponseData;
            return;
        }

        mSwipeRefreshLayout.setLoadingMore(false);
        mSwipeRefreshLayout.setLoadMoreEnabled(false);
        // The refresh indicator stops only on a finished request; in-progress responses keep it
        // spinning.
        if (gbSearchResponseData.isRequestFinished()) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setRefreshEnabled(false);
        }

        if (gbSearchResponseData != null) {

            // A finished but empty response for the same keywords doesn't replace non-empty results already shown
            if (gbSearchResponseData.isRequestFinished() && gbSearchResponseData.isEmptyResult() && !isFirstRequest && mPendingKeywordSearch.contentEquals(gbSearchResponseData.getSearchKeywords()) && !mLastSearchResponseData.isEmptyResult()) {
                // This early return happens after load-more was turned off above, so load-more
                // stays off even if this response reports a next page.
                mLastSearchResponseData = gbSearchResponseData;
                return;
            }

            mLastSearchResponseData = gbSearchResponseData;
            setSearchResult(gbSearchResponseData, mPendingKeywordSearch, gbSearchResponseData.getListItems(), hasError);
            // Re-enabled only when the response just stored has a next page.
            mSwipeRefreshLayout.setLoadMoreEnabled(hasLoadMore());
        }

        // When we have finished the first request, we can start considering the second one
        isFirstRequest = false;

    }

    public void doSearchKeyword(String searchKeywords, boolean refresh) {
        mPendingKeywordSearch = searchKeywords;

        // Without refresh, or before the view exists, only the keywords are stored and no request
        // is sent.
        if (refresh && mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshEnabled(true);
            mSwipeRefreshLayout.setRefreshing(true);
            StatsManager.getInstance().trackSearch(searchKeywords);
            SearchManagerAPI.getInstance().executeSearchRequest(mSectionId, mSearchType, searchKeywords, SearchResultFragment.this, false);
        }
    }

    public void setSearchResult(GBSearchResponseData gbSearchResponseData, String searchKeyword, List<GBItem> results, boolean hasError) {
        if (mRecyclerAdapter != null)
            mRecyclerAdapter.addListData(results, !hasError);

        // Only a finished empty request swaps the prompt for the no-results message, which needs
        // the view to exist since mEmptyTextView is written directly.
        if (gbSearchResponseData.isRequestFinished() && gbSearchResponseData.isEmptyResult()) {
            emptyTextToDisplay = Languages.getSearchNoResults(searchKeyword);
            mEmptyTextView.setText(emptyTextToDisplay);
        }

        refreshEmptyContainerVisibility();
    }

    /**
     * The null checks let this run before the view is created; the empty state shows whenever the
     * adapter holds no items.
     */
    private void refreshEmptyContainerVisibility() {
        if (mRecyclerAdapter != null && mEmptyContainer != null) {
            if (mRecyclerAdapter.getGBItemsCount() > 0) {
                mEmptyContainer.setVisibility(View.GONE);
            }
            else {
                mEmptyContainer.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Re-runs the stored keywords with refresh, for example when this page becomes current after
     * keywords were set while it had no view.
     */
    public void notifyPageSelected() {
        if (Utils.isStringNonNull(mPendingKeywordSearch)) {
            doSearchKeyword(mPendingKeywordSearch, true);
        }
    }

    public static SearchResultFragment newInstance(String sectionIndex, String searchType) {

        SearchResultFragment searchResultFragment;
        // The map search type gets the map subclass; any other type value gets the plain list.
        if (searchType.equals(SearchType.SEARCH_MAP.getTypeValue())) {
            searchResultFragment = new SearchMapResultFragment();
        } else {
            searchResultFragment = new SearchResultFragment();
        }

        Bundle args = new Bundle();
        args.putString("sectionId", sectionIndex);
        args.putString("searchType", searchType);
        searchResultFragment.setArguments(args);

        return searchResultFragment;
    }

    // ************************************************************
    // region ----- SwipeRefreshLayout Callbacks -----
    // ************************************************************
    @Override
    public void onRefresh() {
        if (Utils.isStringNonNull(mPendingKeywordSearch)) {
            // Pull-to-refresh repeats the stored keywords as a fresh request.
            SearchManagerAPI.getInstance().executeSearchRequest(mSectionId, mSearchType, mPendingKeywordSearch, SearchResultFragment.this, false);
        }
    }

    @Override
    public void onLoadMore() {
        if (Utils.isStringNonNull(mPendingKeywordSearch)) {
            // Load-more works from the last stored response, which holds the next-page value that
            // hasLoadMore checks.
            SearchManagerAPI.getInstance().executeLoadMoreRequest(mLastSearchResponseData, SearchResultFragment.this);
        }
    }
    // ----
    // endregion

    // ************************************************************
    // region ----- GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener Callbacks -----
    // ************************************************************
    @Override
    public void onItemClick(View v, GBRecyclerViewIndicator viewIndicator, int position) {
        Intent resultIntent = new Intent(getActivity(), SearchDetailActivity.class);
        // The keywords come from the last response rather than mPendingKeywordSearch, so they
        // match the results on screen.
        String searchKeywords = mLastSearchResponseData.getSearchKeywords();

        SearchTransactionBundle.instance(searchKeywords).setItems(mRecyclerAdapter.getListResultItems());

        resultIntent.putExtra("keywords", searchKeywords);
        resultIntent.putExtra("selectedItem", position);
        resultIntent.putExtra("sectionIndex", mSectionId);
        getActivity().startActivity(resultIntent);
        getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
        UtilsSearch.hideKeyboard(mRecyclerView);
    }
    // ----
    // endregion

    public boolean hasLoadMore() {
        // False before any response, and false when the last response's next-page value fails
        // Utils.isStringNonNull.
        return mLastSearchResponseData != null && Utils.isStringNonNull(mLastSearchResponseData.getNextPage());
    }
}
