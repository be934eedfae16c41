/*
 * Shows MusicService's playback notification, built from the media session's state and metadata
 * through a MediaControllerCompat. startNotification rebuilds the notification on each call: it
 * has a pause or play action, a tap opens the app on the section, and a dismiss sends a stop
 * command. While playing, it also puts the service in the foreground. mStarted records that a
 * notification was posted, and stopNotification uses it to leave the foreground before cancelling.
 */
package com.obvizo.v2.core.common.music;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

public class MusicNotificationManager {

    private static final int NOTIFICATION_ID = 412;

    private final MusicService mService;
    private final MediaControllerCompat mController;
    private final NotificationManagerCompat mNotificationManager;
    private boolean mStarted;

    public MusicNotificationManager(MusicService service) throws RemoteException {
        mService = service;
        mController = new MediaControllerCompat(service, service.getSessionToken());
        mNotificationManager = NotificationManagerCompat.from(service);
        // Clears any notification already posted under this id, so the first startNotification
        // call starts from nothing.
        mNotificationManager.cancel(NOTIFICATION_ID);
    }

    @SuppressLint("MissingPermission")
    public void startNotification(String sectionId, String playlistId) {
        PlaybackStateCompat state = mController.getPlaybackState();
        // Without a playback state there is nothing to show, so no notification is posted.
        if (state == null) {
            return;
        }
        boolean playing = state.getState() == PlaybackStateCompat.STATE_PLAYING;

        MediaMetadataCompat metadata = mController.getMetadata();
        String title = metadata != null ? metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE) : null;

        Intent openIntent = mService.getPackageManager().getLaunchIntentForPackage(mService.getPackageName());
        if (openIntent != null) {
            openIntent.putExtra("sectionId", sectionId);
        }

        // While playing, the notification is ongoing and cannot be swiped away; once paused, a
        // swipe fires the CMD_STOP delete intent. setOnlyAlertOnce keeps later updates under the
        // same id silent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mService, "media_channel")
                .setSmallIcon(playing ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(title)
                .setContentText(Settings.getGbsettingsSectionsTitle(sectionId))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setOngoing(playing)
                .setDeleteIntent(commandIntent("CMD_STOP", 2));
        if (openIntent != null) {
            builder.setContentIntent(PendingIntent.getActivity(mService, 0, openIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        if (playing) {
            builder.addAction(android.R.drawable.ic_media_pause, Languages.getAccessibilitySoundPauseButton(), commandIntent("CMD_PAUSE", 1));
        } else {
            // Play is sent to MusicService as a media button key event rather than as an
            // ACTION_CMD command.
            Intent playIntent = new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(mService, MusicService.class)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY));
            builder.addAction(android.R.drawable.ic_media_play, Languages.getAccessibilitySoundPlayButton(),
                    PendingIntent.getService(mService, 3, playIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        Notification notification = builder.build();

        // The service goes into the foreground only while playing; a paused notification is posted
        // without it.
        if (playing) {
            mService.startForegroundForMusicService(NOTIFICATION_ID, notification);
        }
        mNotificationManager.notify(NOTIFICATION_ID, notification);
        mStarted = true;
    }

    public void stopNotification() {
        // stopForegroundForMusicService runs only when mStarted is set, while the cancel below
        // always runs.
        if (mStarted) {
            mStarted = false;
            mService.stopForegroundForMusicService(true);
        }
        mNotificationManager.cancel(NOTIFICATION_ID);
    }

    public void setStarted(boolean started) {
        mStarted = started;
    }

    /**
     * The request codes are distinct (1 pause, 2 stop, 3 play) because PendingIntents whose
     * intents differ only in extras count as the same, and FLAG_UPDATE_CURRENT would then
     * overwrite one command with another.
     */
    private PendingIntent commandIntent(String command, int requestCode) {
        Intent intent = new Intent("ACTION_CMD").setClass(mService, MusicService.class).putExtra("CMD_NAME", command);
        return PendingIntent.getService(mService, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
