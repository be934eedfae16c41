/*
 * Non-input form element that shows an optional title and subtitle from per-field settings,
 * reusing the placeholder and instructions views that input fields use. It always counts as filled
 * and valid, returns an empty string as data, and does nothing on error animation or clearing. As
 * a result, validation of this field always passes.
 */
package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;

public class GBFieldBreak extends GBFieldCommon {

    public GBFieldBreak(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Each constructor inflates the break layout into this view, so initField can find its
        // text views.
        inflater.inflate(R.layout.form_field_break, this, true);
    }

    public GBFieldBreak(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.form_field_break, this, true);
    }

    public GBFieldBreak(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.form_field_break, this, true);
    }

    @Override
    protected boolean isFieldFilled() {
        // There is nothing to fill, so required checks always pass.
        return true;
    }

    @Override
    protected boolean isRegexOK() {
        return true;
    }

    @Override
    public void initField(String formId, String fieldId) {
        super.initField(formId, fieldId);

        String title = Settings.getGbsettingsSectionsFieldsTitle(formId, fieldId);

        // Each text is applied only when Utils.isStringValid accepts it; otherwise its view is
        // left as the layout defines it.
        if (Utils.isStringValid(title)) {
            TextView titleTextView = (TextView) findViewById(R.id.form_field_top_placeholder);
            titleTextView.setTextSize(mFieldTextSize);
            titleTextView.setTextColor(mFieldTextColor);
            titleTextView.setTypeface(mFieldTextTypeface);
            titleTextView.setText(title);
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setGravity(mIsRtl ? Gravity.END : Gravity.START);
        }

        String subtitle = Settings.getGbsettingsSectionsFieldsSubtitle(formId, fieldId);

        if (Utils.isStringValid(subtitle)) {
            TextView subTitleTextView = (TextView) findViewById(R.id.form_field_instructions);
            subTitleTextView.setTextSize(mFieldSubtitleSize);
            subTitleTextView.setTextColor(mFieldSubtitleColor);
            subTitleTextView.setTypeface(mFieldSubtitleTypeface);
            subTitleTextView.setText(subtitle);
            subTitleTextView.setVisibility(View.VISIBLE);
            subTitleTextView.setGravity(mIsRtl ? Gravity.END : Gravity.START);
        }
    }

    @Override
    public void animateFieldError() {

    }

    @Override
    public void cleanField() {

    }

    @Override
    public String getFieldData() {
        // Returns no JSON member at all, unlike input fields, which return a "name":value pair.
        return "";
    }

}
