/*
 * A numeric price input with labels for the currency glyph and currency code, configured from the
 * Settings for a section URL and field id. initField must run first, because every other method
 * uses the edit text it looks up. Validation parses the text as a float after turning commas into
 * periods. getFieldData, however, returns the raw text as a JSON key/value fragment.
 * animateFieldError switches the box and labels to an error look, then restores them after a
 * delay.
 */
package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.data.Settings;

public class GBFieldPrice extends GBFieldCommon {

    private EditText mBasicEditText;
    private LinearLayout mPriceContainer;
    private TextView mTopPlaceHolder;
    private TextView mInstructionsTextView;

    public GBFieldPrice(Context context) {
        super(context);
        // Each constructor inflates form_field_price into this view; child lookups wait until
        // initField.
        LayoutInflater.from(context).inflate(R.layout.form_field_price, this, true);
    }

    public GBFieldPrice(Context context, AttributeSet attrs){
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.form_field_price, this, true);
    }

    public GBFieldPrice(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.form_field_price, this, true);
    }

    @Override
    public void initField(String url, String id) {
        super.initField(url, id);

        mPriceContainer = (LinearLayout) findViewById(R.id.form_field_price_container);
        mPriceContainer.setGravity(mIsRtl ? Gravity.END : Gravity.START);

        mBasicEditText = (EditText) findViewById(R.id.form_field_price_edittext);
        mBasicEditText.setTextSize(mFieldTextSize);
        mBasicEditText.setTextColor(mFieldInsideTextColor);
        mBasicEditText.setBackground(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, mIsFieldRounded));
        // Asks for a numeric keyboard that allows a decimal separator. The check in isRegexOK
        // still does the actual validation.
        mBasicEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mBasicEditText.setGravity(mIsRtl ? Gravity.END : Gravity.START);

        TextView priceGlyph = (TextView) findViewById(R.id.form_field_price_glyph);
        priceGlyph.setTextSize(mFieldSubtitleSize);
        priceGlyph.setTextColor(mFieldSubtitleColor);
        priceGlyph.setTypeface(mFieldSubtitleTypeface);

        TextView priceCode = (TextView) findViewById(R.id.form_field_price_code);
        priceCode.setTextSize(mFieldSubtitleSize);
        priceCode.setTextColor(mFieldSubtitleColor);
        priceCode.setTypeface(mFieldSubtitleTypeface);

        // In right-to-left mode the two label texts are swapped: the glyph view shows the code and
        // the code view shows the glyph. The first label also gets a right margin so it sits apart
        // from the second.
        if (mIsRtl) {
            priceGlyph.setText(Settings.getGbsettingsSectionsFieldsCurrencycode(url, id));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = (int) getContext().getResources().getDimension(R.dimen.forms_padding);

            priceGlyph.setLayoutParams(params);

            priceCode.setText(Settings.getGbsettingsSectionsFieldsCurrencyglyph(url, id));
        } else {
            priceGlyph.setText(Settings.getGbsettingsSectionsFieldsCurrencyglyph(url, id));
            priceCode.setText(Settings.getGbsettingsSectionsFieldsCurrencycode(url, id));
        }

        // The placeholder goes either into a label above the box or into the edit text's hint,
        // never both. mTopPlaceHolder stays null in the hint case.
        if (Settings.getGbsettingsSectionsFieldsPlaceholderontop(url, id)) {
            mTopPlaceHolder = (TextView) findViewById(R.id.form_field_top_placeholder);
            mTopPlaceHolder.setTextSize(mFieldTextSize);
            mTopPlaceHolder.setTextColor(mFieldTextColor);
            mTopPlaceHolder.setTypeface(mFieldTextTypeface);
            mTopPlaceHolder.setText(Settings.getGbsettingsSectionsFieldsPlaceholder(url, id, mIsRequired));

            mTopPlaceHolder.setVisibility(VISIBLE);
            mTopPlaceHolder.setGravity(mIsRtl ? Gravity.END : Gravity.START);
        } else {
            mBasicEditText.setHint(Settings.getGbsettingsSectionsFieldsPlaceholder(url, id, mIsRequired));
        }

        // The instructions label stays null and hidden when there are no instructions.
        // setErrorState and setNormalState check for that.
        if (Utils.isStringValid(mInstructions)){
            mInstructionsTextView = (TextView) findViewById(R.id.form_field_instructions);
            mInstructionsTextView.setTextSize(mFieldSubtitleSize);
            mInstructionsTextView.setTextColor(mFieldSubtitleColor);
            mInstructionsTextView.setTypeface(mFieldSubtitleTypeface);
            mInstructionsTextView.setText(mInstructions);
            mInstructionsTextView.setVisibility(View.VISIBLE);
            mInstructionsTextView.setGravity(mIsRtl ? Gravity.END : Gravity.START);
        }
    }

    @Override
    protected boolean isRegexOK() {
        // Commas become periods, then Float.parseFloat decides. For example, "12,50" becomes
        // "12.50" and passes, "1,000.5" becomes "1.000.5" and fails, and an empty box throws and
        // gives false.
        boolean isRegexOK = false;

        try {
            String priceValue = mBasicEditText.getText().toString();
            priceValue = priceValue.replace(",", ".");
            Float.parseFloat(priceValue);
            isRegexOK = true;
        } catch (Exception e) {
            isRegexOK = false;
        }

        return isRegexOK;
    }

    @Override
    protected boolean isFieldFilled() {
        // Checks only whether the text is present, as judged by Utils.isStringValid; whether it is
        // a number is left to isRegexOK.
        return Utils.isStringValid(mBasicEditText.getText().toString());
    }

    @Override
    public void animateFieldError() {
        // The box gets an error background and shakes, and the labels turn red. 2500 ms later a
        // Handler on the calling thread's looper puts the normal background and colours back.
        setErrorState();
        processErrorTranslateAnimationWithView(mBasicEditText);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                setNormalState();
            }
        }, 2500);
    }

    @Override
    public void cleanField() {
        mBasicEditText.setText("");
    }

    private void setErrorState() {
        // The error background is built without the border colour, unlike the normal background in
        // setNormalState.
        mBasicEditText.setBackground(FormFactory.createFieldErrorBackground(getContext(), mFieldBackgroundColor, mIsFieldRounded));
        if (mTopPlaceHolder != null)
            mTopPlaceHolder.setTextColor(Color.RED);
        if (mInstructionsTextView != null)
            mInstructionsTextView.setTextColor(Color.RED);
    }

    private void setNormalState() {
        mBasicEditText.setBackground(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, mIsFieldRounded));
        if (mTopPlaceHolder != null)
            mTopPlaceHolder.setTextColor(mFieldTextColor);
        if (mInstructionsTextView != null)
            mInstructionsTextView.setTextColor(mFieldSubtitleColor);
    }

    /**
     * Neither cleanQuotes nor the comma replacement from isRegexOK is applied here. For example,
     * id "price" with text "12,50" gives "price":"12,50".
     */
    private String formatToJson(String fieldPriceValue) {
        return "\"" + mId + "\":\"" + fieldPriceValue  + "\"";
    }

    @Override
    public String getFieldData() {
        String priceValue = mBasicEditText.getText().toString();
        return formatToJson(priceValue);
    }
}
