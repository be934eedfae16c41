/*
 * Drives the submit section 318 through Robolectric against the local test server. Each test opens
 * the section's list, taps into a form, fills its fields, taps Send, then waits for the alert the
 * app shows. It checks what was stored by reading the server's post list over HTTP. The dialog
 * waits idle the main looper in 20 ms steps, because the send finishes in later looper tasks.
 */
package com.obvizo.v2.core.submit;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.obvizo.migrantes.R;
import com.obvizo.migrantes.TestServer;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.submit.detail.activities.SubmitDetailClassicActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.obvizo.v2.core.events.EventSectionsTest.openSection;
import static com.obvizo.v2.core.events.EventSectionsTest.tap;
import static com.obvizo.v2.core.events.EventSectionsTest.tapToDetail;
import static com.obvizo.v2.core.events.EventSectionsTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The submit section from the app's start: its list shows the services, the text form sends a submission to the server. */
@RunWith(RobolectricTestRunner.class)
public class SubmitSectionTest {

    /**
     * Starts the test server once, before any test in the class, so the app's requests and
     * submissions() have something to reach.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /**
     * Fetches the server's post list as raw UTF-8 text so tests can search it for substrings;
     * try-with-resources closes the stream even when reading fails.
     */
    private static String submissions() throws Exception {
        try (InputStream in = new URL(GBApplication.getAppBaseUrl() + "/api/?method=post.list").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Waits for any alert, with no filter on its message.
     */
    private static AlertDialog waitForDialog() throws InterruptedException {
        return waitForDialog(null);
    }

    /** The latest alert (with this message, when given) within 10 s, or null */
    private static AlertDialog waitForDialog(String message) throws InterruptedException {
        // Keeps polling while there is no alert yet, or while a message is wanted and the latest
        // alert's message differs; String.valueOf turns a null message into the text "null"
        // instead of throwing. Each pass idles the main looper so queued UI work runs. After 10 s
        // it returns the latest alert as it stands, which may be null or an alert with another
        // message.
        long deadline = System.currentTimeMillis() + 10000;
        while ((ShadowAlertDialog.getLatestAlertDialog() == null || message != null
                && !message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())))
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void theTextFormSendsASubmissionAndRefusesAnEmptyAuthor() throws Exception {
        Activity list = openSection("318");
        waitForText(list, "Enter your text directly into the application");
        Activity form = tapToDetail(list, "Post your text");
        assertEquals(SubmitDetailClassicActivity.class, form.getClass());

        ((EditText) form.findViewById(R.id.submit_detail_classic_text_edittext)).setText("We found help in Rome");
        tap(waitForText(form, "Send"));
        // With only the text filled, no alert may appear during the full 10 s wait, and the server
        // must not have stored the text.
        assertNull("an empty author is refused", waitForDialog());
        assertFalse(submissions().contains("We found help in Rome"));

        ((EditText) form.findViewById(R.id.submit_detail_classic_email_edittext)).setText("ana@example.org");
        // Once the email field is filled, Send goes through; that address must come back as the
        // post's JSON "author" field.
        tap(waitForText(form, "Send"));
        AlertDialog done = waitForDialog();
        assertNotNull(done);
        assertEquals("Your text has been sent.", shadowOf(done).getMessage().toString());
        String stored = submissions();
        // The whole stored list is the assertion message, so a failure shows what the server
        // holds.
        assertTrue(stored, stored.contains("\"author\":\"ana@example.org\"") && stored.contains("We found help in Rome"));
    }

    @Test
    public void aPhotoIsUploadedWithItsPost() throws Exception {
        // Grants the camera and storage permissions before the picture form opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity list = openSection("318");
        Activity form = tapToDetail(list, "Post a picture");
        // The temporary .png holds plain text bytes; only its file URI is handed to the form.
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), "a picture".getBytes(StandardCharsets.UTF_8));
        // Delivers RESULT_OK with the file's URI to the form, as the result of the activity the
        // form last started.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ((EditText) form.findViewById(R.id.submit_detail_classic_email_edittext)).setText("bilal@example.org");
        tap(waitForText(form, "Send"));
        // Tapping Send first shows an alert; clicking its negative button lets the send go on. The
        // wait below filters by the confirmation message, because that first alert stays the
        // latest one until the confirmation appears.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AlertDialog done = waitForDialog("Your photo has been sent.");
        assertEquals("Your photo has been sent.", shadowOf(done).getMessage().toString());
        String stored = submissions();
        // A "file" key in the stored data shows that the upload reached the server with the post.
        assertTrue(stored, stored.contains("\"author\":\"bilal@example.org\"") && stored.contains("\"file\":"));
    }
}
