/*
 * Opens sound sections with the list helpers of VideosTest. Tapping an item's cell must start a
 * detail with selectedItem 1 in each podcast template, including for a podcast without a
 * thumbnail. An account-track list must put its account header first with the follower count, and
 * its tracks must open a detail that shows a view pager.
 */
package com.obvizo.v2.core.sounds;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.migrantes.R;
import com.obvizo.migrantes.TestServer;
import com.obvizo.v2.core.sounds.detail.activities.SoundCloudDetailActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarAndroidActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarSwipeActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarUpActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarUpBannerActivity;
import com.obvizo.v2.core.sounds.list.views.SoundCloudListClassicCell1;
import com.obvizo.v2.core.videos.VideosTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sound sections from the app's start: podcasts and their details, live radio, SoundCloud. */
@RunWith(RobolectricTestRunner.class)
public class SoundsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /**
     * Finds the view showing the title, climbs to its nearest clickable ancestor and clicks it.
     * The started intent must carry selectedItem 1, so the title must be the second item of the
     * list. That intent is then started as the given detail class.
     */
    private static Activity openDetail(String sectionId, String title, Class<? extends Activity> detail) throws Exception {
        Activity root = VideosTest.open(sectionId, title);
        View cell = VideosTest.find(root.getWindow().getDecorView(), title, View.class);
        while (!cell.isClickable()) cell = (View) cell.getParent();
        cell.performClick();
        Intent intent = shadowOf(root).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("selectedItem", -1));
        return VideosTest.start(intent, detail);
    }

    @Test
    public void aPodcastSectionListsItsSoundsAndOpensTheDetailInEachTemplate() throws Exception {
        // Sections 220 to 223 list the same episodes with different templates, and each template
        // must open its own detail activity.
        openDetail("220", "Episode 2: Papers", SoundPodcastDetailToolbarUpBannerActivity.class);
        openDetail("221", "Episode 2: Papers", SoundPodcastDetailToolbarSwipeActivity.class);
        openDetail("222", "Episode 2: Papers", SoundPodcastDetailToolbarAndroidActivity.class);
        openDetail("223", "Episode 2: Papers", SoundPodcastDetailToolbarUpActivity.class);
    }

    @Test
    public void aPodcastWithoutThumbnailOpensItsDetail() throws Exception {
        openDetail("4", "Podcast 2: Finding work", SoundPodcastDetailToolbarUpBannerActivity.class);
    }

    @Test
    public void theSoundCloudListShowsItsAccountFirst() throws Exception {
        // Section 230 is opened once its account name shows.
        Activity root = VideosTest.open("230", "Migrantes Radio");
        SoundCloudListClassicCell1 header = VideosTest.find(root.getWindow().getDecorView(), "Migrantes Radio", SoundCloudListClassicCell1.class);
        // The header must be the first child of its parent and show 57 followers.
        assertEquals(0, ((ViewGroup) header.getParent()).indexOfChild(header));
        assertEquals("57", header.getNbFollowers().getText().toString());
    }

    @Test
    public void aSoundCloudSectionListsItsTracksAndOpensTheirDetail() throws Exception {
        Activity detail = openDetail("230", "Voices of the sea", SoundCloudDetailActivity.class);
        // The track detail must show its view pager.
        assertTrue(detail.findViewById(R.id.souncloud_viewpager).isShown());
    }
}
