/*
 * List fragment for a section's videos. Its adapter turns each GBVideo in the loaded data into a
 * cell indicator chosen by the section template, lays the cells out in one or two columns, and
 * drops any item that is not a video. A click opens the video detail screen with the whole item
 * list and the clicked position.
 */
package com.obvizo.v2.core.videos.list.fragments;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.indicators.VideoListClassicCellIndicator;
import com.obvizo.v2.core.videos.list.indicators.VideoListClassicUneCellIndicator;
import com.obvizo.v2.core.videos.list.indicators.VideoListGridCellIndicator;
import com.obvizo.v2.core.videos.list.indicators.VideoListGridUneCell1Indicator;
import com.obvizo.v2.core.videos.list.indicators.VideoListGridUneCell2Indicator;
import com.obvizo.v2.core.videos.list.indicators.VideoListMinimalCellIndicator;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.CommonConstants;

import java.util.ArrayList;
import java.util.List;

public class VideoListFragment extends AbsBaseListFragment {

	/**
	 * The pager passes -1 as subsectionIndex when the section has only one page.
	 */
	public static VideoListFragment newInstance(String sectionId, int subsectionIndex) {
		VideoListFragment fragment = new VideoListFragment();
		fragment.createBundle(sectionId, subsectionIndex);
		return fragment;
	}

	@Override
	protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
		return new GBBaseRecyclerAdapter<Object>(context, sectionId) {
			@Override
			public GBRecyclerLayoutManagerType getLayoutManagerType() {
				// A linear list for the one-column templates; every other template gets a grid.
				return getGBColumnsCount() > 1 ? GBRecyclerLayoutManagerType.GRID_LAYOUT : GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
			}

			@Override
			public void addListData(List<Object> listData, boolean clearExistingData) {
				List<GBRecyclerViewIndicator> indicators = new ArrayList<GBRecyclerViewIndicator>(listData.size());
				for (Object item : listData) {
					if (item instanceof GBVideo) {
						// Only the first video of a load that clears existing data gets
						// first=true. On an appended load no cell is first, so the larger "une"
						// cell appears only at the top. The isEmpty check runs before the add, and
						// skipped non-video items are not counted: for [non-video, A, B] with
						// clearing, A is first.
						indicators.add(createIndicator((GBVideo) item, clearExistingData && indicators.isEmpty()));
					}
				}
				addGBListIndicators(indicators, clearExistingData);
			}

			@Override
			public int getGBColumnsCount() {
				// Templates not listed here, including VIDEO_LIST_UNEGRID, get two columns.
				switch (Settings.getGbsettingsSectionsTemplate(mSectionId)) {
					case VIDEO_LIST_CLASSIC:
					case VIDEO_LIST_CLASSIC_UNE:
					case VIDEO_LIST_MINIMAL_COLOR:
					case VIDEO_LIST_MINIMAL_PHOTOS:
						return 1;
					default:
						return 2;
				}
			}
		};
	}

	/**
	 * The cell of the section's template; the "une" templates show their first video in a bigger cell
	 */
	private GBRecyclerViewIndicator createIndicator(GBVideo video, boolean first) {
		// Unlisted templates fall back to the plain grid cell, which matches the two-column
		// default in getGBColumnsCount.
		switch (Settings.getGbsettingsSectionsTemplate(mSectionId)) {
			case VIDEO_LIST_CLASSIC:
				return new VideoListClassicCellIndicator(video);
			case VIDEO_LIST_CLASSIC_UNE:
				return first ? new VideoListClassicUneCellIndicator(video) : new VideoListClassicCellIndicator(video);
			case VIDEO_LIST_UNEGRID:
				// In the grid "une" template the first video gets a Cell1 view and every later
				// video gets a Cell2 view, which declares half a row's width.
				return first ? new VideoListGridUneCell1Indicator(video) : new VideoListGridUneCell2Indicator(video);
			case VIDEO_LIST_MINIMAL_COLOR:
				return new VideoListMinimalCellIndicator(video, CommonConstants.MinimalMode.COLOR);
			case VIDEO_LIST_MINIMAL_PHOTOS:
				return new VideoListMinimalCellIndicator(video, CommonConstants.MinimalMode.PICTURE);
			default:
				return new VideoListGridCellIndicator(video);
		}
	}

	@Override
	protected void processOnCellClick(View view, GBRecyclerViewIndicator viewIndicator, int position) {
		// The whole loaded item list is handed over with the clicked position, not only the
		// clicked video.
		Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mSectionId, getmItemsList(), position, getActivity());
		startActivity(intent);
		// Runs after startActivity so the lateral transition applies to the screen that was just
		// started.
		NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
	}
}
