/*
 * One page of the live plus pager. Its layout holds the song's jacket, a duration label, a play
 * button and a progress circle. initUI applies the colors, text style and song metadata once, then
 * puts the page in the stopped state. refreshUI switches the button and the spinner between
 * playing, paused and loading. The play button is exposed so the pager's owner can attach the
 * click handling.
 */
package com.obvizo.v2.core.live.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.music.utils.IceCastMetadata;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.live.adapters.LiveplusClassicInfosCellAdapter;

/**
 * Page of the live plus pager: the song's jacket, its duration and, on the current song, the play button
 */
public class LivePlusClassicCell extends RelativeLayout {

    /**
     * The four views are looked up once in init and stay null if the layout lacks their ids.
     */
    private ImageView mJacket;
    private TextView mDuration;
    private ImageButton mPlayButton;
    private SCProgressCircle mProgressCircle;

    public LivePlusClassicCell(Context context) {
        super(context);
        init(context);
    }

    public LivePlusClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflated into this view itself, so the layout's views become its children.
        LayoutInflater.from(context).inflate(R.layout.live_plus_classic_cell, this, true);
        mJacket = findViewById(R.id.liveplus_cell_jacket_picture);
        mDuration = findViewById(R.id.liveplus_cell_duration);
        mPlayButton = findViewById(R.id.liveplus_cell_play);
        mProgressCircle = findViewById(R.id.liveplus_cell_progress);
    }

    /**
     * Takes the sizes and colors from the caller and the song from metadata; a null metadata shows
     * the default jacket and hides the duration.
     */
    public void initUI(int backgroundColor, int playerColor, int infosColor, int infosSize, Typeface infosTypeface,
                       IceCastMetadata metadata, LiveplusClassicInfosCellAdapter adapter, String defaultThumb) {
        setBackgroundColor(backgroundColor);

        mDuration.setTextColor(infosColor);
        // infosSize is taken as sp, so it follows the user's font scale.
        mDuration.setTextSize(TypedValue.COMPLEX_UNIT_SP, infosSize);
        mDuration.setTypeface(infosTypeface);
        // A zero or negative duration, or no metadata, hides the label with INVISIBLE, which keeps
        // its space so the page does not shift.
        if (metadata != null && metadata.getDuration() > 0) {
            mDuration.setText(Utils.milliSecondsToTimer(metadata.getDuration()));
            mDuration.setVisibility(View.VISIBLE);
        } else {
            mDuration.setVisibility(View.INVISIBLE);
        }

        // The default jacket is shown right away; the settings bitmap is used when a default thumb
        // name is given, the bundled drawable otherwise.
        if (Utils.isStringValid(defaultThumb)) {
            mJacket.setImageBitmap(DataManager.instance().getSettingsBitmap(defaultThumb));
        } else {
            mJacket.setImageResource(R.drawable.live_plus_default_thumb_retina);
        }
        // Cover art is loaded only when the metadata has a URL, with the same default as the
        // placeholder.
        if (metadata != null && Utils.isStringValid(metadata.getCoverartUrl())) {
            DataManager.instance().loadItemImage(metadata.getCoverartUrl(), mJacket,
                    Utils.isStringValid(defaultThumb) ? DataManager.instance().getSettingsBitmap(defaultThumb)
                            : BitmapFactory.decodeResource(getResources(), R.drawable.live_plus_default_thumb_retina));
        }

        // MULTIPLY tints the button's icon with the player color.
        mPlayButton.setColorFilter(playerColor, PorterDuff.Mode.MULTIPLY);
        // Fill and rim colors 0 are fully transparent, so only the spinning arc shows, in the
        // player color.
        mProgressCircle.initUI(0, 0, playerColor, getResources().getDimensionPixelSize(R.dimen.live_progress_width));
        // Every page starts neither playing nor loading.
        refreshUI(false, false);
    }

    public ImageButton getPlayButton() {
        return mPlayButton;
    }

    public void refreshUI(boolean isPlaying, boolean isLoading) {
        // Playing shows the pause icon and selects the button; loading disables it so it cannot be
        // tapped twice while the sound starts.
        mPlayButton.setImageResource(isPlaying ? R.drawable.ic_pause_circle_24dp : R.drawable.ic_play_circle_24dp);
        mPlayButton.setSelected(isPlaying);
        mPlayButton.setEnabled(!isLoading);
        mPlayButton.setContentDescription(isPlaying ? Languages.getAccessibilitySoundPauseButton() : Languages.getAccessibilitySoundPlayButton());
        // The guard skips calling spin again while the arc already turns.
        if (isLoading) {
            if (!mProgressCircle.isSpinning())
                mProgressCircle.spin();
        } else {
            stopSpinning();
        }
    }

    public void stopSpinning() {
        // Also puts the arc back at its starting angle for the next spin.
        mProgressCircle.stopSpinning();
    }
}
