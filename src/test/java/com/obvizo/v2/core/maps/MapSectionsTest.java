package com.obvizo.v2.core.maps;

import android.app.Activity;

import com.obvizo.migrantes.TestServer;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.obvizo.v2.core.events.EventSectionsTest.openSection;
import static com.obvizo.v2.core.events.EventSectionsTest.tapToDetail;
import static com.obvizo.v2.core.events.EventSectionsTest.waitForText;
import static org.junit.Assert.assertEquals;

/** A map section from the app's start: its classic and grid lists show the places, a tap opens the place's detail. */
@RunWith(RobolectricTestRunner.class)
public class MapSectionsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Test
    public void classicAndGridListsShowThePlacesAndOpenTheirDetail() throws Exception {
        for (String sectionId : new String[]{"6", "302"}) {
            Activity detail = tapToDetail(openSection(sectionId), "Help point Termini");
            assertEquals(MapsDetailClassicActivity.class, detail.getClass());
            waitForText(detail, "Via Marsala 29, Rome");
        }
    }
}
