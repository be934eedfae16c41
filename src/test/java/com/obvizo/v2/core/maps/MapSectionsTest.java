/*
 * Checks, against a test server started once for the class, that two map sections lead from a
 * listed place to the same classic detail screen, and that the grid-template section alternates
 * its row cell types. Both tests use the section-opening, tapping and text-waiting helpers of the
 * event tests.
 */
package com.obvizo.v2.core.maps;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.migrantes.TestServer;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.core.maps.list.views.MapsListGridLeftCell;
import com.obvizo.v2.core.maps.list.views.MapsListGridRightCell;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.obvizo.v2.core.events.EventSectionsTest.openSection;
import static com.obvizo.v2.core.events.EventSectionsTest.tapToDetail;
import static com.obvizo.v2.core.events.EventSectionsTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A map section from the app's start: its classic and grid lists show the places, a tap opens the place's detail. */
@RunWith(RobolectricTestRunner.class)
public class MapSectionsTest {

    /**
     * JUnit runs this once, before the first test of the class.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Test
    public void classicAndGridListsShowThePlacesAndOpenTheirDetail() throws Exception {
        // Sections 6 and 302 use different list templates. Both must open a
        // MapsDetailClassicActivity for the same place showing the same address, so the template
        // does not change which detail opens.
        for (String sectionId : new String[]{"6", "302"}) {
            Activity detail = tapToDetail(openSection(sectionId), "Help point Termini");
            assertEquals(MapsDetailClassicActivity.class, detail.getClass());
            waitForText(detail, "Via Marsala 29, Rome");
        }
    }

    @Test
    public void gridTemplateListsThePlacesInLeftAndRightCellsByTurns() throws Exception {
        Activity list = openSection("302");
        View first = waitForText(list, "Help point Termini");
        while (!(first.getParent() instanceof RecyclerView)) first = (View) first.getParent();
        ViewGroup rows = (ViewGroup) first.getParent();
        // The first two places must alternate cell types: position 0 a left cell, position 1 a
        // right cell.
        assertTrue(rows.getChildAt(0) instanceof MapsListGridLeftCell);
        assertTrue(rows.getChildAt(1) instanceof MapsListGridRightCell);
    }
}
