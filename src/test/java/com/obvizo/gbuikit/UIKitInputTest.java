/*
 * Runs on Robolectric with a plain Application, so the views are built on the JVM inside a real
 * AppCompat activity. Each test gets its own activity and views, so no state passes between the
 * two tests.
 */
package com.obvizo.gbuikit;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.obvizo.gbuikit.components.dropdown.GBUIDropdownItem;
import com.obvizo.gbuikit.material.dropdown.GBUIMatDropdown;
import com.obvizo.v2.core.common.views.material.edittext.GBMatEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The UI kit's input views: the required mark and error state of the edit text, the dropdown's selection rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UIKitInputTest {

    /**
     * setup() drives the activity through create, start and resume before get() returns it. JUnit
     * builds a new instance for every test, so this runs once per test.
     */
    private final Activity mActivity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void editTextMarksRequiredAndShowsItsError() {
        GBMatEditText field = new GBMatEditText(mActivity);
        field.setHint("Email");
        // Setting the required flag appends an asterisk to the hint, so 'Email' becomes 'Email*'.
        field.setIsRequired(true);
        assertEquals("Email*", field.getHintView().getText().toString());
        field.setIsRequired(false);
        assertEquals("Email", field.getHintView().getText().toString());

        field.setErrorMessage("Enter an email");
        field.setErrorEnabled(true);
        assertEquals(View.VISIBLE, field.getHelperView().getVisibility());
        assertEquals("Enter an email", field.getHelperView().getText().toString());
        // The test expects GONE rather than INVISIBLE, so the hidden helper takes no layout space.
        field.setErrorEnabled(false);
        assertEquals(View.GONE, field.getHelperView().getVisibility());
    }

    @Test
    public void dropdownSelectsOnlyItsOwnItems() {
        GBUIMatDropdown dropdown = new GBUIMatDropdown(mActivity);
        dropdown.setDropdownItems(new ArrayList<>(Arrays.asList(new GBUIDropdownItem("Lyon"), new GBUIDropdownItem("Nantes"))));
        assertTrue(dropdown.selectItem(1));
        assertEquals("Nantes", dropdown.getItem(1).getValue());
        // With two items the valid indices are 0 and 1, and -1, 2 (the item count) and null must
        // all return false without throwing.
        assertFalse(dropdown.selectItem(-1));
        assertFalse(dropdown.selectItem(2));
        assertFalse(dropdown.selectItem(null));
    }
}
