package com.obvizo.v2.core.users;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.obvizo.migrantes.R;
import com.obvizo.migrantes.TestServer;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.v1.profile.activities.ProfilePushsListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.obvizo.v2.core.users.UsersTest.findText;
import static com.obvizo.v2.core.users.UsersTest.next;
import static com.obvizo.v2.core.users.UsersTest.openSection;
import static com.obvizo.v2.core.users.UsersTest.waitFor;

/** The push history of the profile section 401: the user's stored pushes (the device token FCM would give is set). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Test
    public void pushHistoryListsTheUsersPushes() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .edit().putString("deviceToken", "device-1").commit();
        RootActivity root = openSection("401");
        ((EditText) root.findViewById(R.id.login_username_edit)).setText("amina@migrantes.example");
        ((EditText) root.findViewById(R.id.login_password_edit)).setText("amina1234");
        root.findViewById(R.id.login_login_button).performClick();
        waitFor("the push history entry", () -> findText(root.getWindow().getDecorView(), Languages.getPushNotifications()) != null);

        View entry = findText(root.getWindow().getDecorView(), Languages.getPushNotifications());
        while (!entry.hasOnClickListeners()) entry = (View) entry.getParent();
        entry.performClick();
        ProfilePushsListActivity pushs = next(root, ProfilePushsListActivity.class);
        waitFor("the user's pushes", () -> findText(pushs.getWindow().getDecorView(), "Amina, your papers appointment is confirmed") != null
                && findText(pushs.getWindow().getDecorView(), "Free legal advice this Monday") != null);
    }
}
