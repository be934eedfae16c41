/*
 * A single-choice form field built on a Spinner whose entries come from the form settings.
 * initField loads the shared styling through the base class, styles the spinner's background,
 * fills it through a custom adapter using the field's text color, size, typeface and RTL flag, and
 * then sets up the placeholder and instructions labels. A configured default choice is selected
 * only when it falls inside the list. getFieldData reads the current selection back through the
 * adapter and returns it as an escaped "id":"choice" fragment, or an empty string when nothing is
 * selected or the list is empty.
 */
package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.FormsDrowpdownCustomAdapter;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class GBFieldDropdown extends GBFieldCommon 
{
    /**
     * Spinner from the inflated layout, assigned in initField before generateSpinnerElements uses
     * it.
     */
    private Spinner mSpinner;
    /**
     * Adapter holding the choice strings; getFieldData reads the selected text from it by
     * position.
     */
    private FormsDrowpdownCustomAdapter mAdapter;
    
    /**
     * Creates a blank view without any element.
     * @param context is the context in which this view is created.
     */
    public GBFieldDropdown(Context context) 
    {
        super(context);
        
        // Attaches the dropdown layout's children to this RelativeLayout after the base padding
        // and layout params are set.
        LayoutInflater.from(context).inflate(R.layout.form_field_dropdown, this, true);
    }

    /**
     * Creates a blank view without any element.
     * @param context is the context in which this view is created.
     * @param attrs represent the properties of this view as defined in the XML file.
     */
    public GBFieldDropdown(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        
        LayoutInflater.from(context).inflate(R.layout.form_field_dropdown, this, true);
    }
    
    /**
     * Creates a blank view without any element.
     * @param context is the context in which this view is created.
     * @param attrs represent the properties of this view as defined in the XML file.
     * @param defStyle default style
     */
    public GBFieldDropdown(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        LayoutInflater.from(context).inflate(R.layout.form_field_dropdown, this, true);
    }
    
    @Override
    public void initField(String formId, String fieldId) {
        // Must run first so the colors, typeface, RTL flag and required flag exist before the
        // spinner and labels are styled.
        super.initField(formId, fieldId);
        
        mSpinner = (Spinner)findViewById(R.id.form_field_spinner);
        mSpinner.setBackground(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, mIsFieldRounded));
        
        // Needs mSpinner assigned on the line above, since it sets the adapter and the selection
        // on it.
        generateSpinnerElements(formId, fieldId);
        
        if(Utils.isStringValid(Settings.getGbsettingsSectionsFieldsPlaceholder(formId, fieldId, mIsRequired)))
        {
            TextView topPlaceholderText = (TextView)findViewById(R.id.form_field_top_placeholder);
            topPlaceholderText.setTextSize(mFieldTextSize);
            topPlaceholderText.setTextColor(mFieldTextColor);
            topPlaceholderText.setTypeface(mFieldTextTypeface);
            topPlaceholderText.setText(Settings.getGbsettingsSectionsFieldsPlaceholder(formId, fieldId, mIsRequired));
            topPlaceholderText.setVisibility(View.VISIBLE);
            topPlaceholderText.setGravity(mIsRtl ? Gravity.END : Gravity.START);
        }
        
        if(Utils.isStringValid(mInstructions))
        {
            TextView instructions = (TextView)findViewById(R.id.form_field_instructions);
            instructions.setTextSize(mFieldSubtitleSize);
            instructions.setTextColor(mFieldSubtitleColor);
            instructions.setTypeface(mFieldSubtitleTypeface);
            instructions.setText(mInstructions);
            instructions.setGravity(mIsRtl ? Gravity.END : Gravity.START);
        }
        else
        {
            // With no instructions, the view is collapsed to zero height and zero bottom margin so
            // it adds no space.
            TextView instructions = (TextView)findViewById(R.id.form_field_instructions);
            LayoutParams layoutParams = (LayoutParams) instructions.getLayoutParams();
            layoutParams.height = 0;
            layoutParams.bottomMargin = 0;
            instructions.setLayoutParams(layoutParams);
        }
    }
    
    private void generateSpinnerElements(String formId, String fieldId)
    {
        String[] choices = Settings.getGbsettingsSectionsFieldsChoices(formId, fieldId);
        int defaultChoice = Settings.getGbsettingsSectionsFieldsDefaultchoice(formId, fieldId);
        
        List<String> spinnerArray = new ArrayList<String>();
        
        // Copies the choices into a list in their configured order, so list positions match the
        // settings indices.
        for(int i = 0; i < choices.length; ++i) 
        {
            spinnerArray.add(choices[i]);
        }
        
        // Entries use the inside text color, which is gray when the configured text color is
        // white.
        mAdapter = new FormsDrowpdownCustomAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, spinnerArray, mFieldInsideTextColor, mFieldTextSize, mFieldTextTypeface, true, mIsRtl);
        mSpinner.setAdapter(mAdapter);
        // The default index is applied only if it lies in [0, count): with three choices, a
        // default of -1 or 3 leaves the spinner's own initial selection.
        if(defaultChoice > -1 && defaultChoice < mSpinner.getCount())
            mSpinner.setSelection(defaultChoice);
    }
    
    private String formatToJson(String value)
    {
        // Escapes each double quote as a backslash followed by a quote, so a choice such as say
        // "hi" is sent as say \"hi\".
        String inputString = cleanQuotes(value);
        
        StringBuilder builder = new StringBuilder();
        
        builder.append("\"");
        builder.append(mId);
        builder.append("\"");
        builder.append(":");
        builder.append("\"");
        builder.append(inputString);
        builder.append("\"");
        
        return builder.toString();
    }
    
    @Override
    public String getFieldData() {
        // A selected position of -1 means nothing is selected, and together with an empty adapter
        // that case yields "" instead of a fragment.
        return (mSpinner.getSelectedItemPosition() >= 0 && mAdapter.getCount() > 0) ? formatToJson(mAdapter.getItem(mSpinner.getSelectedItemPosition())) : "";
    }

    @Override
    protected boolean isFieldFilled() 
    {
        // Always true, since a spinner with entries always has a selection.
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

    @Override
    public void cleanField() 
    {
        
    }
    
}
