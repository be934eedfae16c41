/*
 * Logs a user into the profile section 401, opens the push history from the profile and checks
 * that the user's pushes are listed. It then switches push 1 off in the push settings, saves, and
 * reopens the settings until that switch reads off. Login, navigation and waits go through the
 * static helpers of UsersTest. A device token is written to the app's stat preferences before the
 * section opens.
 */
package com.obvizo.v2.core.users;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obvizo.migrantes.R;
import com.obvizo.migrantes.TestServer;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.v1.profile.activities.ProfilePushsListActivity;
import com.obvizo.v2.core.users.v1.profile.views.GBProfilePushSwitch;
import com.obvizo.v2.core.users.v1.push.fragments.ProfilePushSettingsFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.obvizo.v2.core.users.UsersTest.clickText;
import static com.obvizo.v2.core.users.UsersTest.findText;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.obvizo.v2.core.users.UsersTest.next;
import static com.obvizo.v2.core.users.UsersTest.openSection;
import static com.obvizo.v2.core.users.UsersTest.waitFor;

/** The push history of the profile section 401: the user's stored pushes (the device token FCM would give is set). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Starts the shared test server once before the test.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Test
    public void pushHistoryListsTheUsersPushes() throws Exception {
        // Writes the token under the sandbox-prefixed preferences name; commit writes
        // synchronously, so the value is there before the section opens.
        RuntimeEnvironment.getApplication().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .edit().putString("deviceToken", "device-1").commit();
        RootActivity root = openSection("401");
        ((EditText) root.findViewById(R.id.login_username_edit)).setText("amina@migrantes.example");
        ((EditText) root.findViewById(R.id.login_password_edit)).setText("amina1234");
        root.findViewById(R.id.login_login_button).performClick();
        // Waits until the logged-in profile shows the push notifications entry, in the text the
        // app's language gives.
        waitFor("the push history entry", () -> findText(root.getWindow().getDecorView(), Languages.getPushNotifications()) != null);

        // The matching text view may not be clickable itself, so the loop climbs to the first
        // ancestor with a click listener.
        View entry = findText(root.getWindow().getDecorView(), Languages.getPushNotifications());
        while (!entry.hasOnClickListeners()) entry = (View) entry.getParent();
        entry.performClick();
        // next builds the activity the click started and fails unless it is the push history
        // screen.
        ProfilePushsListActivity pushs = next(root, ProfilePushsListActivity.class);
        waitFor("the user's pushes", () -> findText(pushs.getWindow().getDecorView(), "Amina, your papers appointment is confirmed") != null
                && findText(pushs.getWindow().getDecorView(), "Free legal advice this Monday") != null);

        // The switch for push 1 must start on; one click turns it off, and Save keeps the change.
        GBProfilePushSwitch first = openSettings(pushs);
        assertTrue("the sample's push 1 is on", first.isChecked());
        first.performClick();
        clickText(pushs, Languages.getSave());
        // Going back closes the settings, so the next open loads them afresh.
        pushs.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Each try reopens the settings; while the switch still reads on, it backs out again so
        // the next try starts from the history screen.
        waitFor("the settings, read back", () -> {
            GBProfilePushSwitch again = openSettings(pushs);
            boolean off = !again.isChecked();
            if (!off) pushs.onBackPressed();
            return off;
        });
    }

    /** Opens the push settings from the history's navbar and gives the first switch once they are loaded. */
    private static GBProfilePushSwitch openSettings(ProfilePushsListActivity pushs) throws Exception {
        // A null text makes clickText press the navbar button found last in the view tree.
        clickText(pushs, null);
        java.util.List<androidx.fragment.app.Fragment> fragments = pushs.getSupportFragmentManager().getFragments();
        // The settings fragment is taken to be the last fragment in the activity's manager.
        ProfilePushSettingsFragment settings = (ProfilePushSettingsFragment) fragments.get(fragments.size() - 1);
        ViewGroup list = settings.getView().findViewById(R.id.profile_pushs_settings_list);
        // Rows load after the fragment shows, so the search below starts only once at least one
        // row exists.
        waitFor("the push settings", () -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            GBProfilePushSwitch cell = (GBProfilePushSwitch) list.getChildAt(i);
            // Rows are matched by push id, not by position.
            if ("1".equals(cell.getPushId())) return cell;
        }
        throw new AssertionError("no switch for push 1");
    }
}
