/*
 * Carries a MediaController's transport controls to the MediaSession whose token the controller
 * holds, by calling that session's callback stub directly. setUpPlayer must run before any
 * controller call. It gives the media player a duration for every file in stubs/server/data/sounds
 * and for the radio stream, builds the app's MusicService, makes bindService to it return the
 * service's binder, and records the service's session. Every shadowed control except
 * playFromMediaId first runs the parent shadow's own handling. Then route calls every recorded
 * session with a matching token, passing this app's package name, pid and uid.
 */
package com.obvizo.migrantes;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.session.ISessionCallback;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Process;
import android.os.RemoteException;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.media.MediaBrowserServiceCompat;

import com.obvizo.v2.core.common.music.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTransportControls;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the device's media session service (system_server), which Robolectric leaves out: a controller's
 * transport controls reach the callback of the session the controller's token names. Tests and the Launcher use it.
 */
@Implements(MediaController.TransportControls.class)
public class SessionRouting extends ShadowTransportControls {
    /**
     * The list is shared across the JVM and gains one session per setUpPlayer call.
     */
    static final List<MediaSession> sSessions = new ArrayList<>();

    /**
     * Adapts one callback method to the arguments route supplies.
     */
    interface Call { void on(ISessionCallback session, String packageName, int pid, int uid) throws RemoteException; }

    /**
     * Robolectric's media player knows the served audio (as long sounds: its clock runs with the polling), the
     * app's MusicService answers its media browser as the phone binds it, and its session gets the transport controls
     */
    public static void setUpPlayer(String base) {
        // The directory is relative to the working directory, and each file becomes the URL base +
        // "/sounds/" + its name.
        for (String name : new File("stubs/server/data/sounds").list()) {
            // Each source gets a 600000 ms (ten-minute) duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/sounds/" + name), new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/sounds/radio"), new ShadowMediaPlayer.MediaInfo(600000, 0));
        Application app = RuntimeEnvironment.getApplication();
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        // bindService to MusicService now returns the binder from onBind with the browser-service
        // action, so the app's media browser connects to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        // The framework MediaSession behind the compat session is kept, because its token is what
        // route compares.
        sSessions.add((MediaSession) ((MediaSessionCompat) ReflectionHelpers.getField(service, "mMediaSession")).getMediaSession());
    }

    private void route(Call call) {
        // this$0 is the enclosing MediaController of the inner TransportControls object.
        MediaController controller = ReflectionHelpers.getField(realTransportControls, "this$0");
        for (MediaSession session : sSessions) {
            // A controller whose token matches no recorded session has its call dropped.
            if (session.getSessionToken().equals(controller.getSessionToken())) {
                try {
                    // Calling mCbStub runs the session's callback as a call from a remote
                    // controller would.
                    call.on(ReflectionHelpers.getField(session, "mCbStub"), RuntimeEnvironment.getApplication().getPackageName(), Process.myPid(), Process.myUid());
                } catch (RemoteException e) {
                    // The exception is rethrown as an AssertionError so the running test fails.
                    throw new AssertionError(e);
                }
            }
        }
    }

    @Implementation protected void play() { super.play(); route(ISessionCallback::onPlay); }
    @Implementation protected void pause() { super.pause(); route(ISessionCallback::onPause); }
    @Implementation protected void stop() { super.stop(); route(ISessionCallback::onStop); }
    @Implementation protected void skipToNext() { super.skipToNext(); route(ISessionCallback::onNext); }
    /**
     * This control does not call super, so it reaches only the routed session.
     */
    @Implementation protected void playFromMediaId(String mediaId, Bundle extras) { route((session, p, pid, uid) -> session.onPlayFromMediaId(p, pid, uid, mediaId, extras)); }
    @Implementation protected void sendCustomAction(String action, Bundle args) {
        super.sendCustomAction(action, args);
        route((session, p, pid, uid) -> session.onCustomAction(p, pid, uid, action, args));
    }
}
