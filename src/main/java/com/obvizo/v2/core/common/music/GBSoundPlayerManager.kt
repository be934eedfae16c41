/*
 * Keeps the app's playback state in LiveData and drives a separate media service (MusicService)
 * through a MediaBrowser and MediaController. initManager creates a local session and controller,
 * then connects the browser; when the connection completes, initMediaController rebinds the
 * controller to the service's session and performs any play request that arrived before that.
 * Commands such as play, playPlaylist, nextSound and previousSound first write a new PlayerState
 * through updatePlayerStateData, which diffs it against the previous state and emits sound events,
 * and then send transport controls with a bundle built from that stored state. The service reports
 * back through controller callbacks, which update status, the current sound id, duration and
 * metadata; a scheduled timer posts the estimated playback position while the status is PLAYING.
 */
package com.obvizo.v2.core.common.music

import android.content.ComponentName
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.music.utils.MetadataBroadcastReceiver
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Process-wide singleton, so every caller shares the fields below; the init blocks run in
 * declaration order when the object is first used, which gives playerStateData a default
 * PlayerState before any method reads it with !!.
 */
object GBSoundPlayerManager {


    internal val TAG = "GBSoundPlayerManager"

    /**
     * Local session that exists only so a controller can be created before the browser connects;
     * initMediaController later replaces that controller with one bound to the service's token.
     */
    private var sysMediaSession: MediaSessionCompat? = null
    private var sysMediaController: MediaControllerCompat? = null
    private var sysMediaBrowser: MediaBrowserCompat? = null

    /**
     * Non-null only while a live-plus section is registered; register and unregister below keep at
     * most one receiver registered at a time.
     */
    private var metadataBroadcastReceiver: MetadataBroadcastReceiver? = null

    /**
     * Set to true only in initMediaController, after the browser has connected; play and
     * playPlaylist check it to decide whether to defer playback.
     */
    private var isInitialized = false

    /*
    *
    *
    * Callback of the events the MusicService will fire
    *
    *
     */
    private val mediaBrowserConnectionCallback = object : MediaBrowserCompat.ConnectionCallback() {
        // The service's session token can be read only after the connection succeeds, so the
        // controller is rebound here; the !! relies on initManager having set sysMediaBrowser
        // before calling connect().
        override fun onConnected() {
            super.onConnected()
            initMediaController(sysMediaBrowser?.sessionToken!!)
        }

        override fun onConnectionSuspended() {
            super.onConnectionSuspended()
        }

        // Only logs the failure: isInitialized stays false and sysMediaBrowser stays set, so later
        // initManager calls skip their body.
        override fun onConnectionFailed() {
            super.onConnectionFailed()
            GBLog.e(TAG, "Something happened on connecting the MediaBrowserConnection")
        }
    }

    /*
    * This is a callback that will be used when the MusicService throws an action.
    * It will execute in the Main thread, so it is safe to make any operation with the PlayerState
     */
    private val mediaControllerCallback = object : MediaControllerCompat.Callback() {

        // Maps the service's playback state onto PlayerStatus. A null state or any state not
        // listed here leaves the status unchanged, and updatePlayerStatus starts or stops the
        // progress timer.
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            super.onPlaybackStateChanged(state)

            when (state?.state) {
                PlaybackStateCompat.STATE_BUFFERING -> {
                    updatePlayerStatus(PlayerStatus.LOADING)
                }
                PlaybackStateCompat.STATE_PAUSED -> {
                    updatePlayerStatus(PlayerStatus.PAUSED)
                }
                PlaybackStateCompat.STATE_STOPPED -> {
                    updatePlayerStatus(PlayerStatus.STOPPED)
                }
                PlaybackStateCompat.STATE_PLAYING -> {
                    updatePlayerStatus(PlayerStatus.PLAYING)
                }
            }


        }

        // Copies the service's current track into the shared state. The media id selects the
        // playing sound when it is in the playlist, the duration is written onto that sound
        // (Bundle.getLong gives 0 when the key is absent), and the title is merged into the
        // metadata map.
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            super.onMetadataChanged(metadata)
            val bundle = metadata!!.bundle

            val title = bundle.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
            val mediaId = bundle.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            val duration = bundle.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
            if (mediaId != null) {
                updateCurrentSoundId(mediaId)
            }
            updateDurationCurrentSound(duration)

            // Reuses the existing metadata map so that keys set by other callers survive; a new
            // map is created only when the state has none.
            val metaData = if (playerStateData.value != null
                && playerStateData.value?.metadata != null) {
                playerStateData?.value?.metadata
            } else {
                hashMapOf<String, Any>()
            }

            // A null title leaves any earlier title in the map unchanged.
            if (title != null) {
                metaData?.set(METADATA_TITLE_SONG, title)
            }
            updateMetaDataState(metaData!!)

            GBLog.d(TAG, "onMetadataChanged: Title: $title mediaId: $mediaId duration: $duration")
        }

        override fun onAudioInfoChanged(info: MediaControllerCompat.PlaybackInfo?) {
            super.onAudioInfoChanged(info)
        }

        override fun onQueueChanged(queue: MutableList<MediaSessionCompat.QueueItem>?) {
            super.onQueueChanged(queue)
        }

        override fun onQueueTitleChanged(title: CharSequence?) {
            super.onQueueTitleChanged(title)
        }
    }


    /**
     * Set when a play request arrives before the controller is connected; initMediaController
     * reads it and plays the selected sound once the connection is ready.
     */
    private var tempPlaySoundAfterInit = false
    /**
     * A single progress timer shared by all playback; it is started when the status becomes
     * PLAYING and stopped on every other status change.
     */
    private val timerProgressHandler = TimeProgressHandler()


    /**
     * The sysMediaBrowser check makes the body run once, so repeated calls never create a second
     * session or browser. Initialization finishes asynchronously in onConnected, not when this
     * method returns.
     */
    fun initManager() {
        if (!isInitialized && sysMediaBrowser == null) {
            sysMediaSession =
                MediaSessionCompat(GBApplication.getAppContext(), TAG)
            sysMediaSession?.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)

            // A controller on the local session lets the callback be registered right away;
            // initMediaController swaps it for the service-bound controller.
            sysMediaController = MediaControllerCompat(GBApplication.getAppContext(), sysMediaSession!!)
            sysMediaController?.registerCallback(mediaControllerCallback)

            sysMediaBrowser = MediaBrowserCompat(GBApplication.getAppContext(), ComponentName(
                GBApplication.getAppContext(), MusicService::class.java),
                mediaBrowserConnectionCallback, null)
            sysMediaBrowser?.connect()
        }
    }

    private fun initTransversalPlayerUI() {
        val stateData = playerStateData.value
        stateData?.sectionId?.let {
        }
    }

    /**
     * Moves the callback from the old controller to one bound to the service's session, so that
     * callback events from the new controller are received, and then marks the manager as ready.
     */
    private fun initMediaController(mediaSessionToken: MediaSessionCompat.Token) {
        if (sysMediaController != null && sysMediaController != null) {
            sysMediaController?.unregisterCallback(mediaControllerCallback)
        }
        sysMediaController = MediaControllerCompat(GBApplication.getAppContext(), mediaSessionToken)
        sysMediaController?.registerCallback(mediaControllerCallback)
        isInitialized = true

        val stateData = playerStateData.value

        // Performs a deferred request. For example, playPlaylist called before the connection has
        // already stored playingSoundId, so here that sound is found in the playlist and passed to
        // play.
        if (tempPlaySoundAfterInit && stateData != null && stateData.playlistId?.isNotEmpty() == true && getCurrentSoundPlaying() != null) {
            play(getCurrentSoundPlaying()?.id)
        }
    }




    /**
     * Changes the state only when playlistId differs from the current one, so a call with the same
     * playlistId does nothing even if it brings new sounds. With cleanFirst the list is replaced;
     * otherwise the sounds are appended. A null list combined with cleanFirst empties the list.
     */
    fun addPlaylistSounds(sectionId: String?,
                          playlistId: String?,
                          listSounds: List<PlayerSound>?,
                          defaultSoundId: String?,
                          cleanFirst: Boolean,
                          isFromBookmark: Boolean) {
        // Drops any live-metadata receiver first, so metadata from a previous live section stops
        // arriving; playLivePlaylist registers a new one after this call.
        unregisterIcecastMetadatReceiver()

        val playerState = playerStateData.value?.copy()!!
        // Computed before sectionId is overwritten below, because afterwards the comparison would
        // always be false.
        val isNewSection = sectionId != playerState.sectionId
        if (playlistId != playerState.playlistId) {
            playerState.playlistId = playlistId
            playerState.sectionId = sectionId
            if (listSounds != null) {
                if (cleanFirst) {
                    playerState.currentPlaylist.value = ArrayList(listSounds)
                    playerState.playingSoundId = null
                } else {
                    playerState.currentPlaylist.value!!.addAll(listSounds)
                }
            } else if (cleanFirst) {
                playerState.currentPlaylist.value = ArrayList<PlayerSound>()
            }
            // Resets the metadata and the status, so observers see a stopped player with
            // defaultSoundId selected until the service reports otherwise.
            playerState.metadata.clear()
            playerState.status = PlayerStatus.STOPPED
            playerState.playingSoundId = defaultSoundId
            playerState.isFromBookmark = isFromBookmark

            // The state must be published first, because getBundleForMusicService reads
            // playerStateData and would otherwise send the old playlist.
            updatePlayerStateData(playerState)

            sysMediaController?.transportControls?.sendCustomAction("ACTION_SEND_PLAYLIST", getBundleForMusicService())

            if (isNewSection) {
                //Make the call to the Transversal Player
                initTransversalPlayerUI()
            }
        }
    }

    /**
     * Writes playerStateData directly instead of going through updatePlayerStateData, so no sound
     * events are emitted and the service is not sent the new list.
     */
    fun updatePlaylistSounds(listSounds: ArrayList<PlayerSound>) {
        val playerState = playerStateData.value?.copy()!!
        playerState.currentPlaylist.value = listSounds
        playerStateData.value = playerState
    }

    /**
     * Builds the payload the service reads from the stored state: track ids in playlist order, the
     * section and playlist ids (possibly null), the selected media id, and the bookmark and loop
     * flags. The track ids are left out when the list is empty, and the media id is left out when
     * the selected sound is not in the list.
     */
    private fun getBundleForMusicService(): Bundle {
        val playerState = playerStateData.value!!
        val bundle = Bundle()

        if (getPlaylistSoundIds().isNotEmpty()) {
            bundle.putStringArrayList("BUNDLE_PLAYLIST_TRACKS_IDS", getPlaylistSoundIds())
        }

        bundle.putString("BUNDLE_SECTION_ID", playerState.sectionId)
        bundle.putString("BUNDLE_PLAYLIST_ID", playerState.playlistId)
        if (getCurrentSoundPlaying() != null) {
            bundle.putString("BUNDLE_MEDIA_ID", getCurrentSoundPlaying()?.id)
        }
        bundle.putBoolean("BUNDLE_IS_BOOKMARK", playerState.isFromBookmark)
        bundle.putBoolean("BUNDLE_IS_PLAYLIST_LOOP", playerState.options.loop)
        return bundle
    }

    /**
     * Every sound in the playlist must have a non-null id because of the !!; the ids come back in
     * playlist order.
     */
    fun getPlaylistSoundIds(): ArrayList<String> {
        val playlistIdList = arrayListOf<String>()
        playerStateData.value?.currentPlaylist?.value!!.forEach {
            playlistIdList.add(it.id!!)
        }

        return playlistIdList
    }

    fun playLivePlaylist(sectionId: String, playlistId: String?) {
        // The section id is passed as the sound to play from the generated live playlist.
        playPlaylist(sectionId, playlistId, GBSoundDataParser.createLiveRadioPlaylist(sectionId), sectionId)
        // Registration must come after playPlaylist, because addPlaylistSounds unregisters the
        // receiver and the registration needs the new sectionId in the state.
        if (Settings.getGbsettingsSectionsService(sectionId) == SettingsConstants.Service.LIVEPLUS) {
            registerIcecastMetadatReceiver()
        }
    }

    /*
    *
    * This method will add the songs to a playlist and will play the chosen sound
     */
    fun playPlaylist(sectionId: String?, playlistId: String?, listSounds: List<PlayerSound>?, soundId: String?, isFromBookmark: Boolean = false) {
        addPlaylistSounds(sectionId, playlistId, listSounds, soundId, true, isFromBookmark)

        if (!isInitialized) { //Execute the initialization and will play the song right after
            tempPlaySoundAfterInit = true
            initManager()
        } else {
            // A repeated request for the selected sound while the status is not STOPPED is treated
            // as a toggle: PLAYING pauses, PAUSED resumes, and LOADING restarts play.
            if (getCurrentSoundPlaying()?.id == soundId &&
                playerStateData.value?.status != PlayerStatus.STOPPED) {
                GBLog.d(TAG, "Tried to play the same sound that is currently playing, " +
                        "so was considered the intention of pausing the sound")
                if (playerStateData.value?.status == PlayerStatus.PLAYING) {
                    pause()
                }
                else if (playerStateData.value?.status == PlayerStatus.PAUSED) {
                    resume()
                } else {
                    play(soundId)
                }
            }
            else
            {
                play(soundId)
            }
        }
    }

    /*
    * Create a method dedicated to play a song based on the desired soundId
     */
    fun play(soundId: String?, isFromTransversalPlayer: Boolean = false) {
        // Before the connection completes, the request is only flagged; the sound to play is
        // whatever playingSoundId holds when initMediaController runs.
        if (!isInitialized) { //Execute the initialization and will play the song right after
            tempPlaySoundAfterInit = true
            initManager()
        } else {
            // Proceeds only when the playlist is not empty or the stored state is a live stream;
            // otherwise it only logs.
            if (playerStateData.value != null
                && (playerStateData.value?.currentPlaylist?.value!!.isNotEmpty()
                    ||  playerStateData.value?.soundStreamType == SoundStreamType.LIVE)
                ) {
                val playerState = playerStateData.value?.copy()!!
                playerState.apply {
                    playingSoundId = soundId
                    status = PlayerStatus.LOADING
                }
                // The status becomes LOADING at once, so observers get SOUND_LOADING before the
                // service reports buffering.
                updatePlayerStateData(playerState, isFromTransversalPlayer)

                // This is checked after the state update so that getCurrentSoundPlaying resolves
                // the new soundId. Live sounds go through playFromMediaId; any other sound resends
                // the whole playlist with the media id in the bundle.
                if (getCurrentSoundPlaying()?.soundStreamType == SoundStreamType.LIVE) {
                    sysMediaController?.transportControls?.playFromMediaId(soundId, getBundleForMusicService())
                } else {
                    sysMediaController?.transportControls?.sendCustomAction("ACTION_SEND_PLAYLIST", getBundleForMusicService())
                }
            } else {
                GBLog.e(TAG, "You tried to play a song, but the playlist is empty")
            }
        }
    }

    /**
     * When the index is already the current sound, nothing is sent to the service; the current
     * events are replayed instead. For example, with list [a, b, c], c selected and PAUSED, index
     * 2 emits SOUND_CHANGED(c) and then SOUND_PAUSED(c).
     */
    fun playByIndex(index: Int, isFromTransversalPlayer: Boolean = false) {
        val playerState = playerStateData.value!!
        if (playerState.currentPlaylist.value!!.size > index) {
            val indexId = playerState.currentPlaylist.value!![index].id
            if (indexId != getCurrentSoundPlaying()?.id) {
                play(indexId, isFromTransversalPlayer)
            } else {
                soundEventDispatcherData.value = SoundEventData(SoundEventType.SOUND_CHANGED, playerState.playingSoundId)
                when (playerState.status) {
                    PlayerStatus.PLAYING -> soundEventDispatcherData.value = SoundEventData(SoundEventType.SOUND_PLAYING, playerState.playingSoundId)
                    PlayerStatus.PAUSED -> soundEventDispatcherData.value = SoundEventData(SoundEventType.SOUND_PAUSED, playerState.playingSoundId)
                    PlayerStatus.LOADING -> soundEventDispatcherData.value = SoundEventData(SoundEventType.SOUND_LOADING, playerState.playingSoundId)
                    PlayerStatus.STOPPED -> soundEventDispatcherData.value = SoundEventData(SoundEventType.NOTHING_PLAYING)
                }

            }
        } else {
            // An index at or beyond the list size only logs.
            GBLog.e(TAG, "Tried to run the on index $index but was not found")
        }
    }

    /**
     * When the same playlist is already loaded, this only selects by index. Otherwise it loads
     * listSounds and plays the sound at the index, falling back to index 0 when the index is out
     * of range: index 5 with 3 sounds plays the first sound.
     */
    fun playByIndexPlaylist(index: Int,
                            sectionId: String?,
                            playlistId: String?,
                            listSounds: List<PlayerSound>?,
                            isFromBookmark: Boolean) {
        val playerState = playerStateData.value!!
        if (playlistId == playerState.playlistId &&
            playerState.currentPlaylist.value != null &&
            playerState.currentPlaylist.value!!.isNotEmpty()) {
           playByIndex(index)
        } else if (listSounds != null && listSounds.isNotEmpty()) {
            playPlaylist(sectionId, playlistId, listSounds, listSounds[if (index < 0 || index >= listSounds.size) 0 else index].id, isFromBookmark)
        }
    }

    /**
     * Resolves playingSoundId against the current list; the result is null when nothing is
     * selected or when the id is not in the list.
     */
    fun getCurrentSoundPlaying(): PlayerSound? {
        var result : PlayerSound? = null
        val playerState = playerStateData.value!!
        if (playerState.playingSoundId != null) {
            result = playerState.currentPlaylist.value!!.firstOrNull {
                it.id == playerState.playingSoundId
            }
        }

        return result
    }

    fun getCurrentSoundIndex(): Int {
        // Starts at 0, so with nothing selected nextSound moves to index 1 and previousSound wraps
        // to the last sound.
        var result = 0
        val playerState = playerStateData.value!!
        if (playerState.playingSoundId != null) {
            // -1 when the playing sound is not in the playlist
            result = playerState.currentPlaylist.value!!.indexOfFirst {
                it.id == playerState.playingSoundId
            }
        }

        return result
    }

    /**
     * True when the current index equals size - 1. For example, with 3 sounds and index 2 selected
     * the result is true.
     */
    fun isOnLastSound(): Boolean {
        val playerState = playerStateData.value!!
        val currentIndex = getCurrentSoundIndex()
        return currentIndex == playerState.currentPlaylist.value!!.size - 1
    }

    /**
     * Sends the command only; the resulting status change arrives later through
     * onPlaybackStateChanged.
     */
    fun resume() {
        sysMediaController?.transportControls?.play()
    }

    /**
     * Sends the command only; the PAUSED status is set later by onPlaybackStateChanged.
     */
    fun pause() {
        sysMediaController?.transportControls?.pause()
    }

    fun playNextSound(sectionId: String?,
                      playlistId: String?,
                      listSounds: List<PlayerSound>?,
                      soundId: String?,
                      isFromBookmark: Boolean) {
        // nextSound returns false only when there is no playlist; the given list is then loaded
        // with soundId selected, and nextSound moves on to the sound after it.
        if (!nextSound()) {
            //Reloading the playlist for the next session
            playPlaylist(sectionId, playlistId, listSounds, soundId, isFromBookmark)
            nextSound()
        }
    }

    /**
     * Wraps around to the start. For example, with 3 sounds and index 2 playing, nextIndex is 3,
     * which is greater than lastIndex 2, so index 0 is played. Returns false only when the state
     * or the list is null or empty.
     */
    fun nextSound(): Boolean {
        val playerState = playerStateData.value
        var result = false

        if (playerState != null
            && playerState.currentPlaylist.value != null
            && playerState.currentPlaylist.value!!.isNotEmpty()) {
            val nextIndex = getCurrentSoundIndex() + 1
            val soundToPlay = if (nextIndex > playerState.currentPlaylist.value!!.lastIndex) {
                playerState.currentPlaylist.value!!.first()
            } else {
                playerState.currentPlaylist.value!![nextIndex]
            }

            soundToPlay?.run {
                play(id)
                result = true
            }
        }

        return result
    }

    fun playPreviousSound(sectionId: String?,
                          playlistId: String?,
                          listSounds: List<PlayerSound>?,
                          soundId: String?,
                          isFromBookmark: Boolean) {
        // As in playNextSound: the list is loaded only when previousSound finds no playlist, and
        // the sound before soundId is then requested.
        if (!previousSound()) {
            //Reloading the playlist for the next session
            playPlaylist(sectionId, playlistId, listSounds, soundId, isFromBookmark)
            previousSound()
        }
    }

    /**
     * Wraps around to the end: from index 0, nextIndex becomes -1 and the last sound is played.
     * Unlike nextSound, this method reads playerStateData with !!.
     */
    fun previousSound(): Boolean {
        val playerState = playerStateData.value!!
        var result = false

        if (playerState.currentPlaylist.value != null &&
                playerState.currentPlaylist.value!!.isNotEmpty()) {
            val nextIndex = getCurrentSoundIndex() - 1
            val soundToPlay = if (nextIndex < 0) {
                playerState.currentPlaylist.value!!.last()
            } else {
                playerState.currentPlaylist.value!![nextIndex]
            }

            play(soundToPlay.id)
            result = true
        }

        return result
    }

    /**
     * Replaces the whole state with a fresh PlayerState, not only the status, so the playlist and
     * section are dropped as well; the call does nothing when the status is already STOPPED.
     */
    fun stop() {
        if (playerStateData.value != null
            && playerStateData.value?.status != PlayerStatus.STOPPED) {
            updatePlayerStateData(PlayerState())
            sysMediaController?.transportControls?.stop()
        }
    }

    /**
     * Two null ids compare equal, so with no section loaded a null argument returns true.
     */
    fun isSectionCurrentPlaylist(sectionId: String?): Boolean {
        return playerStateData.value?.sectionId == sectionId
    }

    /*
    *
    * Set of observables to track changes and control the UI
    *
     */


    private fun updatePlayerStatus(playerStatus: PlayerStatus) {
        // Repeats of the current status are ignored, so the timer is not restarted and no
        // duplicate events are emitted for each service callback.
        val playerState = playerStateData.value?.copy()!!
        if (playerState.status != playerStatus) {
            playerState.status = playerStatus
            updatePlayerStateData(playerState)

            if (playerState.status == PlayerStatus.PLAYING) {
                timerProgressHandler.start()
            } else {
                timerProgressHandler.stopTimerUpdate()
            }
        }
    }

    /**
     * Sets the duration on the PlayerSound object inside the playlist, then republishes the state;
     * when no sound is selected, only the republish happens.
     */
    private fun updateDurationCurrentSound(duration: Long) {
        getCurrentSoundPlaying()?.duration = duration
        updatePlayerStateData(playerStateData.value)
    }

    /**
     * Replaces the metadata map on a copy of the state; updatePlayerStateData emits events only if
     * the id or the status also differs.
     */
    internal fun updateMetaDataState(metadata: HashMap<String, Any>) {
        val playerState = playerStateData.value?.copy()
        playerState?.metadata = metadata
        updatePlayerStateData(playerState)
    }

    /**
     * Ids that are not in the current playlist are ignored, so the selection always stays
     * resolvable by getCurrentSoundPlaying.
     */
    internal fun updateCurrentSoundId(soundId: String) {
        val playerState = playerStateData.value?.copy()

        var soundIdValid = false
        playerState?.currentPlaylist?.value!!.forEach{
            if (it.id == soundId) {
                soundIdValid = true
            }
        }
        if (soundIdValid) {
            playerState?.playingSoundId = soundId
            updatePlayerStateData(playerState)
        }

    }

    /**
     * Writes made through updatePlayerStateData also emit sound events; the init block below gives
     * this a default state so the !! reads elsewhere find a value.
     */
    internal val playerStateData = MutableLiveData<PlayerState>()
    init {
        updatePlayerStateData(PlayerState())
    }

    /**
     * Diffs the old state against the new one before publishing. Switching from one id to another
     * emits SOUND_FINISHED(old) and then the change event for the new id; going from null to an id
     * emits only the change event, and going from an id to null emits nothing for the id. A status
     * change then emits the matching status event. For example, a PLAYING → b LOADING emits
     * FINISHED(a), CHANGED(b), LOADING(b).
     */
    private fun updatePlayerStateData(updatedStateData: PlayerState?, fromTransversalPlayer: Boolean = false) {
        val currentState = playerStateData.value?.copy()
        // The change event has a separate type when the change comes from the transversal player,
        // so observers can tell the two sources apart.
        val soundType = if (fromTransversalPlayer) SoundEventType.SOUND_CHANGED_FROM_TRASNVERSAL_PLAYER
                        else SoundEventType.SOUND_CHANGED
        if (currentState != null) {
            if (currentState.playingSoundId != null
                && updatedStateData?.playingSoundId != null
                && !currentState.playingSoundId.equals(updatedStateData.playingSoundId)) {
                soundEventDispatcherData.value = SoundEventData(SoundEventType.SOUND_FINISHED, currentState.playingSoundId)
                soundEventDispatcherData.value = SoundEventData(soundType, updatedStateData.playingSoundId)
            } else if (currentState.playingSoundId == null && updatedStateData?.playingSoundId != null) {
                soundEventDispatcherData.value = SoundEventData(soundType, updatedStateData.playingSoundId)
            }

            if (currentState?.status != updatedStateData?.status) {
                when (updatedStateData?.status) {
                    PlayerStatus.PLAYING -> soundEventDispatcherData.value = SoundEventData(SoundEventType.SOUND_PLAYING, updatedStateData?.playingSoundId)
                    PlayerStatus.PAUSED -> soundEventDispatcherData.value = SoundEventData(SoundEventType.SOUND_PAUSED, updatedStateData?.playingSoundId)
                    PlayerStatus.LOADING -> soundEventDispatcherData.value = SoundEventData(SoundEventType.SOUND_LOADING, updatedStateData?.playingSoundId)
                    PlayerStatus.STOPPED -> soundEventDispatcherData.value = SoundEventData(SoundEventType.NOTHING_PLAYING)
                    null -> {}
                }
            }
        }

        GBLog.d(TAG, "UpdatedState - " +
                "SoundId: ${updatedStateData?.playingSoundId}")

        // Published last, so the event stream reports a change before the state reflects it;
        // setting .value requires the main thread.
        playerStateData.value = updatedStateData
    }

    private val currentSoundPositionMillisData = MutableLiveData<Long>()
    init {
        currentSoundPositionMillisData.value = 0L
    }
    private fun updateCurrentSoundPositionMs(currentSoundPositionMillis: Long) {
        // postValue can be called from any thread and delivers on the main thread.
        currentSoundPositionMillisData.postValue(currentSoundPositionMillis)
    }

    /**
     * Starts at NOTHING_PLAYING, so the first observer receives a defined event.
     */
    private val soundEventDispatcherData = MutableLiveData<SoundEventData>()
    init {
        soundEventDispatcherData.value = SoundEventData(SoundEventType.NOTHING_PLAYING)
    }

    fun moveToPercentagePlayed(moveToPosition: Long) {
        // The argument is passed unchanged to seekTo, which takes a position in milliseconds.
        sysMediaController?.transportControls?.seekTo(moveToPosition)
    }

    fun getPlayerStateLiveData() : LiveData<PlayerState> {
        return playerStateData
    }

    fun getCurrentSoundPositionMillis() : LiveData<Long> {
        return currentSoundPositionMillisData
    }

    fun getSoundEventDispatcherLiveData() : LiveData<SoundEventData> {
        return soundEventDispatcherData
    }

    /**
     * Polls the controller while it is playing and publishes an estimated position. The scheduler
     * thread only posts to mHandler, so updateProgress runs on the thread whose Looper that
     * Handler was created with.
     */
    class TimeProgressHandler{
        private val PROGRESS_UPDATE_INITIAL_INTERVAL = 100L
        private val PROGRESS_UPDATE_INTERNAL = 1000L
        private val mExecutorService: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
        private val mUpdateProgressTask = Runnable { updateProgress() }
        private var mScheduleFuture: ScheduledFuture<*>? = null
        private val mHandler = Handler()

        fun start() {
            scheduleTimeUpdate()
        }

        /**
         * Advances the last reported position by the elapsed real time times the playback speed.
         * For example, position 30000, last updated 2500 ms ago, speed 1.0: 30000 + 2500 × 1 =
         * 32500. Nothing is posted unless the state is PLAYING.
         */
        private fun updateProgress() {
            if (sysMediaController?.playbackState != null) {
                val currentSoundPositionMillis = sysMediaController?.playbackState!!.position
                if  (sysMediaController?.playbackState!!.state == PlaybackStateCompat.STATE_PLAYING) {
                    val timeSinceLastUpdate = (SystemClock.elapsedRealtime() -
                            sysMediaController?.playbackState!!.lastPositionUpdateTime).toInt()
                    val estimatedMillis = currentSoundPositionMillis +
                            timeSinceLastUpdate * sysMediaController?.playbackState?.playbackSpeed?.toLong()!!
                    updateCurrentSoundPositionMs(estimatedMillis)
                }
            }
        }

        /**
         * Cancels any earlier schedule first, so repeated start() calls never stack two timers.
         * The first tick comes after 100 ms, then one every 1000 ms.
         */
        private fun scheduleTimeUpdate() {
            stopTimerUpdate()
            if (!mExecutorService.isShutdown) {
                mScheduleFuture = mExecutorService.scheduleAtFixedRate(
                    {
                        mHandler.post(mUpdateProgressTask)
                    }, PROGRESS_UPDATE_INITIAL_INTERVAL,
                    PROGRESS_UPDATE_INTERNAL, TimeUnit.MILLISECONDS
                )
            }
        }

        fun stopTimerUpdate() {
            if (mScheduleFuture != null) {
                // cancel(false) lets a tick that is already running finish rather than
                // interrupting it.
                mScheduleFuture!!.cancel(false)
                mScheduleFuture = null
            }
        }
    }

    /**
     * The same string as the framework's display-title metadata key; onMetadataChanged stores the
     * track title under it.
     */
    val METADATA_TITLE_SONG = "android.media.metadata.DISPLAY_TITLE"
    val METADATA_LIVEPLUS_LIST = "METADATA_LIVEPLUS_LIST"

    /**
     * Requires a valid sectionId in the state, so it must run after the playlist has been stored.
     * The receiver is bound to that section and listens for both the metadata action and the error
     * action.
     */
    private fun registerIcecastMetadatReceiver() {
        if (metadataBroadcastReceiver != null) {
            unregisterIcecastMetadatReceiver()
        }

        val playerState = playerStateData.value
        if (playerState != null && Utils.isStringValid(playerState.sectionId)) {
            val appContext = GBApplication.getAppContext()
            metadataBroadcastReceiver = MetadataBroadcastReceiver(GBSoundPlayerManagerRegisterIcecastMetadatReceiverClosure(), playerState.sectionId)

            val filter = IntentFilter("com.obvizo.v2.core.common.music.player.METADATA_ACTION")
            filter.addAction("com.obvizo.v2.core.common.music.player.ERROR_ACTION")
            appContext.registerReceiver(metadataBroadcastReceiver, filter)
        } else {
            GBLog.e(TAG, "Tried to register a brodcast receiver to get IceCastMetadata, but the player stat is not valid")
        }
    }

    /**
     * The null check allows calls when nothing is registered; clearing the field afterwards lets
     * the next registration start fresh.
     */
    private fun unregisterIcecastMetadatReceiver() {
        if (metadataBroadcastReceiver != null) {
            val appContext = GBApplication.getAppContext()
            appContext.unregisterReceiver(metadataBroadcastReceiver)
            metadataBroadcastReceiver = null
        }
    }

}
