/*
 * Builds a grid cell for a video list from the video_cell_gridune_2 layout, styled by initUI from
 * a parameters object that the nested class fills per section. Padding depends on the cell's
 * column and on whether the cell sits in the last row, and setPaddingByPosition works it out.
 * initUI sets the content background colour, fonts, alignment and thumbnail marker, and builds a
 * text-lines limiter once per cell. The limiter and the views that initUI looked up are exposed
 * through getters.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class VideoListGridUneCell2 extends CommonSpacedCell
{
	private TextLinesLimiterHandler mTextLinesLimiterHandler;
	private GBTextView mTitle, mSubtitle;
	public ImageView mIcon;
	private GBTextView mDuration;
	private View rlIcon;

	
	public VideoListGridUneCell2(Context context)
	{
		super(context);
		
		// Inflate the cell's layout
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.video_cell_gridune_2, mContent, true);
	}

	public VideoListGridUneCell2(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		// Inflate the cell's layout
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.video_cell_gridune_2, mContent, true);
	}

	public VideoListGridUneCell2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		// Inflate the cell's layout
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.video_cell_gridune_2, mContent, true);
	}
	
	public void initUI(VideoListGridUneCell2UIParameters params)
	{
		// The section's left margin is passed through as the base initializer's second argument.
		super.initUI(params, params.mMarginLeft);
		
		// Minimum height is the thumbnail dimension, raised by a factor of 1.7 when thumbnails are
		// shown.
		int cellHeigh = this.getResources().getDimensionPixelSize(R.dimen.video_grid_thumbnail_height);
        mContent.setMinimumHeight(cellHeigh);
        if(params.mShowThumb)
        {
            mContent.setMinimumHeight((int)(cellHeigh * 1.7f));
        }

		mTitle = (GBTextView)this.findViewById(R.id.video_title);
		mSubtitle = (GBTextView)this.findViewById(R.id.video_infos);

		mTitle.setGBSettingsFont(params.mTitleFont);
		mSubtitle.setGBSettingsFont(params.mSubtitleFont);
		
		if(params.mShowInfos)
		{
			mSubtitle.setVisibility(View.VISIBLE);
		}
		else
		{
			mSubtitle.setVisibility(View.INVISIBLE);
		}

		if (params.mIsRtl)
		{
			mTitle.setGravity(Gravity.RIGHT);
			mSubtitle.setGravity(Gravity.RIGHT);
		}
		
		// The background colour comes from the base parameters.
		mContent.setBackgroundColor(params.mCellBackgroundColor);
		
		// The thumbnail container keeps its layout-defined size; only its visibility changes here.
		if(params.mShowThumb)
		{
			rlIcon = this.findViewById(R.id.rl_icon);
			rlIcon.setVisibility(View.VISIBLE);
			mIcon= (ImageView)this.findViewById(R.id.article_icon);

			// Exactly one marker is shown: the camera icon, the duration label, or the play icon
			// for any other value.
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
		
		// Built only on the first call, with a cap of 4 lines and rules for the title and, when
		// infos are shown, the subtitle. Hidden infos make the subtitle GONE, which replaces the
		// INVISIBLE state set above.
		if(mTextLinesLimiterHandler == null)
		{
			TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();
			builder.setObservedView(this);
			builder.setMaxLines(4);
			builder.addRule(mTitle, 0, 3);
			if(params.mShowInfos)
			{
				mSubtitle.setVisibility(View.VISIBLE);
				builder.addRule(mSubtitle, 1, 3);
			}
			else
				mSubtitle.setVisibility(View.GONE);
			
			mTextLinesLimiterHandler = builder.build();
		}
		
	}
	
	/**
	 * Orientation 0 doubles the left padding, 1 doubles the right, and any other value keeps both
	 * sides single. The bottom is doubled for every position at or after lastLine.
	 */
	public void setPaddingByPosition(int position, int orientation, int listLength) 
	{
		int padding =  this.getResources().getDimensionPixelSize(R.dimen.article_grid_internal_margin);
		int paddingLeft = padding;
		int paddingRight = padding;
		int paddingTop = padding;
		int paddingBottom = padding;
		
		if (orientation == 0) 
		{
			paddingLeft = 2*padding;
		}
		else if (orientation == 1)
		{
			paddingRight = 2*padding;
		}
		
		// lastLine depends on parity, so the modulo value assigned first is always overwritten: an
		// even length gives listLength - 1 and an odd one gives listLength - 2. E.g. 6 items give
		// 5, so only position 5 gets the doubled bottom; 5 items give 3, so positions 3 and 4 do.
		int e = listLength & 1;
		int lastLine = listLength % 2;
		if (e == 0) 		   lastLine = listLength - 1;
		if (e == 1) 		   lastLine = listLength - 2;	
		
		if (position >= lastLine) 
		{
			paddingBottom = 2*padding;
		}
		
		this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}
	
	/**
	 * Null until initUI has run once.
	 */
	public TextLinesLimiterHandler getTextLinesLimiterHandler()
	{
		return mTextLinesLimiterHandler;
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
	
	public View getRlIcon()
	{
		return rlIcon;
	}
	
	public static class VideoListGridUneCell2UIParameters extends	CommonListCellBaseUIParameters
	{
		public SettingsConstants.VideoItem mVideoItem;
		public int mMarginLeft;

		public VideoListGridUneCell2UIParameters()
		{
		}
		
		@Override
		public VideoListGridUneCell2UIParameters generateParameters(String sectionId)
		{
			// Adds the video marker and the left margin to the base parameters and returns this
			// for chaining.
			super.generateParameters(sectionId);			
			
			mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);
			
			mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
			
			Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
			
			return this;
		}		
	}

}
