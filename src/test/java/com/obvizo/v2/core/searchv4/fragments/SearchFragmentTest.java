/*
 * Runs search section 600 end to end against the test server. A query fills the pager's result
 * pages per search type and is stored as a recent search, and a result opens its detail.
 * openSearchSection starts the splash with sectionId 600, builds the root activity it starts and
 * finds its SearchFragment. search types a keyword into the navbar and runs it. waitForResults
 * polls a result page until it holds a response and returns the item ids in display order. The
 * helpers read package-visible fields of SearchResultFragment, so the class must stay in that
 * package.
 */
package com.obvizo.v2.core.searchv4.fragments;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.migrantes.AppScreens;
import com.obvizo.migrantes.R;
import com.obvizo.migrantes.TestServer;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.searchv4.activities.SearchDetailActivity;
import com.obvizo.v2.core.searchv4.data.RecentSearchManager;
import com.obvizo.v2.core.searchv4.views.NavbarSearchView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search section of the sample app: a query lists the matching items, per search type, and is kept in the recent searchs. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /**
     * Fails if the splash starts nothing within 10 seconds. The root activity class is read from
     * the started intent's component rather than fixed, then built with that same intent.
     */
    private static SearchFragment openSearchSection() throws Exception {
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class, new Intent(Intent.ACTION_MAIN).putExtra("sectionId", "600")).setup().get();
        Intent next = null;
        for (long deadline = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < deadline; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash opened nothing", next);
        @SuppressWarnings("unchecked")
        Class<? extends RootActivity> rootClass = (Class<? extends RootActivity>) Class.forName(next.getComponent().getClassName());
        RootActivity root = Robolectric.buildActivity(rootClass, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : root.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchFragment) return (SearchFragment) fragment;
        }
        throw new AssertionError("the search section shows no SearchFragment");
    }

    /**
     * A null mLastSearchResponseData means no answer yet. Once it is set, the ids of the adapter's
     * items are returned in list order, so an index into this list is a click position.
     */
    private static List<String> waitForResults(SearchResultFragment page) throws InterruptedException {
        for (long deadline = System.currentTimeMillis() + 10000; page.mLastSearchResponseData == null && System.currentTimeMillis() < deadline; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no search answer", page.mLastSearchResponseData);
        List<String> ids = new ArrayList<>();
        for (GBItem item : page.mRecyclerAdapter.getListResultItems()) ids.add(item.getId());
        return ids;
    }

    /**
     * Sets the keyword and runs the search as the navbar would, then drains the looper once.
     * Results may still be loading, so callers wait with waitForResults.
     */
    private static void search(SearchFragment search, String text) {
        NavbarSearchView bar = search.getView().findViewById(R.id.searchbar);
        bar.setSearchKeyword(text);
        bar.executeSearch();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The result page of a search type, as the pager shows it for the last search */
    private static SearchResultFragment page(SearchFragment search, int position) {
        ViewPager pager = search.getView().findViewById(R.id.search_fragment_container);
        // Position 0 is the page with every type of result. Position 1 is the page the first test
        // checks holds places only.
        return (SearchResultFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }

    /** Taps the result of an item among all the results and returns the detail page shown for it */
    private static View openResult(SearchFragment search, String itemId) throws Exception {
        SearchResultFragment all = page(search, 0);
        // indexOf turns the item id into its click position on the all page.
        all.onItemClick(null, null, waitForResults(all).indexOf(itemId));
        // Starts the detail activity the click requested. The fragment at the pager's current item
        // is the one showing the tapped result.
        ViewPager pager = AppScreens.start(shadowOf(search.getActivity()).getNextStartedActivity(), null).findViewById(R.id.viewpager);
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    @Test
    public void queryListsMatchingItemsOpensOneAndIsKeptInRecentSearchs() throws Exception {
        SearchFragment search = openSearchSection();
        ViewPager pager = search.getView().findViewById(R.id.search_fragment_container);

        // A blank query of two spaces must leave the all page without a response.
        search(search, "  ");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("an empty query sends nothing", null, page(search, 0).mLastSearchResponseData);

        search(search, "Rome");
        SearchResultFragment all = page(search, 0);
        assertTrue(waitForResults(all).containsAll(List.of("article_101", "event_501", "event_502", "maps_601")));
        // The query must become the first entry in the recent searches of section 600.
        assertEquals("Rome", RecentSearchManager.getInstance().getListRecentSearchs("600").get(0));

        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> found = waitForResults(page(search, 1));
        assertTrue(found.containsAll(List.of("event_501", "event_502", "maps_601")));
        assertFalse("places only", found.contains("article_101"));

        // Clicking position 3 must start the search detail with selectedItem 3, the index into the
        // results.
        all.onItemClick(null, null, 3);
        Intent detail = shadowOf(search.getActivity()).getNextStartedActivity();
        assertEquals(SearchDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("selectedItem", -1));
    }

    @Test
    public void aRecentSearchRunsAgain() throws Exception {
        // Stored before the section opens, so focusing the search bar can show it among the recent
        // searches.
        RecentSearchManager.getInstance().putSearch("600", "podcast");
        SearchFragment search = openSearchSection();

        search.onSearchFocusChanged(true);
        assertTrue("the recent searchs show", search.getView().findViewById(R.id.recent_search_container).isShown());
        search.onRecentSearchClick("podcast");
        // Running the stored search must give exactly the two sound items, in this order.
        assertEquals(List.of("sound_401", "sound_402"), waitForResults(page(search, 0)));
    }

    @Test
    public void openingAnArticleAnEventAndAPhotoResultShowsItsContent() throws Exception {
        SearchFragment search = openSearchSection();
        search(search, "legal");
        // The article's body reaches its WebView through loadDataWithBaseURL.
        WebView article = AppScreens.findView(openResult(search, "article_101"), WebView.class);
        assertTrue(shadowOf(article).getLastLoadDataWithBaseURL().data.contains("The centre offers beds, meals and legal advice."));
        assertNotNull(AppScreens.findText(openResult(search, "event_501"), "Via Aurelia 796, Rome"));
        search(search, "harbour");
        TextView photo = openResult(search, "photo_1201").findViewById(R.id.desc_text);
        assertTrue(photo.getText().toString().startsWith("Harbour at dawn"));
    }

    @Test
    public void aSecondSearchWithNoMatchShowsTheEmptyText() throws Exception {
        SearchFragment search = openSearchSection();
        search(search, "harbour");
        assertFalse(waitForResults(page(search, 0)).isEmpty());
        // A second query with no match must empty the results and show the no-results text for
        // that query.
        search(search, "zzqx nothing");
        assertEquals(List.of(), waitForResults(page(search, 0)));
        assertNotNull(AppScreens.findText(search.getView(), Languages.getSearchNoResults("zzqx nothing")));
    }
}
