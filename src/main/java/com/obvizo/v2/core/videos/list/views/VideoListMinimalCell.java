/*
 * Builds a full-width "minimal" video list cell in one of two modes chosen at construction.
 * Picture mode inflates a layout with a background image and an effect overlay; any other mode
 * inflates the colour-mode layout, and COLOR is the default. initUI then applies parameters that
 * the nested class's generateParameters produces per section. It stretches the content to the
 * screen width, looks up the text and author views, and sets the alignment, author block, subtitle
 * visibility and video marker. The mode is fixed at inflation, so the picture-only lookups in
 * initUI match the inflated layout, and the icon and overlay stay null in colour mode.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.VideoItem;

public class VideoListMinimalCell extends CommonCell2
{
	
	private String mSectionId;

	public GBTextView mTitle, mSubtitle;
	public GBTextView mAuthor;
	public AuthorDefaultAvatarView mAuthorAvatarView;
	public LinearLayout mAuthorContainer, mInfosContainer;
	public ImageView mIcon;
	public View mOverlay;
	private GBTextView mDuration;
	/**
	 * Decides both the inflated layout and whether initUI looks up the background image and the
	 * overlay.
	 */
	private CommonConstants.MinimalMode mMinimalMode;
	protected boolean mShowInfos;
	protected boolean mShowSummary;


	public VideoListMinimalCell(Context context, CommonConstants.MinimalMode mode)
	{
		super(context);
		inflateCell(context, mode);
	}
	
	public VideoListMinimalCell(Context context)
	{
		super(context);
		inflateCell(context, CommonConstants.MinimalMode.COLOR);
	}
	
	private void inflateCell(Context context, CommonConstants.MinimalMode mode)
	{
		mMinimalMode = mode;
		
		int layoutid = mMinimalMode == CommonConstants.MinimalMode.PICTURE ? R.layout.video_list_minimal_cell : R.layout.video_list_minimal_colormode_cell;
		LayoutInflater.from(context).inflate(layoutid, mContent, true);
		// FOCUS_AFTER_DESCENDANTS lets the cell take focus only when none of its children want it.
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
	}
	
	public void initUI(VideoListMinimalCellUIParams params)
	{
		// Init layout
		super.initUI(params.mBorderColor, params.mDividerType, params.mDividerColor);

		// The content width is forced to the screen width; the cast requires the content's layout
		// params to be FrameLayout params.
		FrameLayout.LayoutParams contentLayoutParams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
		contentLayoutParams.width = UiUtils.getScreenWidth(getContext());
		mContent.setLayoutParams(contentLayoutParams);
		this.invalidate();
		
		// Kept for the settings lookup of the picture-mode overlay image just below.
		mSectionId = params.mSectionId;
		
		mTitle			= (GBTextView)this.findViewById(R.id.minimal_title);
		mSubtitle 		= (GBTextView)this.findViewById(R.id.minimal_subtitle);
		mAuthorContainer= (LinearLayout)this.findViewById(R.id.author_container);
		mAuthorAvatarView = (AuthorDefaultAvatarView) this.findViewById(R.id.minimal_author_avatar);
		mAuthor			= (GBTextView)this.findViewById(R.id.minimal_author);	
				
		if(mMinimalMode == CommonConstants.MinimalMode.PICTURE)
		{
			mOverlay = findViewById(R.id.minimal_overlay);
			mIcon	= (ImageView)this.findViewById(R.id.minimal_background);
			
			// The overlay image is read from the section settings at init time rather than from
			// the parameters object.
			String imageOverlay = Settings.getGbsettingsSectionsMinimalEffectimage(mSectionId);
			UiUtils.generateEffectImageOverlay(imageOverlay, mOverlay);
			mOverlay.setVisibility(View.VISIBLE);
		}
	
		// The content-alignment gravity applied further down replaces this RIGHT gravity on the
		// title and subtitle.
		if(params.mIsRtl)
		{
			mTitle.setGravity(Gravity.RIGHT);
			mSubtitle.setGravity(Gravity.RIGHT);
		}
		
		boolean showThumb = params.mShowThumb;
		mShowInfos = params.mShowInfos;
		int cesureOffset = params.mCesureOffset;
		
		
		mTitle.setGBSettingsFont(params.mTitleFont);
		mSubtitle.setGBSettingsFont(params.mSubtitleFont);
		mAuthor.setGBSettingsFont(params.mAuthorFont);
		
		if (params.mShowAuthor)
			mAuthorContainer.setVisibility(View.VISIBLE);
		else 
			mAuthorContainer.setVisibility(View.GONE);
		
		mInfosContainer = (LinearLayout) findViewById(R.id.minimal_infos_container);
		mInfosContainer.setGravity(params.mContentAlignGravity);
		// Only the horizontal part of the alignment applies to the text views, while the container
		// gets the full gravity.
		mTitle.setGravity(params.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
		mSubtitle.setGravity(params.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
		// Centred content stacks the avatar and author name vertically with a top gap; any other
		// alignment puts them side by side with a left gap.
		if ((params.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) 
		{
			mAuthorContainer.setOrientation(LinearLayout.VERTICAL);
			mAuthorContainer.setGravity(Gravity.CENTER_HORIZONTAL);
			
			LinearLayout.LayoutParams mAuthorParams = (LinearLayout.LayoutParams) mAuthor.getLayoutParams();
			mAuthorParams.topMargin = getResources().getDimensionPixelSize(R.dimen.common_padding);
			mAuthor.setLayoutParams(mAuthorParams);
		}
		else 
		{
			mAuthorContainer.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams mAuthorParams = (LinearLayout.LayoutParams) mAuthor.getLayoutParams();
			mAuthorParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.common_padding);
			mAuthor.setLayoutParams(mAuthorParams);
		}	
		
		// Bottom-aligned content gets a larger bottom padding, and the other three paddings are
		// kept.
		if ((params.mContentAlignGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) 
		{
			mInfosContainer.setPadding(mInfosContainer.getPaddingLeft(), mInfosContainer.getPaddingTop(), mInfosContainer.getPaddingRight(), getResources().getDimensionPixelSize(R.dimen.video_minimal_cell_big_padding));
		}
	
		if(mShowInfos || mShowSummary)
			mSubtitle.setVisibility(View.VISIBLE);
		else
			mSubtitle.setVisibility(View.GONE);

		
		// In DURATION mode the label is only found and right-aligned, and its visibility is left
		// to the layout; the other cases reveal the camera or the play icon.
		switch (params.mVideoItem)
		{
			case CAMERA:
				findViewById(R.id.icon_camera).setVisibility(View.VISIBLE);
				break;
			case DURATION:	
				mDuration = (GBTextView)this.findViewById(R.id.duration);
				mDuration.setGravity(Gravity.RIGHT);
				break;
			default:
				findViewById(R.id.icon_play).setVisibility(View.VISIBLE);
				break;
		}	
	}

	public GBTextView getTitleView() 
	{
		return mTitle;
	}

	public GBTextView getSubtitleView() 
	{
		return mSubtitle;
	}

	/**
	 * Null unless the cell was built in picture mode and initUI has run.
	 */
	public ImageView getIconView() 
	{
		return mIcon;
	}
	
	/**
	 * Null unless initUI ran with the DURATION marker.
	 */
	public GBTextView getDuration()
	{
		return mDuration;
	}

	public static class VideoListMinimalCellUIParams extends CommonListCellBaseUIParameters
	{
		/**
		 * Sized by the section's configured count, filled in by index order; a count of 0 gives an
		 * empty array.
		 */
		public SettingsConstants.MinimalArticlesParams[] mMinimalParams;
		public boolean mShowUppercase, mShowAuthor;
		public GBSettingsFont mAuthorFont;
		public int mContentAlignGravity;
		public SettingsConstants.VideoItem mVideoItem;
		

		public VideoListMinimalCellUIParams()
		{
		}
		
		@Override
		public VideoListMinimalCellUIParams generateParameters(String sectionId)
		{
			// Layers the minimal-mode settings for the section (uppercase, author, infos,
			// alignment, fonts, marker) on the base parameters and returns this.
			super.generateParameters(sectionId);
			
			mShowUppercase = Settings.getGbsettingsSectionsMinimalShowuppercase(sectionId);
			
			int mMinimalArticlesParamsLength = Settings.getGbsettingsSectionsMinimalArticleparamsCount(sectionId); 
			
			mMinimalParams = new SettingsConstants.MinimalArticlesParams[mMinimalArticlesParamsLength];
			for (int i = 0; i < mMinimalArticlesParamsLength ; i++) 
			{
				mMinimalParams[i] = Settings.getGbsettingsSectionsMinimalArticleparamsClass(mSectionId, i);	
			}
			mAuthorFont = Settings.getGbsettingsSectionsMinimalAuthorfont(sectionId);
			
			mShowInfos = Settings.getGbsettingsSectionsMinimalShowinfos(sectionId);
			mShowAuthor = Settings.getGbsettingsSectionsShowauthor(sectionId);

			String imageOverlay = Settings.getGbsettingsSectionsMinimalEffectimage(mSectionId);
			
			mContentAlignGravity = Settings.getGbsettingsSectionMinimalContentAlignGravity(mSectionId, 1);
			
			mTitleFont = Settings.getGbsettingsSectionsMinimalTitlefont(sectionId);
			mSubtitleFont = Settings.getGbsettingsSectionsMinimalSubtitlefont(sectionId);
			
			// Summary display is always turned off for this cell type.
			mShowSummary = false;
			
			mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);

			
			return this;
		}		
	}
}
