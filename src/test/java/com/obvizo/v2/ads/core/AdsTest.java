/*
 * Robolectric tests of the app's ad flows against the local TestServer, which is started once for
 * the class. Each test starts SplashscreenActivity through startApp and collects the intents it
 * starts. It then builds those activities itself from the intents, since Robolectric only records
 * started activities. waitFor polls by idling the main looper until a condition holds or 10
 * seconds pass. Tests that need other settings edit a copy of stubs/server/data/settings.json with
 * Jackson, save it through DataManager and invalidate Settings before starting the app.
 */
package com.obvizo.v2.ads.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.migrantes.R;
import com.obvizo.migrantes.TestServer;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.ads.core.articles.list.indicators.ArticleListClassicAdIndicator;
import com.obvizo.v2.ads.core.articles.list.views.ArticleListClassicAdCell;
import com.obvizo.v2.core.articles.list.fragments.ArticleListFragment;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.fragments.DefaultDialogFragment;
import com.obvizo.v2.core.common.routes.FragmentFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Internal ads of the sample settings (AdMob and Facebook after them answer no ad): splash ad, banner, interstitial; Facebook's native ad in an article list. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Once for the whole class, before any test.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // 10 s of wall time; past it, the assertion fails with the given text as its message.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue(what, System.currentTimeMillis() < deadline);
            // idle runs the main-thread tasks posted so far, and the sleep gives work off the main
            // thread time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Starts the app on section 2 and returns the activities it started (the root, then the ad at launch if any). */
    private static List<Intent> startApp() throws InterruptedException {
        return startApp("2", 1);
    }

    private static List<Intent> startApp(String sectionId, int count) throws InterruptedException {
        // setup takes the activity through create, start and resume; the sectionId extra picks the
        // first section.
        Robolectric.buildActivity(SplashscreenActivity.class, new Intent(Intent.ACTION_MAIN).putExtra("sectionId", sectionId)).setup();
        List<Intent> started = new ArrayList<>();
        // Each poll drains every intent recorded so far, and inserting at index 0 leaves the list
        // in start order, with the root at 0.
        waitFor("the splash opened the root", () -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) started.add(0, next); // the last started comes first
            // Done once at least count intents are in; with count 2 that is the root and the ad at
            // launch.
            return started.size() >= count;
        });
        return started;
    }

    private static ArticleListFragment findArticleList(FragmentManager manager) {
        // Depth-first: each fragment is checked, then its children, and the first
        // ArticleListFragment found wins.
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof ArticleListFragment) return (ArticleListFragment) fragment;
            ArticleListFragment found = findArticleList(fragment.getChildFragmentManager());
            if (found != null) return found;
        }
        return null;
    }

    private static ViewGroup findBanner(View view) {
        // The ad view counts as a banner only once it is visible and has a child, so a banner that
        // has not loaded yet returns null.
        if (view.getId() == R.id.ad_view && view.getVisibility() == View.VISIBLE && ((ViewGroup) view).getChildCount() > 0) return (ViewGroup) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewGroup found = findBanner(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void splashAdShowsBeforeTheRootThenTheAppGoesOn() throws Exception {
        // the sample app has no ad at launch (other areas' tests expect the root first): this copy of the settings has one
        ObjectNode settings = (ObjectNode) new ObjectMapper().readTree(new File("stubs/server/data/settings.json"));
        ((ObjectNode) settings.path("gbsettings")).put("interstitialatlaunch", true);
        // The edited copy is saved, stamped with the current time and Settings invalidated, all
        // before startApp, so the start uses it.
        DataManager dataManager = (DataManager) DataManager.instance();
        dataManager.saveSettings(settings);
        dataManager.setSettingsTimestamp(System.currentTimeMillis());
        Settings.invalidateSettings();

        List<Intent> started = startApp("2", 2);
        // Index 1 is the second activity started.
        assertEquals("the ad at launch opens over the root", AdInterstitialActivity.class.getName(), started.get(1).getComponent().getClassName());
        // Built by hand from the recorded intent; setup then runs its loading.
        AdInterstitialActivity ad = Robolectric.buildActivity(AdInterstitialActivity.class, started.get(1)).setup().get();
        ViewGroup splashAd = ad.findViewById(R.id.splash_ad);
        waitFor("the internal splash image shows", () -> splashAd.getChildCount() > 0);
        // Advances the main looper's clock by 6 s so the ad's timed tasks run; the ad is expected
        // to finish within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue("the ad closes by itself", ad.isFinishing());

        // The root's class is read from its intent, so the test does not depend on which root
        // activity the settings pick.
        Activity root = Robolectric.buildActivity(Class.forName(started.get(0).getComponent().getClassName()).asSubclass(Activity.class), started.get(0)).setup().get();
        waitFor("the root under it shows its first section (with its banner)", () -> findBanner(root.getWindow().getDecorView()) != null);
    }

    @Test
    public void ratingPopupStillAnswersItsButtonsAfterTheScreenIsRecreated() throws Exception {
        // the sample app asks for no rating: this copy of the settings asks at each closing of an ad
        ObjectNode settings = (ObjectNode) new ObjectMapper().readTree(new File("stubs/server/data/settings.json"));
        ((ObjectNode) settings.path("gbsettings")).putObject("ratingpopup").put("enabled", true).put("launchingrate", 0).put("popupratetitle", "Rate us");
        // Same order as in the first test: save, stamp, invalidate, then start.
        DataManager dataManager = (DataManager) DataManager.instance();
        dataManager.saveSettings(settings);
        dataManager.setSettingsTimestamp(System.currentTimeMillis());
        Settings.invalidateSettings();
        // Started only so the app runs with these settings; the intents are not used.
        startApp();

        ActivityController<AdInterstitialActivity> ad = Robolectric.buildActivity(AdInterstitialActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdInterstitialActivity.class).putExtra("EXTRA_ADITEM_IDENTIFIER", "internal1")).setup();
        // Closing the ad is expected to show the dialog, which the test finds under the empty tag.
        ad.get().finish();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the like dialog shows", ad.get().getSupportFragmentManager().findFragmentByTag("") instanceof DefaultDialogFragment);
        // Recreation passes saved state to the fragment's onCreate, which dismisses it because its
        // listeners were lost.
        ad.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("no dialog is left whose buttons do nothing", ad.get().getSupportFragmentManager().findFragmentByTag(""));

        // After 6 s on the looper clock the dialog is expected back with its listeners, and its
        // positive button then leads to the next dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        DefaultDialogFragment like = (DefaultDialogFragment) ad.get().getSupportFragmentManager().findFragmentByTag("");
        ((AlertDialog) like.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This title comes from the popupratetitle value set above.
        assertEquals("Rate us", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void sectionShowsTheInternalBannerWhichFollowsItsLink() throws Exception {
        Intent rootIntent = startApp().get(0);
        Activity root = Robolectric.buildActivity(Class.forName(rootIntent.getComponent().getClassName()).asSubclass(Activity.class), rootIntent).setup().get();
        // One-element array, so the lambda can store the banner it finds.
        ViewGroup[] banner = new ViewGroup[1];
        waitFor("the banner shows", () -> (banner[0] = findBanner(root.getWindow().getDecorView())) != null);
        ViewGroup adView = banner[0];

        // Clicking the banner's first child is expected to start an ACTION_VIEW intent with the
        // ad's link.
        adView.getChildAt(0).performClick();
        Intent link = shadowOf(root).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.unhcr.org/", link.getDataString());
    }

    @Test
    public void interstitialOpensAtTheSettingsFrequency() throws Exception {
        startApp();
        // Each poll opens section 2 once more and checks whether that opening started the
        // interstitial internal1; the loop stops on the opening that shows it.
        waitFor("the interstitial is preloaded", () -> {
            // opening sections counts user actions: the second opening of the frequency (2) shows the ad
            FragmentFactory.createFragment("2", -1);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && "internal1".equals(next.getStringExtra("EXTRA_ADITEM_IDENTIFIER"));
        });
        // The opening right after the ad must start no activity.
        FragmentFactory.createFragment("2", -1);
        assertNull("no ad on the first opening after one", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static ArticleListFragment openArticleList(String sectionId) throws Exception {
        Intent rootIntent = startApp(sectionId, 1).get(0);
        // Cast to FragmentActivity to reach its fragment manager.
        FragmentActivity root = (FragmentActivity) Robolectric.buildActivity(Class.forName(rootIntent.getComponent().getClassName()).asSubclass(Activity.class), rootIntent).setup().get();
        ArticleListFragment[] list = new ArticleListFragment[1];
        // Waits for both the fragment and at least one listed item.
        waitFor("the articles are listed", () -> (list[0] = findArticleList(root.getSupportFragmentManager())) != null && list[0].getRecyclerAdapter().getGBItemsCount() > 0);
        return list[0];
    }

    @Test
    public void articleListShowsFacebooksNativeAdInItsSecondRow() throws Exception {
        ArticleListFragment list = openArticleList("1");
        GBBaseRecyclerAdapter adapter = list.getRecyclerAdapter();
        // The adapter counts more items than the article list once an ad row has been inserted.
        waitFor("the native ad is listed", () -> adapter.getGBItemsCount() > list.getmItemsList().size());
        assertTrue(adapter.getGBRecycleViewIndicator(1) instanceof ArticleListClassicAdIndicator);
        // Scrolling and idling make the RecyclerView bind row 1, so its view holder exists.
        list.getRecyclerView().scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        ArticleListClassicAdCell cell = (ArticleListClassicAdCell) list.getRecyclerView().findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Stand-in ad for facebook1", cell.getAdvertiserNameView().getText().toString());
    }

    @Test
    public void articleListWithAdsDisabledShowsNoNativeAd() throws Exception {
        ObjectNode settings = (ObjectNode) new ObjectMapper().readTree(new File("stubs/server/data/settings.json"));
        ((ObjectNode) settings.path("gbsettings").path("sections").path("1")).put("adsdisabled", true);
        // Saved before openArticleList starts the app, so section 1 starts with ads disabled.
        DataManager dataManager = (DataManager) DataManager.instance();
        dataManager.saveSettings(settings);
        dataManager.setSettingsTimestamp(System.currentTimeMillis());
        Settings.invalidateSettings();

        ArticleListFragment list = openArticleList("1");
        // 2 s on the looper clock give an ad time to be inserted before the counts are compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("the articles only", list.getmItemsList().size(), list.getRecyclerAdapter().getGBItemsCount());
    }
}

