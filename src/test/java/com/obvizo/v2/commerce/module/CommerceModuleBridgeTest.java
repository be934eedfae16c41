/*
 * Boots the app against the local test server and checks that the commerce bridge reports a bag of
 * three variants with currency EUR. It also checks that two views show that count: a bag view
 * built on its own and the menu of the root activity the splash launches. The splash handing off
 * to its next activity serves as the sign that settings have loaded, and only then is the bridge
 * fetched. Each wait idles the main looper, sleeps 20 ms between checks and fails after 10
 * seconds.
 */
package com.obvizo.v2.commerce.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.migrantes.R;
import com.obvizo.migrantes.TestServer;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.navbar.toolbar.GBNavbarElement;
import com.obvizo.v2.core.common.navbar.toolbar.GBToolbarBagActionView;
import com.obvizo.v2.core.common.views.BulletCounterView;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;
import com.obvizo.v2.modules.commerce.interfaces.ICommerceModuleInterface;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The commerce bridge reports the bag the server keeps, and the navbar's bag icon shows its count. */
@RunWith(RobolectricTestRunner.class)
public class CommerceModuleBridgeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class, before any activity asks for settings or bag data.
        TestServer.start();
    }

    /**
     * Depth-first walk of the view tree that returns true at the first BulletCounterView whose
     * tv_value text equals count, and false when no branch matches.
     */
    private static boolean showsBagCount(View view, String count) {
        // A counter view decides its branch outright, so a counter showing another number returns
        // false without its children being searched.
        if (view instanceof BulletCounterView) return count.contentEquals(((TextView) view.findViewById(R.id.tv_value)).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsBagCount(((ViewGroup) view).getChildAt(i), count)) return true;
            }
        }
        return false;
    }

    @Test
    public void theBagIconShowsTheBagCountTheBridgeReports() throws Exception {
        // setup() drives the splash through create, start and resume, and the splash then starts
        // its next activity by itself.
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        Intent rootIntent;
        // A non-null started intent means the splash has moved on; that intent is kept so the root
        // can be built from it below.
        for (long end = System.currentTimeMillis() + 10000; (rootIntent = shadowOf(splash).getNextStartedActivity()) == null; Thread.sleep(20)) {
            assertTrue("the settings load", System.currentTimeMillis() < end);
            // Idling runs the callbacks posted to the main looper, so the splash can make progress
            // between sleeps.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(GBCommerceModuleManager.getInstance().isModuleActivated());
        ICommerceModuleInterface bridge = GBCommerceModuleManager.getInstance().getBridgeImplementation();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The bag view is built outside any toolbar, on a plain FragmentActivity, from an element
        // parsed out of minimal JSON of type "bag".
        GBToolbarBagActionView bag = new GBToolbarBagActionView(activity);
        bag.initElementView("1", new GBNavbarElement(new ObjectMapper().readTree("{\"type\":\"bag\"}"), "1", GBNavbarElement.ElementType.NAVBAR));
        // The module is initialised only after the view is set up, so the count has to reach a
        // view that already exists.
        bridge.initCommerceModule();
        TextView bullet = bag.findViewById(R.id.tv_value);
        // Waits until the bullet reads "3", the count the assertion below expects from the bridge;
        // the failure message carries the text shown at that moment.
        for (long end = System.currentTimeMillis() + 10000; !"3".contentEquals(bullet.getText()); Thread.sleep(20)) {
            assertTrue("the bag count shows, now " + bullet.getText(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, bridge.getBagModule().getBagVariantsCount());

        // The root class comes from the splash's own intent, so the test builds whichever root the
        // settings chose; Class.forName returns Class<?>, hence the unchecked cast.
        @SuppressWarnings("unchecked")
        Activity root = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(rootIntent.getComponent().getClassName()), rootIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The whole decor view is searched, so the count may sit in any menu entry.
        assertTrue("the menu's bag link shows the count", showsBagCount(root.getWindow().getDecorView(), "3"));
        assertEquals("EUR", bridge.getCommerceBaseInfos().currency);
    }
}
