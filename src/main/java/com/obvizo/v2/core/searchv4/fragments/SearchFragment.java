/*
 * A search section screen: the navbar search bar, a recent-search list shown while the bar has
 * focus, and a ViewPager holding one result fragment per SearchType. Each search, typed or chosen
 * from the recent list, replaces every result page with new fragments and asks each of them to
 * search for the keyword. The search counter feeds the adapter's item ids, so the pager treats
 * each new set of fragments as new items instead of finding the previous search's fragments again.
 */
package com.obvizo.v2.core.searchv4.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.searchv4.data.SearchType;
import com.obvizo.v2.core.searchv4.views.NavbarSearchView;
import com.obvizo.v2.core.searchv4.views.RecentSearchContainerView;

/**
 * A search section: the search bar, the recent searchs while it has the focus, and one page of results per search type
 */
public class SearchFragment extends SimpleNavbarFragment implements NavbarSearchView.OnSearchListener, RecentSearchContainerView.OnRecentSearchSelectedListener, ViewPager.OnPageChangeListener {

	private NavbarSearchView mSearchView;
	private RecentSearchContainerView mRecentSearchContainer;
	private ViewPager mPager;
	/**
	 * One slot per SearchType in enum order; slot i searches SearchType.values()[i].
	 */
	private final SearchResultFragment[] mResultFragments = new SearchResultFragment[SearchType.values().length];
	private int mSearchCount;

	public static SearchFragment newInstance(String sectionId) {
		SearchFragment fragment = new SearchFragment();
		fragment.createBundle(sectionId, -1);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View page = super.onCreateView(inflater, container, savedInstanceState);
		ViewGroup content = (ViewGroup) inflater.inflate(R.layout.search_fragment, super.getContentView(), false);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The top margin equal to the navbar height places the search content below the navbar
		// instead of behind it.
		params.topMargin = mNavbar.getNavBarHeight();
		super.getContentView().addView(content, params);

		mSearchView = (NavbarSearchView) content.findViewById(R.id.searchbar);
		mSearchView.initUI(mSectionId, this);
		mRecentSearchContainer = (RecentSearchContainerView) content.findViewById(R.id.recent_search_container);
		mRecentSearchContainer.initUI(mSectionId);
		mRecentSearchContainer.setOnRecentSearchSelectedListener(this);

		// The array must be filled before the adapter is set, since getItem only reads from it.
		newResultFragments();
		mPager = (ViewPager) content.findViewById(R.id.search_fragment_container);
		mPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
			@Override
			public Fragment getItem(int position) {
				return mResultFragments[position];
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The fragment manager can hand back a fragment it already holds instead of
				// calling getItem, so the array is updated to the fragment the pager really shows.
				SearchResultFragment fragment = (SearchResultFragment) super.instantiateItem(container, position);
				mResultFragments[position] = fragment;
				return fragment;
			}

			@Override
			public int getCount() {
				return mResultFragments.length;
			}

			@Override
			public long getItemId(int position) {
				// With three search types, the first search gives ids 3, 4, 5 and the second 6, 7,
				// 8, so no id repeats an earlier search's page.
				return mSearchCount * mResultFragments.length + position;
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes notifyDataSetChanged drop every page, so the new fragments
				// replace the old ones.
				return POSITION_NONE;
			}
		});
		mPager.addOnPageChangeListener(this);
		return page;
	}

	@Override
	public void onSearchPressed(String sentSearch) {
		mRecentSearchContainer.setVisibility(View.GONE);
		// Each search gets its own result pages, whose first answer they show even when it is empty
		mSearchCount++;
		// The new fragments are created before the adapter is notified, so the pager rebuilds its
		// pages from them.
		newResultFragments();
		mPager.getAdapter().notifyDataSetChanged();
		for (int i = 0; i < mResultFragments.length; i++) {
			// Each fragment gets the keyword; the flag is true only for the page currently on
			// screen.
			mResultFragments[i].doSearchKeyword(sentSearch, i == mPager.getCurrentItem());
		}
	}

	private void newResultFragments() {
		for (int i = 0; i < mResultFragments.length; i++) {
			mResultFragments[i] = SearchResultFragment.newInstance(mSectionId, SearchType.values()[i].getTypeValue());
		}
	}

	@Override
	public void onSearchFocusChanged(boolean hasFocus) {
		// The recent searches are visible exactly while the bar has focus; a submitted search also
		// hides them.
		mRecentSearchContainer.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onRecentSearchClick(String searchText) {
		// The chosen text is put into the bar before the search runs, so the bar shows what was
		// searched.
		mSearchView.setSearchKeyword(searchText);
		mSearchView.executeSearch();
	}

	@Override
	public void onPageSelected(int position) {
		// Only the page that has just become current is told it was selected.
		mResultFragments[position].notifyPageSelected();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
