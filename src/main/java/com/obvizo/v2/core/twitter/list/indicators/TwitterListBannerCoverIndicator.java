/*
 * Draws the account banner row that heads a list. getViewCell creates a
 * TwitterListBannerCoverCell, and getUIParameters builds the section's font parameters.
 * refreshCell copies the GBTwitterPageInfos fields and those fonts into a single positional initUI
 * call on the cell. initCell is empty, so the cell is set up completely on every refresh.
 */
package com.obvizo.v2.core.twitter.list.indicators;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.models.content.GBTwitterPageInfos;
import com.obvizo.v2.core.twitter.list.views.TwitterListBannerCoverCell;
import com.obvizo.v2.data.Settings;

/** The account's banner (picture, name and counts) heading the banner template's list */
public class TwitterListBannerCoverIndicator extends GBRecyclerViewIndicator<TwitterListBannerCoverCell, GBTwitterPageInfos, CommonListCellBaseUIParameters> {

	public TwitterListBannerCoverIndicator(GBTwitterPageInfos object) {
		super(object);
	}

	@Override
	public TwitterListBannerCoverCell getViewCell(Context context, ViewGroup parent) {
		return new TwitterListBannerCoverCell(context);
	}

	/**
	 * Left empty because the initUI call in refreshCell applies the styling and the data together.
	 */
	@Override
	public void initCell(GBRecyclerViewHolder<TwitterListBannerCoverCell> holder, CommonListCellBaseUIParameters params) {
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<TwitterListBannerCoverCell> holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int row, int column) {
		GBTwitterPageInfos account = getObjectData();
		// initUI arguments are positional and must keep the cell's order. The name uses the title
		// font, and the three counts use the subtitle font. The next group reuses the title colour
		// with Typeface.BOLD and the title size. The row and the whole account object are also
		// passed through. The button level is 1 here, whereas TwitterListPhotoCoverIndicator
		// passes 2.
		holder.getView().initUI(holder.getView().getContext(), row, account.getProfileImage(), 1.0f, account.getName(),
				params.mTitleFont.getColor(), params.mTitleFont.getTypeFace(), params.mTitleFont.getSize(),
				account.getTweetsCount(), account.getFollowersCount(), account.getFollowingCount(),
				params.mSubtitleFont.getColor(), params.mSubtitleFont.getTypeFace(), params.mSubtitleFont.getSize(),
				params.mTitleFont.getColor(), Typeface.BOLD, params.mTitleFont.getSize(), params.mTitleFont.getColor(), params.mTitleFont.getSize(),
				account.getScreenName(), account.getId(), Settings.getGbsettingsButtonLevelObject(1), params.mSectionId, account);
	}

	@Override
	public CommonListCellBaseUIParameters getUIParameters(String sectionId) {
		// A new parameter object is generated from the section id on each call, so nothing is
		// cached between sections.
		return new CommonListCellBaseUIParameters().generateParameters(sectionId);
	}
}
