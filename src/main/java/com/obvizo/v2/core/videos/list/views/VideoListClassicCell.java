/*
 * Draws a list cell for one video: title, info line, a thumbnail on the left or right, and a badge
 * on that thumbnail. Each constructor inflates video_list_cell into the base class's mContent.
 * initUI then picks the views and sizes from VideoListClassicUIParameters, which
 * generateParameters loads from a section's settings. The getters return the views bound in
 * initUI, so they are null before it runs.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.VideoItem;

public  class VideoListClassicCell extends CommonCell2 {

	protected GBTextView mTitle;

	protected GBTextView mSubtitle;

	public ImageView mIcon;

	private GBTextView mDuration;

	public VideoListClassicCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.video_list_cell, mContent, true);
	}

	public VideoListClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.video_list_cell, mContent, true);
	}

	public VideoListClassicCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.video_list_cell, mContent, true);
	}

	public void initUI(VideoListClassicUIParameters params) {
		super.initUI(params);
		addCommonPadding();

		String sectionId = params.mSectionId;

		mTitle = (GBTextView) findViewById(R.id.article_title);
		mSubtitle = (GBTextView) findViewById(R.id.article_infos);
		// The layout holds both a left and a right thumbnail; the thumb position decides which one
		// becomes mIcon, and the other side is never touched.
		mIcon = (ImageView) findViewById(params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.article_icon_left : R.id.article_icon_right);

		if (params.mIsRtl) mTitle.setGravity(Gravity.RIGHT);
		mTitle.setGBSettingsFont(params.mTitleFont);

		boolean nbLines = params.mShowSummary;
		int textCesureType = params.mCesureOffset;

		if (params.mIsRtl) mSubtitle.setGravity(Gravity.RIGHT);
		mSubtitle.setGBSettingsFont(params.mSubtitleFont);

		// Without mShowThumb no thumbnail container is made visible and mDuration stays null, so
		// callers must check getDuration.
		if (params.mShowThumb) {

			View parent = findViewById(params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.rl_icon_left : R.id.rl_icon_right);
			parent.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();

			// SQUARE uses one dimension for both width and height, WIDE uses separate rectangle
			// dimensions, and any other format keeps the size from the layout.
			switch (params.mThumbFormat) {
				case SQUARE :
					layoutParams.width = getResources().getDimensionPixelSize(R.dimen.video_classic_icon_square_size);
					layoutParams.height = getResources().getDimensionPixelSize(R.dimen.video_classic_icon_square_size);
					break;
				case WIDE :
					layoutParams.width = getResources().getDimensionPixelSize(R.dimen.video_classic_icon_rectangle_w);
					layoutParams.height = getResources().getDimensionPixelSize(R.dimen.video_classic_icon_rectangle_h);
					break;
				default :
					break;
			}

			// Writing the params back makes the container lay out again at the new size.
			parent.setLayoutParams(layoutParams);

			// Badge by type, always on the thumbnail's side: CAMERA shows the camera icon, and
			// DURATION only binds the duration text without changing its visibility. Any other
			// value shows the play icon.
			switch(params.mVideoItem) {

				case CAMERA :
					findViewById(params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.icon_camera_left : R.id.icon_camera_right).setVisibility(View.VISIBLE);
					break;
				case DURATION :
					mDuration = (GBTextView) findViewById(params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.duration_left : R.id.duration_right);
			 		// Right-aligned in both text directions, unlike the title and subtitle, which
			 		// follow mIsRtl.
			 		mDuration.setGravity(Gravity.RIGHT);
					break;
				default :
					findViewById(params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.icon_play_left : R.id.icon_play_right).setVisibility(View.VISIBLE);
					break;
			}
		}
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

	public static class VideoListClassicUIParameters extends CommonListCellBaseUIParameters {
		/**
		 * Base fields are filled first, then the badge type and four margins for the section. It
		 * returns this so a caller can build and fill the parameters in one expression.
		 */
		public VideoListClassicUIParameters generateParameters(String sectionId) {

			super.generateParameters(sectionId);
			mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);

			mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
			mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
			mMarginRight =  Settings.getGbsettingsSectionsMarginRight(sectionId, true);
			mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);

			return this;
		}

		public int mMarginLeft;
		public int mMarginTop;
		public int mMarginRight;
		public int mMarginBottom;
		public SettingsConstants.VideoItem mVideoItem;
	}
}
