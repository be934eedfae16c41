/*
 * Draws the profile cover row that heads a list. getViewCell creates a TwitterListPhotoCoverCell,
 * and getUIParameters builds the section's fonts and border colour. refreshCell passes the
 * account's banner, picture, name, description and counts, together with that styling, into one
 * positional initUI call. initCell is empty, so everything is applied on each refresh.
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
import com.obvizo.v2.core.twitter.list.views.TwitterListPhotoCoverCell;
import com.obvizo.v2.data.Settings;

/** The account's cover (banner, picture, description and counts) heading the profile template's list */
public class TwitterListPhotoCoverIndicator extends GBRecyclerViewIndicator<TwitterListPhotoCoverCell, GBTwitterPageInfos, CommonListCellBaseUIParameters> {

	public TwitterListPhotoCoverIndicator(GBTwitterPageInfos object) {
		super(object);
	}

	@Override
	public TwitterListPhotoCoverCell getViewCell(Context context, ViewGroup parent) {
		return new TwitterListPhotoCoverCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<TwitterListPhotoCoverCell> holder, CommonListCellBaseUIParameters params) {
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<TwitterListPhotoCoverCell> holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int row, int column) {
		GBTwitterPageInfos account = getObjectData();
		// initUI arguments are positional and must match the cell's order. The name uses the title
		// font, and the description and the three counts each use the subtitle font. A bold
		// title-colour group follows, then params.mBorderColor. Unlike the banner cell, no row and
		// no account object are passed, and the button level is 2.
		holder.getView().initUI(holder.getView().getContext(), account.getBannerImage(), account.getProfileImage(), account.getName(),
				params.mTitleFont.getColor(), params.mTitleFont.getTypeFace(), params.mTitleFont.getSize(), account.getDescription(),
				params.mSubtitleFont.getColor(), params.mSubtitleFont.getTypeFace(), params.mSubtitleFont.getSize(),
				account.getTweetsCount(), account.getFollowersCount(), account.getFollowingCount(),
				params.mSubtitleFont.getColor(), params.mSubtitleFont.getTypeFace(), params.mSubtitleFont.getSize(),
				params.mTitleFont.getColor(), Typeface.BOLD, params.mTitleFont.getSize(), params.mTitleFont.getColor(), params.mTitleFont.getSize(),
				1.0f, params.mBorderColor, account.getScreenName(), account.getId(), Settings.getGbsettingsButtonLevelObject(2), params.mSectionId);
	}

	@Override
	public CommonListCellBaseUIParameters getUIParameters(String sectionId) {
		// A new parameter object is generated from the section id on each call.
		return new CommonListCellBaseUIParameters().generateParameters(sectionId);
	}
}
