package com.obvizo.v2.core.common.music;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.media.session.ISessionCallback;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;

import com.obvizo.migrantes.R;
import com.obvizo.migrantes.TestServer;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.music.ui.TransversalPlayerView;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarUpActivity;
import com.obvizo.v2.core.videos.VideosTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTransportControls;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A podcast plays through MusicService (Robolectric's media player standing in): play, pause, next, and close from the transversal player. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MusicServiceTest.SessionRouting.class)
public class MusicServiceTest {

    private static String sBase;

    @BeforeClass
    public static void startServer() throws Exception {
        sBase = TestServer.start();
    }

    /**
     * Stands in for the device's media session service (system_server), which Robolectric leaves out: a controller's
     * transport controls reach the callback of the session the controller's token names.
     */
    @Implements(MediaController.TransportControls.class)
    public static class SessionRouting extends ShadowTransportControls {
        static final List<MediaSession> sSessions = new ArrayList<>();

        interface Call { void on(ISessionCallback session, String packageName, int pid, int uid) throws RemoteException; }

        private void route(Call call) {
            MediaController controller = ReflectionHelpers.getField(realTransportControls, "this$0");
            for (MediaSession session : sSessions) {
                if (session.getSessionToken().equals(controller.getSessionToken())) {
                    try {
                        call.on(ReflectionHelpers.getField(session, "mCbStub"), RuntimeEnvironment.getApplication().getPackageName(), Process.myPid(), Process.myUid());
                    } catch (RemoteException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }

        @Implementation protected void play() { super.play(); route(ISessionCallback::onPlay); }
        @Implementation protected void pause() { super.pause(); route(ISessionCallback::onPause); }
        @Implementation protected void stop() { super.stop(); route(ISessionCallback::onStop); }
        @Implementation protected void skipToNext() { super.skipToNext(); route(ISessionCallback::onNext); }
        @Implementation protected void playFromMediaId(String mediaId, Bundle extras) { route((session, p, pid, uid) -> session.onPlayFromMediaId(p, pid, uid, mediaId, extras)); }
        @Implementation protected void sendCustomAction(String action, Bundle args) {
            super.sendCustomAction(action, args);
            route((session, p, pid, uid) -> session.onCustomAction(p, pid, uid, action, args));
        }
    }

    /**
     * Robolectric's media player knows the served audio (as long sounds: its clock runs with the test's polling), the
     * MusicService answers the app's media browser and its session gets the transport controls
     */
    public static void setUpPlayer(String base) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/sounds/tone.wav"), new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/sounds/radio"), new ShadowMediaPlayer.MediaInfo(600000, 0));
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        Intent bind = new Intent("android.media.browse.MediaBrowserService").setComponent(new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
        SessionRouting.sSessions.add((MediaSession) ((MediaSessionCompat) ReflectionHelpers.getField(service, "mMediaSession")).getMediaSession());
    }

    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("no " + what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static void waitForStatus(final PlayerStatus status, final String soundId) throws Exception {
        waitFor(status + " " + soundId, () -> GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().getValue().getStatus() == status
                && (soundId == null || soundId.equals(GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().getValue().getPlayingSoundId())));
    }

    @Test
    public void playPauseNextAndCloseThroughTheMusicServiceAndTheTransversalPlayer() throws Exception {
        setUpPlayer(sBase);
        ActivityController<? extends Activity> root = rootOf("223", "Episode 1: First steps");
        View cell = VideosTest.find(root.get().getWindow().getDecorView(), "Episode 1: First steps", View.class);
        while (!cell.isClickable()) cell = (View) cell.getParent();
        cell.performClick();
        Activity detail = VideosTest.start(shadowOf(root.get()).getNextStartedActivity(), SoundPodcastDetailToolbarUpActivity.class);
        root.pause();

        detail.findViewById(R.id.player_play).performClick();
        waitForStatus(PlayerStatus.PLAYING, "sound_2201");
        detail.findViewById(R.id.player_play).performClick();
        waitForStatus(PlayerStatus.PAUSED, "sound_2201");
        detail.findViewById(R.id.player_forward).performClick();
        waitForStatus(PlayerStatus.PLAYING, "sound_2202");

        root.resume();
        shadowOf(Looper.getMainLooper()).idle();
        TransversalPlayerView player = VideosTest.find(root.get().getWindow().getDecorView(), "Episode 2: Papers", TransversalPlayerView.class);
        assertNotNull("the transversal player shows the playing title", player);
        assertEquals(View.VISIBLE, player.findViewById(R.id.transversal_pause_button_container).getVisibility());
        player.findViewById(R.id.transversal_pause_button_container).performClick();
        waitForStatus(PlayerStatus.PAUSED, "sound_2202");
        assertEquals(View.VISIBLE, player.findViewById(R.id.transversal_play_button_container).getVisibility());
        player.findViewById(R.id.transversal_close_button_container).performClick();
        waitForStatus(PlayerStatus.STOPPED, null);
    }

    private static ActivityController<? extends Activity> rootOf(String sectionId, String text) throws Exception {
        Activity splash = Robolectric.buildActivity(SplashscreenActivity.class, new Intent(Intent.ACTION_MAIN).putExtra("sectionId", sectionId)).setup().get();
        Intent next = VideosTest.poll(splash, null);
        ActivityController<? extends Activity> root = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        if (text != null) VideosTest.waitForText(root.get(), text);
        return root;
    }
}
