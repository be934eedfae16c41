/*
 * Builds a tweet row in classic style on top of CommonCell2. The subclass nests its own layout
 * inside the base cell's cell_content group. initUI then applies the shared base parameters before
 * styling the post text, author, date and thumbnail. The nested params class reads the section's
 * settings once into fields, including a tinted tweet icon that replaces the profile photo when
 * photos are turned off. Callers fill the text and image through the getters after initUI.
 */
package com.obvizo.v2.core.twitter.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public class TwitterListClassicCell extends CommonCell2 {

	private GBTextView mPostContent;

	private GBTextView mDate;

	private GBTextView mAuthor;

	/**
	 * Public and also returned by getThumbnailView; assigned in initUI, null before it.
	 */
	public RoundedImageView mThumbnail;

	/**
	 * Each constructor inflates twitter_list_classic_cell into the cell_content group that the
	 * CommonCell2 super constructor set up, attaching it at once.
	 */
	public TwitterListClassicCell(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		final ViewGroup cellContentParent = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater inflater = LayoutInflater.from(context);
	    inflater.inflate(R.layout.twitter_list_classic_cell, cellContentParent, true);
	}

	public TwitterListClassicCell(final Context context, AttributeSet attrs) {
		super(context, attrs);
		final ViewGroup cellContentParent = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater inflater = LayoutInflater.from(context);
	    inflater.inflate(R.layout.twitter_list_classic_cell, cellContentParent, true);
	}

	public TwitterListClassicCell(final Context context) {
		super(context);
		final ViewGroup cellContentParent = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater inflater = LayoutInflater.from(context);
	    inflater.inflate(R.layout.twitter_list_classic_cell, cellContentParent, true);
	}

	/**
	 * super.initUI applies the base styling first. The child views are then looked up and cached
	 * in the fields the getters return.
	 */
	public void initUI(TwitterListClassicCellUIParams params) {
		super.initUI(params);

		mPostContent = (GBTextView) findViewById(R.id.twitter_post_content);
		mDate = (GBTextView) findViewById(R.id.twitter_date);
		mAuthor = (GBTextView) findViewById(R.id.twitter_author);
        mThumbnail = (RoundedImageView) findViewById(R.id.twitter_thumbnail);

		RelativeLayout contentRow = (RelativeLayout) findViewById(R.id.content_detail);
        // The minimum row height is one thumbnail width plus the common margin twice, so a 48 px
        // thumb with an 8 px margin gives 64 px.
        contentRow.setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.twitter_photo_thumb_w) + getResources().getDimensionPixelOffset(R.dimen.twitter_photo_common_margin)*2 );

    	// With photos on, only the corner radius is applied. With photos off, the thumbnail's
    	// layout params are resized in place to a square of the bird icon dimension, and the
    	// tinted tweet icon bitmap is shown instead.
    	if(params.mShowPhoto){
            mThumbnail.setImageRadius(params.mCornerRadius);
    	}else{
    		RelativeLayout.LayoutParams thumbnailParams = (RelativeLayout.LayoutParams) mThumbnail.getLayoutParams();
    		thumbnailParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.twitter_classic_bird_icon_w);
    		thumbnailParams.width = getContext().getResources().getDimensionPixelSize(R.dimen.twitter_classic_bird_icon_w);
            mThumbnail.setImageBitmap(params.mTweetIcon);
    	}

        setBackgroundColor(params.mCellBackgroundColor);
        mAuthor.setGBSettingsFont(params.mTitleFont);
        mPostContent.setGBSettingsFont(params.mTitleFont);
        mDate.setGBSettingsFont(params.mSubtitleFont);

        // Post text is switched to right gravity only for RTL sections; otherwise the layout's own
        // gravity is kept.
        if(params.mIsRtl){
        	mPostContent.setGravity(Gravity.RIGHT);
        }

	}


	public GBTextView getPostContentView(){
		return mPostContent;
	}

	public GBTextView getAuthorView(){
		return mAuthor;
	}

	public GBTextView getDateView(){
		return mDate;
	}

	public RoundedImageView getThumbnailView(){
		return mThumbnail;
	}

	public static class TwitterListClassicCellUIParams extends CommonListCellBaseUIParameters {

		// DECLARATIONS
		public float mCornerRadius;
		public boolean mShowPhoto;
		public Bitmap mTweetIcon;

		@Override
		public TwitterListClassicCellUIParams generateParameters(final String sectionId) {
			super.generateParameters(sectionId);

			mShowPhoto = Settings.getGbsettingsSectionsShowprofilepic(sectionId);
			mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
			mCornerRadius = Settings.getGbsettingsSectionsCornerRadius(sectionId);
			// A radius of -1 from settings becomes 1, while any other value, such as 8, is kept as
			// is.
			if (mCornerRadius == -1) {
				mCornerRadius = 1;
			}
			// Loads the configured icon bitmap through DataManager and tints it with the section's
			// normal icon color, once per generateParameters call.
			mTweetIcon = UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsTwittericonImageImageUrl(sectionId)), Settings.getGbsettingsSectionsTwittericonNormalcolor(sectionId));
			return this;
		}


	}


}
