/*
 * Opens custom HTML sections through the helpers shared with EventSectionsTest, after starting the
 * local server once and, before each test, making MusicService bindable. Each test polls the main
 * looper until the section's web view has loaded a URL or HTML data, then checks what it loaded.
 * It also covers the calls the page makes into the app, the link handling that starts
 * CustomBrowserActivity, and the location prompts of the chrome clients. The last test follows a
 * deep link from the splash through DeepLinkActivity to NotFoundActivity.
 */
package com.obvizo.v2.core.html;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.media.MediaBrowserServiceCompat;

import com.obvizo.migrantes.R;
import com.obvizo.migrantes.TestServer;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.activities.DeepLinkActivity;
import com.obvizo.v2.core.common.activities.NotFoundActivity;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.data.content.DataManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.obvizo.v2.core.events.EventSectionsTest.nextActivity;
import static com.obvizo.v2.core.events.EventSectionsTest.openSection;
import static com.obvizo.v2.core.events.EventSectionsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The custom HTML section from the app's start: its page loads, its JavaScript calls reach the app, a plugin section loads its files; a link opens the in-app browser and moves back and forth; an unknown link shows the not-found screen. */
@RunWith(RobolectricTestRunner.class)
public class CustomClassicFragmentTest {

    /**
     * Runs once for the class, so all tests share one server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Before
    public void bindMusicService() {
        // the phone's part: the system binds the fragment's media browser to the app's MusicService
        Application app = RuntimeEnvironment.getApplication();
        // The binder is the one MusicService gives for the media browser service action.
        IBinder music = Robolectric.buildService(MusicService.class).create().get()
                .onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE));
        // Robolectric binds a service only to a binder it has been given, so a bind to
        // MusicService would get nothing without this line.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), music);
    }

    /** The section's web view once it has loaded a URL (null: none in time) */
    private static WebView urlLoadedIn(Activity root) throws InterruptedException {
        // Stays null if the view never appears; the loop also waits until the view has loaded a
        // URL.
        WebView web = null;
        long deadline = System.currentTimeMillis() + 10000;
        while ((web == null || shadowOf(web).getLastLoadedUrl() == null) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            // Looked up again each round, since the view may be added only once the section has
            // loaded.
            web = root.findViewById(R.id.custom_webview);
            Thread.sleep(20);
        }
        return web;
    }

    @Test
    public void aPluginSectionLoadsItsPluginFiles() throws Exception {
        WebView web = urlLoadedIn(openSection("320"));
        assertNotNull(web);
        // the page the fragment loads: index.html in the section's plugin folder, downloaded with the settings
        File index = new File(DataManager.instance().getPluginsBasePathWithSectionId("320"), "index.html");
        // Reading the file from disk checks that the plugin was downloaded into the section's
        // folder, not only that a page was shown.
        assertTrue(new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8).contains("Migrantes plugin"));
    }

    @Test
    public void aShopUrlSectionLoadsItsUrl() throws Exception {
        WebView web = urlLoadedIn(openSection("331"));
        // Section 331 loads the shop page from the server's base URL, not data of its own.
        assertEquals(TestServer.start() + "/html/shop.html", shadowOf(web).getLastLoadedUrl());
        // the shop page asks for the location: the reader refuses
        Boolean[] allowed = new Boolean[1];
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt(TestServer.start(), (origin, allow, retain) -> allowed[0] = allow);
        // Still null here: unlike the article page, this client waits for an answer from the
        // reader.
        assertNull(allowed[0]);
        // Pressing the negative button and idling the looper lets the dialog hand back its
        // refusal.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // assertFalse unboxes the Boolean, so an answer that never came would fail here with a
        // NullPointerException.
        assertFalse(allowed[0]);
    }

    @Test
    public void pageLoadsAndItsCallsReachTheApp() throws Exception {
        // Section 8 loads HTML data with a base URL, so the loop waits on loadDataWithBaseURL
        // rather than on a URL.
        Activity root = openSection("8");
        WebView web = null;
        long deadline = System.currentTimeMillis() + 10000;
        while ((web == null || shadowOf(web).getLastLoadDataWithBaseURL() == null) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            web = root.findViewById(R.id.custom_webview);
            Thread.sleep(20);
        }
        assertNotNull(web);
        ShadowWebView page = shadowOf(web);
        assertNotNull("the page is loaded", page.getLastLoadDataWithBaseURL());
        assertTrue(page.getLastLoadDataWithBaseURL().data.contains("Welcome to Migrantes"));

        // The bridge named Android is called by reflection, by method name, so the test doesn't
        // depend on its class.
        Object bridge = page.getJavascriptInterface("Android");
        bridge.getClass().getMethod("getPlayingLivePLusSectionParams").invoke(bridge);
        // The bridge answers by loading a javascript: URL, which calls back into the page with an
        // empty parameter.
        assertEquals("javascript:gbDidSuccessGetPlayingLivePlusParams('');", page.getLastLoadedUrl());

        // True means the web view does not load the link itself; the app starts the in-app browser
        // instead.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, "http://example.org/news"));
        Intent browser = nextActivity(root);
        assertNotNull("a link opens the in-app browser", browser);
        assertEquals(CustomBrowserActivity.class.getName(), browser.getComponent().getClassName());
        // Built from the intent, then idled, so its web view has loaded the link before it is
        // read.
        CustomBrowserActivity browsing = Robolectric.buildActivity(CustomBrowserActivity.class, browser).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView browserView = browsing.findViewById(R.id.custom_browser_webview);
        assertEquals("http://example.org/news", shadowOf(browserView).getLastLoadedUrl());

        // the page asks for the location: it gets it only once the reader allows it
        Boolean[] allowed = new Boolean[1];
        shadowOf(browserView).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://example.org/", (origin, allow, retain) -> allowed[0] = allow);
        // Still null: the prompt waits for the reader's answer.
        assertNull(allowed[0]);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's message is the origin that asks.
        assertEquals("http://example.org/", shadowOf(prompt).getMessage().toString());
        // The positive button grants the location, and the answer arrives once the looper idles.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(allowed[0]);

        // the reader follows a link, then the navbar's previous and next buttons move in the history
        shadowOf(browserView).pushEntryToHistory("http://example.org/news");
        // With two entries the history stands on the second page, so back has somewhere to go.
        shadowOf(browserView).pushEntryToHistory("http://example.org/more");
        // In the navbar's right container, child 0 moves back and child 1 moves forward.
        ViewGroup actions = findNavbar(browsing.getWindow().getDecorView()).getmButtonsRightContainer();
        tap(actions.getChildAt(0));
        assertEquals(1, shadowOf(browserView).getGoBackInvocations());
        // One goBack moves from the second entry to the first; the forward step at 560 returns to
        // the second.
        assertEquals("http://example.org/news", browserView.getUrl());
        tap(actions.getChildAt(1));
        assertEquals(1, shadowOf(browserView).getGoForwardInvocations());
        assertEquals("http://example.org/more", browserView.getUrl());
    }

    /**
     * Depth-first search that returns the first CommonNavbar in child order, or null.
     */
    private static CommonNavbar findNavbar(View view) {
        if (view instanceof CommonNavbar) return (CommonNavbar) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CommonNavbar found = findNavbar(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void anUnknownLinkShowsTheNotFoundScreen() throws Exception {
        // A view intent with the app's scheme naming section 5 and item 999, an item the test
        // treats as unknown.
        Activity splash = Robolectric.buildActivity(SplashscreenActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("migrantes://section=5&item=999"))).setup().get();
        // The splash hands the link to DeepLinkActivity instead of opening the section.
        Intent deepLink = nextActivity(splash);
        assertEquals(DeepLinkActivity.class.getName(), deepLink.getComponent().getClassName());
        Activity linking = Robolectric.buildActivity(DeepLinkActivity.class, deepLink).setup().get();
        Intent notFound = nextActivity(linking);
        assertNotNull("the unknown item's link opens a screen", notFound);
        assertEquals(NotFoundActivity.class.getName(), notFound.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(NotFoundActivity.class, notFound).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The container's presence shows the not-found layout was built.
        assertNotNull(page.findViewById(R.id.notfound_container));
    }
}
