/*
 * Builds a SoundCloud track list cell with a thumbnail on the configured side, a title, and a row
 * of play count, like count, duration and age divided by separator texts. A round "is playing"
 * badge is drawn in the section's play colour. The nested parameters class reads that colour and
 * tints the play and like icons with the subtitle font colour. initUI binds and styles the views
 * and stores the section id, which isSongCurrentlyPlayed later matches against the shared player
 * state, so initUI must run before that check.
 */
package com.obvizo.v2.core.sounds.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBSoundCloud;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * <p>
 * A SoundCloud Cell with an icon (image) on the left or on the right,
 * then its title, then the bottom section with the play count, like count, duration and date.
 */
public class SoundCloudListClassicCell2 extends CommonCell2 {
	private GBTextView mTitle;
	private LinearLayout mInfosContainer;
	private GBTextView mPlayCount;
	private GBTextView mSeparator1;
	private GBTextView mLikeCount;
	private GBTextView mSeparator2;
	private GBTextView mDuration;
	private GBTextView mSeparator3;
	private GBTextView mAgo;
	private ImageView mIcon;
	private ImageView mIsPlayingIcon;

	private ImageView mPlayIcon;
	private ImageView mLikeIcon;
	/**
	 * Section id stored by initUI; it stays null until then, and isSongCurrentlyPlayed uses it to
	 * ask the player manager whether this section's playlist is the current one.
	 */
	private String mSectionId;

	/**
	 * Each constructor inflates sound_cloud_list_cell2 into the base cell's cell_content
	 * container, attached, so the ids looked up in initUI resolve.
	 */
	public SoundCloudListClassicCell2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewGroup viewGroup = findViewById(R.id.cell_content);
		LayoutInflater layoutinflater = LayoutInflater.from(context);
		layoutinflater.inflate(R.layout.sound_cloud_list_cell2, viewGroup, true);
	}

	public SoundCloudListClassicCell2(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewGroup viewGroup = findViewById(R.id.cell_content);
		LayoutInflater layoutinflater = LayoutInflater.from(context);
		layoutinflater.inflate(R.layout.sound_cloud_list_cell2, viewGroup, true);
	}

	public SoundCloudListClassicCell2(Context context) {
		super(context);
		ViewGroup viewGroup = findViewById(R.id.cell_content);
		LayoutInflater layoutinflater = LayoutInflater.from(context);
		layoutinflater.inflate(R.layout.sound_cloud_list_cell2, viewGroup, true);
	}

	public void initUI(SoundCloudClassicCell2UIParameters options) {
		super.initUI(options);
		mSectionId = options.mSectionId;
		mTitle = findViewById(R.id.soundcloud_title);
		mInfosContainer = findViewById(R.id.soundcloud_infos);
		mPlayCount = findViewById(R.id.soundcloud_play_count);
		mSeparator1 = findViewById(R.id.soundcloud_separator1);
		mLikeCount = findViewById(R.id.soundcloud_like_count);
		mSeparator2 = findViewById(R.id.soundcloud_separator2);
		mDuration = findViewById(R.id.soundcloud_duration);
		mSeparator3 = findViewById(R.id.soundcloud_separator3);
		mAgo = findViewById(R.id.soundcloud_ago);
		mIsPlayingIcon = findViewById(R.id.sound_is_playing_icon);

		// The layout holds both a left and a right icon view; LEFT selects the left one and every
		// other position selects the right one, which is then made visible while the unused view
		// keeps its layout visibility.
		int iconId = options.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.soundcloud_icon_left : R.id.soundcloud_icon_right;
		mIcon = findViewById(iconId);
		mIcon.setVisibility(View.VISIBLE);
		mPlayIcon = findViewById(R.id.soundcloud_play_icon);
		mLikeIcon = findViewById(R.id.soundcloud_like_icon);

		// The oval badge background is filled with the section's play colour.
		GradientDrawable background = UiUtils.createOvalBackground(options.mPlayColor);
		mIsPlayingIcon.setBackground(background);
		Drawable isPlayingDrawable = getResources().getDrawable(R.drawable.is_playing);
		// With a white play colour the badge glyph is recoloured gray using SRC_IN, which keeps
		// the glyph's shape and swaps its colour, so it still shows against the white oval.
		if (options.mPlayColor == Color.WHITE) {
			isPlayingDrawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
		}
		mIsPlayingIcon.setImageDrawable(isPlayingDrawable);

		setBackgroundColor(options.mCellBackgroundColor);

		mTitle.setGBSettingsFont(options.mTitleFont);
		mSeparator1.setGBSettingsFont(options.mSubtitleFont);
		mSeparator2.setGBSettingsFont(options.mSubtitleFont);
		mSeparator3.setGBSettingsFont(options.mSubtitleFont);
		mPlayCount.setGBSettingsFont(options.mSubtitleFont);
		mLikeCount.setGBSettingsFont(options.mSubtitleFont);
		mDuration.setGBSettingsFont(options.mSubtitleFont);
		mAgo.setGBSettingsFont(options.mSubtitleFont);

		// The count icons come from the parameters object; they are null unless generateParameters
		// ran first.
		mPlayIcon.setImageBitmap(options.nbPlaybacksDrawable);
		mLikeIcon.setImageBitmap(options.nbLikesDrawable);

		// Right-to-left mode right-aligns the info row (also centring it vertically) and the
		// title.
		if (options.mIsRtl) {
			mInfosContainer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			mTitle.setGravity(Gravity.RIGHT);
		}
	}

	public ImageView getIsPlayingIcon() {
		return mIsPlayingIcon;
	}

	public LinearLayout getInfosContainer() {
		return mInfosContainer;
	}

	public GBTextView getTitle() {
		return mTitle;
	}

	public GBTextView getPlayCount() {
		return mPlayCount;
	}

	public GBTextView getLikeCount() {
		return mLikeCount;
	}

	public GBTextView getDuration() {
		return mDuration;
	}

	public GBTextView getAgo() {
		return mAgo;
	}

	public ImageView getIcon() {
		return mIcon;
	}

	/**
	 * Returns true only when this section's playlist is the current one, a player state exists, it
	 * has a playing id, its status is PLAYING, and that id equals the track's id; a paused or
	 * stopped track gives false.
	 */
	public boolean isSongCurrentlyPlayed(GBSoundCloud soundCloud) {
		// getValue reads the LiveData's latest value on the spot and can be null when no state has
		// been set yet, which the null check below handles.
		PlayerState state = GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().getValue();
		// The checks run left to right and stop at the first false, so contentEquals is reached
		// only after the playing id is known to be non-null.
		return GBSoundPlayerManager.INSTANCE.isSectionCurrentPlaylist(mSectionId) &&
				   state != null &&
				   state.getPlayingSoundId() != null && state.getStatus() == PlayerStatus.PLAYING &&
				   soundCloud.getId().contentEquals(state.getPlayingSoundId());
	}

	/**
	 * Per-section settings for the cell; generateParameters fills the play colour and the two
	 * tinted icons that initUI reads.
	 */
	public static class SoundCloudClassicCell2UIParameters extends CommonListCellBaseUIParameters {
		public Bitmap nbLikesDrawable;
		public Bitmap nbPlaybacksDrawable;
		public int mPlayColor;

		@Override
		public SoundCloudClassicCell2UIParameters generateParameters(String sectionId) {
			super.generateParameters(sectionId);
			int accentColor = mSubtitleFont.getColor();

			// The play colour comes from the section's settings and sets the fill of the playing
			// badge.
			mPlayColor = Settings.getGbsettingsSectionsPlaycolor(sectionId);

			// Each icon is rasterised from its vector resource and recoloured with the subtitle
			// font colour so it matches the counts.
			nbLikesDrawable = UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.soundcloud_favbutton)), accentColor);
			nbPlaybacksDrawable = UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.soundcloud_playdetail)), accentColor);
			return this;
		}
	}
}
