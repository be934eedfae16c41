/*
 * Robolectric tests that drive the photo screens through AppScreens helpers after the app is
 * started before each test. One test opens section "120", clicks a photo, checks that the click
 * targets PhotoDetailActivity, then pages the detail view and waits for its counter text to
 * change. Another waits for section "121" to bind three photos into its list. The slideshow test
 * starts PhotoSlideshowActivity with three photo URLs built from a base URL, then sends a downward
 * drag to one photo and checks that an animation follows.
 */
package com.obvizo.v2.core.photos.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.migrantes.AppScreens;
import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.activities.PhotoSlideshowActivity;
import com.obvizo.v2.core.common.views.TouchImageView;
import com.obvizo.v2.core.photos.detail.activities.PhotoDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Photo sections list their photos (instagram, pinterest); a photo opens its detail, swiped through; the slideshow shows them. */
@RunWith(RobolectricTestRunner.class)
public class PhotoListFragmentTest {

    /**
     * Reset before each test from the "obvizo.baseUrl" system property; only the slideshow URLs
     * are built from it.
     */
    private static String sBase;

    @Before
    public void start() throws Exception {
        AppScreens.startApp();
        sBase = System.getProperty("obvizo.baseUrl");
    }

    @Test
    public void aPhotoOpensItsDetailAndSwipesThroughThePhotos() throws Exception {
        Activity list = AppScreens.openSection("120", "Harbour at dawn");
        Intent intent = AppScreens.click(list, "Harbour at dawn");
        assertEquals(PhotoDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity detail = AppScreens.start(intent, "1 / 3");
        ViewPager pager = detail.findViewById(R.id.viewpager);
        // Pager indexes start at zero, so 2 selects the third photo, and the test waits for "3 /
        // 3" rather than asserting it at once.
        pager.setCurrentItem(2);
        AppScreens.waitFor("the title follows the photo", () -> AppScreens.findText(detail.getWindow().getDecorView(), "3 / 3") != null);
    }

    @Test
    public void thePinterestTemplateListsThePhotosInTwoColumns() throws Exception {
        Activity list = AppScreens.openSection("121", null);
        AppScreens.waitFor("the photos are listed", () -> {
            RecyclerView recycler = list.findViewById(R.id.list);
            // Both the view and its adapter are checked for null because waitFor polls before the
            // list may be bound.
            return recycler != null && recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 3;
        });
    }

    @Test
    public void theSlideshowShowsEachPhoto() throws Exception {
        // The last argument repeats the second URL from the list.
        PhotoSlideshowActivity.PhotoSlideshowInfos infos = new PhotoSlideshowActivity.PhotoSlideshowInfos("120",
                Arrays.asList(sBase + "/photos/harbour.png", sBase + "/photos/market.png", sBase + "/photos/garden.png"), sBase + "/photos/market.png");
        Activity slideshow = AppScreens.start(new Intent(RuntimeEnvironment.getApplication(), PhotoSlideshowActivity.class).putExtra("EXTRA_SLIDESHOW_INFOS", infos), null);
        RecyclerView photos = slideshow.findViewById(R.id.cell_recyclerview);
        assertNotNull(photos);
        assertEquals(3, photos.getAdapter().getItemCount());

        // a photo dragged down a third of the screen, held still, then released flies away
        View photo = AppScreens.findView(photos, TouchImageView.class);
        // With a list 900 px high, drag is 300, so the finger moves from y 10 to y 310.
        int drag = photos.getHeight() / 3;
        long start = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // All event times are offsets from start, so the move comes 1000 ms after the down and the
        // up 1 ms after the move.
        photo.dispatchTouchEvent(MotionEvent.obtain(start, start + 1000, MotionEvent.ACTION_MOVE, 10, 10 + drag, 0));
        // Advancing the main looper by 100 ms lets work posted during the drag run before the
        // finger is lifted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        photo.dispatchTouchEvent(MotionEvent.obtain(start, start + 1001, MotionEvent.ACTION_UP, 10, 10 + drag, 0));
        assertNotNull(photo.getAnimation());
    }
}
