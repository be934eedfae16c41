/*
 * Shows the detail page for one podcast sound and keeps its player controls in step with the
 * app-wide GBSoundPlayerManager. The arguments carry the section id, sound id, text size and
 * subsection index, and recoverBundle resolves the GBSound from DataManager's detail cache.
 * onCreateView builds a page one screen tall with the thumbnail, title, optional date, equalizer,
 * player and web view. It then subscribes to the manager's state, position and event live data.
 * Those observers apply state and progress only while this page's sound is the one playing, except
 * that STOPPED and finished events reset the controls regardless. updatePlayerStatus maps each
 * PlayerStatus to the play button, seek bar, spinner and equalizer.
 */
package com.obvizo.v2.core.sounds.detail.fragments;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.obvizo.migrantes.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerSound;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.music.SoundEventData;
import com.obvizo.v2.core.common.music.SoundEventType;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.live.views.EqualizatorLayout;
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastPlayer;
import com.obvizo.v2.data.Settings;

/**
 * Classic sound detail fragment
 */
public class SoundPodcastDetailFragment extends BaseSoundDetailFragment implements IDataManager.ImageListener {

    /**
     * VIEWs
     */
    private EqualizatorLayout mEqualizatorLayout;

    /**
     * Empty constructor required for fragment subclasses
     */

    public SoundPodcastDetailFragment() {
        recoverBundle(getArguments());
    }

    /**
     * The argument keys here must match those read in recoverBundle. Only the sound's id is
     * stored; the object is fetched from the cache again.
     */
    public static SoundPodcastDetailFragment newInstance(String sectionId, GBSound GBSound, int textSize, int subsectionIndex) {
        SoundPodcastDetailFragment instance = new SoundPodcastDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("section_id", sectionId);
        bundle.putString("sound_id", GBSound.getId());
        bundle.putInt("text_size", textSize);
        bundle.putInt("subsection_index", subsectionIndex);

        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so arguments without a text size give a font size
     * of 0.
     */
    private void recoverBundle(Bundle bundle) {
        if (bundle != null) {
            mSectionId = bundle.getString("section_id");
            mSoundId = bundle.getString("sound_id");
            mTextFontSize = bundle.getInt("text_size");
            // the subsection index carried in the arguments is no longer used
            Integer mSubsection = bundle.getInt("subsection_index");
            // The cast requires the cached item for this id to be a GBSound; any other type throws
            // ClassCastException.
            mSound = (GBSound) DataManager.instance().getItemFromCacheForDetails(mSoundId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recoverBundle(getArguments());
        // Runs before onCreateView, whose thumbnail click handler calls
        // mOpenPhotoJavascriptInterface.
        configureOpenPhotoInterface();
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.sound_podcast_detail_classic_fragment, container, false);
        Resources res = GBApplication.getAppResources();

        RelativeLayout playerPagelayout = root.findViewById(R.id.player_page);
        mAdView = root.findViewById(R.id.ad_view);
        // The banner is initialised with the section id, like every other setting on this page.
        mAdView.initializeAdBanner(mSectionId);


        mScrollView = root.findViewById(R.id.sound_scrollview);
        // The scroll view's background is the list colour with the section's list opacity applied.
        mScrollView.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));

        // The player page is sized to the screen height minus the status bar. For example, a 2000
        // px screen with a 72 px status bar gives 1928 px, so the player fills the first screen
        // and the rest scrolls below it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, res.getDisplayMetrics().heightPixels - res.getDimensionPixelSize(R.dimen.statusbar_height));
        playerPagelayout.setLayoutParams(params);

        /**
         * Thumb
         */
        ImageView thumb = root.findViewById(R.id.sound_thumb);

        // The section's default thumbnail bitmap is passed along with the sound's original
        // thumbnail URL.
        DataManager.instance().loadItemImage(mSound.getOriginalThumbnail(), thumb, DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)));
        // The gallery can be opened only when a thumbnail URL exists; with a null or empty URL the
        // thumbnail has no click handler.
        if ((mSound.getOriginalThumbnail() != null) && (!mSound.getOriginalThumbnail().isEmpty())) {
            thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View thumb) {
                    // Thumb position within the page, in dp
                    float scale = getResources().getDisplayMetrics().density;
                    // Adds the top offsets of the thumbnail and its three nearest ancestors, then
                    // divides by density. For example, tops of 10, 20, 0 and 300 px at density 2.0
                    // give 330 / 2.0 = 165 dp. The casts fix the ancestor types, so changing the
                    // layout hierarchy throws ClassCastException on click.
                    int thumbY = Math.round((thumb.getTop() + ((LinearLayout) thumb.getParent()).getTop() + ((RelativeLayout) thumb.getParent().getParent()).getTop() + ((LinearLayout) thumb.getParent().getParent().getParent()).getTop()) / scale);
                    int thumbHeight = Math.round(thumb.getHeight() / scale);

                    mOpenPhotoJavascriptInterface.showDetailGalleryImage(mHeaderImageId, true, thumbY, thumbHeight, 0, 0);
                }
            });
        }

        if (Settings.getGbsettingsSectionDetailCoverbordersenabled(mSectionId)) {
            int borderColor = Settings.getGbsettingsSectionDetailPlayertintcolor(mSectionId);
            // When cover borders are enabled, the thumbnail background shows the player tint
            // colour at 25 percent opacity.
            thumb.setBackgroundColor(UiUtils.addOpacity(borderColor, 0.25f));
        }

        /**
         * Title
         */
        TextView title = root.findViewById(R.id.sound_title);

        int titleColor = Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId);
        int titleSize = Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId);
        String titleFont = Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId);

        Typeface titleType = DataManager.instance().getTypeface(titleFont);

        title.setTextColor(titleColor);
        title.setTextSize(titleSize);
        title.setTypeface(titleType);
        title.setText(mSound.getTitle());

        /**
         * Date
         */
        if (Settings.getGbsettingsSectionsDetailShowInfo(mSectionId)) {
            TextView date = root.findViewById(R.id.sound_date);

            int dateColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
            int dateSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
            String dateFont = Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId);

            Typeface dateType = DataManager.instance().getTypeface(dateFont);

            date.setTextColor(dateColor);
            date.setTextSize(dateSize);
            date.setTypeface(dateType);
            String formattedDate = mSound.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT4, mSound.getDate());
            date.setText(formattedDate);
        }

        // Equalizator dynamic customization
        LinearLayout equalizatorContainer = root.findViewById(R.id.llMainContainerEqualizator);
        // Retrieve the color from setting and set the opacity
        int equalizatorColor = Settings.getGbsettingsSectionDetailEqualizerColor(mSectionId);
        float equalizatorOpacity = Settings.getGbsettingsSectionDetailEqualizerOpacity(mSectionId);
        equalizatorColor = UiUtils.addOpacity(equalizatorColor, equalizatorOpacity);
        // The equalizer is created even when disabled, because updatePlayerStatus always calls
        // start or stop on it.
        mEqualizatorLayout = new EqualizatorLayout(getActivity());
        mEqualizatorLayout.setColorEqualizator(equalizatorColor);
        if (Settings.getGbsettingsSectionDetailEqualizerEnabled(mSectionId))
            equalizatorContainer.addView(mEqualizatorLayout);

        // Must run before updatePlayerStatus just below, which uses the player's button, seek bar
        // and progress bar.
        setupPlayer(root);

        mWebView = (WebView) root.findViewById(R.id.sound_webview);


        // The page starts in the stopped state until the live data reports otherwise.
        updatePlayerStatus(PlayerStatus.STOPPED);

        // The observers are bound to the view lifecycle, so they stop when the view is destroyed
        // and re-register when the view is rebuilt.
        GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().observe(getViewLifecycleOwner(), new Observer<PlayerState>() {
            @Override
            public void onChanged(PlayerState playerState) {
                // A non-current sound's state is ignored unless it is STOPPED, which also resets
                // this page.
                if (isSongCurrentlyPlayed()) {
                    updatePlayerState(playerState);
                } else if (playerState.getStatus() == PlayerStatus.STOPPED) {
                    updatePlayerStatus(playerState.getStatus());
                }
            }
        });
        GBSoundPlayerManager.INSTANCE.getCurrentSoundPositionMillis().observe(getViewLifecycleOwner(), new Observer<Long>() {
            @Override
            public void onChanged(Long positionMillis) {
                // Progress from another sound is ignored so this seek bar never tracks a different
                // track.
                if (isSongCurrentlyPlayed()) {
                    updateProgress(positionMillis);
                }
            }
        });
        GBSoundPlayerManager.INSTANCE.getSoundEventDispatcherLiveData().observe(getViewLifecycleOwner(), new Observer<SoundEventData>() {
            @Override
            public void onChanged(SoundEventData soundEventData) {
                // Any sound-finished event resets this page, whichever sound finished.
                if (soundEventData != null && soundEventData.getEventType() == SoundEventType.SOUND_FINISHED) {
                    updatePlayerStatus(PlayerStatus.STOPPED);
                }
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The scroll listener is attached only after the view hierarchy exists.
        setOnScrollCallListener();
    }

    @Override
    public void onStart() {
        // The web view is configured on every start, before the superclass onStart.
        configureWebView();
        super.onStart();
    }

    /**
     * Player configuration
     */

    private void setupPlayer(View rootView) {
        // The cast requires the sound_player view to be a SoundPodcastPlayer.
        mPlayer = (SoundPodcastPlayer) rootView.findViewById(R.id.sound_player);
        configureSoundPlayerView();
    }

    /**
     * When the state is null or no sound is current, nothing is updated.
     */
    private void updatePlayerState(PlayerState playerState) {
        if (playerState != null) {
            PlayerSound playerSound = GBSoundPlayerManager.INSTANCE.getCurrentSoundPlaying();
            if (playerSound != null) {
                updateDuration(playerSound);
                updatePlayerStatus(playerState.getStatus());
            }
        }
    }

    /**
     * Sets the play button, seek bar, progress bar and equalizer for the given status, plus the
     * play or pause accessibility label.
     */
    private void updatePlayerStatus(PlayerStatus playerStatus) {
        switch (playerStatus) {
            case PLAYING:
                mPlayButton.setSelected(true);
                mPlayButton.setEnabled(true);
                mSeekBar.setEnabled(true);
                mProgressBar.setVisibility(View.GONE);
                mEqualizatorLayout.start();
                mPlayButton.setContentDescription(Languages.getAccessibilitySoundPauseButton());
                break;

            case PAUSED:
                mPlayButton.setSelected(false);
                mPlayButton.setEnabled(true);
                mSeekBar.setEnabled(true);
                mProgressBar.setVisibility(View.GONE);
                mEqualizatorLayout.stop();
                mPlayButton.setContentDescription(Languages.getAccessibilitySoundPlayButton());
                break;

            // While loading, every control is disabled and the spinner shows; the accessibility
            // label keeps its previous text.
            case LOADING:
                mPlayButton.setEnabled(false);
                mPlayButton.setSelected(false);
                mSeekBar.setEnabled(false);
                mProgressBar.setVisibility(View.VISIBLE);
                mEqualizatorLayout.stop();
                break;

            // Stopping rewinds the seek bar to 0 and disables it, but leaves play enabled so
            // playback can restart.
            case STOPPED:
                mPlayButton.setSelected(false);
                mPlayButton.setEnabled(true);
                mSeekBar.setEnabled(false);
                mProgressBar.setVisibility(View.GONE);
                mSeekBar.setProgress(0);
                mEqualizatorLayout.stop();
                mPlayButton.setContentDescription(Languages.getAccessibilitySoundPlayButton());
                break;

            // Any other status leaves the views as they are.
            default:
                break;

        }
    }

}
