/*
 * Multiple-choice form field that builds one CheckBox per configured choice in initField,
 * optionally shuffled, with pre-checked defaults and custom-drawn checked and unchecked box
 * images. initField reads the option styling, fills the container, and then sets up the label and
 * instructions. Later calls read the container's children, so the container must hold only
 * CheckBox views. The field counts as filled when any box is checked and has no format rule. On
 * error it turns its label red for a while, and it writes the checked labels as a JSON array keyed
 * by mId.
 */
package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GBFieldCheckboxes extends GBFieldCommon {

    /**
     * Holds only the generated CheckBox views; isFieldFilled and getFieldData cast every child to
     * CheckBox.
     */
    private LinearLayout mCheckboxesContainer;

    /**
     * Null unless a placeholder was set; null views are skipped when colouring errors.
     */
    private TextView     mTopPlaceHolder;
    /**
     * Stays null when there are no instructions, because that branch only collapses the view.
     */
    private TextView     mInstructionsTextView;

    /**
     * Option text style; each value falls back to the section-wide setting when the field has
     * none.
     */
    private int          mFieldOptionTextColor;
    private int          mFieldOptionTextSize;
    private Typeface     mFieldOptionTextTypeface;

    public GBFieldCheckboxes(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.form_field_checkboxes, this, true);
    }

    public GBFieldCheckboxes(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.form_field_checkboxes, this, true);
    }

    public GBFieldCheckboxes(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.form_field_checkboxes, this, true);
    }

    @Override
    public void initField(String formId, String fieldId) {
        super.initField(formId, fieldId);

        // Text style of the checkbox options

        mFieldOptionTextColor = Settings.getGbsettingsSectionsFieldsFieldtextfontColor(formId, fieldId, Settings.getGbsettingsSectionsTextfontColor(formId));
        // Each settings call receives the section value as its fallback argument, so a per-field
        // style overrides the section style.
        mFieldOptionTextSize  = Settings.getGbsettingsSectionsFieldsFieldtextfontSize(formId, fieldId, Settings.getGbsettingsSectionsTextfontSize(formId));
        mFieldOptionTextTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionFieldsFieldtextfontUrl(formId, fieldId, Settings.getGbsettingsSectionsTextfontUrl(formId)));

        // Get layout container item which will display the checkboxes

        mCheckboxesContainer = (LinearLayout) findViewById(R.id.form_field_checkboxes_container);
        mCheckboxesContainer.setGravity(mIsRtl ? Gravity.END : Gravity.START);

        // Display the checkboxes

        generateCheckboxes(formId, fieldId);

        // Placeholder title, shown only when set

        if (Utils.isStringValid(Settings.getGbsettingsSectionsFieldsPlaceholder(formId, fieldId, mIsRequired))) {
            // Here the placeholder is a label above the boxes, with no hint to fall back to, so it
            // is shown only when non-empty.
            mTopPlaceHolder = (TextView) findViewById(R.id.form_field_top_placeholder);
            mTopPlaceHolder.setTextSize(mFieldTextSize);
            mTopPlaceHolder.setTextColor(mFieldTextColor);
            mTopPlaceHolder.setTypeface(mFieldTextTypeface);
            mTopPlaceHolder.setText(Settings.getGbsettingsSectionsFieldsPlaceholder(formId, fieldId, mIsRequired));
            mTopPlaceHolder.setVisibility(View.VISIBLE);
            mTopPlaceHolder.setGravity(mIsRtl ? Gravity.END : Gravity.START);
        }

        // Instructions text, or collapse the instructions view when there are none

        if (Utils.isStringValid(mInstructions)) {
            mInstructionsTextView = (TextView) findViewById(R.id.form_field_instructions);
            mInstructionsTextView.setTextSize(mFieldSubtitleSize);
            mInstructionsTextView.setTextColor(mFieldSubtitleColor);
            mInstructionsTextView.setTypeface(mFieldSubtitleTypeface);
            mInstructionsTextView.setText(mInstructions);
            mInstructionsTextView.setGravity(mIsRtl ? Gravity.END : Gravity.START);
        }
        else {
            // With no instructions, the view is collapsed to zero height and zero bottom margin so
            // it leaves no gap; its visibility is not changed.
            TextView instructionsTextView = (TextView) findViewById(R.id.form_field_instructions);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) instructionsTextView.getLayoutParams();
            layoutParams.height = 0;
            layoutParams.bottomMargin = 0;
            instructionsTextView.setLayoutParams(layoutParams);
        }
    }

    // Creates one checkbox per choice, in random order if the settings ask for it
    private void generateCheckboxes(String formId, String fieldId) {
        // Side length of the box image in pixels: text size plus 10, taken as dp. For example,
        // size 16 gives 26 dp, which convertDpToPixel turns into pixels for the screen density.
        int deviceDependentSize = UiUtils.convertDpToPixel(mFieldTextSize + 10, getContext());

        String[] fieldOptions = Settings.getGbsettingsSectionsFieldsChoices(formId, fieldId);
        // Per-option flags indexed like fieldOptions, where "1" means checked by default; this
        // array may be shorter than the options.
        String[] fieldDefaultOptions = Settings.getGbsettingsSectionsFieldsDefaultchoiceAsArray(formId, fieldId);

        int fieldPaddingValue = getResources().getDimensionPixelOffset(R.dimen.common_padding);
        boolean isFirstCheckbox = true;

        // Holds indices rather than labels, so a shuffle keeps each option paired with its default
        // flag.
        List<Integer> optionPositions = new ArrayList<Integer>(fieldOptions.length);

        for (int i = 0; i < fieldOptions.length; i++) {
            optionPositions.add(i);
        }

        if (Settings.getGbsettingsSectionsFieldsRandomchoices(formId, fieldId)) {
            Collections.shuffle(optionPositions);
        }

        // Iterates in display order, while position stays the original index into both arrays.
        for (int position : optionPositions) {
            CheckBox currentCheckbox = new CheckBox(getContext());
            currentCheckbox.setText(fieldOptions[position]);

            if (mIsRtl) {
                // In right-to-left mode the standard button is removed and the custom box is drawn
                // as the end compound drawable, with padding between box and text. Left-to-right
                // uses the button drawable and pads the text away from it.
                currentCheckbox.setButtonDrawable(null);
                currentCheckbox.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        createCheckboxDrawable(getContext(),
                                Settings.getGbsettingsSectionsFieldoncolor(formId),
                                Settings.getGbsettingsSectionsFieldoffcolor(formId),
                                deviceDependentSize),
                        null);
                currentCheckbox.setCompoundDrawablePadding(fieldPaddingValue);
            }
            else {
                currentCheckbox.setButtonDrawable(createCheckboxDrawable(getContext(),
                        Settings.getGbsettingsSectionsFieldoncolor(formId),
                        Settings.getGbsettingsSectionsFieldoffcolor(formId),
                        deviceDependentSize));
                currentCheckbox.setPadding(fieldPaddingValue, 0, 0, 0);
            }

            currentCheckbox.setTextSize(mFieldOptionTextSize);
            currentCheckbox.setTextColor(mFieldOptionTextColor);
            currentCheckbox.setBackgroundColor(Color.TRANSPARENT);
            currentCheckbox.setTypeface(mFieldOptionTextTypeface);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Spacing goes above every box except the first, so the list has no leading gap.
            if (!isFirstCheckbox)
                layoutParams.topMargin = fieldPaddingValue;
            currentCheckbox.setLayoutParams(layoutParams);

            mCheckboxesContainer.addView(currentCheckbox);

            // The bounds check stops a short defaults array from throwing; an option with a
            // missing flag starts unchecked.
            if (position < fieldDefaultOptions.length && fieldDefaultOptions[position].contentEquals("1"))
                currentCheckbox.setChecked(true);

            isFirstCheckbox = false;
        }
    }

    // Filled as soon as at least one checkbox is checked
    @Override
    protected boolean isFieldFilled() {
        // Stops at the first checked box. An empty container returns false, so a required field
        // with no choices can never count as filled.
        int checkboxCount = mCheckboxesContainer.getChildCount();
        boolean isAnyFilled = false;

        for (int i = 0; i < checkboxCount; i++) {
            if (isAnyFilled)
                break;
            else
                isAnyFilled = ((CheckBox)mCheckboxesContainer.getChildAt(i)).isChecked();
        }

        return isAnyFilled;
    }

    // Checkboxes have no format to validate
    @Override
    protected boolean isRegexOK() {
        return true;
    }

    /**
     * Builds the checked image: a square filled with onFilledColor, the marker bitmap drawn on
     * top, and corners rounded by 2 dp.
     */
    private Drawable createFieldCheckboxOnStateDrawable(Context context, int onFilledColor, int deviceDependentSize) {
        Resources r = context.getResources();
        Bitmap tickBitmap = ((BitmapDrawable) r.getDrawable(R.drawable.checkbox_marker)).getBitmap();
        // Scales the marker to the box size; DENSITY_NONE stops later drawing from rescaling it
        // for the screen density.
        tickBitmap = Bitmap.createScaledBitmap(tickBitmap, deviceDependentSize, deviceDependentSize, true);
        tickBitmap.setDensity(Bitmap.DENSITY_NONE);

        // Blank bitmap with the marker's size and pixel config, used as the surface for the fill.
        Bitmap fillBitmap = Bitmap.createBitmap(tickBitmap.getWidth(), tickBitmap.getHeight(), tickBitmap.getConfig());

        Canvas tickCanvas = new Canvas(fillBitmap);
        tickCanvas.drawColor(onFilledColor);

        // The marker colour contrasts with the fill: dark grey when the fill is exactly white,
        // near-white for any other fill.
        int pixelColor = Color.parseColor(onFilledColor == Color.WHITE ? "#333333" : "#FAFAFA");
        Paint tickPaint = new Paint();
        // LightingColorFilter multiplies each RGB channel by pixelColor and adds 1 to blue, so
        // white parts of the marker come out in pixelColor.
        tickPaint.setColorFilter(new LightingColorFilter(pixelColor, 1));
        tickCanvas.drawBitmap(tickBitmap, new Matrix(), tickPaint);

        BitmapDrawable fillDrawable = new BitmapDrawable(context.getResources(), ImageUtils.getRoundedCornerBitmap(fillBitmap, UiUtils.convertDpToPixel(2.0f, context)));
        return fillDrawable;
    }

    /**
     * Unchecked image: an empty box with a 1 dp outline in offColor and 2 dp corners, the same
     * size as the checked image so toggling does not shift the text.
     */
    private GradientDrawable createFieldCheckboxOffStateDrawable(Context context, int offColor, int deviceDependentSize) {
        GradientDrawable checkboxDrawable = new GradientDrawable();
        checkboxDrawable.setShape(GradientDrawable.RECTANGLE);
        checkboxDrawable.setCornerRadius(UiUtils.convertDpToPixel(2.0f, context));
        checkboxDrawable.setStroke(UiUtils.convertDpToPixel(1.0f, context), offColor);
        checkboxDrawable.setColor(Color.TRANSPARENT);
        checkboxDrawable.setSize(deviceDependentSize, deviceDependentSize);
        return checkboxDrawable;
    }

    private StateListDrawable createCheckboxDrawable(Context context, int onFilledColor, int offColor, int deviceDependentSize) {
        StateListDrawable stateListDrawable = new CheckBoxStateDrawable();
        // Order matters: a state list uses the first matching entry, and the empty state set
        // matches everything, so the checked entry must be added first.
        stateListDrawable.addState(new int[] {android.R.attr.state_checked}, createFieldCheckboxOnStateDrawable(context, onFilledColor, deviceDependentSize));
        stateListDrawable.addState(new int[] {}, createFieldCheckboxOffStateDrawable(context, offColor, deviceDependentSize));
        return stateListDrawable;
    }

    @Override
    public void animateFieldError() {
        // Only the label and instructions turn red while the boxes keep their look; the normal
        // colours return after 2500 ms on the calling thread's looper.
        setErrorState();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setNormalState();
            }
        }, 2500);
    }

    private void setErrorState(){
        if (mTopPlaceHolder != null)
            mTopPlaceHolder.setTextColor(Color.RED);

        if (mInstructionsTextView != null)
            mInstructionsTextView.setTextColor(Color.RED);
    }

    private void setNormalState(){
        if (mTopPlaceHolder != null)
            mTopPlaceHolder.setTextColor(mFieldTextColor);

        if (mInstructionsTextView != null)
            mInstructionsTextView.setTextColor(mFieldSubtitleColor);
    }

    /**
     * Only wraps the value in quotes; getFieldData escapes double quotes before calling it.
     */
    private String formatToJson(String input) {
        return "\"" + input + "\"";
    }

    @Override
    public String getFieldData() {
        int numberOfCheckboxes = mCheckboxesContainer.getChildCount();
        // Builds "id":[...]. For example, checked "Red" and "Blue" give "colors":["Red","Blue"],
        // and no checked box gives "colors":[]. Labels follow display order, which is shuffled
        // when random choices are on.
        String fieldData = "\"" + mId + "\":[";

        // Records that an item is already written, so a comma goes before each later item but not
        // before the first.
        boolean arrayWasJoined = false;

        for(int i = 0; i < numberOfCheckboxes; i++) {
            if (((CheckBox)mCheckboxesContainer.getChildAt(i)).isChecked()) {

                if (arrayWasJoined)
                    fieldData += ",";
                else
                    arrayWasJoined = true;

                // Sends the visible label text, with each " escaped as \".
                fieldData += formatToJson(((CheckBox)mCheckboxesContainer.getChildAt(i)).getText().toString().replace("\"", "\\\""));
            }
        }

        fieldData += "]";
        return fieldData;
    }

    /**
     * Leaves the boxes as they are, so clearing does not reset checks or restore defaults.
     */
    @Override
    public void cleanField() {

    }

    /**
     * State list that always reports itself as stateful, so the view passes it state changes such
     * as checked; onStateChange only delegates to the parent class.
     */
    private class CheckBoxStateDrawable extends StateListDrawable {
        public CheckBoxStateDrawable() {
            super();
        }

        @Override
        protected boolean onStateChange(int[] stateSet) {
            return super.onStateChange(stateSet);
        }

        @Override
        public boolean isStateful() {
            return true;
        }
    }

}
