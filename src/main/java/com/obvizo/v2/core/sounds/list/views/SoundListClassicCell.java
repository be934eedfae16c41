/*
 * Builds a sound list cell with a title, a subtitle and an optional thumbnail on the left or
 * right, plus a round "is playing" badge in the section's play colour. The nested parameters class
 * adds that play colour to the base per-section settings. initUI binds and styles the views after
 * the constructors inflate the layout. Unlike the SoundCloud cell, isSongCurrentlyPlayed takes the
 * section id as an argument and so does not depend on state kept by initUI.
 */
package com.obvizo.v2.core.sounds.list.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * <p>
 * A Sound Cell with an optional icon (image) on the left or on the right,
 * then its title, then a subtitle.
 * </p>
 */
public class SoundListClassicCell extends CommonCell2 {
	/**
	 * Adds the section's play colour to the base cell settings; generateParameters must run before
	 * initUI reads it.
	 */
	public static class SoundListClassicUIParameters extends CommonListCellBaseUIParameters {
		@Override
		public SoundListClassicUIParameters generateParameters(String sectionId) {
			super.generateParameters(sectionId);
			mPlayColor = Settings.getGbsettingsSectionsPlaycolor(sectionId);

			return this;
		}

		/**
		 * Package-private and set only by generateParameters; initUI uses it as the badge fill and
		 * to decide whether the glyph is turned gray.
		 */
		int mPlayColor;
	}

	/**
	 * Public fields assigned in initUI, null before it runs; mTitle and mSubtitle are protected so
	 * subclasses can reach them.
	 */
	public ViewGroup mIconContainer;
	protected GBTextView mTitle;
	protected GBTextView mSubtitle;
	public ImageView mIcon;

	private ImageView mIsPlayingIcon;

	/**
	 * Each constructor inflates sound_list_classic_cell into the base cell's cell_content
	 * container so initUI can look up its views.
	 */
	public SoundListClassicCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewGroup viewGroup = findViewById(R.id.cell_content);
		LayoutInflater layoutinflater = LayoutInflater.from(context);
		layoutinflater.inflate(R.layout.sound_list_classic_cell, viewGroup, true);
	}

	public SoundListClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewGroup viewGroup = findViewById(R.id.cell_content);
		LayoutInflater layoutinflater = LayoutInflater.from(context);
		layoutinflater.inflate(R.layout.sound_list_classic_cell, viewGroup, true);
	}

	public SoundListClassicCell(Context context) {
		super(context);
		ViewGroup viewGroup = findViewById(R.id.cell_content);
		LayoutInflater layoutinflater = LayoutInflater.from(context);
		layoutinflater.inflate(R.layout.sound_list_classic_cell, viewGroup, true);
	}

	public void initUI(SoundListClassicUIParameters options) {
		super.initUI(options);

		mTitle = findViewById(R.id.sound_title);
		mSubtitle = findViewById(R.id.sound_infos);

		if (options.mIsRtl) {
			mTitle.setGravity(Gravity.RIGHT);
			mSubtitle.setGravity(Gravity.RIGHT);
		}

		// Both ids follow the same condition so the icon and its container come from the same
		// side; any position other than LEFT picks the right side.
		int iconId = options.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.sound_icon_left : R.id.sound_icon_right;
		int containerIconId = options.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.sound_icon_left_container : R.id.sound_icon_right_container;

		mIcon = findViewById(iconId);
		mIconContainer = findViewById(containerIconId);
		// The icon itself is always made visible; whether it shows depends on its container, whose
		// visibility is set below.
		mIcon.setVisibility(VISIBLE);

		mIsPlayingIcon = findViewById(R.id.sound_is_playing_icon);

		GradientDrawable background = UiUtils.createOvalBackground(options.mPlayColor);
		mIsPlayingIcon.setBackground(background);

		Drawable isPlayingDrawable = ContextCompat.getDrawable(getContext(), R.drawable.is_playing);
		// A white play colour would hide a white glyph on the white oval, so the glyph is
		// recoloured gray with SRC_IN, which keeps its shape.
		if (options.mPlayColor == Color.WHITE) {
			isPlayingDrawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
		}

		mIsPlayingIcon.setImageDrawable(isPlayingDrawable);

		mIcon.getLayoutParams();
		// When thumbnails are off, GONE hides the container and also removes its space from the
		// layout, so the text can use the full width.
		if (options.mShowThumb)
		{
			mIconContainer.setVisibility(VISIBLE);
		} else
		{
			mIconContainer.setVisibility(GONE);
		}

		mTitle.setGBSettingsFont(options.mTitleFont);
		mSubtitle.setGBSettingsFont(options.mSubtitleFont);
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

	public ImageView getIsPlayingIcon() {
		return mIsPlayingIcon;
	}

	/**
	 * Same rule as the SoundCloud cell: true only when the given section's playlist is current, a
	 * state exists with a non-null playing id and PLAYING status, and that id matches the sound's
	 * id.
	 */
	public boolean isSongCurrentlyPlayed(GBSound sound, String sectionId) {
		PlayerState state = GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().getValue();
		return GBSoundPlayerManager.INSTANCE.isSectionCurrentPlaylist(sectionId) &&
				   state != null &&
				   state.getPlayingSoundId() != null && state.getStatus() == PlayerStatus.PLAYING &&
				   sound.getId().contentEquals(state.getPlayingSoundId());
	}

}
