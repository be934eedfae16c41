/*
 * Starts the splash activity under Robolectric and checks where it sends the user. A helper builds
 * the splash, then pumps the main looper until the splash has started another activity, and both
 * tests begin from that recorded intent. The first test reads the intent's target class and
 * extras. The second builds the started root activity itself and follows the stats session through
 * that activity's lifecycle.
 */
package com.obvizo.v2.core.common.activities;

import android.content.Intent;
import android.os.Looper;

import com.obvizo.migrantes.TestServer;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.roots.activities.SwipeRootBrowsingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: the splash loads the settings from the server and opens the root the settings name. */
@RunWith(RobolectricTestRunner.class)
public class SplashscreenActivityTest {

    /**
     * Runs once before any test, so the splash has a server to reach when each test builds it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    private static Intent startSplash(Intent intent) throws InterruptedException {
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class, intent).setup().get();
        // The loop idles the main looper so the splash's posted work can run, checks for a started
        // activity, and sleeps 20 ms, for up to 20 seconds. getNextStartedActivity consumes the
        // recorded intent, which is why it is kept in next rather than read again.
        long deadline = System.currentTimeMillis() + 20000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull("the splash opened nothing", next);
        return next;
    }

    @Test
    public void splashOpensTheSwipeRootOnTheFirstSectionOrOnTheOneAsked() throws Exception {
        Intent root = startSplash(new Intent(Intent.ACTION_MAIN));
        assertEquals(SwipeRootBrowsingActivity.class.getName(), root.getComponent().getClassName());

        // The sectionId extra given to the splash must be carried over into the intent it starts.
        Intent asked = startSplash(new Intent(Intent.ACTION_MAIN).putExtra("sectionId", "5"));
        assertEquals("5", asked.getStringExtra("sectionId"));
    }

    @Test
    public void statsTrackFromTheSplashIntoASectionAndStopInTheBackground() throws Exception {
        Intent root = startSplash(new Intent(Intent.ACTION_MAIN));
        // Only the section's activity turns tracking on during setup(); reaching the splash's next
        // intent alone must leave it off.
        assertFalse(StatsManager.getInstance().getIfStatManagerIsTracking());
        ActivityController<SwipeRootBrowsingActivity> section = Robolectric.buildActivity(SwipeRootBrowsingActivity.class, root).setup();
        assertTrue("the section's screen starts the stats session", StatsManager.getInstance().getIfStatManagerIsTracking());
        section.pause().stop();
        assertFalse("in the background the session stops", StatsManager.getInstance().getIfStatManagerIsTracking());
    }
}
