/*
 * Builds a list cell that shows an author name with a track count and a follower count, each next
 * to a small icon tinted in the subtitle font colour. The nested parameters class turns the two
 * icons into tinted bitmaps, and initUI then binds the views and applies fonts, background colour
 * and right-to-left alignment. The constructors only inflate the layout, so the getters return
 * null until initUI has run.
 */
package com.obvizo.v2.core.sounds.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;

public class SoundCloudListClassicCell1 extends CommonCell2
{
	/**
	 * Per-section display settings for this cell; generateParameters must run before the object is
	 * passed to initUI, which reads the two icon bitmaps filled in here.
	 */
	public static class SoundCloudClassicCelll1UIParameters extends CommonListCellBaseUIParameters
	{
		public Bitmap nbFollowersDrawable;
		public Bitmap nbTracksDrawable;

		@Override
		public SoundCloudClassicCelll1UIParameters generateParameters(String sectionId)
		{
			// The base setup runs first because mSubtitleFont, whose colour tints both icons, is
			// read on the next line.
			super.generateParameters(sectionId);
			int accentColor = mSubtitleFont.getColor();
			// The vector resource is rasterised to a bitmap and recoloured with the accent colour,
			// so each icon takes the same colour as the count text beside it.
			nbTracksDrawable = UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.soundcloud_nbtracks)), accentColor);
			nbFollowersDrawable = UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.soundcloud_big_followers)), accentColor);
			return this;
		}
	}

	private GBTextView mAuthor;
	private GBTextView mNbTracks;
	private ImageView mNbTracksIcon;
	private GBTextView mNbFollowers;
	private ImageView mNbFollowersIcon;
	private GBTextView mSeparator;
	private ImageView  mThumbnail;
	private ImageView  mFollowBtn;

	/**
	 * Each constructor inflates sound_cloud_list_cell1 into the base cell's cell_content container
	 * with attachToRoot true, so initUI can find the inflated views through this cell's
	 * findViewById.
	 */
	public SoundCloudListClassicCell1 (Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		ViewGroup viewGroup = findViewById(R.id.cell_content);
		LayoutInflater layoutinflater = LayoutInflater.from(context);
		layoutinflater.inflate(R.layout.sound_cloud_list_cell1, viewGroup, true);
	}


	public SoundCloudListClassicCell1(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		ViewGroup viewGroup = findViewById(R.id.cell_content);
		LayoutInflater layoutinflater = LayoutInflater.from(context);
		layoutinflater.inflate(R.layout.sound_cloud_list_cell1, viewGroup, true);
	}

	public SoundCloudListClassicCell1 (Context context)
	{
		super(context);
		ViewGroup viewGroup = findViewById(R.id.cell_content);
		LayoutInflater layoutinflater = LayoutInflater.from(context);
		layoutinflater.inflate(R.layout.sound_cloud_list_cell1, viewGroup, true);
	}

	/**
	 * Looks up the inflated child views, then styles them from the options; call it once after
	 * construction and before using any getter.
	 */
	public void initUI(SoundCloudClassicCelll1UIParameters options)
	{
		super.initUI(options);
		addCommonPadding();
		mAuthor = findViewById(R.id.pageinfos_author);
		mNbTracks = findViewById(R.id.pageinfos_nbtracks);
		mNbFollowers = findViewById(R.id.pageinfos_followers);
		mSeparator = findViewById(R.id.pageinfos_separator);
		mThumbnail = findViewById(R.id.pageinfos_thumbnail);
		mNbTracksIcon = findViewById(R.id.pageinfos_nbtracks_icon);
		mNbFollowersIcon = findViewById(R.id.pageinfos_followers_icon);
		mFollowBtn = findViewById(R.id.pageinfos_follow_btn);
		
		setBackgroundColor(options.mCellBackgroundColor);
		
		mAuthor.setGBSettingsFont(options.mTitleFont);
		// The author line is scaled up from the title font size, so a title size of 16 gives 20.8.
		mAuthor.setTextSize(options.mTitleFont.getSize() * 1.3f);
		mSeparator.setGBSettingsFont(options.mSubtitleFont);
		mNbTracks.setGBSettingsFont(options.mSubtitleFont);
		mNbFollowers.setGBSettingsFont(options.mSubtitleFont);

		mNbTracksIcon.setImageBitmap(options.nbTracksDrawable);
		mNbFollowersIcon.setImageBitmap(options.nbFollowersDrawable);

		// In right-to-left mode the author and the container holding the count texts are aligned
		// right; otherwise the layout's own gravity is kept.
		if (options.mIsRtl) {
			mAuthor.setGravity(Gravity.RIGHT);
			((LinearLayout)findViewById(R.id.soundcloud_infos_text_container)).setGravity(Gravity.RIGHT);
		}
	}

	/**
	 * These getters expose the bound views so the caller can fill in text, images and the follow
	 * button's behaviour.
	 */
	public GBTextView getAuthor() {return mAuthor;}

	public GBTextView getNbTracks() {return mNbTracks;}

	public GBTextView getNbFollowers() {return mNbFollowers;}

	public ImageView getThumbnail() {return mThumbnail;}

	public ImageView getFollowBtn() {return mFollowBtn;}

}
