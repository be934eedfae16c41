/*
 * Drives podcast playback end to end: the splash opens section 223, a tap on an episode cell
 * starts its detail activity, and the detail's play and forward buttons change the player state.
 * That state is read from GBSoundPlayerManager's LiveData, which every wait polls while idling the
 * main looper. Afterwards the root is resumed so its transversal player shows the playing episode,
 * and its pause and close buttons are checked the same way. SessionRouting is installed as a
 * shadow for the whole class, and setUpPlayer receives the server's base URL before anything
 * plays.
 */
package com.obvizo.v2.core.common.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.obvizo.migrantes.R;
import com.obvizo.migrantes.SessionRouting;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A podcast plays through MusicService (Robolectric's media player standing in): play, pause, next, and close from the transversal player. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SessionRouting.class)
public class MusicServiceTest {

    /**
     * Base URL returned by TestServer.start(), handed to SessionRouting.setUpPlayer by the test.
     */
    private static String sBase;

    @BeforeClass
    public static void startServer() throws Exception {
        sBase = TestServer.start();
    }

    /**
     * Checks the condition first, so one that already holds returns without idling; otherwise
     * idles the main looper and sleeps 20 ms per round, failing with "no " plus what once 10
     * seconds have passed.
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("no " + what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * A null soundId accepts any playing sound id, which the final STOPPED check relies on; the
     * LiveData value is read again on every poll.
     */
    public static void waitForStatus(final PlayerStatus status, final String soundId) throws Exception {
        waitFor(status + " " + soundId, () -> GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().getValue().getStatus() == status
                && (soundId == null || soundId.equals(GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().getValue().getPlayingSoundId())));
    }

    @Test
    public void playPauseNextAndCloseThroughTheMusicServiceAndTheTransversalPlayer() throws Exception {
        SessionRouting.setUpPlayer(sBase);
        // Waiting for the first episode's title makes sure the list is loaded before the cell is
        // searched. The view found by that title is then climbed to its first clickable ancestor,
        // which handles the tap.
        ActivityController<? extends Activity> root = rootOf("223", "Episode 1: First steps");
        View cell = VideosTest.find(root.get().getWindow().getDecorView(), "Episode 1: First steps", View.class);
        while (!cell.isClickable()) cell = (View) cell.getParent();
        cell.performClick();
        Activity detail = VideosTest.start(shadowOf(root.get()).getNextStartedActivity(), SoundPodcastDetailToolbarUpActivity.class);
        // The root is paused while the detail drives playback, and is resumed only once playback
        // has moved to the second episode.
        root.pause();

        // The same play button toggles: the first tap plays sound_2201, the second pauses it, and
        // forward moves on to sound_2202 and plays it.
        detail.findViewById(R.id.player_play).performClick();
        waitForStatus(PlayerStatus.PLAYING, "sound_2201");
        detail.findViewById(R.id.player_play).performClick();
        waitForStatus(PlayerStatus.PAUSED, "sound_2201");
        detail.findViewById(R.id.player_forward).performClick();
        waitForStatus(PlayerStatus.PLAYING, "sound_2202");

        // Resuming and idling lets the root's transversal player catch up, so it is then found by
        // the second episode's title.
        root.resume();
        shadowOf(Looper.getMainLooper()).idle();
        TransversalPlayerView player = VideosTest.find(root.get().getWindow().getDecorView(), "Episode 2: Papers", TransversalPlayerView.class);
        assertNotNull("the transversal player shows the playing title", player);
        assertEquals(View.VISIBLE, player.findViewById(R.id.transversal_pause_button_container).getVisibility());
        player.findViewById(R.id.transversal_pause_button_container).performClick();
        waitForStatus(PlayerStatus.PAUSED, "sound_2202");
        assertEquals(View.VISIBLE, player.findViewById(R.id.transversal_play_button_container).getVisibility());
        // Closing stops playback altogether, so no sound id is required for STOPPED.
        player.findViewById(R.id.transversal_close_button_container).performClick();
        waitForStatus(PlayerStatus.STOPPED, null);
    }

    /**
     * Starts the splash for the section and builds whichever activity it starts, resolving the
     * class by name from the intent. If text is given, it then waits until that text is shown.
     */
    private static ActivityController<? extends Activity> rootOf(String sectionId, String text) throws Exception {
        Activity splash = Robolectric.buildActivity(SplashscreenActivity.class, new Intent(Intent.ACTION_MAIN).putExtra("sectionId", sectionId)).setup().get();
        Intent next = VideosTest.poll(splash, null);
        ActivityController<? extends Activity> root = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        if (text != null) VideosTest.waitForText(root.get(), text);
        return root;
    }
}
