/*
 * Draws each video cell of the two-column grid filled by VideoListGridCellIndicator. Each
 * constructor inflates video_grid_cell into mContent. initUI applies the section's parameters:
 * minimum height, background, fonts, thumbnail badge and a text line limiter. The getters expose
 * the bound views to refreshCell. mIcon and mDuration stay null when thumbnails are off, and
 * mDuration is also null unless the badge type is DURATION, so callers must check them.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class VideoListGridCell extends CommonCell2 {

	private GBTextView mTitle;
	private GBTextView mSubtitle;
	public ImageView mIcon;

	private GBTextView mDuration;

	private View rlIcon;

	private TextLinesLimiterHandler mTextLinesLimiterHandler;

	public VideoListGridCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.video_grid_cell, mContent, true);
	}

	public VideoListGridCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.video_grid_cell, mContent, true);
	}

	public VideoListGridCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.video_grid_cell, mContent, true);
	}

	public void initUI(VideoListGridCellUIParameters params) {
		super.initUI(params);

		mTitle = (GBTextView) findViewById(R.id.video_title);
		mSubtitle = (GBTextView) findViewById(R.id.video_infos);

		int minHeight = getResources().getDimensionPixelSize(R.dimen.video_grid_thumbnail_height);
		// Example: with a 100 px thumbnail height, a cell with a thumbnail is at least 170 px
		// tall, and one without is at least 100 px.
		mContent.setMinimumHeight(params.mShowThumb ? (int)(minHeight * 1.7f) : minHeight);

		// The outer view is transparent and only mContent is colored, so the padding set by the
		// indicator shows as a clear gap between cells.
		setBackgroundColor(Color.TRANSPARENT);
		mContent.setBackgroundColor(params.mCellBackgroundColor);

		if (params.mIsRtl) {
			mTitle.setGravity(Gravity.RIGHT);
			mSubtitle.setGravity(Gravity.RIGHT);
		}
		mTitle.setGBSettingsFont(params.mTitleFont);
		mSubtitle.setGBSettingsFont(params.mSubtitleFont);

		// Only here are rlIcon and mIcon bound; without thumbnails they stay null.
		if (params.mShowThumb) {

			rlIcon = findViewById(R.id.rl_icon);
			rlIcon.setVisibility(View.VISIBLE);
			mIcon = (ImageView) findViewById(R.id.video_icon);
			switch(params.mVideoItem)
			{
				case CAMERA : findViewById(R.id.icon_camera).setVisibility(View.VISIBLE);
							  break;
				case DURATION :
						mDuration = (GBTextView) findViewById(R.id.duration);
						if (params.mIsRtl) mDuration.setGravity(Gravity.RIGHT);
						mDuration.setVisibility(View.VISIBLE);
						break;
				default:findViewById(R.id.icon_play).setVisibility(View.VISIBLE);
							break;
			}
		}

		// Built only on the first initUI call, with a limit of 4 lines in total. The subtitle's
		// visibility is decided here too, so a later initUI with a different mShowInfos leaves
		// both unchanged.
		if (mTextLinesLimiterHandler == null) {
			TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();
			builder.setObservedView(this);
			builder.addRule(mTitle, 0, 3);
			builder.setMaxLines(4);
			if (params.mShowInfos) {
				mSubtitle.setVisibility(View.VISIBLE);
				builder.addRule(mSubtitle, 1, 3);
			} else {
				mSubtitle.setVisibility(View.GONE);
			}
			mTextLinesLimiterHandler = builder.build();
		}

	}

	/**
	 * refreshCell calls notifyDataHasChanged on this, so it must follow initUI; before that it is
	 * null.
	 */
	public TextLinesLimiterHandler getTextLinesLimiterHandler() {
		return mTextLinesLimiterHandler;
	}

	public GBTextView getTitle() {
		return mTitle;
	}

	public GBTextView getSubtitle() {
		return mSubtitle;
	}

	public ImageView getIcon() {
		return mIcon;
	}

	public GBTextView getDuration() {
		return mDuration;
	}

	// --------------------------------------------------------------------------------------------------------------------------------------
	//
	// UI parameters of the view
	//
	// --------------------------------------------------------------------------------------------------------------------------------------

	public static class VideoListGridCellUIParameters extends CommonListCellBaseUIParameters {
		public VideoListGridCellUIParameters generateParameters(String sectionId) {

			super.generateParameters(sectionId);

			// Base fields come from super; the badge type is what initUI switches on.
			mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);

			Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
			return this;
		}
		public SettingsConstants.VideoItem mVideoItem;
	}
}
