/*
 * Opens about and contact sections through the splash, using the shared helpers from
 * EventSectionsTest. aboutPage polls until a visible WebView has been given HTML and returns that
 * HTML. The contact test taps each entry by its label and compares the data URI of the intent it
 * starts. The last test recreates a contact activity and expects the same content to come back.
 */
package com.obvizo.v2.core.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obvizo.migrantes.TestServer;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.obvizo.v2.core.events.EventSectionsTest.nextActivity;
import static com.obvizo.v2.core.events.EventSectionsTest.openSection;
import static com.obvizo.v2.core.events.EventSectionsTest.tap;
import static com.obvizo.v2.core.events.EventSectionsTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About and contact sections from the app's start: about shows its text, contact's entries send their intents. */
@RunWith(RobolectricTestRunner.class)
public class ContactSectionsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /**
     * Searches the decor view again on every 20 ms round, for up to 10 seconds, because the
     * WebView may appear only once the section loads. It stops as soon as the shadow records a
     * loadDataWithBaseURL call.
     */
    private static String aboutPage(String sectionId) throws Exception {
        Activity about = openSection(sectionId);
        long deadline = System.currentTimeMillis() + 10000;
        WebView page = null;
        while ((page == null || shadowOf(page).getLastLoadDataWithBaseURL() == null) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            page = findWebView(about.getWindow().getDecorView());
            Thread.sleep(20);
        }
        assertNotNull(sectionId + " shows its page", page);
        return shadowOf(page).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Depth-first in child order; only the WebView's own visibility is checked, so a hidden
     * group's children are still searched.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView && view.getVisibility() == View.VISIBLE) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aboutShowsItsTextAndContactEntriesSendTheirIntents() throws Exception {
        assertTrue(aboutPage("10").contains("News, help points and events"));
        assertTrue(aboutPage("315").contains("A network of volunteers"));

        // Each row holds the section id, the entry's label, and the data URI its tap must start;
        // two contact sections, 316 and 11, are covered.
        String[][] entries = {{"316", "Call us", "tel:+390600000000"}, {"316", "Write to us", "mailto:contact@migrantes.example"},
                {"316", "Find us", "geo:41.9,12.5"}, {"11", "Call us", "tel:+390600000000"},
                {"11", "Find us", "geo:41.9,12.5"}}; // 11's Find us has no icon
        for (String[] entry : entries) {
            Activity contact = openSection(entry[0]);
            // Waiting for a text that belongs to the section ensures its content has loaded before
            // the entry is searched for.
            waitForText(contact, entry[0].equals("11") ? "We are here to help" : "Open Monday to Friday");
            tap(waitForText(contact, entry[1]));
            Intent sent = nextActivity(contact);
            assertNotNull(entry[1] + " sends an intent", sent);
            assertEquals(entry[2], sent.getDataString());
        }
    }

    @Test
    public void contactKeepsItsSectionWhenRecreated() throws Exception {
        // Built through a controller rather than openSection so that recreate() is available; the
        // same text must show again after recreation.
        Activity splash = Robolectric.buildActivity(SplashscreenActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("sectionId", "316")).setup().get();
        Intent root = nextActivity(splash);
        ActivityController<? extends Activity> contact = Robolectric.buildActivity(
                Class.forName(root.getComponent().getClassName()).asSubclass(Activity.class), root).setup();
        waitForText(contact.get(), "Open Monday to Friday");
        contact.recreate();
        waitForText(contact.get(), "Open Monday to Friday");
    }
}
