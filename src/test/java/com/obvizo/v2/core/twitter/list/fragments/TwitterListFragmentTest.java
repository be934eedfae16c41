/*
 * Opens the twitter sections 601, 602 and 603 the way the app starts, through the splash screen.
 * It finds the list fragment nested inside the root activity and waits until the list adapter
 * holds the expected number of rows. The test then checks which row indicator class each template
 * uses. It opens a tweet's detail through the list's click handler and checks the intent that the
 * detail's retweet button starts. Each step idles the main looper, because loading and fragment
 * setup run as queued tasks.
 */
package com.obvizo.v2.core.twitter.list.fragments;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.obvizo.migrantes.R;
import com.obvizo.migrantes.TestServer;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.twitter.detail.activities.TweetDetailActivity;
import com.obvizo.v2.core.twitter.list.indicators.TwitterListClassicCellIndicator;
import com.obvizo.v2.core.twitter.list.indicators.TwitterListBannerCoverIndicator;
import com.obvizo.v2.core.twitter.list.indicators.TwitterListPhotoCellIndicator;
import com.obvizo.v2.core.twitter.list.indicators.TwitterListPhotoCoverIndicator;
import com.obvizo.v2.core.events.EventSectionsTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The twitter sections of the sample app: each template lists the tweets; a tweet opens in its detail, whose retweet opens Twitter's share page. */
@RunWith(RobolectricTestRunner.class)
public class TwitterListFragmentTest {

    /**
     * Starts the local test server once for the class.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /**
     * Follows the real start-up path: the splash, then the root activity the splash launches, then
     * the list fragment inside it. It returns the fragment once its row count reaches the expected
     * value.
     */
    private static TwitterListFragment openSection(String sectionId) throws Exception {
        // The sectionId extra tells the splash which section to open.
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class, new Intent(Intent.ACTION_MAIN).putExtra("sectionId", sectionId)).setup().get();
        Intent next = null;
        // Polls every 20 ms, for up to 10 s, until the splash has started an activity; idling the
        // looper lets the splash's deferred start run.
        for (long deadline = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < deadline; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash opened nothing", next);
        // The started class name is loaded by reflection, so the root activity is built from the
        // same intent the splash produced.
        @SuppressWarnings("unchecked")
        Class<? extends RootActivity> rootClass = (Class<? extends RootActivity>) Class.forName(next.getComponent().getClassName());
        RootActivity root = Robolectric.buildActivity(rootClass, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The list is a child fragment of one of the root's fragments, so both the root's manager
        // and each host's child manager are searched.
        for (Fragment host : root.getSupportFragmentManager().getFragments()) for (Fragment fragment : host.getChildFragmentManager().getFragments()) {
            if (fragment instanceof TwitterListFragment) {
                TwitterListFragment list = (TwitterListFragment) fragment;
                // Expected rows: 601 gives 2 and any other id gives 3. The wait uses <, so extra
                // rows end it early as well, but they then fail the equality check.
                int cells = "601".equals(sectionId) ? 2 : 3; // the profile and banner templates head the tweets with the account's cover
                for (long deadline = System.currentTimeMillis() + 10000; list.getRecyclerAdapter().getGBItemsCount() < cells && System.currentTimeMillis() < deadline; Thread.sleep(20)) {
                    shadowOf(Looper.getMainLooper()).idle();
                }
                assertEquals("the two sample tweets, after the cover where there is one", cells, list.getRecyclerAdapter().getGBItemsCount());
                return list;
            }
        }
        // Reached when no child fragment of any host fragment is a TwitterListFragment.
        throw new AssertionError("section " + sectionId + " shows no TwitterListFragment");
    }

    @Test
    public void eachTemplateListsTheTweetsAndATweetOpensAndShares() throws Exception {
        // In section 602, row 0 must use the photo cover indicator, row 1 the photo cell
        // indicator, and the text 1250 must appear in the fragment's view.
        TwitterListFragment profile = openSection("602");
        assertEquals(TwitterListPhotoCoverIndicator.class, profile.getRecyclerAdapter().getGBListIndicatorPosition(0).getClass());
        assertEquals(TwitterListPhotoCellIndicator.class, profile.getRecyclerAdapter().getGBListIndicatorPosition(1).getClass());
        assertTrue(EventSectionsTest.findText(profile.getView(), "1250") != null);
        assertEquals(TwitterListBannerCoverIndicator.class, openSection("603").getRecyclerAdapter().getGBListIndicatorPosition(0).getClass());
        TwitterListFragment list = openSection("601");
        // The title is looked up in the parent fragment's view, which holds the navbar.
        assertNotNull("the section's navbar shows its title", EventSectionsTest.findText(list.getParentFragment().getView(), "Tweets"));
        assertEquals(TwitterListClassicCellIndicator.class, list.getRecyclerAdapter().getGBListIndicatorPosition(0).getClass());

        // Calls the click handler directly with no view and the indicator at position 1; the
        // detail is started on the fragment's activity.
        list.onItemClick(null, list.getRecyclerAdapter().getGBListIndicatorPosition(1), 1);
        Intent detailIntent = shadowOf(list.getActivity()).getNextStartedActivity();
        assertEquals(TweetDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        // Robolectric starts nothing by itself, so the detail activity is built from the captured
        // intent and the looper is idled before its button is clicked.
        TweetDetailActivity detail = Robolectric.buildActivity(TweetDetailActivity.class, detailIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.tweet_detail_retweet_button).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, share.getAction());
        // The share intent's data must be the retweet URL carrying the tweet id 6012.
        assertEquals("https://twitter.com/intent/retweet?tweet_id=6012", share.getDataString());
    }
}
