/*
 * Drives the form section end to end under Robolectric against the local test server. openSection
 * starts the splash with a section id, polls until it starts another activity and builds that
 * activity as the root. The test first sends the empty form and checks that nothing reaches the
 * server. It then fills each field type through its own widget or dialog, returns a temporary file
 * as the picker's result, and sends again to reach the preview fragment. Confirming the preview
 * must add one entry to FormsApi.submissions(), whose answers and uploaded file are compared with
 * the input. Every wait idles the main looper so that posted work and callbacks can run between
 * checks.
 */
package com.obvizo.v2.core.forms.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvizo.migrantes.R;
import com.obvizo.migrantes.TestServer;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.forms.fields.GBFieldBasic;
import com.obvizo.v2.core.forms.fields.GBFieldBreak;
import com.obvizo.v2.core.forms.fields.GBFieldCheckboxes;
import com.obvizo.v2.core.forms.fields.GBFieldCommon;
import com.obvizo.v2.core.forms.fields.GBFieldDatePicker;
import com.obvizo.v2.core.forms.fields.GBFieldDropdown;
import com.obvizo.v2.core.forms.fields.GBFieldFile;
import com.obvizo.v2.core.forms.fields.GBFieldPrice;
import com.obvizo.v2.core.forms.fields.GBFieldRadio;
import com.obvizo.v2.core.forms.fields.GBFieldTimePicker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.FormsApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The help request form (section 500): every field type takes input; it is checked, previewed and sent. */
@RunWith(RobolectricTestRunner.class)
public class FormsListClassicFragmentTest {

    /**
     * Starts the local test server once before any test in this class runs, so the splash and the
     * form calls have a server to reach.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /**
     * Builds the splash with the section id, then waits for whatever activity it starts next and
     * builds that activity with the same intent.
     */
    private static Activity openSection(String sectionId) throws InterruptedException {
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("sectionId", sectionId)).setup().get();
        Intent next = null;
        // The for header holds the deadline, the loop condition and the 20 ms sleep. Each round
        // idles the main looper so the splash's posted work can run. If 10 seconds pass with no
        // intent, next stays null and the assert below fails with its message instead of the test
        // hanging.
        for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash opened nothing", next);
        // The started intent only names its target class, so activityClass resolves it by
        // reflection before Robolectric builds it; the looper is then idled so the new activity's
        // fragments attach.
        Activity root = Robolectric.buildActivity(activityClass(next), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return root;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The unchecked cast trusts that the intent's component names an Activity subclass. A
            // class that cannot be loaded is rethrown as an AssertionError, which fails the test
            // without a checked exception.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Walks the tree depth first and collects every view of the type that isShown(). Children of a
     * hidden view are still visited, but they add nothing because they are not shown either. The
     * same list is returned, so a call can fill it and be used inline.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view) && view.isShown()) found.add((T) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    /**
     * Requires exactly one shown view of the type in the whole window. Zero or two matches fail
     * with a message such as "one GBFieldDropdown".
     */
    private static <T extends View> T one(Activity activity, Class<T> type) {
        List<T> found = find(activity.getWindow().getDecorView(), type, new ArrayList<T>());
        assertEquals("one " + type.getSimpleName(), 1, found.size());
        return found.get(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the first shown TextView whose text is exactly "Send". Buttons are TextViews, so the
     * form's button is found this way. If no such view exists, the test fails.
     */
    private static void clickSend(Activity root) {
        for (TextView view : find(root.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
            if ("Send".contentEquals(view.getText())) {
                view.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no send button");
    }

    /**
     * Polls the server's submission list until it holds at least count entries or 10 seconds pass.
     * It returns the real size, so the caller's assertEquals reports the number actually received.
     * When count already equals the current size, the loop ends at once and only the final idle
     * runs.
     */
    private static int waitForSubmissions(int count) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; FormsApi.submissions().size() < count && System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
        }
        idle();
        return FormsApi.submissions().size();
    }

    @Test
    public void everyFieldTakesInputAndTheFilledFormIsPreviewedThenSentWithItsFile() throws Exception {
        Activity root = openSection("500");
        // The server's submission list is shared, so every count below is measured against this
        // starting size.
        int sentBefore = FormsApi.submissions().size();

        // The required name is empty: the field shows its error and nothing is sent
        clickSend(root);
        // Sending with the required name empty must leave the count unchanged.
        assertEquals(sentBefore, waitForSubmissions(sentBefore));
        // Only shown fields are counted, so exactly one GBFieldBreak must be visible while the
        // error is displayed.
        assertEquals(1, find(root.getWindow().getDecorView(), GBFieldCommon.class, new ArrayList<GBFieldCommon>()).stream()
                .filter(field -> field instanceof GBFieldBreak).count());

        one(root, GBFieldBasic.class).getBasicEditText().setText("Amina");

        // Tapping the picker button opens a DatePickerDialog. Robolectric records it as the latest
        // dialog, and the positive button commits the chosen value back to the field.
        one(root, GBFieldDatePicker.class).findViewById(R.id.form_field_picker_button).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        datePicker.updateDate(2025, 4, 20);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Works like the date field: the button opens a TimePickerDialog, and only its positive
        // button writes the value to the field.
        one(root, GBFieldTimePicker.class).findViewById(R.id.form_field_picker_button).performClick();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(10, 30);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ((EditText) one(root, GBFieldPrice.class).findViewById(R.id.form_field_price_edittext)).setText("12");
        ((Spinner) one(root, GBFieldDropdown.class).findViewById(R.id.form_field_spinner)).setSelection(2);
        ((RadioButton) ((RadioGroup) one(root, GBFieldRadio.class).findViewById(R.id.form_field_radiogroup)).getChildAt(1)).performClick();
        // Collects the shown check boxes inside the checkboxes field, then ticks the first and the
        // third.
        List<CheckBox> needs = find(one(root, GBFieldCheckboxes.class), CheckBox.class, new ArrayList<CheckBox>());
        needs.get(0).performClick();
        needs.get(2).performClick();

        // The file comes back from the picker intent the field starts
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // With storage permissions granted, the file button starts an activity for a result, and
        // Robolectric queues that request on the root activity.
        one(root, GBFieldFile.class).findViewById(R.id.form_field_file_button).performClick();
        Intent picker = shadowOf(root).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // A temporary file with known bytes stands in for the file the user picks, so the upload
        // can be compared byte for byte.
        File pdf = File.createTempFile("permit", ".pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 residence permit".getBytes("UTF-8"));
        // receiveResult hands the root activity RESULT_OK for the same request intent, with the
        // file's Uri as data, as if the picker had returned.
        shadowOf(root).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        idle();

        // The preview shows the answers; confirming sends them
        clickSend(root);
        // The preview is looked up among the root's top-level support fragments. If several match,
        // the last one is kept.
        FormsPreviewClassicFragment preview = null;
        for (androidx.fragment.app.Fragment fragment : ((androidx.fragment.app.FragmentActivity) root).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FormsPreviewClassicFragment) preview = (FormsPreviewClassicFragment) fragment;
        }
        assertNotNull("the preview opens", preview);
        List<String> texts = new ArrayList<>();
        // Gathers the text of every shown TextView in the preview so the answers can be searched
        // as plain strings.
        for (TextView view : find(preview.getView(), TextView.class, new ArrayList<TextView>())) texts.add(view.getText().toString());
        assertTrue(texts.toString(), texts.contains("Amina") && texts.contains("Naples") && texts.contains("English"));
        preview.getView().findViewById(R.id.form_preview_confirm_button).performClick();

        // Confirming must add exactly one submission, and that submission is read at the index
        // given by the earlier count.
        assertEquals(sentBefore + 1, waitForSubmissions(sentBefore + 1));
        FormsApi.Submission sent = FormsApi.submissions().get(sentBefore);
        // The file may reach the server after the answers, so the test waits until the
        // submission's file map is filled.
        for (long end = System.currentTimeMillis() + 10000; sent.files.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(20)) idle();
        assertEquals("Amina", sent.answers.path("h1").asText());
        assertEquals("Naples", sent.answers.path("h6").asText());
        // The file stored under key h9 must hold exactly the bytes written to the temporary file.
        assertEquals("%PDF-1.4 residence permit", new String(Files.readAllBytes(sent.files.get("h9").toPath()), "UTF-8"));
        // The thank-you toast can arrive after the upload finishes, so the test polls for it
        // before reading its text.
        for (long end = System.currentTimeMillis() + 10000; ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end; Thread.sleep(20)) idle();
        assertEquals("Thank you, your request was sent.", ShadowToast.getTextOfLatestToast());
    }
}
