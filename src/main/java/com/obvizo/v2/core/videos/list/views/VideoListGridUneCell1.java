/*
 * Builds one grid cell for a video list. Each constructor inflates the video_cell_gridune_1 layout
 * into the inherited content container, and initUI then styles it from a parameter object that the
 * nested class fills from per-section settings in generateParameters. initUI has to run before the
 * getters return anything, because it is what looks up the title, subtitle, thumbnail container,
 * icon and duration views. The thumbnail container, icon and duration stay null when thumbnails
 * are off. A text-lines limiter is built on the first initUI call and kept for the cell's
 * lifetime.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class VideoListGridUneCell1 extends CommonSpacedCell
{
	/**
	 * Created on the first initUI call and never rebuilt, so a later call with different
	 * parameters leaves its rules unchanged.
	 */
	private TextLinesLimiterHandler mTextLinesLimiterHandler;
	private GBTextView mTitle, mSubtitle;
	public ImageView mIcon;
	/**
	 * Set only when thumbnails are shown and the video item setting is DURATION; null otherwise.
	 */
	private GBTextView mDuration;
	/**
	 * Thumbnail container, looked up, sized and shown only when thumbnails are enabled.
	 */
	private View rlIcon;

	
	public VideoListGridUneCell1(Context context)
	{
		super(context);
		
		// Inflate the cell's layout
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.video_cell_gridune_1, mContent, true);
	}

	public VideoListGridUneCell1(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		// Inflate the cell's layout
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.video_cell_gridune_1, mContent, true);
	}

	public VideoListGridUneCell1(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		// Inflate the cell's layout
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.video_cell_gridune_1, mContent, true);
	}
	
	public void initUI(VideoListGridUneCell1UIParameters params)
	{
		// Passes 0 as the base initializer's second argument.
		super.initUI(params, 0);
		
		String sectionId = params.mSectionId;
		
		// Minimum height starts at the thumbnail dimension and is raised by 1.7 when the thumbnail
		// is shown, e.g. 200 px becomes 340 px; the int cast drops any fraction.
		int cellHeigh = this.getResources().getDimensionPixelSize(R.dimen.video_grid_thumbnail_height);
        mContent.setMinimumHeight(cellHeigh);
        if(params.mShowThumb)
        {
            mContent.setMinimumHeight((int)(cellHeigh * 1.7f));
        }

		
		mTitle = (GBTextView)this.findViewById(R.id.article_title);
		mSubtitle = (GBTextView)this.findViewById(R.id.article_subtitle);
		
		mTitle.setGBSettingsFont(params.mUneTitleFont);
		mSubtitle.setGBSettingsFont(params.mUneSubtitleFont);
		if (params.mIsRtl)
		{
			mTitle.setGravity(Gravity.RIGHT);
			mSubtitle.setGravity(Gravity.RIGHT);
		}

		// A hidden subtitle is made INVISIBLE here so it still takes layout space; on the first
		// call the limiter setup below turns it GONE instead.
		if(params.mShowInfos)
		{
			mSubtitle.setVisibility(View.VISIBLE);
		}
		else
		{
			mSubtitle.setVisibility(View.INVISIBLE);
		}
		
		if(params.mShowThumb)
		{
            rlIcon = this.findViewById(R.id.rl_icon);
            DisplayMetrics metrics = GBApplication.getAppResources().getDisplayMetrics();
            // Thumbnail width is the screen width minus a common padding plus the section margin
            // on each side; e.g. 1080 px, 16 px padding and 20 px margins give 1080 - 36 - 36 =
            // 1008 px.
            int width = metrics.widthPixels - (GBApplication.getAppResources().getDimensionPixelSize(R.dimen.common_padding) + params.mMarginLeft) - (GBApplication.getAppResources().getDimensionPixelSize(R.dimen.common_padding) + params.mMarginRight);
            // Height is width times 0.5625 (9/16), which keeps a 16:9 frame: 1008 px wide gives
            // 567 px tall.
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(width, (int) (width*0.5625f));
            rlIcon.setLayoutParams(params1);
            rlIcon.setVisibility(View.VISIBLE);

			mIcon= (ImageView)this.findViewById(R.id.article_icon);
			
			// Exactly one marker is shown over the thumbnail: the camera icon, the duration label,
			// or the play icon for any other value.
			switch (params.mVideoItem)
			{
				case CAMERA:
					findViewById(R.id.icon_camera).setVisibility(View.VISIBLE);
					break;
				case DURATION:
					mDuration = (GBTextView)this.findViewById(R.id.duration);
					mDuration.setVisibility(View.VISIBLE);
					break;
				default:
					findViewById(R.id.icon_play).setVisibility(View.VISIBLE);
					break;
			}			
		}
		
		if(mTextLinesLimiterHandler == null)
		{
			// The builder observes this cell, caps text at 3 lines and adds rules for the title
			// and, only when infos are shown, the subtitle.
			TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();
			builder.setObservedView(this);
			builder.addRule(mTitle, 0, 2);
			builder.setMaxLines(3);
			if(params.mShowInfos)
			{
				mSubtitle.setVisibility(View.VISIBLE);
				builder.addRule(mSubtitle, 1, 2);
			}
			else
				mSubtitle.setVisibility(View.GONE);
			
			mTextLinesLimiterHandler = builder.build();
		}
	}

	/**
	 * Uses double the internal grid margin on the left, top and right sides but a single margin at
	 * the bottom; e.g. 8 px gives 16, 16, 16, 8.
	 */
	public void setPadding()
	{
		int padding =  this.getResources().getDimensionPixelSize(R.dimen.article_grid_internal_margin);
		this.setPadding(2*padding, 2*padding, 2*padding, padding);
	}
	
	public View getRlIcon()
    {
        return rlIcon;
    }

	public GBTextView getTitle()
	{
		return mTitle;
	}

	public GBTextView getSubtitle()
	{
		return mSubtitle;
	}

	public ImageView getIcon()
	{
		return mIcon;
	}
	
	public GBTextView getDuration()
	{
		return mDuration;
	}
	
	public static class VideoListGridUneCell1UIParameters extends	CommonListCellBaseUIParameters
	{
		public SettingsConstants.VideoItem mVideoItem;
		public GBSettingsFont mUneTitleFont, mUneSubtitleFont;
		/**
		 * Section margins that are subtracted from the screen width when initUI sizes the
		 * thumbnail.
		 */
		public int mMarginLeft, mMarginRight;

		public VideoListGridUneCell1UIParameters()
		{
		}
		
		@Override
		public VideoListGridUneCell1UIParameters generateParameters(String sectionId)
		{
			// Adds the headline fonts, the video marker and both margins on top of the base call,
			// then returns this so that creation and generation can be chained.
			super.generateParameters(sectionId);
			
			mUneTitleFont = Settings.getGbsettingsSectionsUnefont(sectionId);
			mUneSubtitleFont = Settings.getGbsettingsSectionsUneSubtitlefont(sectionId);
			
			mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);
			
			mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
			mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
			
			return this;
		}		
	}

}
