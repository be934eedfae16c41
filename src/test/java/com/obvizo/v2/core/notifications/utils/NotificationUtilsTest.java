/*
 * Pushes are handed to a freshly built FCMListenerService as RemoteMessage data pairs. The
 * notifications it posts are read from the shadow NotificationManager. A tap is played by starting
 * SplashscreenActivity again with the notification's saved content intent and reading what the
 * splash opens; the pings the app sends go to the test server and are read from PushApi.pings(). A
 * chat reply goes through ReplyNotificationBroadcastReceiver with a RemoteInput answer. Geopushes
 * are set off by simulated device locations once the splash has registered their zones.
 */
package com.obvizo.v2.core.notifications.utils;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.obvizo.migrantes.TestServer;
import com.obvizo.v2.FCMListenerService;
import com.obvizo.v2.ReplyNotificationBroadcastReceiver;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.geofence.GBGeofenceManager;
import com.obvizo.v2.core.notifications.activities.NotificationActivity;
import com.obvizo.v2.core.users.UsersTest;
import com.obvizo.v2.core.users.data.GBAppUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.PushApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushs handed to the app as the push service would, and the device's location entering a geopush's zone: the notification, its opening and its pings. */
@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the class, so every test shares one server and its record of pings.
        TestServer.start();
    }

    /**
     * Returns the first activity the splash starts, failing after 10 seconds if there is none.
     */
    private static Intent startSplash(Intent intent) throws InterruptedException {
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class, intent).setup().get();
        Intent next = null;
        for (long deadline = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < deadline; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash opened nothing", next);
        return next;
    }

    /**
     * Polls the server's record of pings, idling the looper, until it holds this ping or 10
     * seconds pass.
     */
    private static void waitForPing(String ping) throws InterruptedException {
        for (long deadline = System.currentTimeMillis() + 10000; !PushApi.pings().contains(ping) && System.currentTimeMillis() < deadline; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ping + " not in " + PushApi.pings(), PushApi.pings().contains(ping));
    }

    /**
     * Takes the last notification of the shadow manager's list as the one just posted.
     */
    private static Notification lastNotification() {
        List<Notification> all = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertTrue("no notification", !all.isEmpty());
        return all.get(all.size() - 1);
    }

    /**
     * Arguments come in key and value pairs; an odd count throws ArrayIndexOutOfBoundsException at
     * the last key.
     */
    private static void push(String... keyValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("app");
        for (int i = 0; i < keyValues.length; i += 2) message.addData(keyValues[i], keyValues[i + 1]);
        // A new service instance for each push, then the looper is idled so the notification is
        // posted before it is read.
        Robolectric.buildService(FCMListenerService.class).create().get().onMessageReceived(message.build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushShowsNotificationWhoseTapPingsAndOpensItsSectionOrUrl() throws Exception {
        // The splash runs first, so the app is started before any push comes in.
        startSplash(new Intent(Intent.ACTION_MAIN));

        push("id", "p1", "message", "Legal aid day tomorrow", "section_id", "5");
        Notification notification = lastNotification();
        assertEquals("Legal aid day tomorrow", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Starting the splash with the saved content intent plays the tap; the splash then opens
        // the pushed section.
        Intent opened = startSplash(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals("5", opened.getStringExtra("sectionId"));
        // The tap, not the arrival, is what the ping p1 is checked against.
        waitForPing("ping p1");

        // A push with a url instead of a section_id opens NotificationActivity with that url.
        push("id", "p2", "message", "Read our guide", "url", "https://example.org/guide");
        opened = startSplash(shadowOf(lastNotification().contentIntent).getSavedIntent());
        assertEquals(NotificationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://example.org/guide", opened.getStringExtra("url"));
    }

    @Test
    public void replyToChatNotificationReachesTheConversation() throws Exception {
        startSplash(new Intent(Intent.ACTION_MAIN));
        push("type", "chat", "message", "Are you coming?", "exp", "42", "msg_id", "m1");
        // The first action of a chat notification is the inline reply.
        Notification.Action reply = lastNotification().actions[0];

        Intent replyIntent = shadowOf(reply.actionIntent).getSavedIntent();
        Bundle answer = new Bundle();
        answer.putCharSequence("inline_reply_notification", "On my way");
        // The answer is stored under the key the receiver reads, the same way the system would
        // attach typed text.
        RemoteInput.addResultsToIntent(reply.getRemoteInputs(), replyIntent, answer);
        // Called directly with the application, so the chat activity it starts is read from the
        // application's shadow.
        new ReplyNotificationBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), replyIntent);

        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        // The sender's id from the push's exp field is passed on to the chat.
        assertEquals("42", chat.getStringExtra("exp"));
        assertEquals("On my way", chat.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void chatNotificationFromASenderNotYetKnownShowsTheSenderOnceFetched() throws Exception {
        UsersTest.logIn("9", "bilal@migrantes.example", "bilal1234");
        // Waits until the login has finished, so the push is handled for a signed-in user.
        for (long deadline = System.currentTimeMillis() + 10000; !GBAppUser.instance().isValidClassicUser() && System.currentTimeMillis() < deadline; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Sender u3 is not known yet, so the notification is posted first and updated once the
        // sender has been fetched.
        push("type", "chat", "message", "See you on Monday", "exp", "u3", "msg_id", "m2");
        for (long deadline = System.currentTimeMillis() + 10000; !"Chiara".equals(String.valueOf(lastNotification().extras.getCharSequence(Notification.EXTRA_TITLE))) && System.currentTimeMillis() < deadline; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Chiara", String.valueOf(lastNotification().extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("u3", shadowOf(lastNotification().contentIntent).getSavedIntent().getStringExtra("userId"));
        // Fetching the sender updates the posted notification rather than posting a second one.
        assertEquals("one notification for the message", 1, shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
    }

    @Test
    public void aLocationInsideAGeopushZoneShowsItsGeopushOnceAndPingsIt() throws Exception {
        // The permission is granted before the splash starts, so it can register the geopush
        // zones.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        startSplash(new Intent(Intent.ACTION_MAIN));
        assertTrue("the splash follows the sample geopushs' zones", GBGeofenceManager.getInstance().hasGeofences());

        // the device moves next to the help point Termini (geopush g1), then a few steps further, still inside
        moveTo(41.9012, 12.5020);
        // Entering g1's zone posts its notification with no push coming in.
        Notification notification = lastNotification();
        assertEquals("You are near the help point Termini: come in for advice.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        waitForPing("geopushPing g1 received");
        // A second point inside the same zone must not post it again.
        moveTo(41.9005, 12.5015);
        assertEquals("a zone entered shows once", 1, shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());

        // Tapping the geopush through the splash sends the opened ping.
        startSplash(shadowOf(notification.contentIntent).getSavedIntent());
        waitForPing("geopushPing g1 opened");
    }

    /**
     * Robolectric delivers the simulated location to the app's listeners, and idling the looper
     * runs their callbacks before the caller checks anything.
     */
    private static void moveTo(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
