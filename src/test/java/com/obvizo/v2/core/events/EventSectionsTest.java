/*
 * Opens event sections through the splash, taps an event row to start its detail activity, and
 * checks the detail's text and the intents its actions start. The public static helpers are shared
 * with other section tests. openSection builds the splash and then the activity it starts,
 * waitForText and nextActivity poll the main looper for up to 10 seconds, and tap climbs from a
 * view to whatever handles the click. Robolectric only records started intents, so each next
 * screen is built by hand from the recorded intent.
 */
package com.obvizo.v2.core.events;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.provider.CalendarContract;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obvizo.migrantes.TestServer;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.events.detail.activities.EventDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An event section from the app's start: its list shows the events, a tap opens the detail with date and place, its actions send their intents. */
@RunWith(RobolectricTestRunner.class)
public class EventSectionsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /**
     * Returns null instead of failing when nothing starts within 10 seconds, leaving the assertion
     * to the caller; getNextStartedActivity consumes each recorded intent.
     */
    public static Intent nextActivity(Activity activity) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * On timeout the failure message lists every visible text, collected by texts, to show what
     * was on screen instead.
     */
    public static View waitForText(Activity activity, String text) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        View found = null;
        while (found == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            found = findText(activity.getWindow().getDecorView(), text);
            Thread.sleep(20);
        }
        assertNotNull(activity.getClass().getSimpleName() + " shows " + text + " among " + texts(activity.getWindow().getDecorView()), found);
        return found;
    }

    /**
     * Joins visible TextView texts depth-first, each followed by "|"; a hidden view contributes
     * nothing, children included.
     */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /**
     * Matches a substring, not the whole text; the first visible TextView in depth-first order
     * wins, and hidden groups are not searched.
     */
    public static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static Activity openSection(String sectionId) throws Exception {
        Activity splash = Robolectric.buildActivity(SplashscreenActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("sectionId", sectionId)).setup().get();
        Intent root = nextActivity(splash);
        assertNotNull("the splash opened the section", root);
        // The class is taken from the started intent's component, so callers get whichever
        // activity the splash chose for that section.
        return Robolectric.buildActivity(Class.forName(root.getComponent().getClassName()).asSubclass(Activity.class), root).setup().get();
    }

    /** Taps the view as a finger would: the first clickable view holding it, or its row in a list. */
    public static void tap(View view) {
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) view = (View) view.getParent();
        // The climb stops at a clickable view or at a direct child of an AdapterView; a row that
        // is not clickable is clicked through performItemClick with its position and id.
        if (view.isClickable()) {
            view.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        // Idling runs the work the click posted before the caller looks for a started activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row of a title, which must be on screen for a finger to reach it, and starts the detail it opens. */
    public static Activity tapToDetail(Activity list, String title) throws Exception {
        View row = waitForText(list, title);
        // getGlobalVisibleRect is false for a row laid out off screen, so a title only reachable
        // by scrolling fails here.
        assertTrue(title + " is on screen", row.getGlobalVisibleRect(new Rect()));
        tap(row);
        Intent detail = nextActivity(list);
        assertNotNull("a tap opens the detail", detail);
        return Robolectric.buildActivity(Class.forName(detail.getComponent().getClassName()).asSubclass(Activity.class), detail).setup().get();
    }

    @Test
    public void eachListTemplateShowsTheEventsAndOpensTheirDetail() throws Exception {
        // Each of the three sections must list the same event, and each tap must open
        // EventDetailActivity showing its place.
        for (String sectionId : new String[]{"5", "300", "301"}) {
            Activity detail = tapToDetail(openSection(sectionId), "Legal aid day");
            assertEquals(EventDetailActivity.class, detail.getClass());
            waitForText(detail, "Via Aurelia 796, Rome");
        }
    }

    /**
     * Depth-first, returning the first visible view of the type; a hidden match is skipped, but
     * its children are still searched.
     */
    private static <T extends View> T findFirst(View view, Class<T> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findFirst(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void directionsAndAddToCalendarSendTheirIntents() throws Exception {
        Activity detail = tapToDetail(openSection("300"), "Legal aid day");
        tap(waitForText(detail, "Directions"));
        Intent directions = nextActivity(detail);
        assertNotNull(directions);
        assertEquals("http://maps.google.com/maps?daddr=41.89,12.41", directions.getDataString());

        // the phone has a calendar app
        ResolveInfo calendar = new ResolveInfo();
        calendar.activityInfo = new ActivityInfo();
        calendar.activityInfo.packageName = "com.android.calendar";
        calendar.activityInfo.name = "com.android.calendar.EditEventActivity";
        // Registering a resolver for ACTION_EDIT on event items lets the detail find an app to
        // handle it. The calendar action is the first ImageButton inside the first
        // CommonToolbarItem.
        shadowOf(detail.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_EDIT).setType("vnd.android.cursor.item/event"), calendar);
        tap(findFirst(findFirst(detail.getWindow().getDecorView(), CommonToolbarItem.class), ImageButton.class));
        Intent add = nextActivity(detail);
        assertNotNull(add);
        // The edit intent must carry the title and location, plus a description ending with the
        // event's path.
        assertEquals(Intent.ACTION_EDIT, add.getAction());
        assertEquals("Legal aid day", add.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Via Aurelia 796, Rome", add.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        assertTrue(add.getStringExtra(CalendarContract.Events.DESCRIPTION).endsWith("/events/301"));
    }
}
