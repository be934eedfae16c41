package com.obvizo.v2.core.twitter.list.fragments;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.models.content.GBTwitter;
import com.obvizo.v2.core.twitter.list.indicators.TwitterListClassicCellIndicator;
import com.obvizo.v2.core.twitter.list.indicators.TwitterListPhotoCellIndicator;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

public class TwitterListFragment extends AbsBaseListFragment {

	public static TwitterListFragment newInstance(String sectionId, int subsectionIndex) {
		TwitterListFragment fragment = new TwitterListFragment();
		fragment.createBundle(sectionId, subsectionIndex);
		return fragment;
	}

	@Override
	protected GBBaseRecyclerAdapter generateAdapter(Context context, final String sectionId) {
		final boolean classic = Settings.getGbsettingsSectionsTemplate(sectionId) == SettingsConstants.TemplateType.TWITTER_LIST_CLASSIC;
		return new GBBaseRecyclerAdapter<Object>(context, sectionId) {
			@Override
			public GBRecyclerLayoutManagerType getLayoutManagerType() {
				return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
			}

			@Override
			public void addListData(List<Object> listData, boolean clearExistingData) {
				List<GBRecyclerViewIndicator> indicators = new ArrayList<GBRecyclerViewIndicator>(listData.size());
				for (Object item : listData) {
					if (item instanceof GBTwitter) {
						indicators.add(classic ? new TwitterListClassicCellIndicator((GBTwitter) item) : new TwitterListPhotoCellIndicator((GBTwitter) item));
					}
				}
				addGBListIndicators(indicators, clearExistingData);
			}

			@Override
			public int getGBColumnsCount() {
				return 1;
			}
		};
	}

	@Override
	protected void processOnCellClick(View view, GBRecyclerViewIndicator viewIndicator, int position) {
		Intent intent = NavigationAndDetailsFactory.createTweetDetailIntent(mSectionId, getmItemsList(), position, getActivity());
		startActivity(intent);
		NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
	}
}
