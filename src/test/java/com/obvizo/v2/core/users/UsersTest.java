/*
 * Drives the users sections through Robolectric against the local test server. The tests cover
 * sign-up with a refused malformed email, logout, wrong and right login, the two social sign-in
 * buttons, profile editing and the advanced user search. openSection writes the stub server's
 * settings.json into the data manager and builds the section's root activity, keeping its
 * controller in a static field for later lifecycle calls. The static helpers are shared with
 * PushTest; waitFor idles the main looper in 20 ms steps for up to 20 s. Every test starts logged
 * out.
 */
package com.obvizo.v2.core.users;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.migrantes.R;
import com.obvizo.migrantes.TestServer;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.login.fragments.UserLoginSocialFragment;
import com.obvizo.v2.core.users.v1.profile.fragments.ProfileListClassicFragment;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.v1.profile.activities.ProfilPublicDetailActivity;
import com.obvizo.v2.core.users.v1.profile.activities.ProfileListEditActivity;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.v1.search.activities.UsersSearchActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The users section (9, profile): sign up, log out, log in again, wrong password; from the section's start. */
@RunWith(RobolectricTestRunner.class)
public class UsersTest {

    /**
     * Holds the controller of the root activity built by the last openSection call; a test uses it
     * to pause and resume that activity.
     */
    static org.robolectric.android.controller.ActivityController<? extends RootActivity> sRootController;

    @BeforeClass
    public static void startServer() throws Exception {
        // Keeps the base URL returned by the server for direct checks of the stored users.
        sBaseUrl = TestServer.start();
    }

    private static String sBaseUrl;

    /**
     * Reads the settings file relative to the working directory, saves it with a current timestamp
     * and invalidates the cached settings, so the navigation intent below is built from this
     * file's sections.
     */
    public static RootActivity openSection(String sectionId) throws Exception {
        ObjectNode settings = (ObjectNode) new ObjectMapper().readTree(new File("stubs/server/data/settings.json"));
        DataManager dataManager = (DataManager) DataManager.instance();
        dataManager.saveSettings(settings);
        dataManager.setSettingsTimestamp(System.currentTimeMillis());
        Settings.invalidateSettings();
        // The factory chooses the root activity class for the section; that class is then loaded
        // by reflection from the intent's component.
        Intent intent = NavigationAndDetailsFactory.getNavigationIntent(RuntimeEnvironment.getApplication(), sectionId);
        @SuppressWarnings("unchecked")
        Class<? extends RootActivity> rootClass = (Class<? extends RootActivity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume; the controller is kept in
        // sRootController.
        sRootController = Robolectric.buildActivity(rootClass, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return sRootController.get();
    }

    /**
     * Checks the condition before each pause, so a condition that already holds returns at once.
     * Otherwise it idles the looper and fails with the given description after 20 s. A condition
     * that throws ends the wait with that exception.
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out waiting: " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Takes the intent the activity last started, asserts that it targets type, then builds and
     * resumes that activity, since Robolectric launches nothing itself.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Depth-first, in child order, it returns the first EditText, which may be the view itself, or
     * null when the tree has none.
     */
    private static EditText firstEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Scans the root's fragments from the end and returns the last SimpleNavbarFragment, or null;
     * tests check its class to tell the login screen from the profile.
     */
    public static Object content(RootActivity root) {
        java.util.List<androidx.fragment.app.Fragment> fragments = root.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof com.obvizo.v2.core.common.fragments.SimpleNavbarFragment) return fragments.get(i);
        }
        return null;
    }

    /**
     * Runs before each test, so no test starts with a user left logged in by an earlier one.
     */
    @org.junit.Before
    public void logOut() {
        GBApiUserManager.instance().doLocalLogout();
    }

    @Test
    public void signUpLogOutAndLogInAgain() throws Exception {
        RootActivity root = openSection("9");
        assertTrue("a logged-out user sees the login", content(root) instanceof UserLoginSocialFragment);

        root.findViewById(R.id.login_signup_button).performClick();
        Activity signup = next(root, com.obvizo.v2.core.users.v1.login.activities.LoginOrSignupActivity.class);
        type(signup, R.id.login_name_edit, "Dana");
        type(signup, R.id.login_username_edit, "dana@migrantes");
        type(signup, R.id.login_password_edit, "dana1234");
        signup.findViewById(R.id.login_login_or_register_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal is checked after a single looper idle, with no wait on the server.
        assertEquals("the code refuses a malformed email", com.obvizo.v2.core.data.languages.Languages.getYourEmailIsInvalid(), ShadowToast.getTextOfLatestToast());

        type(signup, R.id.login_username_edit, "dana@migrantes.example");
        signup.findViewById(R.id.login_login_or_register_button).performClick();
        // After the first step, a next-step form appears; its first text field gets the email
        // before registering.
        waitFor("the next step", () -> signup.findViewById(R.id.nextstep_register_button) != null);
        firstEditText(signup.findViewById(R.id.nextstep_fields_container)).setText("dana@migrantes.example");
        signup.findViewById(R.id.nextstep_register_button).performClick();
        waitFor("the sign-up", () -> GBApiUserManager.instance().isLoggedIn());
        assertEquals("Dana", GBAppUser.instance().getDisplayName());

        // The root was built while logged out; it is paused and resumed, then the test waits for
        // the profile to replace the login.
        sRootController.pause().resume();
        waitFor("the profile", () -> content(root) instanceof ProfileListClassicFragment);

        // The settings button's id depends on whether section 9 allows an avatar.
        root.findViewById(Settings.getGbsettingsSectionsAllowavatar("9") ? R.id.profile_settings_button_avatar : R.id.profile_settings_button_no_avatar).performClick();
        Activity settings = next(root, com.obvizo.v2.core.users.v1.profile.activities.ProfileListSettingsClassicActivity.class);
        View logout = findText(settings.getWindow().getDecorView(), com.obvizo.v2.core.data.languages.Languages.getLogout());
        logout.performClick();
        waitFor("the logout", () -> !GBApiUserManager.instance().isLoggedIn());

        // A freshly built root for section 9 must show the login again after the logout.
        RootActivity again = openSection("9");
        type(again, R.id.login_username_edit, "dana@migrantes.example");
        type(again, R.id.login_password_edit, "wrong");
        again.findViewById(R.id.login_login_button).performClick();
        // The exact error text is awaited before checking that no user is logged in.
        waitFor("the wrong password's error", () -> "Wrong login or password.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(GBApiUserManager.instance().isLoggedIn());

        type(again, R.id.login_password_edit, "dana1234");
        again.findViewById(R.id.login_login_button).performClick();
        waitFor("the login", () -> content(again) instanceof ProfileListClassicFragment);
        assertEquals("dana@migrantes.example", GBAppUser.instance().getLogin());
    }

    @Test
    public void twitterSignInEndsInTheErrorDialogAndFacebooksStartsTheSdkLogin() throws Exception {
        // Twitter and Facebook are out of reach: their https requests meet a closed local port
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        // Port 0 lets the system choose a free port, which is closed at once, so connections
        // through the https proxy set below are refused.
        closed.close();
        // setProperty returns the previous values, which are kept so finally can put them back.
        String host = System.setProperty("https.proxyHost", "127.0.0.1");
        String port = System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        try {
            // the phone creates the SDK's init provider at the app's start (Robolectric creates no manifest provider)
            Robolectric.buildContentProvider(com.facebook.internal.FacebookInitProvider.class).create();
            RootActivity root = openSection("9");

            root.findViewById(R.id.login_twitter_button).performClick();
            next(root, com.obvizo.v2.core.common.activities.LoginTwitterActivity.class);
            waitFor("the error dialog", () -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
            // The dialog's title must equal the app's error title text.
            assertEquals(Languages.getErrorTitle(), shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

            View facebook = root.findViewById(R.id.login_facebook_button);
            assertEquals(View.VISIBLE, facebook.getVisibility());
            facebook.performClick();
            // Only the start of the SDK's login activity is checked; the test builds nothing from
            // its intent.
            assertEquals(com.facebook.FacebookActivity.class.getName(), shadowOf(root).getNextStartedActivity().getComponent().getClassName());
        } finally {
            restore("https.proxyHost", host);
            restore("https.proxyPort", port);
        }
    }

    /**
     * A null previous value means the property was unset, so it is cleared instead of set.
     */
    private static void restore(String key, String value) {
        if (value == null) System.clearProperty(key); else System.setProperty(key, value);
    }

    @Test
    public void editingTheProfileSavesItOnTheServer() throws Exception {
        // logIn only clicks the login button; the wait below covers the server round trip.
        RootActivity root = logIn("9", "bilal@migrantes.example", "bilal1234");
        waitFor("the profile", () -> content(root) instanceof ProfileListClassicFragment);
        root.findViewById(R.id.profile_picture_change_button).performClick();
        ProfileListEditActivity edit = next(root, ProfileListEditActivity.class);
        ViewGroup fields = edit.findViewById(R.id.profile_infos_container);
        for (int i = 0; i < fields.getChildCount(); i++) {
            // Only the LOCATION field is edited; every child of the container is cast to
            // GBProfileFieldCommon, so any other child type would fail here.
            if (((GBProfileFieldCommon) fields.getChildAt(i)).getFieldType() == SettingsConstants.ProfileFieldType.LOCATION) {
                firstEditText(fields.getChildAt(i)).setText("Turin");
            }
        }
        clickText(edit, Languages.getSave());
        // The edit screen finishing marks the save as done.
        waitFor("the saved profile", edit::isFinishing);
        assertEquals("Turin", GBAppUser.instance().getClassicUser().getLocation());
        // Reads user u2 back from the server's apiv3 endpoint to check that the location was also
        // stored there.
        assertTrue(new String(new java.net.URL(sBaseUrl + "/apiv3/getUser?user_id=u2").openStream().readAllBytes()).contains("\"location\":\"Turin\""));
    }

    @Test
    public void advancedSearchListsTheMatchingUsersAndOpensAPublicProfile() throws Exception {
        // In section 402 the first text field is the search box; an empty query submitted with the
        // search action lists the section's users.
        RootActivity root = openSection("402");
        EditText search = firstEditText(root.getWindow().getDecorView());
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        UsersSearchActivity activity = next(root, UsersSearchActivity.class);
        waitFor("all the section's users", () -> findText(activity.getWindow().getDecorView(), "Bilal") != null
                && findText(activity.getWindow().getDecorView(), "Chiara") != null);

        // A null text clicks the navbar button found last in the tree, which opens the advanced
        // search here.
        clickText(activity, null);
        waitFor("the advanced search", () -> activity.findViewById(R.id.btn_apply_filters) != null);
        java.util.List<androidx.fragment.app.Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The advanced form is taken from the last fragment in the activity's manager.
        View advanced = fragments.get(fragments.size() - 1).getView();
        firstEditText(advanced.findViewById(R.id.search_filter_fields_container)).setText("rome");
        activity.findViewById(R.id.btn_apply_filters).performClick();
        // The filter is applied once the filter button is gone and the user outside the filter no
        // longer shows.
        waitFor("the users in Rome", () -> activity.findViewById(R.id.btn_apply_filters) == null
                && findText(activity.getWindow().getDecorView(), "Bilal") == null);
        View chiara = findText(activity.getWindow().getDecorView(), "Chiara");
        // The row's parent is taken as the ListView, so performItemClick gets the row's position
        // in that list.
        ListView list = (ListView) chiara.getParent();
        list.performItemClick(chiara, list.getPositionForView(chiara), 0);
        ProfilPublicDetailActivity profile = next(activity, ProfilPublicDetailActivity.class);
        waitFor("Chiara's public profile", () -> findText(profile.getWindow().getDecorView(), "Lawyer, free advice on Mondays.") != null);
    }

    /**
     * Opens the section and submits the login form without waiting for the result.
     */
    public static RootActivity logIn(String sectionId, String login, String password) throws Exception {
        RootActivity root = openSection(sectionId);
        type(root, R.id.login_username_edit, login);
        type(root, R.id.login_password_edit, password);
        root.findViewById(R.id.login_login_button).performClick();
        return root;
    }

    /** Clicks the text's clickable view, or the navbar's first right button when text is null. */
    public static void clickText(Activity activity, String text) {
        // With a null text it takes the last CommonNavbarButton in depth-first order. It then
        // climbs to the first ancestor with a click listener and idles the looper after the click.
        // The text must be on screen, or the lookup gives null.
        View view = text != null ? findText(activity.getWindow().getDecorView(), text) : lastNavbarButton(activity.getWindow().getDecorView());
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the whole tree depth-first; a later match replaces an earlier one, so the last
     * navbar button in child order is returned, or null when there is none.
     */
    private static View lastNavbarButton(View view) {
        View found = view instanceof com.obvizo.v2.core.common.navbar.views.CommonNavbarButton ? view : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = lastNavbarButton(((ViewGroup) view).getChildAt(i));
            if (child != null) found = child;
        }
        return found;
    }

    public static View findText(View view, String text) {
        // Matches a TextView whose entire text equals text, shown or not; contentEquals compares
        // the CharSequence by content, and the first match in depth-first order is returned.
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
