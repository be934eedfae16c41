/*
 * A form field that lets the user pick one date in a system DatePickerDialog and reports it as a
 * JSON key-value fragment. The constructors only inflate the layout, so initField must run before
 * any other method: it loads the shared styling through the base class, styles the display text,
 * sets the stored date from the configured default or the current time, and attaches the click
 * handler. The dialog callback writes the chosen day into mCurrentDate and then redraws the text.
 * getFieldData reads the same Calendar, and because the field always counts as filled and valid,
 * isFieldReadyToBeSent always returns true.
 */
package com.obvizo.v2.core.forms.fields;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.data.Settings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GBFieldDatePicker extends GBFieldCommon 
{
    /**
     * Text view that shows the chosen date and opens the picker dialog when tapped; it is assigned
     * in initField.
     */
    private TextView mPickerDisplay;
    /**
     * Holds the selected date; it is the single state shared by the display, the dialog and
     * getFieldData.
     */
    private Calendar mCurrentDate;
    
    /**
     * Creates a blank view without any element.
     * @param context is the context in which this view is created.
     */
    public GBFieldDatePicker(Context context) 
    {
        super(context);
        
        // Attaches the layout's children to this RelativeLayout, after the base constructor has
        // set its layout params and top padding.
        LayoutInflater.from(context).inflate(R.layout.form_field_picker, this, true);
    }

    /**
     * Creates a blank view without any element.
     * @param context is the context in which this view is created.
     * @param attrs represent the properties of this view as defined in the XML file.
     */
    public GBFieldDatePicker(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        
        LayoutInflater.from(context).inflate(R.layout.form_field_picker, this, true);
    }
    
    /**
     * Creates a blank view without any element.
     * @param context is the context in which this view is created.
     * @param attrs represent the properties of this view as defined in the XML file.
     * @param defStyle default style
     */
    public GBFieldDatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        LayoutInflater.from(context).inflate(R.layout.form_field_picker, this, true);
    }
    
    @Override
    public void initField(String formId, String fieldId) {
        // Must come first, because the colors, sizes, RTL flag and required flag used below are
        // loaded here.
        super.initField(formId, fieldId);
        
        mPickerDisplay = (TextView) findViewById(R.id.form_field_picker_button);
        mPickerDisplay.setBackground(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, mIsFieldRounded));
        // The base class sets the inside color to gray when the configured text color is white.
        mPickerDisplay.setTextColor(mFieldInsideTextColor);
        mPickerDisplay.setTextSize(mFieldTextSize);
        mPickerDisplay.setGravity(mIsRtl ? Gravity.END : Gravity.START);
        
        // The current date and time is the fallback when no default date is configured or it
        // cannot be parsed.
        mCurrentDate = Calendar.getInstance();
        
        String defaultDate = Settings.getGbsettingsSectionsFieldsDefaultdate(formId, fieldId);
        
        if(Utils.isStringValid(defaultDate))
        {
            try
            {
                // The quotes make each dash a literal, so only strings shaped like year-month-day
                // with dashes parse; on failure the catch leaves the current date in place.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy'-'MM'-'dd");
                mCurrentDate.setTime(sdf.parse(defaultDate));
            }
            catch(Exception e)
            {
                
            }
        }
        
        // Runs only after mCurrentDate holds its final start value.
        refreshDateDisplay();
        
        managePickerButtonClick(formId, fieldId);
        
        if(Utils.isStringValid(Settings.getGbsettingsSectionsFieldsPlaceholder(formId, fieldId, mIsRequired)))
        {
            TextView topPlaceholderText = (TextView)findViewById(R.id.form_field_top_placeholder);
            topPlaceholderText.setTextSize(mFieldTextSize);
            topPlaceholderText.setTextColor(mFieldTextColor);
            topPlaceholderText.setTypeface(mFieldTextTypeface);
            topPlaceholderText.setText(Settings.getGbsettingsSectionsFieldsPlaceholder(formId, fieldId, mIsRequired));
            topPlaceholderText.setVisibility(View.VISIBLE);
            topPlaceholderText.setGravity((mIsRtl ? Gravity.END : Gravity.START));
        }
        
        if(Utils.isStringValid(mInstructions))
        {
            TextView instructions = (TextView)findViewById(R.id.form_field_instructions);
            instructions.setTextSize(mFieldSubtitleSize);
            instructions.setTextColor(mFieldSubtitleColor);
            instructions.setTypeface(mFieldSubtitleTypeface);
            instructions.setText(mInstructions);
            instructions.setVisibility(View.VISIBLE);
            instructions.setGravity(mIsRtl ? Gravity.END : Gravity.START);
        }
        else
        {
            // With no instructions, the view's height and bottom margin are set to zero so it
            // takes no space in the layout.
            TextView instructions = (TextView)findViewById(R.id.form_field_instructions);
            LayoutParams layoutParams = (LayoutParams) instructions.getLayoutParams();
            layoutParams.height = 0;
            layoutParams.bottomMargin = 0;
            instructions.setLayoutParams(layoutParams);
            instructions.setGravity(mIsRtl ? Gravity.END : Gravity.START);
        }
    }
    
    private void refreshDateDisplay()
    {
        // Uses the default locale's date style, so the shown text can differ from the value that
        // getFieldData sends.
        mPickerDisplay.setText(DateFormat.getDateInstance().format(new Date(mCurrentDate.getTimeInMillis())));
    }
    
    private void refreshCalendar(int year, int monthOfYear, int dayOfMonth)
    {
        // Only the year, month and day change; the time-of-day fields keep their values.
        mCurrentDate.set(year, monthOfYear, dayOfMonth);
    }
    
    private void managePickerButtonClick(final String formId, final String fieldId)
    {
        mPickerDisplay.setOnClickListener(new OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                // Opens on the stored date; Calendar.MONTH and the dialog's month are both
                // zero-based, so the value is passed through unchanged.
                new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() 
                {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
                    {
                        refreshCalendar(year, monthOfYear, dayOfMonth);
                        refreshDateDisplay();
                    }
                    
                }, mCurrentDate.get(Calendar.YEAR), mCurrentDate.get(Calendar.MONTH), mCurrentDate.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }
    
    /**
     * Produces "id":"value" with no surrounding braces or separators, and inserts the value as
     * given.
     */
    private String formatToJson(String value)
    {
        
        StringBuilder builder = new StringBuilder();
        
        builder.append("\"");
        builder.append(mId);
        builder.append("\"");
        builder.append(":");
        builder.append("\"");
        builder.append(value);
        builder.append("\"");
        
        return builder.toString();
    }
    
    @Override
    public String getFieldData() {
        // The +1 turns the zero-based month into a calendar month, and neither month nor day is
        // zero-padded: month index 2 on day 5 is written as "-3-5".
        return formatToJson(mCurrentDate.get(Calendar.YEAR) + "-" + (mCurrentDate.get(Calendar.MONTH) + 1) + "-" + mCurrentDate.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected boolean isFieldFilled() 
    {
        // Always true, since the field always holds a date.
        return true;
    }

    @Override
    protected boolean isRegexOK() 
    {
        return true;
    }

    @Override
    public void animateFieldError() 
    {
        
    }

    /**
     * Leaves mCurrentDate and the displayed text unchanged.
     */
    @Override
    public void cleanField() 
    {
    }
    
}
