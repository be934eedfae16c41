/*
 * The local server is started once for the class. openHome builds SplashscreenActivity with a
 * sectionId extra and waits for the activity it starts. It then builds that root activity and
 * polls until the home list, a GBRecyclerView with a HomeListAdapter, holds the expected number of
 * widget headers. The tests scroll to adapter positions to get bound cells, then read their texts
 * or click them, and waitForStart reads the intent the click started. Each wait idles the main
 * looper and sleeps in 20 ms steps, up to 10 seconds, so work done on other threads can post its
 * results.
 */
package com.obvizo.v2.core.home.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.migrantes.TestServer;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.home.adapters.HomeListAdapter;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleListCardIndicator;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventListClassicIndicator;
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWidgetPodcastListClassicIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoHighlightGridIndicator;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapListClassicIndicator;
import com.obvizo.v2.core.widgets.common.header.data.GBWidgetHeader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home section 700 of the sample app: its widgets show the items of their source sections, and open them. */
@RunWith(RobolectricTestRunner.class)
public class HomeListFragmentTest {

    /**
     * Runs once for the class, so all three tests share one server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /**
     * Robolectric's getNextStartedActivity takes the intent off its queue, so a later call sees
     * only activities started after this one.
     */
    private static Intent waitForStart(Activity activity) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < deadline) {
            // Idles first, so results posted since the last round are handled before the check.
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull("nothing started", next);
        return next;
    }

    /**
     * Only a GBRecyclerView whose adapter is a HomeListAdapter matches; any other is searched
     * through as a ViewGroup.
     */
    private static GBRecyclerView findHomeList(View view) {
        if (view instanceof GBRecyclerView && ((GBRecyclerView) view).getAdapter() instanceof HomeListAdapter) return (GBRecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GBRecyclerView found = findHomeList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Duplicates are kept, so the count of a title at 352 reflects each place it is shown.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Opens the home from the app's start and waits until its widgets with a header are listed. */
    private static GBRecyclerView openHome(Activity[] root) throws Exception {
        // Section 700 is complete once 8 header rows are listed.
        return openHome(root, "700", 8);
    }

    /**
     * root is a one-slot array, so callers also get the root activity, whose started intents they
     * check.
     */
    private static GBRecyclerView openHome(Activity[] root, String sectionId, int nbHeaders) throws Exception {
        Intent rootIntent = waitForStart(Robolectric.buildActivity(SplashscreenActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("sectionId", sectionId)).setup().get());
        // The root class is read from the splash's intent, so the test follows whichever activity
        // the splash picked, built with that same intent.
        root[0] = Robolectric.buildActivity(Class.forName(rootIntent.getComponent().getClassName()).asSubclass(Activity.class), rootIntent).setup().get();
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            GBRecyclerView list = findHomeList(root[0].getWindow().getDecorView());
            // The list may show up before its widgets have loaded. An exact header count waits
            // until every widget is there, and stops as soon as they are.
            if (list != null && headers((HomeListAdapter) list.getAdapter()) == nbHeaders) return list;
            Thread.sleep(20);
        }
        throw new AssertionError("the widgets did not load");
    }

    /**
     * Counts the rows whose indicator carries a GBWidgetHeader as its data, over getGBItemsCount
     * rows.
     */
    private static int headers(HomeListAdapter adapter) {
        int n = 0;
        for (int i = 0; i < adapter.getGBItemsCount(); i++) {
            if (adapter.getGBRecycleViewIndicator(i).getObjectData() instanceof GBWidgetHeader) n++;
        }
        return n;
    }

    /**
     * Only cells in the layout have holders, so the list scrolls and the looper idles to lay this
     * position out before it is looked up.
     */
    private static View showPosition(GBRecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no cell at " + position, holder);
        return holder.itemView;
    }

    @Test
    public void homeShowsEachWidgetsItemsFromItsSourceSection() throws Exception {
        GBRecyclerView list = openHome(new Activity[1]);
        List<String> texts = new ArrayList<>();
        // Each position is scrolled into view in turn, since cells off screen are not bound and
        // their texts could not be read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) collectTexts(showPosition(list, i), texts);

        for (String expected : new String[] {"Latest news", "New reception centre opens in Rome", "Free Italian lessons every Tuesday",
                "In brief", "Videos", "How to ask for asylum", "Next events", "Legal aid day", "Christmas dinner", "Podcasts", "Podcast 2: Finding work",
                "Top stories", "In pictures", "Help points", "Help point Termini", "Via Marsala 29, Rome", "Facebook", "Instagram"}) {
            assertTrue(expected + " in " + texts, texts.contains(expected));
        }
        // One title shown 4 times: once in the list and once in each of three banners.
        assertEquals("the first article in the list and in the classic, minimal and polaroid banners", 4,
                Collections.frequency(texts, "New reception centre opens in Rome"));

        // the status and navigation bars shown or hidden: the widgets build their items again
        boolean[] rebuilt = new boolean[1];
        // onChanged records a notice that the whole data set changed.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                rebuilt[0] = true;
            }
        });
        // Sent from the root view, so the system UI change spreads down to every view in the
        // window.
        list.getRootView().dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_FULLSCREEN);
        // Keeps idling until the adapter reports a change, or the 10 second deadline passes.
        for (long deadline = System.currentTimeMillis() + 10000; !rebuilt[0] && System.currentTimeMillis() < deadline; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the widgets were built again", rebuilt[0]);
    }

    @Test
    public void itemOpensItsDetailAndHeaderOpensItsSection() throws Exception {
        Activity[] root = new Activity[1];
        GBRecyclerView list = openHome(root);

        // Position 1 is the first item under the header at position 0.
        showPosition(list, 1).performClick();
        Intent detail = waitForStart(root[0]);
        assertTrue(detail.getComponent().getClassName(), detail.getComponent().getClassName().contains("ArticleDetail"));

        showPosition(list, 0).performClick();
        Intent section = waitForStart(root[0]);
        // The header at position 0 opens section 1.
        assertEquals("1", section.getStringExtra("sectionId"));

        HomeListAdapter adapter = (HomeListAdapter) list.getAdapter();
        // Scans from the top to the first map widget of the classic list type.
        int place = 0;
        while (!(adapter.getGBRecycleViewIndicator(place) instanceof GBWidgetMapListClassicIndicator)) place++;
        showPosition(list, place).performClick();
        Intent map = waitForStart(root[0]);
        assertEquals(MapsDetailClassicActivity.class.getName(), map.getComponent().getClassName());
        // selectedItem indexes into items_ids; the id at that index must be the tapped map,
        // maps_601.
        assertEquals("maps_601", map.getStringArrayListExtra("items_ids").get(map.getIntExtra("selectedItem", -1)));
    }

    @Test
    public void templatesHomeOpensADetailFromAWidgetOfEachContentType() throws Exception {
        Activity[] root = new Activity[1];
        // The templates home, section 701, is complete once it lists 26 headers.
        GBRecyclerView list = openHome(root, "701", 26);
        HomeListAdapter adapter = (HomeListAdapter) list.getAdapter();

        // cells and details are matched by index: each widget type with the text its detail class
        // name must contain.
        Class<?>[] cells = {GBWidgetArticleListCardIndicator.class, GBWidgetVideoHighlightGridIndicator.class, GBWidgetEventListClassicIndicator.class,
                GBWidgetPodcastListClassicIndicator.class};
        String[] details = {"ArticleDetail", "VideoDetail", "EventDetail", "Sound"};
        for (int i = 0; i < cells.length; i++) {
            // Each type's first widget is found by a scan from position 0.
            int position = 0;
            while (!cells[i].isInstance(adapter.getGBRecycleViewIndicator(position))) position++;
            showPosition(list, position).performClick();
            // waitForStart takes its intent off the queue, so each pass reads only the intent its
            // own click started.
            String detail = waitForStart(root[0]).getComponent().getClassName();
            assertTrue(detail, detail.contains(details[i]));
        }
    }
}
