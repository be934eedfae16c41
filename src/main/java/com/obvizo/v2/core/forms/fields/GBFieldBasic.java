/*
 * Text-entry form field built around one EditText, styled and set up in initField from inherited
 * style fields and per-field settings. The field type decides the line mode, the keyboard and the
 * validation rule. initField must run before the other methods, because mBasicEditText is only
 * looked up there and the validation, error, clear and data methods all dereference it.
 * isFieldFilled and isRegexOK judge the current text, animateFieldError shows a red error look for
 * 2.5 seconds, and getFieldData writes the text as one JSON name/value pair keyed by mId.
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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.data.Settings;

public class GBFieldBasic extends GBFieldCommon {

    /**
     * Set only in initField and null until then, which is why setChildId checks it and
     * getBasicEditText can return null.
     */
    private EditText mBasicEditText;
    /**
     * Non-null only when the placeholder is shown above the field; the error and normal states
     * skip it otherwise.
     */
    private TextView mTopPlaceHolder;
    private TextView mInstructionsTextView;
    /**
     * Id given to the edit text in initField; it stays 0 unless setChildId ran first.
     */
    private int      childId = 0;

    public GBFieldBasic(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Each constructor inflates the same single-line layout into this view, so the child views
        // exist for initField to find.
        inflater.inflate(R.layout.form_field_singleline, this, true);
    }

    public GBFieldBasic(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.form_field_singleline, this, true);
    }

    public GBFieldBasic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.form_field_singleline, this, true);
    }

    @Override
	public void initField(String formId, String fieldId) {
		// Parent initialisation runs first; the text sizes, colours, typefaces, mIsRtl,
		// mInstructions and mIsRequired used below are inherited fields read after it.
		super.initField(formId, fieldId);

        mBasicEditText = (EditText) findViewById(R.id.form_field_singleline_edittext);
        mBasicEditText.setTextSize(mFieldTextSize);
        mBasicEditText.setTextColor(mFieldInsideTextColor);
        mBasicEditText.setBackground(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, mIsFieldRounded));
        mBasicEditText.setGravity(mIsRtl ? Gravity.END : Gravity.START);
        // This id matters further down, because the instructions view is anchored BELOW whatever
        // id the edit text carries at that moment.
        mBasicEditText.setId(childId);

        // Applies the line mode and keyboard type for mFieldType; types without a case keep the
        // inflated layout's settings.
        setEditTextInput();

        // With the placeholder on top, the label is a separate TextView that stays visible while
        // typing; otherwise the same text becomes the hint, which disappears once the user types.
        if (Settings.getGbsettingsSectionsFieldsPlaceholderontop(formId, fieldId)) {
            mTopPlaceHolder = (TextView) findViewById(R.id.form_field_top_placeholder);
            mTopPlaceHolder.setTextSize(mFieldTextSize);
            mTopPlaceHolder.setTextColor(mFieldTextColor);
            mTopPlaceHolder.setTypeface(mFieldTextTypeface);
            mTopPlaceHolder.setText(Settings.getGbsettingsSectionsFieldsPlaceholder(formId, fieldId, mIsRequired));
            mTopPlaceHolder.setVisibility(View.VISIBLE);
            mTopPlaceHolder.setGravity(mIsRtl ? Gravity.END : Gravity.START);
        }
        else {
            mBasicEditText.setHint(Settings.getGbsettingsSectionsFieldsPlaceholder(formId, fieldId, mIsRequired));
        }

        if (Utils.isStringValid(mInstructions)) {
            mInstructionsTextView = (TextView) findViewById(R.id.form_field_instructions);
            mInstructionsTextView.setTextSize(mFieldSubtitleSize);
            mInstructionsTextView.setTextColor(mFieldSubtitleColor);
            mInstructionsTextView.setTypeface(mFieldSubtitleTypeface);
            mInstructionsTextView.setText(mInstructions);
            mInstructionsTextView.setVisibility(View.VISIBLE);
            mInstructionsTextView.setGravity(mIsRtl ? Gravity.END : Gravity.START);

            // The BELOW rule stores the edit text's id as it is now, so a later id change does not
            // move this rule.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mInstructionsTextView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, mBasicEditText.getId());
            mInstructionsTextView.setLayoutParams(layoutParams);
        }
    }

    private void setEditTextInput() {
        switch(mFieldType)
        {
            case SINGLE_LINE:
            {
                mBasicEditText.setMaxLines(1);
                mBasicEditText.setSingleLine(true);

                break;
            }
            case PARAGRAPH:
            {
                mBasicEditText.setSingleLine(false);

                // Lets Enter insert a new line instead of firing an editor action such as Next or
                // Done.
                mBasicEditText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);

                // Shows at least two lines even when the field is empty.
                mBasicEditText.setMinLines(2);

                break;
            }
            case NUMBER:
            {
                // Digits with an optional sign and a decimal separator, matching the comma-or-dot
                // handling in isRegexOK and getFieldData.
                mBasicEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                mBasicEditText.setMaxLines(1);
                mBasicEditText.setSingleLine(true);

                break;
            }
            case MAIL:
            {
                mBasicEditText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                mBasicEditText.setMaxLines(1);
                mBasicEditText.setSingleLine(true);

                break;
            }
            case WEBSITE:
            {
                mBasicEditText.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
                mBasicEditText.setMaxLines(1);
                mBasicEditText.setSingleLine(true);

                break;
            }
            case PHONE:
            {
                mBasicEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                mBasicEditText.setMaxLines(1);
                mBasicEditText.setSingleLine(true);

                break;
            }
            case NAME:
            {
                mBasicEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                mBasicEditText.setMaxLines(1);
                mBasicEditText.setSingleLine(true);

                break;
            }
            // Any other type leaves the inflated layout's input settings unchanged.
            default:
                break;
        }

    }

    /**
     * Checks only the text format for MAIL, NUMBER, WEBSITE and PHONE, and every other type
     * passes; emptiness is left to isFieldFilled.
     */
    @Override
    protected boolean isRegexOK()
    {    String regex    = "";
    
        String userInput = mBasicEditText.getText().toString();
        
        switch(mFieldType)
        {
            case MAIL:
            {
                // Mail pattern: no leading dot, a local part of letters, digits and ._%+-, an @, a
                // domain, then a dot and an ending of 2 to 10 letters.
                regex = "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$";
                                             
                return Utils.isRegexValid(userInput, regex);
            }    
            case NUMBER:
            {
                // Accepts a comma as the decimal separator: "3,5" becomes "3.5" and parses, while
                // "1,000.5" becomes "1.000.5" and fails. Empty text makes Float.parseFloat throw,
                // so it returns false.
                String userNumberInput = userInput.replace(",", ".");
                
                try 
                {
                    // Float.parseFloat also trims surrounding spaces and accepts forms such as
                    // "1e3", so those pass as well.
                    Float.parseFloat(userNumberInput);
                    return true;
                }
                catch(Exception e)
                {
                    return false;
                }
            }   
            case WEBSITE:        
            {
                regex = "(([hH][tT][tT][pP][sS]?):\\/\\/|[wW][wW][wW])[^ ,'\">\\]\\)<>?«»“”‘’\\n\\r]*[^\\. ,'\">\\]\\)«»“”‘’\\n\\r]*";
                                             
                return Utils.isRegexValid(userInput, regex);
            }
            case PHONE:
            {       
                // The anchors require the whole input to be at least one digit, space or one of ,
                // . - ( ) + * #, so "+34 (91) 555-12-12" passes and "555 ext 3" fails.
                regex = "^[0-9,. \\-()+*#]+$";
                
                return Utils.isRegexValid(userInput, regex);
            }        
            // Covers SINGLE_LINE, PARAGRAPH, NAME and any other type, which have no format rule.
            default:
            {
                return true;
            }
        }  
    }
    
    @Override
    protected boolean isFieldFilled() {
        return Utils.isStringValid(mBasicEditText.getText().toString());
    }

    @Override
    public void animateFieldError() {
        // Shows the error look at once and restores the normal look 2500 ms later; new Handler()
        // posts to the calling thread's looper, so this must run on a looper thread such as the UI
        // thread.
        setErrorState();
        processErrorTranslateAnimationWithView(mBasicEditText);

        new Handler().postDelayed(new Runnable() {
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

    /**
     * Swaps in the error background and turns the label and instructions red; views that were
     * never shown are null and are skipped.
     */
    private void setErrorState(){
        mBasicEditText.setBackground(FormFactory.createFieldErrorBackground(getContext(), mFieldBackgroundColor, mIsFieldRounded));

        if (mTopPlaceHolder != null)
            mTopPlaceHolder.setTextColor(Color.RED);

        if (mInstructionsTextView != null)
            mInstructionsTextView.setTextColor(Color.RED);
    }

    /**
     * Mirror of setErrorState that rebuilds the normal background and restores the configured
     * colours.
     */
    private void setNormalState(){
        mBasicEditText.setBackground(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, mIsFieldRounded));

        if (mTopPlaceHolder != null)
            mTopPlaceHolder.setTextColor(mFieldTextColor);

        if (mInstructionsTextView != null)
            mInstructionsTextView.setTextColor(mFieldSubtitleColor);
    }

    private String formatToJson(String input) {
        // cleanQuotes from the parent is applied to the value only; mId is inserted as it is.
        input = cleanQuotes(input);

        // Builds one JSON member without braces, for example mId "age" and input "3.5" give
        // "age":"3.5".
        return "\"" + mId + "\":" + "\"" + input + "\"";
    }

    @Override
    public String getFieldData() {
        switch(mFieldType) {
            case NUMBER: {
                // Numbers are sent with a dot separator, so a typed "3,5" is sent as "3.5".
                return formatToJson(mBasicEditText.getText().toString().replace(",", "."));
            }
            default: {
                return formatToJson(mBasicEditText.getText().toString());
            }
        }
    }

    public void setText(String text) {
        // Replaces the current text; only usable after initField.
        mBasicEditText.setText(text);
    }

    public EditText getBasicEditText() {
        return mBasicEditText;
    }

    public void setChildId(int pChildId) {
        // Before initField, pChildId plus one is stored and applied there; after initField, the
        // edit text gets pChildId itself.
        childId = (pChildId + 1);
        
        if (mBasicEditText != null)
            mBasicEditText.setId(pChildId);
    }

}
