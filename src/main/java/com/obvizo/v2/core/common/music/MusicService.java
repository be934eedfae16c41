/*
 * Runs background audio as a media browser service: it owns one MediaSessionCompat, a QueueManager
 * and a PlaybackManager, and mirrors playback into session state and a notification. Controller
 * commands arrive through MediaSessionCallback or start intents and are forwarded to
 * PlaybackManager. PlaybackManager reports back through the Callback methods, and most of them
 * rebuild the session state in updatePlaybackState, which also shows the notification, activates
 * the session and moves the service in or out of the foreground. The flags mServiceStarted and
 * mIsForegroundAsked gate the foreground calls, and DelayedStopHandler stops the service once a 30
 * second timer fires while nothing is playing. onCreate must build the session and both managers
 * first, because the other methods use them without null checks.
 */
package com.obvizo.v2.core.common.music;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.music.player.PlaybackManager;
import com.obvizo.v2.core.common.music.utils.QueueManager;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.notifications.utils.NotificationUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.lang.ref.WeakReference;
import java.util.List;

public class MusicService extends MediaBrowserServiceCompat implements PlaybackManager.Callback {

    public static final String                      TAG                 = MusicService.class.getSimpleName();

    private MediaSessionCompat                      mMediaSession;
    private PlaybackManager                         mPlaybackManager;
    private QueueManager mQueueManager;
    private MusicNotificationManager                mMusicNotificationManager;

    /**
     * The no-argument Handler constructor binds this handler to the looper of the thread that
     * constructs the service.
     */
    private DelayedStopHandler                      mDelayedStopHandler = new DelayedStopHandler(this);
    /**
     * Set once onPlaybackStart has called startService or startForegroundService, and cleared
     * again by DelayedStopHandler; while it is false both foreground helpers do nothing.
     */
    private boolean                                 mServiceStarted;

    /**
     * Tracks whether startForeground has already been requested, so each start or stop of the
     * foreground is issued only once per transition.
     */
    private boolean                                 mIsForegroundAsked;


    /**
     * Ignored before the service has been started or while it is already in the foreground;
     * otherwise it records the request and promotes the service with the given notification.
     */
    public void startForegroundForMusicService(int notificationID, Notification notification) {
        if (!mServiceStarted) {
            return;
        }

        if (mIsForegroundAsked) {
            return;
        }
        mIsForegroundAsked = true;
        startForeground(notificationID, notification);
    }

    /**
     * Mirrors startForegroundForMusicService: it only acts when the service is started and
     * currently foreground, and removeNotification decides whether the notification stays after
     * leaving the foreground.
     */
    public void stopForegroundForMusicService(boolean removeNotification) {
        if (!mServiceStarted) {
            return;
        }

        if (!mIsForegroundAsked) {
            return;
        }

        mIsForegroundAsked = false;
        stopForeground(removeNotification);
    }

    @Override public void onCreate() {
        super.onCreate();

        mIsForegroundAsked = false;

        // Checks the media notification channel before MusicNotificationManager is created and can
        // post to it.
        NotificationUtils.checkNotificationChannels("media_channel");

        // Start a new MediaSession
        mMediaSession = new MediaSessionCompat(this, MusicService.class.getSimpleName());
        mMediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS | MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS);
        mMediaSession.setCallback(new MediaSessionCallback());
        // Publishing the session token lets MediaBrowser clients connect and obtain a controller
        // for this session.
        setSessionToken(mMediaSession.getSessionToken());

        try {
            mMusicNotificationManager = new MusicNotificationManager(this);
        } catch (RemoteException e) {
            // Failure is rethrown unchecked, so the service fails to create instead of running
            // with a null notification manager.
            throw new IllegalStateException("Could not create a MusicNotificationManager", e);
        }

        mQueueManager = new QueueManager();

        // The queue manager has to exist first because PlaybackManager receives it, and
        // registering this service as its callback is what routes playback events back here.
        mPlaybackManager = new PlaybackManager(this, mQueueManager);
        mPlaybackManager.setCallback(this);

        updatePlaybackState(null);
    }

    @Override public int onStartCommand(Intent startIntent, int flags, int startId) {
        if (startIntent != null) {
            String action = startIntent.getAction();
            String command = startIntent.getStringExtra("CMD_NAME");
            // Explicit commands arrive as action ACTION_CMD with a CMD_NAME extra; CMD_PAUSE only
            // pauses, while CMD_STOP pauses, stops and removes the notification. Any other intent
            // is treated as a media button event for the session.
            if ("ACTION_CMD".equals(action)) {
                if ("CMD_PAUSE".equals(command)) {
                    mPlaybackManager.pause(true);
                } else if ("CMD_STOP".equals(command)) {
                    mPlaybackManager.pause(false);
                    mPlaybackManager.stop(false);
                    mMusicNotificationManager.stopNotification();
                }
            } else {
                MediaButtonReceiver.handleIntent(mMediaSession, startIntent);
            }
        }
        // Every start, including the null intent of a sticky restart, drops any pending stop and
        // re-arms a single 30000 ms timer, so only the latest call counts.
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        mDelayedStopHandler.sendEmptyMessageDelayed(0, 30000L);
        return START_STICKY;
    }

    @Override public void onDestroy() {
        // Service is being killed, so make sure we release our resources

        mMediaSession.release();
        // The session is released first, then playback and the notification are shut down before
        // the framework teardown.
        mPlaybackManager.stop(false);
        mMusicNotificationManager.stopNotification();

        super.onDestroy();
    }

    @Override public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // Every caller gets the same root, whose id is the app name string, with no extras.
        return new BrowserRoot(getString(R.string.app_name), null);
    }

    @Override public void onLoadChildren(final String parentId, final Result<List<MediaBrowserCompat.MediaItem>> result) {
        result.detach();
    }

    /** Callback method called from PlaybackManager whenever the music starts playing. */
    @Override
    public void onPlaybackStart() {
        // Cancels any pending delayed stop, because playback is now running.
        mDelayedStopHandler.removeCallbacksAndMessages(null);

        // The service needs to continue running even after the bound client (usually a
        // MediaController) disconnects, otherwise the music playback will stop.
        // Calling startService(Intent) will keep the service running until it is explicitly killed.
        if (!mServiceStarted) {
            // From API 26 a service started from the background must use startForegroundService
            // and then promote itself soon after. Setting mServiceStarted right after this lets
            // startForegroundForMusicService stop ignoring requests.
            if (Utils.hasOreo_API26()) {
                startForegroundService(new Intent(getApplicationContext(), MusicService.class));
            } else {
                startService(new Intent(getApplicationContext(), MusicService.class));
            }
            mServiceStarted = true;
        }

        updatePlaybackState(null);
    }

    @Override
    public void onPlaybackStatusChanged() {
        updatePlaybackState(null);
    }

    /** Callback method called from PlaybackManager whenever the metadata of the current music changes. */
    @Override
    public void onUpdateMetadata(final MediaMetadataCompat currentMetadata, final boolean sendDurationUpdate) {
        // Builds on the current metadata when there is one and always adds the section and
        // playlist ids under custom keys. The duration is added only when asked for and known: -1
        // from getDuration leaves the key out.
        final MediaMetadataCompat.Builder builder;
        if (currentMetadata != null) {
            builder = new MediaMetadataCompat.Builder(currentMetadata);
        } else {
            builder = new MediaMetadataCompat.Builder();
        }
        builder.putString("__SECTION_ID__", mPlaybackManager.getSectionId());
        builder.putString("__PLAYLIST_ID__", mPlaybackManager.getPlaylistId());

        if (sendDurationUpdate) {
            final long duration = mPlaybackManager.getDuration();
            if (duration != -1) {
                builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
            }
        }

        mMediaSession.setMetadata(builder.build());

        // Reads back the state last set by updatePlaybackState; the notification is refreshed only
        // when that state is playing or paused.
        PlaybackStateCompat state = mMediaSession.getController().getPlaybackState();
        if (state != null && (state.getState() == PlaybackStateCompat.STATE_PLAYING || state.getState() == PlaybackStateCompat.STATE_PAUSED)) {
            mMusicNotificationManager.startNotification(mPlaybackManager.getSectionId(), mPlaybackManager.getPlaylistId());
        }
    }

    /** Callback method called from PlaybackManager whenever an error has occurred. */
    @Override
    public void onError(final String error) {
        // Any error string turns the published state into STATE_ERROR with that message.
        updatePlaybackState(error);
    }

    @Override
    public void onCompletion() {
        // A looping playlist restarts from its first sound; otherwise only the notification is
        // removed here, and the playback state is not changed.
        if (mPlaybackManager.isPlaylistLoop()) {
            GBLog.d(TAG, "Playlist has finished and will start again from the first sound");
            mPlaybackManager.skipToFirstSound();
        } else {
            GBLog.d(TAG, "Playlist has finished and shouldn't start again from the first sound");
            mMusicNotificationManager.stopNotification();
        }
    }

    @Override
    public void onQueueUpdated() {
        // Pushes the playing queue to the session so controllers can show it.
        mMediaSession.setQueue(mQueueManager.getPlayingQueue());
    }

    /**
     * Update the current media player state, optionally showing an error message.
     *
     * @param error if not null, error message to present to the user.
     */
    private void updatePlaybackState(String error) {
        long position = mPlaybackManager != null ? mPlaybackManager.getCurrentStreamPosition() : PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN;

        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();

        // -1 is a sentinel meaning no action mask is set. For example, section id "-1" yields -1,
        // so setActions is skipped and the builder keeps its default actions.
        long availableActions = getAvailableActions();
        if (availableActions != -1l) {
            stateBuilder.setActions(availableActions);
        }

        int state = mPlaybackManager.getState();

        // If there is an error message, send it to the playback state:
        if (error != null) {
            // Error states are really only supposed to be used for errors that cause playback to
            // stop unexpectedly and persist until the user takes action to fix it.
            stateBuilder.setErrorMessage(error);
            // An error overrides whatever state the manager reports.
            state = PlaybackStateCompat.STATE_ERROR;
        }

        MediaSessionCompat.QueueItem item = mQueueManager.getCurrentMusic();
        if (item != null) {
            stateBuilder.setActiveQueueItemId(item.getQueueId());
        }

        // Normal speed plus the elapsedRealtime timestamp let controllers extrapolate the position
        // from this snapshot.
        stateBuilder.setState(state, position, 1.0f, SystemClock.elapsedRealtime());
        mMediaSession.setPlaybackState(stateBuilder.build());

        // Playing or paused keeps the notification up and activates the session the first time it
        // is needed.
        if (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_PAUSED) {
            mMusicNotificationManager.startNotification(mPlaybackManager.getSectionId(), mPlaybackManager.getPlaylistId());
            if (!mMediaSession.isActive()) {
                mMediaSession.setActive(true);
            }
        }

        // Pausing leaves the foreground but keeps the notification (false), whereas STOPPED below
        // also removes it.
        if (state == PlaybackStateCompat.STATE_PAUSED) {
            stopForegroundForMusicService(false);
        }

        if (state == PlaybackStateCompat.STATE_STOPPED) {
            // Take the service out of the foreground and remove the notification:
            stopForegroundForMusicService(true);
        }
    }

    /**
     * Picks the actions from the module type of the current section. SOUND allows play, play from
     * media id, skip both ways and seek, and LIVE allows play and play from URI. Any other type
     * returns -1. PAUSE is added only while playing; for example, a playing LIVE section gives
     * PLAY | PLAY_FROM_URI | PAUSE.
     */
    private long getAvailableActions() {
        String sectionId = mPlaybackManager.getSectionId();
        if (sectionId != null && sectionId.equals("-1")) {
            return -1l;
        }

        // A null section id becomes the string "null" through String.valueOf before the lookup.
        SettingsConstants.ModuleType moduleType = Settings.getGbsettingsSectionsType(String.valueOf(sectionId));
        long actions;
        if (moduleType == SettingsConstants.ModuleType.SOUND) {
            actions = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID |
                    PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SEEK_TO;
        } else if (moduleType == SettingsConstants.ModuleType.LIVE) {
            actions = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PLAY_FROM_URI;
        } else {
            actions = -1l;
        }

        if (actions != -1l && mPlaybackManager.isPlaying()) {
            actions |= PlaybackStateCompat.ACTION_PAUSE;
        }

        return actions;
    }

    private void handlePlayRequest(String mediaId, final Bundle bundle) {
        mPlaybackManager.play(mediaId, bundle);
    }

    private void handlePauseRequest() {
        mPlaybackManager.pause(true);
    }

    /**
     * Pauses, marks the notification as not started, then stops with true; the reset path below
     * resets and stops with false instead.
     */
    private void handleStopRequest() {
        mPlaybackManager.pause(false);
        mMusicNotificationManager.setStarted(false);
        mPlaybackManager.stop(true);
    }

    private void handleSkipToPreviousRequest() {
        mPlaybackManager.skipToPrevious();
    }

    private void handleSkipToNextRequest() {
        mPlaybackManager.skipToNext();
    }

    private void handleSeekTo(int to) {
        mPlaybackManager.seekTo(to);
    }

    public void handleResetRequest() {
        mPlaybackManager.reset();
        mMusicNotificationManager.setStarted(false);
        mPlaybackManager.stop(false);
    }

    /**
     * Static, and holding the service only weakly, so a queued message does not keep a destroyed
     * service reachable.
     */
    private static class DelayedStopHandler extends Handler {
        private final WeakReference<MusicService> mWeakReference;

        private DelayedStopHandler(MusicService service) {
            mWeakReference = new WeakReference<>(service);
        }

        @Override public void handleMessage(Message msg) {
            MusicService service = mWeakReference.get();
            if (service != null && service.mPlaybackManager != null) {
                // A playing service is left running; the timer is only re-armed by the next
                // onStartCommand.
                if (service.mPlaybackManager.isPlaying()) {
                    return;
                }
                service.stopSelf();
                // Clearing both flags lets the next onPlaybackStart start the service again and
                // lets foreground be requested anew.
                service.mServiceStarted = false;
                service.mIsForegroundAsked = false;
            }
        }
    }

    private final class MediaSessionCallback extends MediaSessionCompat.Callback {

        /**
         * Actions are matched by string and unknown ones are ignored. ACTION_SEND_PLAYLIST and
         * ACTION_REQUEST_METADATA read from extras, so those two need a non-null bundle.
         */
        @Override public void onCustomAction(String action, Bundle extras) {
            switch (action) {
                case "ACTION_RESET":
                    handleResetRequest();
                    break;
                case "ACTION_UPDATE_LIVE_METADATA":
                    mPlaybackManager.updateLiveMetadata(extras);
                    break;
                case "ACTION_SEND_PLAYLIST":
                    mPlaybackManager.setPlaylist(extras);
                    // The playlist is stored first, so the media id from the same bundle is then
                    // played from it.
                    mPlaybackManager.play(extras.getString("BUNDLE_MEDIA_ID"), extras);
                    break;
                case "ACTION_REQUEST_METADATA":
                    String sectionId = extras.getString("section_id");
                    mPlaybackManager.broadcastLastestMetadata(sectionId);
                    break;
            }
        }

        @Override public void onPlay() {
            // Resumes the current media with its stored extras, and does nothing when no media is
            // current.
            String currentMusic = mPlaybackManager.getCurrentMediaId();
            if (currentMusic != null) {
                handlePlayRequest(currentMusic, mPlaybackManager.getExtras());
            }
        }

        @Override public void onPlayFromMediaId(String mediaId, final Bundle bundle) {
            handlePlayRequest(mediaId, bundle);
        }

        @Override
        public void onPause() {
            // A live stream whose section has the no-buffer-when-stopped setting is reset instead
            // of paused; everything else is paused.
            if (mPlaybackManager.isLiveStream()) {
                if (Settings.getGbsettingsSectionsLivenobufferwhenstopped(mPlaybackManager.getSectionId())) {
                    handleResetRequest();
                } else {
                    handlePauseRequest();
                }
            } else {
                handlePauseRequest();
            }
        }

        @Override public void onStop() {
            handleStopRequest();
        }

        @Override public void onSkipToPrevious() {
            handleSkipToPreviousRequest();
        }

        @Override public void onSkipToNext() {
            handleSkipToNextRequest();
        }

        @Override public void onSeekTo(long pos) {
            // Positions are narrowed to int, so values above Integer.MAX_VALUE milliseconds do not
            // survive the cast.
            handleSeekTo((int) pos);
        }
    }
}
