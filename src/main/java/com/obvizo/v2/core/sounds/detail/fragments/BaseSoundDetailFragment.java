/*
 * Shared base for podcast detail fragments: it holds the sound shown on one page, wires the player
 * view to the global sound player manager, and renders the sound's HTML description in a web view.
 * The fields mSound, mSoundId, mSectionId and the views are expected to be set before the
 * configure methods run. configureOpenPhotoInterface should run before configureWebView, since the
 * web view registers that interface object by reference. Playback buttons hand the container's
 * whole playlist plus this sound's id to GBSoundPlayerManager, while updateDuration and
 * updateProgress push player state back into the seek bar and labels. A flag shared with the seek
 * bar listener pauses those updates while the user drags.
 */
package com.obvizo.v2.core.sounds.detail.fragments;

import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerSound;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailActivity;
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastPlayer;
import com.obvizo.v2.data.Settings;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Base of the podcast detail fragments: the sound, its player and its description
 */
public abstract class BaseSoundDetailFragment extends Fragment implements IDataManager.ImageListener {

    private static final String TAG = BaseSoundDetailFragment.class.getSimpleName();

    /**
     * Activity holding the playlist of the detail fragments
     */
    public interface SoundContainer {
        List<PlayerSound> getAvailableSongs();

        String getPlaylistID();
    }

    protected String mSectionId;
    protected String mSoundId;
    protected int mTextFontSize;
    protected GBSound mSound;

    protected ObservableScrollView mScrollView;
    protected WebView mWebView;
    protected GBAdBannerContainerView mAdView;
    protected SoundPodcastPlayer mPlayer;
    protected ImageButton mPlayButton;
    protected SeekBar mSeekBar;
    protected ProgressBar mProgressBar;
    private TextView mStart;
    private TextView mEnd;
    /**
     * This is false while the user holds the seek bar thumb, so updateProgress does not move the
     * thumb under their finger; onStopTrackingTouch sets it back to true.
     */
    private boolean mUpdateSeekbar = true;

    protected OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
    /**
     * This is the key under which the header thumbnail is registered with the photo interface.
     */
    protected String mHeaderImageId = "header";

    /**
     * The map keeps insertion order and holds at most the header thumbnail; it stays empty when
     * there is no sound or its original thumbnail is not a valid string.
     */
    protected void configureOpenPhotoInterface() {
        LinkedHashMap<String, String> urls = new LinkedHashMap<>();
        if (mSound != null && Utils.isStringValid(mSound.getOriginalThumbnail())) {
            urls.put(mHeaderImageId, mSound.getOriginalThumbnail());
        }
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), urls, this);
    }

    private SoundContainer getSoundContainer() {
        return (SoundContainer) getActivity();
    }

    /**
     * The result is true only when the host is a SoundContainer, this section's playlist is the
     * one loaded, and the playing sound's id equals mSoundId; a null playing sound or a null
     * mSoundId gives false.
     */
    protected boolean isSongCurrentlyPlayed() {
        PlayerSound sound = GBSoundPlayerManager.INSTANCE.getCurrentSoundPlaying();
        return getActivity() instanceof SoundContainer
                && GBSoundPlayerManager.INSTANCE.isSectionCurrentPlaylist(mSectionId)
                && sound != null && mSoundId != null && sound.getId().contentEquals(mSoundId);
    }

    protected void configureSoundPlayerView() {
        mPlayer.initUI(getActivity(), Settings.getGbsettingsSectionDetailPlayertintcolor(mSectionId));
        mPlayButton = mPlayer.findViewById(R.id.player_play);
        mSeekBar = mPlayer.findViewById(R.id.player_seekbar);
        mProgressBar = mPlayer.findViewById(R.id.player_progress);
        mStart = mPlayer.findViewById(R.id.player_start);
        mEnd = mPlayer.findViewById(R.id.player_end);
        ImageButton rewindButton = mPlayer.findViewById(R.id.player_rewind);
        ImageButton forwardButton = mPlayer.findViewById(R.id.player_forward);

        mPlayButton.setContentDescription(Languages.getAccessibilitySoundPlayButton());
        mStart.setText(DateUtils.formatElapsedTime(0));
        // The seek bar range is the sound length in milliseconds as is, while the end label
        // converts to seconds; for example, 185000 gives a max of 185000 and an end label of
        // "03:05".
        mSeekBar.setMax((int) mSound.getLength());
        mEnd.setText(DateUtils.formatElapsedTime(mSound.getLength() / 1000L));

        List<PlayerSound> songs = getSoundContainer().getAvailableSongs();
        // A linear search with no break, so with duplicate ids the last match wins; -1 means this
        // sound is not in the playlist.
        int index = -1;
        for (int i = 0; i < songs.size(); i++) {
            if (songs.get(i).getId().equals(mSoundId)) {
                index = i;
            }
        }
        // Rewind needs an earlier track and forward needs a later one; with 3 songs, index 0
        // enables only forward, index 2 only rewind, and -1 disables both.
        rewindButton.setEnabled(index > 0);
        forwardButton.setEnabled(index >= 0 && index < songs.size() - 1);

        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The playlist and its id are read from the container at click time, so the list
                // used is the current one and not the one seen during setup.
                GBSoundPlayerManager.INSTANCE.playPlaylist(mSectionId, getSoundContainer().getPlaylistID(), getSoundContainer().getAvailableSongs(), mSoundId, false);
            }
        });
        rewindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GBSoundPlayerManager.INSTANCE.playPreviousSound(mSectionId, getSoundContainer().getPlaylistID(), getSoundContainer().getAvailableSongs(), mSoundId, false);
            }
        });
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GBSoundPlayerManager.INSTANCE.playNextSound(mSectionId, getSoundContainer().getPlaylistID(), getSoundContainer().getAvailableSongs(), mSoundId, false);
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label follows the thumb in whole seconds, both for user drags and for
                // progress set by updateProgress.
                mStart.setText(DateUtils.formatElapsedTime(progress / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mUpdateSeekbar = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The drop moves playback only when this page's sound is the one playing;
                // otherwise only the bar moves.
                if (isSongCurrentlyPlayed()) {
                    GBSoundPlayerManager.INSTANCE.moveToPercentagePlayed(seekBar.getProgress());
                }
                mUpdateSeekbar = true;
            }
        });
    }

    protected void updateDuration(PlayerSound sound) {
        // The player's reported duration replaces the model length set in
        // configureSoundPlayerView, with the same milliseconds-to-seconds rule for the label.
        mSeekBar.setMax((int) sound.getDuration());
        mEnd.setText(DateUtils.formatElapsedTime(sound.getDuration() / 1000L));
    }

    protected void updateProgress(long progressMillis) {
        // Player ticks are ignored while the user drags, and the long position is cast to int for
        // the seek bar.
        if (mUpdateSeekbar) {
            mSeekBar.setProgress((int) progressMillis);
            mStart.setText(DateUtils.formatElapsedTime(progressMillis / 1000L));
        }
    }

    protected void configureWebView() {
        // Nothing happens without a web view or a sound; blank content hides the web view instead
        // of loading an empty page.
        if (mWebView == null || mSound == null) {
            return;
        }
        if (!Utils.isStringValid(mSound.getContent())) {
            mWebView.setVisibility(View.GONE);
            return;
        }
        mWebView.setVisibility(View.VISIBLE);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Pages loaded here can call the photo interface under the name "GalleryPicture", which is
        // why it has to be built first.
        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
        // Wraps the content in a minimal page with the font size in px and the text and link
        // colors from section settings; newlines become <br /> and images are capped to the view
        // width.
        String html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>"
                + "<style>body{margin:0;padding:8px;font-size:" + mTextFontSize + "px;color:"
                + UiUtils.colorForCss(Settings.getGbsettingsSectionDetailTextfontColor(mSectionId)) + ";}"
                + "a{color:" + UiUtils.colorForCss(Settings.getGbsettingsSectionDetailLinkcolor(mSectionId)) + ";}"
                + "img{max-width:100%;height:auto;}</style></head><body>"
                + mSound.getContent().replace("\n", "<br />")
                + "</body></html>";
        // The sound's URL serves as the base URL, so relative links and images in the content
        // resolve against it.
        mWebView.loadDataWithBaseURL(mSound.getUrl(), html, "text/html", "utf-8", null);
    }

    protected void setOnScrollCallListener() {
        mScrollView.addOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int l, int t) {
                // Scroll offsets reach the host only when it is a SoundPodcastDetailActivity;
                // other hosts do not receive them.
                if (getActivity() instanceof SoundPodcastDetailActivity) {
                    ((SoundPodcastDetailActivity) getActivity()).onScroll(l, t);
                }
            }
        });
    }

    @Override
    public void imageRetrieved(String imageId, String imagePath) {
        GBLog.d(TAG, "Image retrieved " + imagePath);
        if (mWebView != null) {
            // Points the src of the page element whose id is imageId to the local file; nothing
            // changes without a web view or a matching element.
            mWebView.loadUrl("javascript:(function(){var i=document.getElementById('" + imageId + "');if(i){i.src='file://" + imagePath + "';}})();");
        }
    }
}
