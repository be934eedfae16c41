package com.obvizo.v2.core.nodes;

import android.app.Activity;
import android.content.Intent;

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

/** Node sections from the app's start: each template lists the sections it links to, a tap opens the one chosen. */
@RunWith(RobolectricTestRunner.class)
public class NodeSectionsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Test
    public void eachTemplateListsItsSectionsAndOpensTheOneTapped() throws Exception {
        for (String sectionId : new String[]{"312", "313", "314"}) {
            Activity nodes = openSection(sectionId);
            waitForText(nodes, "Help points");
            tap(waitForText(nodes, "Events"));
            Intent opened = nextActivity(nodes);
            assertNotNull(sectionId + " opens the section tapped", opened);
            assertEquals("5", opened.getStringExtra("sectionId"));
        }
    }
}
