/*
 * Drives node sections through the event tests' helpers. Three node templates must each show the
 * same linked sections and hand on the tapped section's id. A from-scratch section must load page
 * markup that links to another section. One test server is started for the whole class.
 */
package com.obvizo.v2.core.nodes;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.obvizo.migrantes.R;

import com.obvizo.migrantes.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.obvizo.v2.core.events.EventSectionsTest.nextActivity;
import static com.obvizo.v2.core.events.EventSectionsTest.openSection;
import static com.obvizo.v2.core.events.EventSectionsTest.tap;
import static com.obvizo.v2.core.events.EventSectionsTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Node sections from the app's start: each template lists the sections it links to, a tap opens the one chosen. */
@RunWith(RobolectricTestRunner.class)
public class NodeSectionsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Test
    public void eachTemplateListsItsSectionsAndOpensTheOneTapped() throws Exception {
        // Sections 312, 313 and 314 use different templates but must behave alike. Each must list
        // Help points, and tapping Events must start an activity whose sectionId extra is 5.
        for (String sectionId : new String[]{"312", "313", "314"}) {
            Activity nodes = openSection(sectionId);
            waitForText(nodes, "Help points");
            tap(waitForText(nodes, "Events"));
            Intent opened = nextActivity(nodes);
            // The section id in the message tells which template failed to start anything.
            assertNotNull(sectionId + " opens the section tapped", opened);
            assertEquals("5", opened.getStringExtra("sectionId"));
        }
    }

    @Test
    public void scratchLoadsItsControllerPage() throws Exception {
        Activity scratch = openSection("311");
        WebView page = null;
        // Polls for up to 10 seconds, draining the main looper on each pass and sleeping 20 ms. It
        // stops once the WebView exists and has received data through loadDataWithBaseURL.
        long deadline = System.currentTimeMillis() + 10000;
        while ((page == null || shadowOf(page).getLastLoadDataWithBaseURL() == null) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            page = scratch.findViewById(R.id.from_scratch_webview);
            Thread.sleep(20);
        }
        assertNotNull(page);
        // The loaded markup must contain the gotosection link with id 6.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("obvizo://gotosection?id=6"));
    }
}
