/*
 * Draws a video cell with the thumbnail on top, a title and an info line, styled with the
 * section's Une title and subtitle fonts. Each constructor inflates video_list_classicune_cell
 * into the cell_content view made by the base cell. initUI binds the views, sets their visibility
 * and alignment from VideoListClassicUneUIParameters, and on its first call builds a text line
 * limiter. mDuration is bound only when thumbnails are shown and the badge type is DURATION, so
 * getDuration may return null.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class VideoListClassicUneCell extends CommonCell2 {

	private GBTextView mTitle;
	private GBTextView mSubtitle;

	private ImageView mThumbnailView;
	private GBTextView mDuration;
	private FrameLayout mPlayIconContainer;

	private TextLinesLimiterHandler mTextLinesLimiterHandler;

	public VideoListClassicUneCell(Context context) {
		super(context);
		// cell_content must already exist when super returns, since the layout is inflated into
		// it.
		ViewGroup content = (ViewGroup) this.findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.video_list_classicune_cell, content, true);
	}

	public VideoListClassicUneCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewGroup content = (ViewGroup) this.findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.video_list_classicune_cell, content, true);
	}

	public VideoListClassicUneCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewGroup content = (ViewGroup) this.findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.video_list_classicune_cell, content, true);
	}

	public void initUI(VideoListClassicUneUIParameters params) {
		super.initUI(params);

		mThumbnailView = (ImageView) findViewById(R.id.video_thumbnail_top);
		mTitle = (GBTextView) findViewById(R.id.video_title);
		mSubtitle = (GBTextView) findViewById(R.id.video_infos);
		// Bound here only so callers can reach it through getPlayIconContainer.
		mPlayIconContainer = (FrameLayout) findViewById(R.id.icon_container);

		// Une fonts are used in place of the base title and subtitle fonts.
		mTitle.setGBSettingsFont(params.mUneTitleFont);
		mSubtitle.setGBSettingsFont(params.mUneSubtitleFont);

		if (params.mIsRtl) mTitle.setGravity(Gravity.RIGHT);

		// Right alignment is applied to the subtitle only when it is shown; when hidden it is GONE
		// and takes no space.
		if (params.mShowInfos) {
			mSubtitle.setVisibility(View.VISIBLE);
			if (params.mIsRtl) mSubtitle.setGravity(Gravity.RIGHT);
		}
		else mSubtitle.setVisibility(View.GONE);

		// Unlike the classic cell, DURATION makes the duration text visible here. CAMERA reuses
		// the icon_camera_left id even though the thumbnail sits on top.
		if (params.mShowThumb) {
			mThumbnailView.setVisibility(View.VISIBLE);
			switch(params.mVideoItem) {
				case CAMERA:
					findViewById(R.id.icon_camera_left).setVisibility(View.VISIBLE);
					break;
				case DURATION:
					mDuration = (GBTextView) findViewById(R.id.duration);
					if (params.mIsRtl) mDuration.setGravity(Gravity.RIGHT);
					mDuration.setVisibility(View.VISIBLE);
					break;
				default:
					findViewById(R.id.icon_play).setVisibility(View.VISIBLE);
					break;
			}
		} else mThumbnailView.setVisibility(View.GONE);

		// Built only on the first initUI call, so a later call with a different mShowInfos keeps
		// the first rule set. The limit is 3 lines in total; the title rule is always added, and
		// the subtitle rule only when infos are shown.
		if (mTextLinesLimiterHandler == null) {
			TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();
			builder.setObservedView(this);
			builder.setMaxLines(3);
			builder.addRule(mTitle, 0, 3);
			if (params.mShowInfos)
				builder.addRule(mSubtitle, 1, 2);
			mTextLinesLimiterHandler = builder.build();
		}
	}

	public GBTextView getTitle() {
		return mTitle;
	}

	public GBTextView getSubtitle() {
		return mSubtitle;
	}

	public ImageView getThumbnailView() { return mThumbnailView; }

	public GBTextView getDuration() {
		return mDuration;
	}

	public FrameLayout getPlayIconContainer() {
		return mPlayIconContainer;
	}

	// --------------------------------------------------------------------------------------------------------------------------------------
	//
	// UI parameters of the view
	//
	// --------------------------------------------------------------------------------------------------------------------------------------

	public static class VideoListClassicUneUIParameters extends CommonListCellBaseUIParameters {
		/**
		 * Base fields are filled first, then the Une fonts, the badge type and the four margins
		 * for the section; it returns this for chaining.
		 */
		public VideoListClassicUneUIParameters generateParameters(String sectionId) {

			super.generateParameters(sectionId);

			mUneTitleFont = Settings.getGbsettingsSectionsUnefont(sectionId);
			mUneSubtitleFont = Settings.getGbsettingsSectionsUneSubtitlefont(sectionId);

			mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);

			mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
			mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
			mMarginRight =  Settings.getGbsettingsSectionsMarginRight(sectionId, true);
			mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);

			return this;
		}

		public GBSettingsFont mUneTitleFont;
		public GBSettingsFont mUneSubtitleFont;
		public int mMarginLeft;
		public int mMarginTop;
		public int mMarginRight;
		public int mMarginBottom;
		public SettingsConstants.VideoItem mVideoItem;
	}
}
