/*
 * A swipeable detail screen for a list of SoundCloud items. Each ViewPager page is one item, and a
 * single set of player controls sits below the pager. currentPosition tracks the page on screen,
 * and the play, previous and next buttons send the whole list to the shared GBSoundPlayerManager
 * with that page's id as the target. State, progress and track-change LiveData update the controls
 * only when the manager is playing this section's playlist and its current sound is the page
 * shown. Sound changes made by the manager move the pager to match.
 */
package com.obvizo.v2.core.sounds.detail.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.accessibility.IAccessibilityInterface;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.music.GBSoundDataParser;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerSound;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.music.SoundEventData;
import com.obvizo.v2.core.common.music.SoundEventType;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSoundCloud;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.live.views.EqualizatorLayout;
import com.obvizo.v2.core.sounds.detail.fragments.BaseSoundDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.SoundCloudDetailFragment;
import com.obvizo.v2.core.sounds.detail.players.SoundCloudPlayer;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class SoundCloudDetailActivity extends DetailSwipeActivity implements BaseSoundDetailFragment.SoundContainer, IAccessibilityInterface {

    private ImageButton mPlayButton;
    private SeekBar mSeekBar;
    private TextView mStart, mEnd;
    private ImageButton mRewindButton;
    private ImageButton mForwardButton;
    private EqualizatorLayout mEqualizatorLayout;
    private GBAdBannerContainerView mAdView;
    /**
     * The page to open first, read from the intent extras.
     */
    protected int mSelectedIndex;
    protected String mSectionId;
    /**
     * Built from cached items by the ids in the intent; its indexes are the pager positions.
     */
    protected List<GBSoundCloud> mSounds;
    private ProgressBar mProgressBar;
    /**
     * Set to false while the user drags the seek bar, so playback progress does not fight the
     * thumb.
     */
    private boolean mUpdateSeekbar = true;
    /**
     * The index of the page the player controls act on; setCurrentSound updates it.
     */
    private int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getIntent().getExtras();

        mSectionId = b.getString("sectionIndex");
        mSelectedIndex = b.getInt("selectedItem");

        ArrayList<String> arrayIds = b.getStringArrayList("items_ids");

        // Raw cast: the cache is assumed to hold only GBSoundCloud items for these ids.
        mSounds = (List) DataManager.instance().getItemsFromCacheForDetails(arrayIds);

        // Inflated into the container from DetailSwipeActivity before any findViewById call below,
        // since those views come from this layout.
        getLayoutInflater().inflate(R.layout.sound_cloud_detail_classic_activity, mRootContainer, true);

        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false,
                                             (ViewGroup) findViewById(R.id.souncloud_navbar));
        addBackButtonToNavbar();

        CommonNavbarButton ShareButton = CommonNavbarButton.createShareButton(this, mSectionId);
        View.OnClickListener ShareListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareSong();
            }
        };
        mNavbar.addRightButton(ShareButton, ShareListener);

        mPager = (ViewPager) findViewById(R.id.souncloud_viewpager);
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        mPagerAdapter.notifyDataSetChanged();
        // The page listener is added only after setCurrentItem, so it does not fire for the first
        // page; currentPosition is set here by hand instead.
        setCurrentSound(mSelectedIndex);

        StatsManager s = StatsManager.getInstance();
        // Records the first shown item for stats; later pages are recorded in onPageSelected.
        s.checkListAndAddItemForStats(mSounds.get(mPager.getCurrentItem()),
                mSounds.get(mPager.getCurrentItem()).getThumbnail(),
                mSectionId);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // If the new page's sound is the one playing, the controls are rebuilt from the
                // latest player state. If not, they show a stopped player at 00:00 / 00:00. For
                // example, swiping from a playing track to the next page shows the stopped state
                // until play is pressed.
                setCurrentSound(i);
                if (isSongCurrentlyPlaying()) {
                    updatePlayerState(GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().getValue());
                } else {
                    updatePlayerStatus(PlayerStatus.STOPPED);
                    mStart.setText(DateUtils.formatElapsedTime(0));
                    mEnd.setText(DateUtils.formatElapsedTime(0));
                }
                // The first page disables previous and the last page disables next; a one-item
                // list disables both.
                mRewindButton.setEnabled(!isFirstSong());
                mForwardButton.setEnabled(!isLastSong());
                StatsManager.getInstance().trackPageView("SoundCloudDetail");
                StatsManager s = StatsManager.getInstance();
                s.checkListAndAddItemForStats(mSounds.get(mPager.getCurrentItem()),
                        mSounds.get(mPager.getCurrentItem()).getThumbnail(),
                        mSectionId);

                // Spoken feedback reads the new page's title after each swipe.
                AccessibilityUtils.Companion.announceAccessibilityEvent(
                    getApplicationContext(),
                    mSounds.get(mPager.getCurrentItem()).getTitle()
                );
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Equalizer
        final LinearLayout llEq = (LinearLayout) findViewById(R.id.llMainContainerEqualizator);
        // The equalizer is always built and colored, but added to the screen only when the section
        // enables it.
        mEqualizatorLayout = new EqualizatorLayout(this);
        int equalizatorColor = Settings.getGbsettingsSectionDetailEqualizerColor(mSectionId);
        float equalizatorOpacity = Settings.getGbsettingsSectionDetailEqualizerOpacity(mSectionId);
        mEqualizatorLayout.setColorEqualizator(UiUtils.addOpacity(equalizatorColor, equalizatorOpacity));
        boolean equalizatorEnabled = Settings.getGbsettingsSectionDetailEqualizerEnabled(mSectionId);
        if (equalizatorEnabled) {
            llEq.addView(mEqualizatorLayout);
        }

        // Ad
        mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);

        mAdView.initializeAdBanner(mSectionId);

        // Pushes the banner down by the navbar height so it sits below the navbar. This needs
        // RelativeLayout params, or the cast throws.
        RelativeLayout.LayoutParams layont = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
        layont.topMargin = mNavbar.getNavBarHeight();
        mAdView.setLayoutParams(layont);

        // Lifecycle-bound observers only deliver once the activity is started, after onCreate, so
        // the player views set in setupPlayer exist by then. The isSongCurrentlyPlaying filter
        // keeps playback from other sections or pages off these controls.
        GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().observe(this, playerState -> {
            if (isSongCurrentlyPlaying()) {
                updatePlayerState(playerState);
            }
        });
        GBSoundPlayerManager.INSTANCE.getCurrentSoundPositionMillis().observe(this, progressMillis -> {
            if (isSongCurrentlyPlaying()) {
                updateProgress(progressMillis);
            }
        });

        // A change of track in the manager moves the pager to that track. This fires
        // onPageSelected, which then refreshes the controls and stats.
        GBSoundPlayerManager.INSTANCE.getSoundEventDispatcherLiveData().observe(this, soundEventData -> {
            if (soundEventData != null && soundEventData.getEventType() == SoundEventType.SOUND_CHANGED) {
                updateViewPagerPosition(soundEventData.getSoundId());
            }

        });

        setupPlayer();
    }

    public void setCurrentSound(int i) {
        currentPosition = i;
    }

    @Override
    protected Fragment newFragment(int pager) {
        // Each page gets its own fragment for the item at that index.
        return SoundCloudDetailFragment.newInstance(mSectionId, mSounds.get(pager));
    }

    @Override
    protected int nbFragments() {
        return mSounds.size();
    }

    private void shareSong() {
        // Uses the pager's current item rather than currentPosition; both are kept equal by
        // onPageSelected.
        GBSoundCloud sg = mSounds.get(mPager.getCurrentItem());
        IntentUtils.share(this, sg.getTitle(), sg.getUrl(), sg.getId(), mSectionId);
    }

    private void setupPlayer() {
        SoundCloudPlayer v = (SoundCloudPlayer) findViewById(R.id.souncloud_player);
        v.initUI(this, Settings.getGbsettingsSectionDetailPlayertintcolor(mSectionId));
        mPlayButton = (ImageButton) v.findViewById(R.id.player_play);
        mSeekBar = (SeekBar) v.findViewById(R.id.player_seekbar);
        mProgressBar = (ProgressBar) v.findViewById(R.id.player_progress);
        mStart = (TextView) v.findViewById(R.id.player_start);
        mEnd = (TextView) v.findViewById(R.id.player_end);
        mRewindButton = (ImageButton) v.findViewById(R.id.player_rewind);
        mRewindButton.setContentDescription(Languages.getAccessibilitySoundPreviousButton());
        // The enable state is set up once here from currentPosition; after that it is updated on
        // each page change.
        mRewindButton.setEnabled(!isFirstSong());

        mForwardButton = (ImageButton) v.findViewById(R.id.player_forward);
        mForwardButton.setContentDescription(Languages.getAccessibilitySoundNextButton());
        mForwardButton.setEnabled(!isLastSong());

        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until the manager has published a player state. Once it has, the
                // whole list is sent as the playlist, starting at the page shown.
                if (GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().getValue() != null) {
                    GBSoundPlayerManager.INSTANCE.playPlaylist(mSectionId, mSectionId, getAvailableSongs(), mSounds.get(currentPosition).getId(), false);
                }
            }
        });
        mRewindButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Previous and next are worked out from the page shown, not from the track the
                // manager is on.
                GBSoundPlayerManager.INSTANCE.playPreviousSound(mSectionId, mSectionId, getAvailableSongs(), mSounds.get(currentPosition).getId(), false);
            }
        });
        mForwardButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GBSoundPlayerManager.INSTANCE.playNextSound(mSectionId, mSectionId, getAvailableSongs(), mSounds.get(currentPosition).getId(), false);
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in milliseconds, because updateDuration sets the max to the duration
                // in ms. For example, 65000 becomes 65 s and shows as 01:05.
                mStart.setText(DateUtils.formatElapsedTime(progress / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mUpdateSeekbar = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The progress value passed here is in the seek bar's own units, which are
                // milliseconds. Updates resume only after the seek request is made.
                GBSoundPlayerManager.INSTANCE.moveToPercentagePlayed(seekBar.getProgress());
                mUpdateSeekbar = true;
            }
        });
    }

    /**
     * Needs both a state and a current sound. Otherwise the controls keep their last look.
     */
    private void updatePlayerState(PlayerState playerState) {
        if (playerState != null) {
            PlayerSound sound = GBSoundPlayerManager.INSTANCE.getCurrentSoundPlaying();
            if (sound != null) {
                updateDuration(sound.getDuration());
                updatePlayerStatus(playerState.getStatus());
            }
        }
    }

    private void updatePlayerStatus(PlayerStatus status) {
        // LOADING leaves the content description unchanged. STOPPED is the only case that also
        // rewinds the bar to 0.
        switch (status) {
            case PLAYING:
                mPlayButton.setSelected(true);
                mPlayButton.setEnabled(true);
                mSeekBar.setEnabled(true);
                mProgressBar.setVisibility(View.GONE);
                mPlayButton.setContentDescription(Languages.getAccessibilitySoundPauseButton());
                break;
            case PAUSED:
                mPlayButton.setSelected(false);
                mPlayButton.setEnabled(true);
                mSeekBar.setEnabled(true);
                mProgressBar.setVisibility(View.GONE);
                mPlayButton.setContentDescription(Languages.getAccessibilitySoundPlayButton());
                break;
            case LOADING:
                mPlayButton.setEnabled(false);
                mPlayButton.setSelected(false);
                mSeekBar.setEnabled(false);
                mProgressBar.setVisibility(View.VISIBLE);
                // Don't update accessibility here as we don't know PAUSED / PLAYING states yet
                break;
            case STOPPED:
                mPlayButton.setSelected(false);
                mPlayButton.setEnabled(true);
                mSeekBar.setEnabled(false);
                mProgressBar.setVisibility(View.GONE);
                mSeekBar.setProgress(0);
                mPlayButton.setContentDescription(Languages.getAccessibilitySoundPlayButton());
                break;
        }
    }

    private void updateDuration(long duration) {
        // For example, 185000 ms sets the bar max to 185000 and shows 03:05 as the end time.
        int durationInSeconds = (int) (duration / 1000L);
        mSeekBar.setMax((int) duration);
        mEnd.setText(DateUtils.formatElapsedTime(durationInSeconds));
    }

    private void updateProgress(long progressMillis) {
        // Skipped while the user drags the thumb, so that drag position is not overwritten.
        if (mUpdateSeekbar) {
            mSeekBar.setProgress((int) progressMillis);
            mStart.setText(DateUtils.formatElapsedTime(progressMillis / 1000));
        }
    }

    private void updateViewPagerPosition(String soundId) {
        // A linear scan by id that stops at the first match. An id not in this list leaves the
        // pager where it is.
        for (int i = 0, max = mSounds.size(); i < max; i++) {
            if (mSounds.get(i).getId().equals(soundId)) {
                mPager.setCurrentItem(i);
                break;
            }
        }
    }

    @Override
    public List<PlayerSound> getAvailableSongs() {
        // Converts the whole list again on each call, so each play, previous or next click sends
        // the full list in pager order.
        return GBSoundDataParser.INSTANCE.parseListGBSoundCloudToPlaylist(mSounds);
    }

    private boolean isSongCurrentlyPlaying() {
        PlayerSound sound = GBSoundPlayerManager.INSTANCE.getCurrentSoundPlaying();

        // True only when this section's playlist is active, a sound is loaded, and its id equals
        // the id of the page shown.
        return GBSoundPlayerManager.INSTANCE.isSectionCurrentPlaylist(mSectionId) && sound != null &&
                sound.getId().contentEquals(mSounds.get(currentPosition).getId());
    }

    private boolean isFirstSong() {
        // indexOf returns the first equal element, so the result depends on equals as well as on
        // currentPosition. For example, with 3 items, position 0 is first and position 2 is last.
        // An empty or null list is neither first nor last.
        if ((mSounds != null && !mSounds.isEmpty()) && (mSounds.indexOf(mSounds.get(currentPosition)) == 0)) {
            return true;
        }

        return false;
    }

    private boolean isLastSong() {
        if ((mSounds != null && !mSounds.isEmpty()) && (mSounds.indexOf(mSounds.get(currentPosition)) == (mSounds.size() - 1))) {
            return true;
        }

        return false;
    }

    @Override
    public String getPlaylistID() {
        // The section id doubles as the playlist id, matching the ids passed to the player manager
        // above.
        return mSectionId;
    }

    @Override
    public String getScreenTitleForAccessibility() {
        // The title of the page shown is used as the screen title for accessibility.
        return mSounds.get(currentPosition).getTitle();
    }


}
