/*
 * Shows tweets in a single-column list whose cell style follows the section template: classic
 * cells for the classic template and photo cells otherwise. On non-classic templates, a cover cell
 * for the account is placed first when a fresh list is loaded. itemsRetrieved stores the
 * container's page info before handing off, so the adapter can build the cover from it. A tap on a
 * tweet opens the tweet detail screen at that tweet's place in the full items list, with a lateral
 * transition.
 */
package com.obvizo.v2.core.twitter.list.fragments;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBPageinfos;
import com.obvizo.v2.core.data.models.content.GBTwitter;
import com.obvizo.v2.core.data.models.content.GBTwitterPageInfos;
import com.obvizo.v2.core.twitter.list.indicators.TwitterListBannerCoverIndicator;
import com.obvizo.v2.core.twitter.list.indicators.TwitterListClassicCellIndicator;
import com.obvizo.v2.core.twitter.list.indicators.TwitterListPhotoCoverIndicator;
import com.obvizo.v2.core.twitter.list.indicators.TwitterListPhotoCellIndicator;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

public class TwitterListFragment extends AbsBaseListFragment {

	/** The account the items' account_info describes, shown as the profile and banner templates' cover */
	private GBPageinfos mAccountInfos;

	public static TwitterListFragment newInstance(String sectionId, int subsectionIndex) {
		TwitterListFragment fragment = new TwitterListFragment();
		fragment.createBundle(sectionId, subsectionIndex);
		return fragment;
	}

	@Override
	protected GBBaseRecyclerAdapter generateAdapter(Context context, final String sectionId) {
		// The template is read once when the adapter is built, so both the cell style and the
		// cover choice stay fixed for this adapter.
		final SettingsConstants.TemplateType template = Settings.getGbsettingsSectionsTemplate(sectionId);
		final boolean classic = template == SettingsConstants.TemplateType.TWITTER_LIST_CLASSIC;
		return new GBBaseRecyclerAdapter<Object>(context, sectionId) {
			@Override
			public GBRecyclerLayoutManagerType getLayoutManagerType() {
				return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
			}

			@Override
			public void addListData(List<Object> listData, boolean clearExistingData) {
				List<GBRecyclerViewIndicator> indicators = new ArrayList<GBRecyclerViewIndicator>(listData.size());
				// The cover goes only on loads that replace the list, not on appended pages, and
				// only for Twitter page info on a non-classic template; the banner template gets
				// the banner cover and any other template the photo cover.
				if (clearExistingData && mAccountInfos instanceof GBTwitterPageInfos && !classic) {
					GBTwitterPageInfos account = (GBTwitterPageInfos) mAccountInfos;
					indicators.add(template == SettingsConstants.TemplateType.TWITTER_LIST_BANNER ? new TwitterListBannerCoverIndicator(account) : new TwitterListPhotoCoverIndicator(account));
				}
				for (Object item : listData) {
					// Entries that are not tweets get no cell.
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
	public void itemsRetrieved(IDataManager.ItemsContainer container) {
		// Overwritten on every load, so a load with null or non-Twitter info also removes the
		// cover from the next fresh list.
		mAccountInfos = container.infos;
		super.itemsRetrieved(container);
	}

	@Override
	protected void processOnCellClick(View view, GBRecyclerViewIndicator viewIndicator, int position) {
		// Cover cells carry account info rather than a tweet, so tapping them does nothing.
		if (!(viewIndicator.getObjectData() instanceof GBTwitter)) {
			return;
		}
		// The adapter position can be offset by the cover cell, so the index is looked up in the
		// items list; with a cover at 0, the tweet at adapter position 3 is item 2.
		position = getmItemsList().indexOf(viewIndicator.getObjectData());
		Intent intent = NavigationAndDetailsFactory.createTweetDetailIntent(mSectionId, getmItemsList(), position, getActivity());
		startActivity(intent);
		// The transition is overridden right after startActivity so it applies to the activity
		// just launched.
		NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
	}
}
