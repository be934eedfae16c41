/*
 * Plays the live radio section from the splash, with SessionRouting installed as a shadow and
 * pointed at the test server's base URL. VideosTest.poll returns the activity the splash starts,
 * and the test builds it. It then waits for the cell tagged "firstView" and taps its play button.
 * MusicServiceTest waits until the player reports PLAYING, and VideosTest waits for the stream's
 * title and the station name to appear on screen.
 */
package com.obvizo.v2.core.live;

import android.app.Activity;
import android.content.Intent;

import com.obvizo.migrantes.R;
import com.obvizo.migrantes.SessionRouting;
import com.obvizo.migrantes.TestServer;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.music.MusicServiceTest;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.videos.VideosTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The live radio plays its stream and shows the title the stream sends (Icecast metadata). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SessionRouting.class)
public class LiveRadioTest {

    /**
     * Base URL returned when the server starts, later passed to SessionRouting.setUpPlayer.
     */
    private static String sBase;

    @BeforeClass
    public static void startServer() throws Exception {
        sBase = TestServer.start();
    }

    @Test
    public void theLiveRadioPlaysItsStreamAndShowsTheStreamTitle() throws Exception {
        SessionRouting.setUpPlayer(sBase);
        Activity splash = Robolectric.buildActivity(SplashscreenActivity.class, new Intent(Intent.ACTION_MAIN).putExtra("sectionId", "241")).setup().get();
        Intent next = VideosTest.poll(splash, null);
        final Activity root = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // The cell tagged "firstView" exists only after the section has loaded, so the play button
        // cannot be tapped before this wait succeeds.
        MusicServiceTest.waitFor("the live player", () -> root.getWindow().getDecorView().findViewWithTag("firstView") != null);
        root.getWindow().getDecorView().findViewWithTag("firstView").findViewById(R.id.liveplus_cell_play).performClick();
        MusicServiceTest.waitForStatus(PlayerStatus.PLAYING, null);
        VideosTest.waitForText(root, "Morning news");
        VideosTest.waitForText(root, "Radio Migrantes");
    }
}
