package com.obvizo.v2.core.live;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.obvizo.migrantes.R;
import com.obvizo.migrantes.TestServer;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.music.ui.TransversalPlayerView;
import com.obvizo.v2.core.sounds.detail.activities.SoundCloudDetailActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarAndroidActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarSwipeActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarUpActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarUpBannerActivity;
import com.obvizo.v2.core.videos.VideosTest;

import org.junit.BeforeClass;
import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live radio plays its stream and shows the title the stream sends (Icecast metadata). */
@RunWith(RobolectricTestRunner.class)
public class LiveRadioTest {

    private static String sBase;

    @BeforeClass
    public static void startServer() throws Exception {
        sBase = TestServer.start();
    }

    /** Robolectric's media player knows the served audio; the MusicService answers the app's media browser */
    private static void setUpPlayer() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sBase + "/sounds/tone.wav"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sBase + "/sounds/radio"), new ShadowMediaPlayer.MediaInfo(-1, 0));
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        Intent bind = new Intent("android.media.browse.MediaBrowserService").setComponent(new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("no " + what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void waitForStatus(final PlayerStatus status, final String soundId) throws Exception {
        waitFor(status + " " + soundId, () -> GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().getValue().getStatus() == status
                && (soundId == null || soundId.equals(GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().getValue().getPlayingSoundId())));
    }

    @Ignore("does not pass yet: the player never reaches PLAYING here (the media browser connection to MusicService under Robolectric is not yet found working)")
    @Test
    public void theLiveRadioPlaysItsStreamAndShowsTheStreamTitle() throws Exception {
        setUpPlayer();
        final Activity root = rootOf("241", null).get();
        waitFor("the live player", () -> root.getWindow().getDecorView().findViewWithTag("firstView") != null);
        root.getWindow().getDecorView().findViewWithTag("firstView").findViewById(R.id.liveplus_cell_play).performClick();
        waitForStatus(PlayerStatus.PLAYING, null);
        VideosTest.waitForText(root, "Morning news");
        VideosTest.waitForText(root, "Radio Migrantes");
    }

    private static ActivityController<? extends Activity> rootOf(String sectionId, String text) throws Exception {
        Activity splash = Robolectric.buildActivity(SplashscreenActivity.class, new Intent(Intent.ACTION_MAIN).putExtra("sectionId", sectionId)).setup().get();
        Intent next = VideosTest.poll(splash, null);
        ActivityController<? extends Activity> root = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        if (text != null) VideosTest.waitForText(root.get(), text);
        return root;
    }
}
