/*
 * Calls DataManager directly: init with a listener, then two item requests whose results come
 * through a listener that appends them to a list. waitFor idles the main looper until that list
 * gets its first entry, so each assertion reads the first outcome that arrived. Init runs first,
 * and its settings are checked for section 1 before that section's items are requested.
 */
package com.obvizo.v2.core.data.content;

import android.os.Looper;

import com.obvizo.migrantes.TestServer;
import com.obvizo.v2.core.data.models.content.GBItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash's init against the stand-in server, then a section's items. */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    // DataManager keeps its init listener weakly, as the splash activity that listens lives on
    private IDataManager.InitListener mInitListener;

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /**
     * Returns quietly at the 20-second deadline, leaving the list empty, so the caller's get(0) is
     * what fails.
     */
    private static void waitFor(List<?> results) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (results.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Success appends the container and failure appends the string "failed", so one list records
     * either outcome.
     */
    private static IDataManager.ItemsListener collect(List<Object> results) {
        return new IDataManager.ItemsListener() {
            @Override
            public void itemsRetrieved(IDataManager.ItemsContainer container) {
                results.add(container);
            }

            @Override
            public void itemsNotRetrieved() {
                results.add("failed");
            }
        };
    }

    @Test
    public void initDownloadsTheSettingsThenSectionsGiveTheirItems() throws Exception {
        List<Boolean> done = new ArrayList<>();
        mInitListener = new IDataManager.InitListener() {
            @Override
            public void onInitProgress(int percentage) {
            }

            @Override
            public void onInitDone(boolean success) {
                done.add(success);
            }
        };
        DataManager.instance().init(mInitListener);
        waitFor(done);
        assertEquals(Boolean.TRUE, done.get(0));
        assertTrue(DataManager.instance().getSettings().path("gbsettings").path("sections").has("1"));

        List<Object> result = new ArrayList<>();
        DataManager.instance().getItems(collect(result), "1", -1, false);
        waitFor(result);
        List<GBItem> items = ((IDataManager.ItemsContainer) result.get(0)).items;
        assertEquals(3, items.size());
        assertEquals("New reception centre opens in Rome", items.get(0).getTitle());

        List<Object> missing = new ArrayList<>();
        // The longer overload takes an explicit URL, built here from the base that
        // TestServer.start() returns. The request for section 99 must end in itemsNotRetrieved.
        DataManager.instance().getItems(collect(missing), TestServer.start() + "/apiv3/getItems?section_id=99", "99", -1,
                null, false, false, false, false, false);
        waitFor(missing);
        assertEquals("failed", missing.get(0));
    }
}
