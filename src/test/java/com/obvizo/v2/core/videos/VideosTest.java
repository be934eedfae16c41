/*
 * Opens several video sections through the splash screen against the local test server. It checks
 * the list cells, the detail pagers, the player launched from a detail page's embed, and a live
 * stream. open and poll drive start-up by idling the main looper in 20 ms steps for up to 10 s.
 * find locates a shown text and climbs to the ancestor of a wanted type, so clicks and casts reach
 * the cell or pager around the text. start builds, by hand, each activity the app asks to launch.
 */
package com.obvizo.v2.core.videos;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.migrantes.R;
import com.obvizo.migrantes.TestServer;
import com.obvizo.v2.core.common.activities.DailymotionVideoPlayerActivity;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.activities.VideoPlayerActivity;
import com.obvizo.v2.core.live.fragments.LiveVideoClassicFragment;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailClassicActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarAndroidActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarSwipeActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarUpActivity;
import com.obvizo.v2.core.videos.list.views.VideoListClassicCell;
import com.obvizo.v2.core.videos.list.views.VideoListClassicUneCell;
import com.obvizo.v2.core.videos.list.views.VideoListGridCell;
import com.obvizo.v2.core.videos.list.views.VideoListGridUneCell1;
import com.obvizo.v2.core.videos.list.views.VideoListGridUneCell2;
import com.obvizo.v2.core.videos.list.views.VideoListMinimalCell;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video sections from the app's start: each list template, the details, the three players and the live video. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    /**
     * Starts the local test server once; its returned base URL also builds the expected player
     * URLs.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /** Starts the app on a section and returns the activity it opens once the given text shows (10 s at most) */
    public static Activity open(String sectionId, String text) throws Exception {
        // The splash is given the section id; the activity it starts is then built from its
        // intent's class name.
        Activity splash = Robolectric.buildActivity(SplashscreenActivity.class, new Intent(Intent.ACTION_MAIN).putExtra("sectionId", sectionId)).setup().get();
        Intent next = poll(splash, null);
        Activity root = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        waitForText(root, text);
        return root;
    }

    /**
     * Works in two modes: with a null text it waits for a started activity and returns its intent;
     * with a text it waits until that text is shown and returns null. Either mode fails after 10
     * s.
     */
    public static Intent poll(Activity activity, String text) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (text != null && find(activity.getWindow().getDecorView(), text, View.class) != null) return null;
            Intent next = text == null ? shadowOf(activity).getNextStartedActivity() : null;
            if (next != null) return next;
            Thread.sleep(20);
        }
        throw new AssertionError(text == null ? "nothing opened" : "no \"" + text + "\" shown");
    }

    public static View waitForText(Activity activity, String text) throws InterruptedException {
        poll(activity, text);
        // poll has already failed if the text never showed, so this lookup is expected to find it.
        return find(activity.getWindow().getDecorView(), text, View.class);
    }

    /** The view of the given type holding the text (the text view itself for View.class) */
    public static <T extends View> T find(View view, String text, Class<T> type) {
        // When a shown text matches, the climb follows parents up to the root and returns the
        // first view that is an instance of type. If none is, the search goes on in later
        // children.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (type.isInstance(v)) return type.cast(v);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), text, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Asserts that the intent targets type, then builds the activity with setup and idles the
     * looper so its first tasks run.
     */
    public static <T extends Activity> T start(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * firstCell must wrap the first title and otherCell the second. Clicking the second must start
     * detail with selectedItem 1, and the detail pager must open on page 1.
     */
    private static void checkList(String sectionId, Class<? extends View> firstCell, Class<? extends View> otherCell,
                                  Class<? extends Activity> detail) throws Exception {
        Activity root = open(sectionId, "Learning the language");
        assertNotNull(find(root.getWindow().getDecorView(), "Learning the language", firstCell));
        assertNotNull(find(root.getWindow().getDecorView(), "Stories of arrival", otherCell));
        find(root.getWindow().getDecorView(), "Stories of arrival", otherCell).performClick();
        Intent intent = shadowOf(root).getNextStartedActivity();
        assertEquals(detail.getName(), intent.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the check.
        assertEquals(1, intent.getIntExtra("selectedItem", -1));
        assertEquals(1, ((ViewPager) start(intent, detail).findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void eachListTemplateListsTheVideosAndOpensTheDetailOfItsSection() throws Exception {
        checkList("200", VideoListClassicUneCell.class, VideoListClassicCell.class, VideoDetailClassicActivity.class);
        checkList("201", VideoListGridUneCell1.class, VideoListGridUneCell2.class, VideoDetailToolbarUpActivity.class);
        checkList("202", VideoListGridCell.class, VideoListGridCell.class, VideoDetailToolbarSwipeActivity.class);
        checkList("203", VideoListMinimalCell.class, VideoListMinimalCell.class, VideoDetailToolbarAndroidActivity.class);
    }

    @Test
    public void thePagerShowsAPagePerSubsection() throws Exception {
        Activity root = open("200", "Learning the language");
        ViewPager pager = find(root.getWindow().getDecorView(), "Learning the language", ViewPager.class);
        // Section 200 must have two pages; page 1's title is checked, then its content is awaited
        // after switching to it.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Guides", pager.getAdapter().getPageTitle(1));
        pager.setCurrentItem(1);
        waitForText(root, "How to ask for asylum");
    }

    /** Taps the play control of the page's embed: it calls the page's bridge as the page's script would */
    private static void tapPlay(Activity detail) throws Exception {
        // For the current position, the adapter's instantiateItem gives the page's fragment, whose
        // web view holds the loaded HTML.
        ViewPager pager = detail.findViewById(R.id.viewpager);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        WebView webView = page.getView().findViewById(R.id.article_webview);
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        // The embed marker must have been replaced in the loaded HTML.
        assertFalse(html.contains("[EMBEDHTML]"));
        // Captures the onclick call's quoted first argument and its true or false flag.
        Matcher play = Pattern.compile("onclick=\"Android\\.openVideo\\('([^']*)', (true|false)\\)\"").matcher(html);
        assertTrue("the page shows the embed's play control", play.find());
        // The object registered under the name Android is called by reflection with those two
        // values; setAccessible lets the call through even when the class is not public.
        Object js = shadowOf(webView).getJavascriptInterface("Android");
        Method openVideo = js.getClass().getMethod("openVideo", String.class, boolean.class);
        openVideo.setAccessible(true);
        openVideo.invoke(js, play.group(1), Boolean.parseBoolean(play.group(2)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePagePlayControlPlaysADirectUrlInThePlayerADailymotionIdInItsPlayerAndYouTubeFallsBack() throws Exception {
        Activity root = open("200", "Learning the language");
        find(root.getWindow().getDecorView(), "Learning the language", VideoListClassicUneCell.class).performClick();
        VideoDetailClassicActivity detail = start(shadowOf(root).getNextStartedActivity(), VideoDetailClassicActivity.class);

        tapPlay(detail);
        // On the first page, the play control starts the player for result, with player_url set to
        // the server's base URL plus the video path.
        Intent player = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(TestServer.start() + "/videos/lesson.mp4", player.getStringExtra("player_url"));
        start(player, VideoPlayerActivity.class);

        ((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Page 2 must open the Dailymotion player activity, whose web view has loaded a URL
        // containing the value asserted below.
        shadowOf(Looper.getMainLooper()).idle();
        tapPlay(detail);
        Intent dailymotion = shadowOf(detail).getNextStartedActivity();
        WebView dm = start(dailymotion, DailymotionVideoPlayerActivity.class).findViewById(R.id.dailymotion_videoview);
        assertTrue(shadowOf(dm).getLastLoadedUrl().contains("x8abcde"));

        ((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(1);
        // On page 1 a dialog must show, and a VIEW intent for the YouTube watch URL must be
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        tapPlay(detail);
        assertNotNull("the YouTube player is missing: its dialog shows", ShadowDialog.getLatestDialog());
        Intent fallback = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, fallback.getAction());
        assertEquals("https://www.youtube.com/watch?v=dQw4w9WgXcQ", fallback.getDataString());
    }

    @Test
    public void aLiveVideoSectionOpensItsStream() throws Exception {
        // Section 205's play button must start the player with the stream URL and is_live set; the
        // false default makes a missing extra fail.
        Activity root = open("205", "Migrantes TV live");
        root.findViewById(R.id.live_player_play_button).performClick();
        Intent player = shadowOf(root).getNextStartedActivity();
        assertEquals(TestServer.start() + "/videos/lesson.mp4", player.getStringExtra("player_url"));
        assertTrue(player.getBooleanExtra("is_live", false));
        start(player, VideoPlayerActivity.class);
    }
}
