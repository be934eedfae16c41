/*
 * Builds a form field that shows a time as text and lets the user change it through a
 * TimePickerDialog, reporting hour and minute as a JSON fragment. Constructors inflate the picker
 * layout. initField must run next, because it creates mPickerDisplay and mCurrentDate, which the
 * click listener, the display refresh and getFieldData use. mCurrentDate starts at the current
 * time, or at the configured default time when that string parses with the Languages date-hour
 * pattern. Each dialog confirmation writes hour and minute into it and redraws the text.
 */
package com.obvizo.v2.core.forms.fields;

import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.data.Settings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GBFieldTimePicker extends GBFieldCommon {

    /** Picker title */
    private TextView mPickerDisplay;

    /** Date object */
    private Calendar mCurrentDate;

    public GBFieldTimePicker(final Context context) {
        super(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.form_field_picker, this, true);
    }

    public GBFieldTimePicker(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.form_field_picker, this, true);
    }

    public GBFieldTimePicker(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.form_field_picker, this, true);
    }

    @Override
    public void initField(final String sectionId, final String fieldId) {
        super.initField(sectionId, fieldId);

        // Picker title
        mPickerDisplay = (TextView) findViewById(R.id.form_field_picker_button);
        // The picker text view gets the shared field background built from the inherited
        // background color, border color and rounding flag.
        mPickerDisplay.setBackground(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, mIsFieldRounded));
        mPickerDisplay.setTextColor(mFieldInsideTextColor);
        mPickerDisplay.setTextSize(mFieldTextSize);
        mPickerDisplay.setGravity(mIsRtl ? Gravity.END : Gravity.START);

        // Current date
        mCurrentDate = Calendar.getInstance();

        // Override current date with default time if needed
        final String defaultDate = Settings.getGbsettingsSectionsFieldsDefaulttime(sectionId, fieldId);
        if (Utils.isStringValid(defaultDate)) {
            try {
                // The same date-hour pattern is used later for display, so a default string that
                // round-trips through this format shows unchanged. setTime replaces the whole
                // calendar value, date included.
                final SimpleDateFormat sdf = new SimpleDateFormat(Languages.getGB_DATEHOUR());
                mCurrentDate.setTime(sdf.parse(defaultDate));
            } catch (final Exception e) {
                // Keep the current time when the default time can't be parsed
            }
        }
        // Needs mPickerDisplay assigned above, since it writes the formatted time into that view.
        refreshTimeDisplay();

        // Manage click event
        managePickerButtonClick(sectionId, fieldId);

        // Placeholder on top
        if (Utils.isStringValid(Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId, mIsRequired))) {
            final TextView title = (TextView) findViewById(R.id.form_field_top_placeholder);
            title.setTextSize(mFieldTextSize);
            title.setTextColor(mFieldTextColor);
            title.setTypeface(mFieldTextTypeface);
            title.setText(Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId, mIsRequired));
            title.setVisibility(View.VISIBLE);

            title.setGravity(mIsRtl ? Gravity.END : Gravity.START);
        }

        // Instructions
        if (Utils.isStringValid(mInstructions)) {
            final TextView instructions = (TextView) findViewById(R.id.form_field_instructions);
            instructions.setTextSize(mFieldSubtitleSize);
            instructions.setTextColor(mFieldSubtitleColor);
            instructions.setTypeface(mFieldSubtitleTypeface);
            instructions.setText(mInstructions);
            instructions.setVisibility(View.VISIBLE);

            instructions.setGravity(mIsRtl ? Gravity.END : Gravity.START);
        } else {
            // Remove empty space
            final TextView instructions = (TextView) findViewById(R.id.form_field_instructions);
            // Collapses the hidden instructions view so it takes no space; the cast requires a
            // RelativeLayout parent in the picker layout.
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) instructions.getLayoutParams();
            params.height = 0;
            params.bottomMargin = 0;
            instructions.setLayoutParams(params);

            instructions.setGravity(mIsRtl ? Gravity.END : Gravity.START);
        }
    }

    private void refreshTimeDisplay() {
        // Formats the full calendar value with the date-hour pattern, so the text shows whatever
        // date and time fields that pattern includes.
        mPickerDisplay.setText(new SimpleDateFormat(Languages.getGB_DATEHOUR()).format(new Date(mCurrentDate.getTimeInMillis())));
    }

    private void refreshTime(final int hour, final int minute) {
        // Only hour and minute change; the date and the seconds already in mCurrentDate are kept.
        mCurrentDate.set(Calendar.HOUR_OF_DAY, hour);
        mCurrentDate.set(Calendar.MINUTE, minute);
    }

    private void managePickerButtonClick(final String sectionId, final String fieldId) {
        mPickerDisplay.setOnClickListener(new View.OnClickListener() {

            /*
             * (non-Javadoc)
             * @see android.view.View.OnClickListener#onClick(android.view.View)
             */
            @Override
            public void onClick(final View v) {
                // The dialog opens at the stored hour and minute. It runs in 24-hour mode unless
                // the pattern contains "a", the SimpleDateFormat AM/PM marker: "HH:mm" gives
                // 24-hour mode, "hh:mm a" gives 12-hour mode.
                new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {

                    /*
                     * (non-Javadoc)
                     * @see android.app.TimePickerDialog.OnTimeSetListener#onTimeSet(android.widget.TimePicker, int, int)
                     */
                    @Override
                    public void onTimeSet(final TimePicker view, final int hourOfDay, final int minute) {
                        // The calendar is updated before redrawing so the text shows the newly
                        // picked time.
                        refreshTime(hourOfDay, minute);
                        refreshTimeDisplay();
                    }
                }, mCurrentDate.get(Calendar.HOUR_OF_DAY), mCurrentDate.get(Calendar.MINUTE),
                        !Languages.getGB_DATEHOUR().contains("a")).show();
            }
        });
    }

    private String formatToJson(final String value) {
        // Produces one key/value pair without braces, e.g. "t":"14:30"; the value is inserted as
        // given.
        return "\"" + mId + "\":\"" + value + "\"";
    }

    @Override
    protected boolean isFieldFilled() {
        // mCurrentDate always holds a time once initField has run, so the field always counts as
        // filled.
        return true;
    }

    @Override
    public void animateFieldError() {
        // Do nothing
    }

    @Override
    public void cleanField() {
        // Nothing to do
    }

    @Override
    protected boolean isRegexOK() {
        return true;
    }

    @Override
    public String getFieldData() {
        // Hour and minute come straight from the calendar as integers without zero padding, so
        // 09:05 is sent as "9:5" and 14:30 as "14:30".
        return formatToJson(mCurrentDate.get(Calendar.HOUR_OF_DAY) + ":" + mCurrentDate.get(Calendar.MINUTE));
    }
}
