package com.obvizo.v2.commerce.module;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.migrantes.R;
import com.obvizo.migrantes.TestServer;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.navbar.toolbar.GBNavbarElement;
import com.obvizo.v2.core.common.navbar.toolbar.GBToolbarBagActionView;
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
        TestServer.start();
    }

    @Test
    public void theBagIconShowsTheBagCountTheBridgeReports() throws Exception {
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        for (long end = System.currentTimeMillis() + 10000; shadowOf(splash).getNextStartedActivity() == null; Thread.sleep(20)) {
            assertTrue("the settings load", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(GBCommerceModuleManager.getInstance().isModuleActivated());
        ICommerceModuleInterface bridge = GBCommerceModuleManager.getInstance().getBridgeImplementation();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GBToolbarBagActionView bag = new GBToolbarBagActionView(activity);
        bag.initElementView("1", new GBNavbarElement(new ObjectMapper().readTree("{\"type\":\"bag\"}"), "1", GBNavbarElement.ElementType.NAVBAR));
        bridge.initCommerceModule();
        TextView bullet = bag.findViewById(R.id.tv_value);
        for (long end = System.currentTimeMillis() + 10000; !"3".contentEquals(bullet.getText()); Thread.sleep(20)) {
            assertTrue("the bag count shows, now " + bullet.getText(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, bridge.getBagModule().getBagVariantsCount());
        assertEquals("EUR", bridge.getCommerceBaseInfos().currency);
    }
}
