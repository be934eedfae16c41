/*
 * Opens settings section 317 and checks that the push row toggles both its check box and the
 * stored deviceUnregistered flag. Each tap must start the registration service. The test then runs
 * that service itself and reads the flag from the stats preferences named with the sandbox prefix.
 */
package com.obvizo.v2.core.settings;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.obvizo.migrantes.TestServer;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.FCMRegistrationService;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.settings.views.SettingsListClassicCell;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.obvizo.v2.core.events.EventSectionsTest.openSection;
import static com.obvizo.v2.core.events.EventSectionsTest.tap;
import static com.obvizo.v2.core.events.EventSectionsTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings section from the app's start: its rows show, the push switch changes the stored preference. */
@RunWith(RobolectricTestRunner.class)
public class SettingsSectionTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /**
     * Clears earlier started services so the next one recorded is the one this tap started.
     * Robolectric only records started services, so the test creates and runs it by hand. Returns
     * the deviceUnregistered flag, or false when the flag is absent.
     */
    private static boolean tapAndRunService(SettingsListClassicCell cell) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        tap(cell);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FCMRegistrationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(FCMRegistrationService.class, started).create().startCommand(0, 1);
        return app.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean("deviceUnregistered", false);
    }

    @Test
    public void rowsShowAndThePushSwitchChangesItsPreference() throws Exception {
        Activity settings = openSection("317");
        waitForText(settings, "General information");
        SettingsListClassicCell push = (SettingsListClassicCell) waitForText(settings, "Allow notifications").getParent();
        CheckBox box = push.getServiceCheckBox();
        // Notifications start allowed. The first tap must set the device unregistered and uncheck
        // the box, and the second must clear the flag and check the box again.
        assertTrue(box.isChecked());

        assertTrue(tapAndRunService(push));
        assertFalse(box.isChecked());
        assertFalse(tapAndRunService(push));
        assertTrue(box.isChecked());
    }
}
