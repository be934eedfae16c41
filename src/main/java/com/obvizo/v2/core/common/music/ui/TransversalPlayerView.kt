/*
 * A compact music-player bar that mirrors the shared player in GBSoundPlayerManager: it inflates
 * its layout, and initUI subscribes three long-lived observers to the manager's LiveData (player
 * state, current playlist, playback position). A player-state change scrolls the title carousel,
 * recolours the bar for the current stream type and shows the play, pause or loading control.
 * Playlist changes feed the title adapter, and position changes drive the progress bar. The
 * observers use observeForever, so each initUI must be matched by resetData, which removes them.
 */
package com.obvizo.v2.core.common.music.ui

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageButton
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.redux.ObserverStateChanges
import com.obvizo.v2.R
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.music.PlayerSound
import com.obvizo.v2.core.common.music.PlayerState
import com.obvizo.v2.core.common.music.PlayerStatus
import com.obvizo.v2.core.common.music.SoundStreamType
import com.obvizo.v2.core.common.music.ui.transversal.adapters.TransversalPlayerSoundTitleAdapater
import com.obvizo.v2.core.common.utils.OnRecyclerPageChanged
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * View which displays the transversal music player
 */

class TransversalPlayerView : RelativeLayout {

    /**
     * All three constructors do the same work: inflate the layout into this view and assign the
     * four listeners. The listener properties have no initializer, so every constructor must set
     * them. Of the four, only the title swipe listener receives a reference to this view.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.transversal_player_view, this, true)

        onPlayClickListener = TransversalPlayerViewOnPlayClickListenerClosure
        onPauseClickListener = TransversalPlayerViewOnPauseClickListenerClosure
        onCloseClickListener = TransversalPlayerViewOnCloseClickListenerClosure
        onTitleSwipeListener = TransversalPlayerViewOnTitleSwipeListenerClosure(this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.transversal_player_view, this, true)

        onPlayClickListener = TransversalPlayerViewOnPlayClickListenerClosure
        onPauseClickListener = TransversalPlayerViewOnPauseClickListenerClosure
        onCloseClickListener = TransversalPlayerViewOnCloseClickListenerClosure
        onTitleSwipeListener = TransversalPlayerViewOnTitleSwipeListenerClosure(this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.transversal_player_view, this, true)

        onPlayClickListener = TransversalPlayerViewOnPlayClickListenerClosure
        onPauseClickListener = TransversalPlayerViewOnPauseClickListenerClosure
        onCloseClickListener = TransversalPlayerViewOnCloseClickListenerClosure
        onTitleSwipeListener = TransversalPlayerViewOnTitleSwipeListenerClosure(this)
    }

    /**
     * Scale of the progress bar: refreshProgressBar sets it as the bar's max, and the position
     * observer maps playback to 0..1000.
     */
    private val MAX_PROGRESS = 1000
    /**
     * Holds the tint and background colours chosen by refreshView. A stream type that refreshView
     * does not handle keeps the previous colours, or black on white before any refresh.
     */
    var uiParams = UIParams()
    var mLastPositionX: Float = 0f

    var transversalPlayerAdapater: TransversalPlayerSoundTitleAdapater? = null
    /**
     * Width that each title cell should take, handed to the adapter as read-only LiveData. It is
     * written in two places: the pre-draw listener (measured width) and refreshView (laid-out
     * width). Either write makes each title span the whole recycler.
     */
    var soundTitleCellWidth: MutableLiveData<Int>? = MutableLiveData<Int>()

    private var onCloseClickListener: View.OnClickListener
    private var onPauseClickListener: View.OnClickListener
    private var onPlayClickListener: View.OnClickListener
    private var onTitleSwipeListener: View.OnTouchListener

    // Kept as single instances so that they can be removed again
    private val playerStateObserver = onPlayerStateObserver()
    /**
     * The same observer instances must be passed to removeObserver in resetData and in the
     * playlist re-registration, because LiveData removes observers by identity.
     */
    private val currentPlayListObserver = onCurrentPlayListObserver()
    private val currentSoundPositionObserver = onCurrentSoundPositionObserver()

    /**
     * The adapter is built first because observeForever delivers an already-set value immediately.
     * The playlist observer may therefore call the adapter during this method. The playlist
     * observer attaches only to the playlist LiveData of the state current at this moment, and the
     * state observer re-attaches it when the playlist id changes. A second observeForever of an
     * observer that is already registered forever is ignored by LiveData.
     */
    fun initUI() {
        configureSoundTitleRecyclerView()
        GBSoundPlayerManager.getPlayerStateLiveData().observeForever(playerStateObserver)
        GBSoundPlayerManager.getPlayerStateLiveData().value?.currentPlaylist?.observeForever(currentPlayListObserver)
        GBSoundPlayerManager.getCurrentSoundPositionMillis().observeForever(currentSoundPositionObserver)

        findViewById<LinearLayout>(R.id.transversal_play_button_container).setOnClickListener(onPlayClickListener)
        findViewById<LinearLayout>(R.id.transversal_pause_button_container).setOnClickListener(onPauseClickListener)
        findViewById<LinearLayout>(R.id.transversal_close_button_container).setOnClickListener(onCloseClickListener)

        //Accessibilite
        findViewById<LinearLayout>(R.id.transversal_play_button_container).contentDescription = Languages.getAccessibilitySoundPlayButton()
        findViewById<LinearLayout>(R.id.transversal_pause_button_container).contentDescription = Languages.getAccessibilitySoundPauseButton()
        findViewById<LinearLayout>(R.id.transversal_close_button_container).contentDescription = Languages.getAccessibilityPlayerCloseButton()
        findViewById<AppCompatImageButton>(R.id.transversal_play_button).contentDescription = Languages.getAccessibilitySoundPlayButton()
        findViewById<AppCompatImageButton>(R.id.transversal_pause_button).contentDescription = Languages.getAccessibilitySoundPauseButton()
        findViewById<AppCompatImageButton>(R.id.transversal_close_button).contentDescription = Languages.getAccessibilityPlayerCloseButton()
    }

    /**
     * Configure the sound title recycler view
     */
    fun configureSoundTitleRecyclerView() {
        // Gives the title list a carousel-pager swipe effect, one title per page.
        findViewById<GBRecyclerView>(R.id.view_sound_title_recycler_view).setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.CAROUSEL_PAGER_EFFECT)

        // The section id comes from the current player state and may be null when no state has
        // been published yet.
        transversalPlayerAdapater = TransversalPlayerSoundTitleAdapater(context,
                sectionId = GBSoundPlayerManager.getPlayerStateLiveData().value?.sectionId,
                cellWidthLiveData = soundTitleCellWidth as LiveData<Int>)
        findViewById<GBRecyclerView>(R.id.view_sound_title_recycler_view).setGBAdapter(transversalPlayerAdapater)

        // Before layout the recycler's measured width is 0, so the listener stays registered and
        // retries on each pre-draw. Once the width is positive, it publishes that width as the
        // cell width and rebinds the cells. It then scrolls to the current sound (after the
        // rebind, so the positions use the new widths) and removes itself. It always returns true,
        // so the frame is never cancelled.
        findViewById<GBRecyclerView>(R.id.view_sound_title_recycler_view).viewTreeObserver
                .addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        val view: GBRecyclerView = findViewById(R.id.view_sound_title_recycler_view)
                        if (view.measuredWidth > 0) {
                            soundTitleCellWidth?.let {
                                it.value = findViewById<GBRecyclerView>(R.id.view_sound_title_recycler_view).measuredWidth
                            }
                            transversalPlayerAdapater?.let { it.notifyDataSetChanged() }
                            findViewById<GBRecyclerView>(R.id.view_sound_title_recycler_view).scrollToPosition(GBSoundPlayerManager.getCurrentSoundIndex())
                            findViewById<GBRecyclerView>(R.id.view_sound_title_recycler_view).viewTreeObserver.removeOnPreDrawListener(this)
                        }
                        return true
                    }
                })

        findViewById<GBRecyclerView>(R.id.view_sound_title_recycler_view).setOnTouchListener(onTitleSwipeListener)
        // Page changes of the carousel are reported through OnRecyclerPageChanged to the
        // title-scroll closure.
        findViewById<GBRecyclerView>(R.id.view_sound_title_recycler_view).addOnScrollListener(OnRecyclerPageChanged(TransversalPlayerViewConfigureSoundTitleRecyclerViewClosure))
    }

    /**
     * Manage the playerState observer
     */
    private fun onPlayerStateObserver(): Observer<PlayerState> {
        // A null state is ignored, and nothing happens while the manager reports no current sound.
        // If the playlist id differs from the previous state's, the playlist observer is detached
        // from, then reattached to, the playlist LiveData of the latest state. After that, the
        // carousel is scrolled to the current index, colours and layout are refreshed, and the
        // status picks the visible control. Statuses other than the four listed leave the controls
        // as they were.
        return object : ObserverStateChanges<PlayerState>() {
            override fun onChanged(previousPlayerState: PlayerState?, currentPlayerState: PlayerState?) {
                if (currentPlayerState == null) return

                GBSoundPlayerManager.getCurrentSoundPlaying()?.let { currentSound ->

                    if (currentPlayerState.playlistId != previousPlayerState?.playlistId) {
                        GBSoundPlayerManager.getPlayerStateLiveData().value?.currentPlaylist?.removeObserver(currentPlayListObserver)
                        GBSoundPlayerManager.getPlayerStateLiveData().value?.currentPlaylist?.observeForever(currentPlayListObserver)
                    }

                    findViewById<GBRecyclerView>(R.id.view_sound_title_recycler_view).scrollToPosition(GBSoundPlayerManager.getCurrentSoundIndex())
                    refreshView(currentPlayerState.sectionId, currentSound)
                    when (currentPlayerState.status) {
                        PlayerStatus.PLAYING -> resumePlayer()
                        PlayerStatus.PAUSED, PlayerStatus.STOPPED -> pausePlayer()
                        PlayerStatus.LOADING -> loadingPlayer()
                        else -> {
                        }
                    }
                }
            }
        }
    }

    /**
     * An empty playlist is ignored, so the adapter keeps its previous titles. For a LIVEPLUS
     * section only the last entry is shown: a playlist [a, b, c] becomes the one-item list [c].
     * Any other section passes the whole list.
     */
    private fun onCurrentPlayListObserver(): Observer<ArrayList<PlayerSound>> = Observer { playlist ->
        if (playlist.isNotEmpty()) {
            // LIVE +
            if (Settings.getGbsettingsSectionsService(GBSoundPlayerManager.getPlayerStateLiveData().value?.sectionId) == SettingsConstants.Service.LIVEPLUS) {
                // Built with an empty ArrayList as its value, so value is non-null and the add
                // below always runs.
                val liveMusic: LiveData<ArrayList<PlayerSound>> = MutableLiveData(ArrayList())
                liveMusic.value?.add(playlist[playlist.size - 1]!!)
                transversalPlayerAdapater?.addListData(liveMusic.value as? List<PlayerSound>, true)
            } else {
                transversalPlayerAdapater?.addListData(playlist, true)
            }
        }
    }

    /**
     * The position is first cut to whole seconds, then divided by duration/1000 and scaled to
     * MAX_PROGRESS. For example, positionMs 45 500 gives 45, duration 180 000 gives 180.0, and 45
     * / 180 × 1000 = 250. A duration of 0 gives NaN (toInt 0) at position 0 and Infinity
     * (Int.MAX_VALUE) after it. Updates are skipped while no sound is playing.
     */
    private fun onCurrentSoundPositionObserver(): Observer<Long> = Observer { positionMs ->
        GBSoundPlayerManager.getCurrentSoundPlaying()?.let { currentSound ->

            val progress = ((positionMs.toFloat() / 1000).toInt() / (currentSound.duration / 1000f) * MAX_PROGRESS).toInt()

            // A backward move, such as a seek back or a new sound, is applied at once. Forward
            // moves animate from the bar's current value.
            if (progress < findViewById<ProgressBar>(R.id.player_progress_bar).progress) {
                findViewById<ProgressBar>(R.id.player_progress_bar).progress = progress
            } else {
                val updateProgress = ObjectAnimator.ofInt(
                        findViewById<ProgressBar>(R.id.player_progress_bar),
                        "progress",
                        findViewById<ProgressBar>(R.id.player_progress_bar).progress,
                        progress)
                // Auto-cancel stops a still-running animator on the same bar and property, so
                // frequent position ticks do not stack competing animations.
                updateProgress.setAutoCancel(true)
                updateProgress.start()
            }
        }
    }

    /**
     * The colour source depends on the stream type. SOUND uses the section's detail-player tint
     * with the miniplayer background. LIVE uses the section's miniplayer tint and background, and
     * then picks the LIVEPLUS or classic live layout. The cover and cell-width refresh run for
     * every non-LIVE sound and for LIVEPLUS. The loading bar, progress bar and buttons are always
     * recoloured last, with the colours just chosen.
     */
    private fun refreshView(sectionId: String?, currentSound: PlayerSound) {
        when (currentSound.soundStreamType) {
            SoundStreamType.SOUND -> {
                uiParams.tintColor = Settings.getGbsettingsSectionDetailPlayertintcolor(sectionId)
                uiParams.backgroundColor = Settings.getGbsettingsSectionDetailMiniplayerbackgroundcolor(sectionId)
                refreshSoundPlayer()
            }
            SoundStreamType.LIVE -> {
                uiParams.tintColor = Settings.getGbsettingsSectionsMiniplayertintcolor(sectionId)
                uiParams.backgroundColor = Settings.getGbsettingsSectionMiniplayerbackgroundcolor(sectionId)
                if (Settings.getGbsettingsSectionsService(sectionId) == SettingsConstants.Service.LIVEPLUS) {
                    refreshLivePlusPlayer()
                } else {
                    refreshLiveClassicPlayer()
                }
            }
            else -> {
            }
        }
        findViewById<RelativeLayout>(R.id.player_view_container).setBackgroundColor(uiParams.backgroundColor)

        if (currentSound.soundStreamType != SoundStreamType.LIVE || Settings.getGbsettingsSectionsService(sectionId) == SettingsConstants.Service.LIVEPLUS) {
            if (Utils.isStringValid(currentSound.thumbnail)) {
                // Fallback image for the cover: the section's default thumbnail bitmap if
                // DataManager has it, otherwise a plain colour bitmap.
                val defaultExpandedImage = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId))
                        ?: UiUtils.generateColorBitmap(Color.parseColor("#F1F1F1"))
                DataManager.instance().loadItemImage(currentSound.thumbnail,
                        findViewById<GBImageView>(R.id.iv_transversal_cover),
                        defaultExpandedImage)

            } else {
                // This overrides the VISIBLE set by refreshSoundPlayer or refreshLivePlusPlayer
                // earlier in the same call. The cover is hidden when the thumbnail is not valid.
                findViewById<GBImageView>(R.id.iv_transversal_cover).visibility = View.GONE
            }

            // Uses the laid-out width, which is 0 if layout has not happened yet. The pre-draw
            // listener later publishes the measured width.
            soundTitleCellWidth?.let {
                it.value = findViewById<GBRecyclerView>(R.id.view_sound_title_recycler_view).width
            }
            transversalPlayerAdapater?.let { it.notifyDataSetChanged() }
        }

        // mutate() gives this bar its own drawable state, so the colour filter does not spread to
        // other views sharing the same drawable.
        findViewById<ProgressBar>(R.id.transversal_loading_bar).indeterminateDrawable.mutate().setColorFilter(uiParams.tintColor, PorterDuff.Mode.SRC_ATOP)
        refreshProgressBar()
        refreshPlayerButtons()
    }

    /**
     * The filled part takes the tint, and the track is the tint passed through addOpacity with
     * 0.2f. The max is reset on every refresh so the position observer's 0..MAX_PROGRESS values
     * always fill the bar exactly.
     */
    private fun refreshProgressBar() {
        findViewById<ProgressBar>(R.id.player_progress_bar).progressDrawable.mutate().setColorFilter(uiParams.tintColor, PorterDuff.Mode.SRC_ATOP)
        findViewById<ProgressBar>(R.id.player_progress_bar).setBackgroundColor(UiUtils.addOpacity(uiParams.tintColor, 0.2f))
        findViewById<ProgressBar>(R.id.player_progress_bar).max = MAX_PROGRESS
    }

    /**
     * Each button gets a two-state drawable. The not-pressed entry is the icon tinted with
     * uiParams.tintColor, and the pressed entry uses that tint through addOpacity with 0.5f. The
     * drawables are rebuilt on every refresh so they follow the current tint.
     */
    private fun refreshPlayerButtons() {
        val closeDrawable = StateListDrawable()
        closeDrawable.addState(intArrayOf(-android.R.attr.state_pressed), UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_close_button), uiParams.tintColor))
        closeDrawable.addState(intArrayOf(android.R.attr.state_pressed), UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_close_button), UiUtils.addOpacity(uiParams.tintColor, 0.5f)))
        findViewById<AppCompatImageButton>(R.id.transversal_close_button).background = closeDrawable

        val playDrawable = StateListDrawable()
        playDrawable.addState(intArrayOf(-android.R.attr.state_pressed), UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_play_button), uiParams.tintColor))
        playDrawable.addState(intArrayOf(android.R.attr.state_pressed), UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_play_button), UiUtils.addOpacity(uiParams.tintColor, 0.5f)))
        findViewById<AppCompatImageButton>(R.id.transversal_play_button).background = playDrawable

        val pauseDrawable = StateListDrawable()
        pauseDrawable.addState(intArrayOf(-android.R.attr.state_pressed), UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_pause_button), uiParams.tintColor))
        pauseDrawable.addState(intArrayOf(android.R.attr.state_pressed), UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_pause_button), UiUtils.addOpacity(uiParams.tintColor, 0.5f)))
        findViewById<AppCompatImageButton>(R.id.transversal_pause_button).background = pauseDrawable
    }

    /**
     * The three layouts: classic live hides both progress and cover, LIVEPLUS hides progress but
     * shows the cover, and SOUND shows both.
     */
    fun refreshLiveClassicPlayer() {
        findViewById<RelativeLayout>(R.id.player_progress_container).visibility = View.GONE
        findViewById<GBImageView>(R.id.iv_transversal_cover).visibility = View.GONE
    }

    fun refreshLivePlusPlayer() {
        findViewById<RelativeLayout>(R.id.player_progress_container).visibility = View.GONE
        findViewById<GBImageView>(R.id.iv_transversal_cover).visibility = View.VISIBLE
    }

    fun refreshSoundPlayer() {
        findViewById<RelativeLayout>(R.id.player_progress_container).visibility = View.VISIBLE
        findViewById<GBImageView>(R.id.iv_transversal_cover).visibility = View.VISIBLE
    }

    /**
     * Each of these three methods leaves exactly one of pause button, play button and loading bar
     * visible: paused shows play, playing shows pause, and loading shows only the spinner.
     */
    fun pausePlayer() {
        findViewById<LinearLayout>(R.id.transversal_pause_button_container).visibility = View.GONE
        findViewById<LinearLayout>(R.id.transversal_play_button_container).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.transversal_loading_bar).visibility = View.GONE
    }

    fun resumePlayer() {
        findViewById<LinearLayout>(R.id.transversal_pause_button_container).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.transversal_play_button_container).visibility = View.GONE
        findViewById<ProgressBar>(R.id.transversal_loading_bar).visibility = View.GONE
    }

    fun loadingPlayer() {
        findViewById<LinearLayout>(R.id.transversal_pause_button_container).visibility = View.GONE
        findViewById<LinearLayout>(R.id.transversal_play_button_container).visibility = View.GONE
        findViewById<ProgressBar>(R.id.transversal_loading_bar).visibility = View.VISIBLE
    }


    /**
     * Only on the last sound does this scroll the carousel back to the first title. Otherwise it
     * does nothing.
     */
    internal fun onSwipeToRight() {
        if (GBSoundPlayerManager.isOnLastSound()) {
            findViewById<GBRecyclerView>(R.id.view_sound_title_recycler_view).smoothScrollToPosition(0)
        }
    }

    /**
     * Only on the first sound (index 0), and only with an adapter, does this scroll to the
     * adapter's last item.
     */
    internal fun onSwipeToLeft() {
        if (GBSoundPlayerManager.getCurrentSoundIndex() == 0) {
            if (transversalPlayerAdapater != null) {
                findViewById<GBRecyclerView>(R.id.view_sound_title_recycler_view).smoothScrollToPosition(transversalPlayerAdapater?.gbItemsCount!!.minus(1))
            }
        }
    }

    /**
     * These accessors look the view up on every call and keep no reference.
     */
    fun getTitleView() = findViewById<GBRecyclerView>(R.id.view_sound_title_recycler_view)
    fun getCoverImageView() = findViewById<GBImageView>(R.id.iv_transversal_cover)
    fun getCloseButton() = findViewById<AppCompatImageButton>(R.id.transversal_close_button)
    fun getPlayPauseButton() = findViewById<AppCompatImageButton>(R.id.transversal_play_button)
    fun getProgressBar() = findViewById<ProgressBar>(R.id.player_progress_bar)

    /**
     * Undoes initUI: drops the adapter reference and removes all three observers. The playlist
     * observer is removed from the playlist LiveData of the state current at this call. Without
     * this call, the forever-observers keep updating this view after it leaves the screen.
     */
    fun resetData() {
        transversalPlayerAdapater = null
        GBSoundPlayerManager.getPlayerStateLiveData().removeObserver(playerStateObserver)
        GBSoundPlayerManager.getPlayerStateLiveData().value?.currentPlaylist?.removeObserver(currentPlayListObserver)
        GBSoundPlayerManager.getCurrentSoundPositionMillis().removeObserver(currentSoundPositionObserver)
    }

    /**
     * Consuming every touch stops it from reaching views behind the bar. The buttons and the title
     * list still receive touches dispatched to them first.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }

    /**
     * Data class which holds the data relative to the UI
     */
    data class UIParams(var tintColor: Int = Color.BLACK,
                        var backgroundColor: Int = Color.WHITE)

    companion object

}
