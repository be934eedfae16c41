/*
 * Shows one cached sound in detail: onCreate reads the ids from the arguments and loads the
 * GBSound from the DataManager cache, and onCreateView inflates the layout and moves the content
 * below an opaque navbar. onViewCreated then binds the views, styles the title, date and
 * thumbnail, and sets up the player and web view. Three LiveData streams from GBSoundPlayerManager
 * keep the play button, seek bar and spinner in step with the global player. The observers are
 * bound to viewLifecycleOwner, so they stop when the view is destroyed.
 */
package com.obvizo.v2.core.sounds.detail.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.obvizo.v2.R
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.music.PlayerState
import com.obvizo.v2.core.common.music.PlayerStatus
import com.obvizo.v2.core.common.music.SoundEventData
import com.obvizo.v2.core.common.music.SoundEventType
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBAdBannerContainerView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ObservableScrollView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastToolbarUpBannerPlayer
import com.obvizo.v2.data.Settings

/**
 * Fragment displaying a sound's details.
 */
class SoundPodcastDetailToolbarUpBannerFragment : BaseSoundDetailFragment() {

    companion object {
        private val TAG: String = SoundPodcastDetailToolbarUpBannerFragment::class.java.simpleName

        /**
         * Only the sound id goes into the arguments, so the sound must already be in the
         * DataManager details cache when onCreate runs.
         */
        fun newInstance(sectionId: String?, sound: GBSound, textFontSize: Int, subsectionIndex: Int): SoundPodcastDetailToolbarUpBannerFragment {
            val fragment = SoundPodcastDetailToolbarUpBannerFragment()
            val args = Bundle()
            args.putString("section_id", sectionId)
            args.putInt("subsection_index", subsectionIndex)
            args.putString("sound_id", sound.id)
            args.putInt("text_size", textFontSize)
            fragment.arguments = args;
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mSectionId = arguments?.getString("section_id")
        arguments?.getInt("subsection_index") ?: throw NullPointerException()
        mSoundId = arguments?.getString("sound_id")
        // getInt returns 0 for a missing key, so the throw fires only when arguments itself is
        // null.
        mTextFontSize = (arguments?.getInt("text_size")
                ?: throw NullPointerException())
        // The cast throws if the cache returns null or an item that is not a GBSound.
        mSound = DataManager.instance().getItemFromCacheForDetails(mSoundId) as GBSound
        configureOpenPhotoInterface()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mainView = inflater.inflate(com.obvizo.migrantes.R.layout.sound_podcast_detail_toolbarup_banner_fragment, container, false)
        val rl_contentSounds = mainView?.findViewById<RelativeLayout>(com.obvizo.migrantes.R.id.view_main_container)
        if (!NavbarUtils.isNavbarTransparent(mSectionId)) {  //keep the content below the navbar when it is not transparent
            // This cast needs the container's parent to be a LinearLayout; any other parent type
            // makes it throw.
            val layoutParams = rl_contentSounds?.layoutParams as LinearLayout.LayoutParams
            val collapsedNavbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId)
            // The top margin is set to the collapsed navbar height, so the content starts just
            // below the bar and is not hidden by it.
            layoutParams.topMargin = collapsedNavbarHeight
            rl_contentSounds?.layoutParams = layoutParams;
        }
        return mainView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initBaseViews must run first, because the background call below uses mScrollView and the
        // observers update the player views.
        initBaseViews()
        initObservers()

        // The list background colour gets the section's opacity applied before it is set on the
        // scroll view.
        mScrollView.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)))
        configureSoundImageDisplay()
        requireView().findViewById<GBTextView>(R.id.view_sound_title).setGBSettingsFont(Settings.getGbsettingsSectionDetailTitlefont(mSectionId))
        requireView().findViewById<GBTextView>(R.id.view_sound_title).text = mSound?.title
        if (Settings.getGbsettingsSectionsDetailShowInfo(mSectionId)) {
            requireView().findViewById<GBTextView>(R.id.view_sound_date).setGBSettingsFont(Settings.getGbsettingsSectionDetailSubtitlefont(mSectionId))
            // The date is set only when the section shows info; otherwise the view keeps its
            // layout text.
            requireView().findViewById<GBTextView>(R.id.view_sound_date).text = mSound?.let {
                it.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT4, it.date)
            }
        }
        configureSoundPlayerView()
        configureWebView()

        // This runs last, after mScrollView has been found in initBaseViews.
        setOnScrollCallListener()
    }


    private fun initBaseViews() {
        mScrollView = requireView().findViewById<ObservableScrollView>(R.id.view_scrollview)
        mWebView = requireView().findViewById<WebView>(R.id.view_webview)
        mAdView = requireView().findViewById<GBAdBannerContainerView>(R.id.ad_view)
        // The ad banner is set up with the same section id used for every other setting here.
        mAdView.initializeAdBanner(mSectionId)
        mPlayer = requireView().findViewById<SoundPodcastToolbarUpBannerPlayer>(R.id.view_sound_player)
    }

    private fun initObservers() {
        // Only the sound now playing gets full state updates; for any other sound, only STOPPED
        // gets through, so its button returns to play when playback stops.
        GBSoundPlayerManager.getPlayerStateLiveData().observe(viewLifecycleOwner, androidx.lifecycle.Observer<PlayerState> { state ->
            if (isSongCurrentlyPlayed()) {
                updatePlayerState(state)
            } else if (state.status == PlayerStatus.STOPPED) {
                updatePlayerStatus(state.status)
            }
        })

        // Progress ticks are ignored unless this fragment's sound is the one currently playing.
        GBSoundPlayerManager.getCurrentSoundPositionMillis().observe(viewLifecycleOwner, androidx.lifecycle.Observer { mills -> if (isSongCurrentlyPlayed())  updateProgress(mills!!) })

        GBSoundPlayerManager.getSoundEventDispatcherLiveData().observe(viewLifecycleOwner, androidx.lifecycle.Observer<SoundEventData> { eventData ->
            if (eventData != null) {
                // A finished sound resets this player to STOPPED, whichever sound finished.
                if (eventData.eventType === SoundEventType.SOUND_FINISHED) {
                    updatePlayerStatus(PlayerStatus.STOPPED)
                }
            }
        })
    }

    private fun configureSoundImageDisplay() {

        //Visibility
        mSound ?: throw NullPointerException()
        // Without a valid thumbnail URL, the image is hidden and the method returns before it
        // loads an image or sets a click listener.
        if (!Utils.isStringValid(mSound!!.originalThumbnail)) {
            requireView().findViewById<ImageView>(R.id.view_sound_thumb).visibility = View.GONE
            return
        }

        //Borders
        if (Settings.getGbsettingsSectionDetailCoverbordersenabled(mSectionId)) {
            // The border is the player tint colour at 25% opacity, drawn as the thumbnail's
            // background.
            requireView().findViewById<ImageView>(R.id.view_sound_thumb).setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailPlayertintcolor(mSectionId), 0.25f))
        }

        // The loader also gets the bitmap for the section's default thumbnail URL.
        DataManager.instance()
                .loadItemImage(mSound!!.originalThumbnail, requireView().findViewById<ImageView>(R.id.view_sound_thumb), DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)))

        //Click listener
        if (mSound?.originalThumbnail != null && mSound?.originalThumbnail!!.length != 0) {

            requireView().findViewById<ImageView>(R.id.view_sound_thumb).contentDescription = Languages.getAccessibilitySoundZoomImageButton()
            requireView().findViewById<ImageView>(R.id.view_sound_thumb).setOnClickListener(object : View.OnClickListener {

                override fun onClick(view: View) {
                    // Layout positions are in pixels, so they are divided by density to give dp
                    // values for the gallery.
                    val density = resources.displayMetrics.density
                    mOpenPhotoJavascriptInterface?: throw NullPointerException()
                    // The fails with NullPointerException if configureOpenPhotoInterface did not
                    // create the interface in onCreate.
                    mOpenPhotoJavascriptInterface!!.showDetailGalleryImage(mHeaderImageId,
                            true,
                            Math.round(((view.top + (view.parent as ViewGroup).top + (view.parent.parent as ViewGroup).top + (view.parent.parent.parent as ViewGroup).top)/density)),
                            Math.round(view.height/density),
                            0,
                            0)

                }
            })
        }

    }

    /**
     * Nothing changes if the state is null or no sound is playing. Otherwise the duration comes
     * from the manager's current sound before the status is applied.
     */
    private fun updatePlayerState(playerState: PlayerState?) {
        if (playerState != null) {
            if (GBSoundPlayerManager.getCurrentSoundPlaying() != null) {
                updateDuration(GBSoundPlayerManager.getCurrentSoundPlaying()!!)
                updatePlayerStatus(playerState.status)
            }
        }
    }

    /**
     * Each status sets the same four controls, so no setting from an earlier status carries over.
     * The play button is selected only while PLAYING.
     */
    private fun updatePlayerStatus(playerStatus: PlayerStatus) {
        when (playerStatus) {
            // While loading, play and seek are both disabled and the spinner shows, so taps cannot
            // arrive mid-load.
            PlayerStatus.LOADING -> {
                mPlayButton.isEnabled = false
                mPlayButton.isSelected = false
                mSeekBar.isEnabled = false
                mProgressBar.visibility = View.VISIBLE
            }
            PlayerStatus.STOPPED -> {
                mPlayButton.isSelected = false
                mPlayButton.isEnabled = true
                mSeekBar.isEnabled = false
                mProgressBar.visibility = View.GONE
                // Stopping also resets the seek bar to 0, which PAUSED does not do, so a paused
                // sound keeps its position.
                mSeekBar.progress = 0
                mPlayButton.contentDescription = Languages.getAccessibilitySoundPlayButton()
            }
            PlayerStatus.PLAYING -> {
                mPlayButton.isSelected = true
                mPlayButton.isEnabled = true
                mSeekBar.isEnabled = true
                mProgressBar.visibility = View.GONE
                // The accessibility label names the action a tap will take: pause while playing,
                // play otherwise.
                mPlayButton.contentDescription = Languages.getAccessibilitySoundPauseButton()
            }
            PlayerStatus.PAUSED -> {
                mPlayButton.isSelected = false
                mPlayButton.isEnabled = true
                mSeekBar.isEnabled = true
                mProgressBar.visibility = View.GONE
                mPlayButton.contentDescription = Languages.getAccessibilitySoundPlayButton()
            }
            else -> {
            }
        }
    }

    /**
     * This only calls the base class. The LiveData observers are removed with viewLifecycleOwner,
     * so no cleanup is needed here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
