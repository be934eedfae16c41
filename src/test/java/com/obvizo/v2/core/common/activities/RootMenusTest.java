/*
 * For each root type name, rewrites the root type in the stub settings and stores them through
 * DataManager with a fresh timestamp, then clears cached Settings. It then builds the activity
 * named by the navigation intent that NavigationAndDetailsFactory returns. Each test checks that
 * the class matches the type and that the first section is "2". Choosing "Help points" from the
 * menu must switch mSectionId to "6", and the menu is toggled open first when the entry is not
 * visible. No server is started here.
 */
package com.obvizo.v2.core.common.activities;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper;
import com.obvizo.v2.core.roots.activities.LittleSwipeRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.OldGridRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.SlateRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.SwipeRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.TabBarRootBrowsingActivity;
import com.obvizo.v2.data.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Each root type the settings can name: the app starts into it, its menu lists the sections, an entry opens one. */
@RunWith(RobolectricTestRunner.class)
public class RootMenusTest {

    private static RootActivity startRoot(String rootType) throws Exception {
        // The stub is read relative to the working directory, and only its root type is changed.
        ObjectNode settings = (ObjectNode) new ObjectMapper().readTree(new File("stubs/server/data/settings.json"));
        ((ObjectNode) settings.path("gbsettings").path("root")).put("type", rootType);
        DataManager dataManager = (DataManager) DataManager.instance();
        dataManager.saveSettings(settings);
        // The fresh timestamp and the cleared settings below make the next settings read use the
        // copy just saved.
        dataManager.setSettingsTimestamp(System.currentTimeMillis());
        Settings.invalidateSettings();
        // The root class is taken from this intent and compared afterwards, so the factory's
        // mapping from type to class is what gets tested.
        Intent intent = NavigationAndDetailsFactory.getNavigationIntent(RuntimeEnvironment.getApplication(), null);
        @SuppressWarnings("unchecked")
        Class<? extends RootActivity> rootClass = (Class<? extends RootActivity>) Class.forName(intent.getComponent().getClassName());
        RootActivity root = Robolectric.buildActivity(rootClass, intent).setup().get();
        // Runs queued main-looper work from setup before mSectionId is read.
        shadowOf(Looper.getMainLooper()).idle();
        return root;
    }

    /**
     * Depth-first search returning the first TextView whose text equals the given text exactly, or
     * null.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void chooseHelpPoints(RootActivity root) {
        View entry = findText(root.getWindow().getDecorView(), "Help points");
        // Some roots show their entries at once; the menu is toggled open only when the entry is
        // not found.
        if (entry == null) {
            BrowsingMenuControllerHelper.sendToggleMenuVisibilityAction(root);
            shadowOf(Looper.getMainLooper()).idle();
            entry = findText(root.getWindow().getDecorView(), "Help points");
        }
        assertNotNull("the menu lists the help points section", entry);
        while (!entry.isClickable()) entry = (View) entry.getParent();
        entry.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("6", root.mSectionId);
    }

    private static void check(String rootType, Class<?> rootClass) throws Exception {
        RootActivity root = startRoot(rootType);
        assertEquals(rootClass, root.getClass());
        // The root must open on section "2" before any menu choice is made.
        assertEquals("the first section of the menu", "2", root.mSectionId);
        chooseHelpPoints(root);
    }

    @Test
    public void swipe() throws Exception {
        check("swipe", SwipeRootBrowsingActivity.class);
    }

    @Test
    public void slate() throws Exception {
        check("slate", SlateRootBrowsingActivity.class);
    }

    @Test
    public void tabBar() throws Exception {
        check("tabbar", TabBarRootBrowsingActivity.class);
    }

    @Test
    public void oldGrid() throws Exception {
        check("oldgrid", OldGridRootBrowsingActivity.class);
    }

    @Test
    public void littleSwipe() throws Exception {
        check("little_swipe", LittleSwipeRootBrowsingActivity.class);
    }
}
