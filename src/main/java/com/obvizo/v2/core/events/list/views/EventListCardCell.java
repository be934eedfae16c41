/*
 * Card cell for an event row, with a title, subtitle, thumbnail and round date bubble, inflated
 * into the content area of CommonCell2. initUI must run before any getter or toggle is used,
 * because it looks up the child views. It also applies fonts, visibility and colours from the
 * section's parameters.
 */
package com.obvizo.v2.core.events.list.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.data.Settings;

public class EventListCardCell extends CommonCell2 {

	private GBTextView mTitle;
	private GBTextView mSubtitle;
	private ImageView mImage;
	private ViewGroup mDateContainer;

	public EventListCardCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.event_list_card_cell, mContent, true);
	}

	public void initUI(EventListCardCellUIParameters params) {
		super.initUI(params);
		addCommonPadding();
		mTitle = (GBTextView) findViewById(R.id.event_title);
		mSubtitle = (GBTextView) findViewById(R.id.event_subtitle);
		mImage = (ImageView) findViewById(R.id.event_image);
		mDateContainer = (ViewGroup) findViewById(R.id.event_date_container);
		mTitle.setGBSettingsFont(params.mTitleFont);
		mSubtitle.setGBSettingsFont(params.mSubtitleFont);
		// A hidden subtitle or image is GONE, so it takes no room.
		mSubtitle.setVisibility(params.mShowInfos ? VISIBLE : GONE);
		mImage.setVisibility(params.mShowThumb ? VISIBLE : GONE);
		// The same colour is passed twice, so the oval's fill and border match.
		mDateContainer.setBackground(UiUtils.createOvalBackground(params.mDateBackgroundColor, params.mDateBackgroundColor));
	}

	public GBTextView getTitle() {
		return mTitle;
	}

	public GBTextView getSubtitle() {
		return mSubtitle;
	}

	public ImageView getImage() {
		return mImage;
	}

	public ViewGroup getDateContainer() {
		return mDateContainer;
	}

	public void toggleDateContainer(boolean show) {
		// INVISIBLE rather than GONE, so the bubble keeps its space when hidden.
		mDateContainer.setVisibility(show ? VISIBLE : INVISIBLE);
	}

	public void toggleMoveDateContainerToBottom(boolean toBottom) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDateContainer.getLayoutParams();
		if (toBottom) {
			// The opposite rule is removed first; with both top and bottom alignment set, the
			// container would stretch between them.
			params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		} else {
			params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		}
		// Setting the params again makes the layout pick up the changed rules.
		mDateContainer.setLayoutParams(params);
	}

	public static class EventListCardCellUIParameters extends CommonListCellBaseUIParameters {

		public int mDateColor;
		public int mDateBackgroundColor;

		/**
		 * Adds the section's date text and background colours to the common list parameters, and
		 * returns itself for chaining.
		 */
		public EventListCardCellUIParameters generateParameters(String sectionId) {
			super.generateParameters(sectionId);
			mDateColor = Settings.getGbsettingsSectionsDateColor(sectionId);
			mDateBackgroundColor = Settings.getGbsettingsSectionsDateBackgroundColor(sectionId);
			return this;
		}
	}
}
