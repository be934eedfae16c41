/*
 * Builds a tweet row in photo style on top of CommonCell2, like the classic row but without a
 * photo toggle. The thumbnail always gets radius 1, and the params class adds nothing to the base
 * settings. initUI must be called after construction so that the text and thumbnail views the
 * getters return are cached.
 */
package com.obvizo.v2.core.twitter.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;

public class TwitterListPhotoCell extends CommonCell2 {

	private GBTextView mPostContent;

	private GBTextView mDate;

	private GBTextView mAuthor;

    private RoundedImageView mThumbnail;

	/**
	 * Each constructor inflates twitter_list_photo_cell into the cell_content group provided by
	 * CommonCell2's constructor.
	 */
	public TwitterListPhotoCell(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		final ViewGroup cellContentParent = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater inflater = LayoutInflater.from(context);
	    inflater.inflate(R.layout.twitter_list_photo_cell, cellContentParent, true);
	}

	public TwitterListPhotoCell(final Context context, AttributeSet attrs) {
		super(context, attrs);
		final ViewGroup cellContentParent = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater inflater = LayoutInflater.from(context);
	    inflater.inflate(R.layout.twitter_list_photo_cell, cellContentParent, true);
	}

	public TwitterListPhotoCell(final Context context) {
		super(context);
		final ViewGroup cellContentParent = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater inflater = LayoutInflater.from(context);
	    inflater.inflate(R.layout.twitter_list_photo_cell, cellContentParent, true);
	}

	/**
	 * super.initUI applies the base parameters before the row-specific views are looked up and
	 * cached.
	 */
	public void initUI(TwitterListPhotoCellUIParams params) {
		super.initUI(params);

		mPostContent = (GBTextView) findViewById(R.id.twitter_post_content);
		mDate = (GBTextView) findViewById(R.id.twitter_date);
		mAuthor = (GBTextView) findViewById(R.id.twitter_author);
        mThumbnail = (RoundedImageView) findViewById(R.id.twitter_thumbnail);
        mThumbnail.setImageRadius(1);
		RelativeLayout contentRow = (RelativeLayout) findViewById(R.id.content_detail);

        // The minimum row height is one thumb width plus two common margins, for example 48 + 8*2
        // = 64 px.
        contentRow.setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.twitter_photo_thumb_w) + getResources().getDimensionPixelOffset(R.dimen.twitter_photo_common_margin)*2 );

        setBackgroundColor(params.mCellBackgroundColor);
        mAuthor.setGBSettingsFont(params.mTitleFont);
        mPostContent.setGBSettingsFont(params.mTitleFont);
        mDate.setGBSettingsFont(params.mSubtitleFont);

        // Right gravity is set only for RTL sections; other sections keep the layout's gravity.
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

	public static class TwitterListPhotoCellUIParams extends CommonListCellBaseUIParameters {

		/**
		 * Returns this after the base generation, so callers get the subtype back for chaining.
		 */
		@Override
		public TwitterListPhotoCellUIParams generateParameters(final String sectionId) {
			super.generateParameters(sectionId);
			return this;
		}


	}


}
