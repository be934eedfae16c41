/*
 * List adapter for the pushes held by ProfilePushsListClassicFragment. It reads the section's
 * fonts, colors and divider style once in the constructor and hands them to each newly built cell.
 * Recycled cells keep that styling and only receive new data. The data stays in the fragment, so
 * the count and the items are read from the fragment's list on each call.
 */
package com.obvizo.v2.core.users.v1.push.adapters;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBPush;
import com.obvizo.v2.core.users.v1.push.fragments.ProfilePushsListClassicFragment;
import com.obvizo.v2.core.users.v1.push.views.ProfilePushsListClassicCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class ProfilePushsListClassicAdapter extends BaseAdapter {

	private ProfilePushsListClassicFragment mFragment;
	private String mSectionId;

	private Typeface mMessageTypeface;
	private int mMessageSize;
	private int mMessageColor;
	private Typeface mDateTypeface;
	private int mDateSize;
	private int mDateColor;
	private int mCellBackgroundColor;
	private int mBorderColor;
	private SettingsConstants.SeparatorType mDividerType;
	private int mDividerColor;

	public ProfilePushsListClassicAdapter(ProfilePushsListClassicFragment fragment, String sectionId) {
		mFragment = fragment;
		mSectionId = sectionId;

		mMessageTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTextfontUrl(sectionId));
		mMessageSize = Settings.getGbsettingsSectionsTextfontSize(sectionId);
		mMessageColor = Settings.getGbsettingsSectionsTextfontColor(sectionId);
		mDateTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsInfosfontUrl(sectionId));
		mDateSize = Settings.getGbsettingsSectionsInfosfontSize(sectionId);
		mDateColor = Settings.getGbsettingsSectionsInfosfontColor(sectionId);
		mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
		// A list color equal to Color.TRANSPARENT (0) is replaced by white for the cells; any
		// other color passes through unchanged.
		if (mCellBackgroundColor == Color.TRANSPARENT)
			mCellBackgroundColor = Color.WHITE;
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
		mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
		mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
	}

	@Override
	public int getCount() {
		// The count reflects the list's size at each call, but the list view redraws for changes
		// only after notifyDataSetChanged.
		return mFragment.getmListItems().size();
	}

	@Override
	public GBPush getItem(int position) {
		return mFragment.getmListItems().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids do not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProfilePushsListClassicCell cell;
		// Only a ProfilePushsListClassicCell is reused. Any other recycled view is ignored, and a
		// new cell is built and styled.
		if (convertView instanceof ProfilePushsListClassicCell) {
			cell = (ProfilePushsListClassicCell) convertView;
		} else {
			cell = new ProfilePushsListClassicCell(parent.getContext());
			cell.initUI(mMessageTypeface, mMessageSize, mMessageColor, mDateTypeface, mDateSize, mDateColor, mCellBackgroundColor, mBorderColor, mDividerType, mDividerColor, mSectionId);
		}
		// Each call binds the cell, new or reused, to the push at this position.
		cell.refresh(getItem(position));
		return cell;
	}
}
