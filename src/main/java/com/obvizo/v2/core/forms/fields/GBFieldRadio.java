/*
 * Builds a form field that shows one radio button per configured choice and reports the checked
 * choice as a JSON fragment. Each constructor inflates the radio layout into this view. initField
 * must then run before any other method, since it reads fonts, colors and choices from Settings
 * and fills mRadioGroup, which isFieldFilled and getFieldData read later. Each button gets a ring
 * drawable from createRadioDrawable, as its button drawable in left-to-right layouts or as an end
 * compound drawable when mIsRtl is set. Choices may be shuffled, but the default choice is matched
 * by its configured position.
 */
package com.obvizo.v2.core.forms.fields;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GBFieldRadio extends GBFieldCommon {

    /** Radio group */
    private RadioGroup mRadioGroup;

    /** Font color for options */
    private int mFieldOptionTextColor;
    /** Font size for options */
    private int mFieldOptionTextSize;
    /** Font for options */
    private Typeface mFieldOptionTextTypeface;

    public GBFieldRadio(final Context context) {
        super(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.form_field_radio, this, true);
    }

    public GBFieldRadio(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.form_field_radio, this, true);
    }

    public GBFieldRadio(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.form_field_radio, this, true);
    }

    @Override
    public void initField(final String sectionId, final String fieldId) {
        // Runs the base initialization first; the rest of this method reads inherited fields such
        // as mIsRtl, mIsRequired, mInstructions and the title and subtitle styles.
        super.initField(sectionId, fieldId);

        // Get specific parameters for option text
        mFieldOptionTextColor = Settings.getGbsettingsSectionsFieldsFieldtextfontColor(sectionId, fieldId,
                Settings.getGbsettingsSectionsTextfontColor(sectionId));
        mFieldOptionTextSize = Settings.getGbsettingsSectionsFieldsFieldtextfontSize(sectionId, fieldId,
                Settings.getGbsettingsSectionsTextfontSize(sectionId));
        // As with color and size, the field-level font URL lookup gets the section-wide URL as its
        // fallback argument, and DataManager turns the resolved URL into a Typeface.
        mFieldOptionTextTypeface = DataManager.instance()
                .getTypeface(Settings.getGbsettingsSectionFieldsFieldtextfontUrl(sectionId, fieldId, Settings.getGbsettingsSectionsTextfontUrl(sectionId)));

        // The group must be found before generateRadioButtons, which adds every button to it.
        mRadioGroup = (RadioGroup) findViewById(R.id.form_field_radiogroup);
        mRadioGroup.setGravity(mIsRtl ? Gravity.END : Gravity.START);

        // Generate radio buttons
        generateRadioButtons(sectionId, fieldId);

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
            // Collapses the hidden instructions view to zero height and margin so it leaves no
            // gap; the cast requires its parent in the inflated layout to be a RelativeLayout.
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) instructions.getLayoutParams();
            params.height = 0;
            params.bottomMargin = 0;
            instructions.setLayoutParams(params);

            instructions.setGravity(mIsRtl ? Gravity.END : Gravity.START);
        }
    }

    /**
     * Creates and styles one RadioButton per choice and adds them to mRadioGroup in display order,
     * checking the default one.
     */
    @SuppressLint("RtlHardcoded")
    private void generateRadioButtons(final String sectionId, final String fieldId) {
        // Radio button size
        final int radioButtonSize = UiUtils.convertDpToPixel(mFieldTextSize + 10, getContext());

        // Radio choices
        final String[] choices = Settings.getGbsettingsSectionsFieldsChoices(sectionId, fieldId);
        // The default is compared with the original choice index, not the display position. With
        // choices {"A","B","C"}, default 1 and shuffled order [2,0,1], "B" is added third and
        // checked. An index that matches no choice leaves every button unchecked.
        final int defaultIndex = Settings.getGbsettingsSectionsFieldsDefaultchoice(sectionId, fieldId);

        // Padding between radio button and text
        final int padding = getResources().getDimensionPixelOffset(R.dimen.common_padding);

        // Generate value list
        final List<Integer> order = new ArrayList<Integer>(choices.length);

        // order starts as 0..n-1, so choices[i] below always maps back to the configured entry;
        // with no choices no button is added and isFieldFilled stays false.
        for (int i = 0; i < choices.length; i++) {
            order.add(i);
        }

        // Shuffling changes only the order buttons are added, never which text or index a button
        // carries.
        if (Settings.getGbsettingsSectionsFieldsRandomchoices(sectionId, fieldId)) {
            Collections.shuffle(order);
        }

        // Only buttons after the first get a top margin, so the group has no gap above its first
        // option.
        boolean first = true;

        for (int i : order) {
            final RadioButton button = new RadioButton(getContext());
            button.setText(choices[i]);

            // rtl = rb on right
            if (mIsRtl) {
                // The standard button drawable is removed so only the custom ring shows, placed in
                // the end slot of the relative compound drawables with padding before the text.
                button.setButtonDrawable(null);

                button.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                        createRadioDrawable(getContext(), Settings.getGbsettingsSectionsFieldoncolor(sectionId), Settings.getGbsettingsSectionsFieldoffcolor(sectionId), radioButtonSize), null);
                button.setCompoundDrawablePadding(padding);
            } else { // ltr = rb on left
                // The custom ring replaces the standard button drawable; the left padding
                // separates it from the text.
                button.setButtonDrawable(createRadioDrawable(getContext(), Settings.getGbsettingsSectionsFieldoncolor(sectionId), Settings.getGbsettingsSectionsFieldoffcolor(sectionId), radioButtonSize));
                button.setPadding(padding, 0, 0, 0);
            }

            button.setTextSize(mFieldOptionTextSize);
            button.setTextColor(mFieldOptionTextColor);
            button.setTypeface(mFieldOptionTextTypeface);
            button.setBackgroundColor(Color.TRANSPARENT);

            final RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);

            if (!first) {
                params.topMargin = padding;
            }
            button.setLayoutParams(params);

            mRadioGroup.addView(button);

            if (defaultIndex == i) {
                button.setChecked(true);
            }

            first = false;
        }
    }

    @Override
    protected boolean isFieldFilled() {
        // RadioGroup reports -1 when no button is checked, so the field counts as filled once any
        // option is chosen.
        return (mRadioGroup.getCheckedRadioButtonId() != -1);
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

    /**
     * Builds the checked look: a ring stroked 3dp in the given color, with a second layer filled
     * in that color whose 12dp transparent stroke shrinks the fill to a dot inside the ring. The
     * size is the dp value of mFieldTextSize + 10, e.g. 26dp for text size 16; a 20dp corner
     * radius is at least half of 26dp, so both shapes draw as circles.
     */
    private LayerDrawable createFieldRadioOnStateDrawable(final Context context, final int color, final int radioButtonSize) {
        final GradientDrawable mainDrawable = new GradientDrawable();
        mainDrawable.setShape(GradientDrawable.RECTANGLE);
        mainDrawable.setCornerRadius(UiUtils.convertDpToPixel(20, context));
        mainDrawable.setStroke(UiUtils.convertDpToPixel(3, context), color);
        mainDrawable.setColor(Color.TRANSPARENT);
        mainDrawable.setSize(radioButtonSize, radioButtonSize);

        final GradientDrawable insideDrawable = new GradientDrawable();
        insideDrawable.setShape(GradientDrawable.RECTANGLE);
        insideDrawable.setCornerRadius(UiUtils.convertDpToPixel(20, context));
        insideDrawable.setStroke(UiUtils.convertDpToPixel(12, context), Color.TRANSPARENT);
        insideDrawable.setColor(color);
        insideDrawable.setSize(radioButtonSize, radioButtonSize);

        final LayerDrawable rv = new LayerDrawable(new GradientDrawable[]{mainDrawable, insideDrawable});
        return rv;
    }

    /**
     * Builds the unchecked look: an empty ring stroked 2dp in the off color, the same size and
     * corner radius as the checked ring.
     */
    private GradientDrawable createFieldRadioOffStateDrawable(final Context context, final int color, final int radioButtonSize) {
        final GradientDrawable rv = new GradientDrawable();
        rv.setShape(GradientDrawable.RECTANGLE);
        rv.setCornerRadius(UiUtils.convertDpToPixel(20, context));
        rv.setStroke(UiUtils.convertDpToPixel(2, context), color);
        rv.setColor(Color.TRANSPARENT);
        rv.setSize(radioButtonSize, radioButtonSize);

        return rv;
    }

    /**
     * StateListDrawable uses the first entry whose states match; the empty state set matches any
     * state, so the checked entry must be added before it.
     */
    private StateListDrawable createRadioDrawable(final Context context, final int onColor, final int offColor, final int radioButtonSize) {
        final StateListDrawable rv = new StateListDrawable();
        rv.addState(new int[]{android.R.attr.state_checked}, createFieldRadioOnStateDrawable(context, onColor, radioButtonSize));
        rv.addState(new int[]{}, createFieldRadioOffStateDrawable(context, offColor, radioButtonSize));

        return rv;
    }

    /**
     * Produces one key/value pair without braces, e.g. mId "q1" and choice Yes give "q1":"Yes";
     * the choice text is passed through the inherited cleanQuotes first.
     */
    private String formatToJson(final String value) {
        final String formattedValue = cleanQuotes(value);

        return "\"" + mId + "\":\"" + formattedValue + "\"";
    }

    @Override
    public String getFieldData() {
        // Scans the group's children in display order and returns the first checked one; returns
        // an empty string when none is checked. Each child is cast to RadioButton, matching the
        // buttons added by generateRadioButtons.
        final int nbRadioButton = mRadioGroup.getChildCount();
        for (int i = 0; i < nbRadioButton; i++) {
            final RadioButton button = (RadioButton) mRadioGroup.getChildAt(i);

            if (button.isChecked()) {
                return formatToJson(((RadioButton) mRadioGroup.getChildAt(i)).getText().toString());
            }
        }
        return "";
    }
}
