package com.obvizo.migrantes;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test side of the phone: starts the app on the stand-in server, opens sections, follows started activities. */
public class AppScreens {

    /**
     * Set by startApp; openSection asserts it so that no section opens before the splash has
     * loaded the settings.
     */
    private static boolean sStarted;


    /** Starts the server and the splash once, so that the settings are loaded as at the app's start */
    public static void startApp() throws Exception {
        TestServer.start();
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // The splash starting its next activity marks the end of loading; that activity is not
        // built here.
        waitFor("the splash opens the root", () -> shadowOf(splash).peekNextStartedActivity() != null);
        sStarted = true;
    }

    /** Opens a section in the app's root as its menu does, and waits for a text of its content */
    public static Activity openSection(String sectionId, String text) throws Exception {
        assertTrue(sStarted);
        Intent intent = NavigationAndDetailsFactory.getNavigationIntent(RuntimeEnvironment.getApplication(), sectionId);
        return start(intent, text);
    }

    /** Builds the activity of an intent and waits for a text (null: none) */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent, String text) throws Exception {
        // Only explicit intents work here: getComponent() must be set and its class must be on the
        // test classpath.
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        if (text != null) waitFor("shows " + text, () -> findText(activity.getWindow().getDecorView(), text) != null);
        return activity;
    }

    /** Clicks the (clickable parent of the) view showing a text and returns the intent it started */
    public static Intent click(Activity activity, String text) throws Exception {
        View view = findText(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        while (!view.isClickable()) view = (View) view.getParent();
        // The loop above climbs from a label to its nearest clickable ancestor, as a real tap
        // would reach the row.
        view.performClick();
        return nextStarted(activity);
    }

    public static Intent nextStarted(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so the one-element array keeps
        // what the lambda took.
        waitFor("an activity is started", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Ten-second budget; each round idles the main looper, then sleeps 20 ms so other threads
        // can post their results.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle runs whatever the satisfying callback posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View findText(View view, String text) {
        // Matches only shown views whose whole text equals the argument; the depth-first walk
        // returns the first match in layout order.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View view, Class<T> type) {
        // The first instance in depth-first order is returned, the root itself included.
        if (type.isInstance(view)) return (T) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
