/*
 * A single-value profile field that shows a configured name with either an editable text box or
 * read-only text. initField must run first: it inflates one of two layouts and binds their views,
 * and the other methods tell the mode apart by which views exist. Values go in through
 * initFieldWithData and come out through getFieldDataAsSimpleString, which the base class checks
 * for being filled and for e-mail format.
 */
package com.obvizo.v2.core.users.v1.profile.fields;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class GBProfileFieldBasic extends GBProfileFieldCommon {

	protected TextView mInfoTextView;
	protected TextView mEndtitle;
	protected EditText mEditText;

	public GBProfileFieldBasic(Context context) {
		super(context);
	}

	public GBProfileFieldBasic(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GBProfileFieldBasic(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void initField(String sectionId, int index, boolean editMode, GBProfileFieldBaseUIParemeters uiparams) {
		super.initField(sectionId, index, editMode, uiparams);

		// With attachToRoot true, the layout's views are added under this view, so the
		// findViewById calls below find them. Calling initField twice would inflate a second copy.
		LayoutInflater.from(getContext()).inflate(editMode ? R.layout.profile_field_basic_editmode : R.layout.profile_field_basic, this, true);
		mInfoTextView = (TextView) findViewById(R.id.profile_field_infos_title);
		mInfoTextView.setTextColor(mFieldInfosColor);
		mInfoTextView.setTextSize(mFieldInfosSize);
		mInfoTextView.setTypeface(mFieldInfosTypeface);
		boolean isRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
		mInfoTextView.setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
		String name = Settings.getGbsettingsSectionsFieldsName(sectionId, index);

		if (editMode) {
			// In edit mode the info text view is the label, with an asterisk for required fields,
			// e.g. "Email *".
			mInfoTextView.setText(mIsRequired ? name + " *" : name);
			mEditText = (EditText) findViewById(R.id.profile_field_edittext);
			mEditText.setTextSize(mFieldInfosSize);
			mEditText.setTypeface(mFieldInfosTypeface);
			mEditText.setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
			mEditText.setBackground(FormFactory.createFieldBackground(getContext(), Color.WHITE, mFieldBorderColor, false));
			// Field types other than mail and description keep the input type set in the layout.
			if (mFieldType == SettingsConstants.ProfileFieldType.MAIL)
				mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			else if (mFieldType == SettingsConstants.ProfileFieldType.DESCRIPTION)
				mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		} else {
			// In read mode mEndtitle carries the field name, and mInfoTextView later receives the
			// value.
			mEndtitle = (TextView) findViewById(R.id.profile_field_endtitle);
			mEndtitle.setTextColor(mFieldEntitledColor);
			mEndtitle.setTextSize(mFieldEntitledSize);
			mEndtitle.setTypeface(mFieldEntitledTypeface);
			mEndtitle.setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
			mEndtitle.setText(name);
			View separator = findViewById(R.id.profile_field_infos_separator);
			// The separator color comes from the profile section id in Settings, not from the
			// sectionId passed in.
			separator.setBackgroundColor(Settings.getGbsettingsSectionsSeparatorcolor(Settings.getProfileSectionId()));
		}
	}

	/**
	 * Data goes to the info text view in read mode, and also in edit mode if no edit box has been
	 * bound yet. In edit mode that view is the label.
	 */
	public void initFieldWithData(String data, boolean editMode) {
		if (editMode && mEditText != null)
			mEditText.setText(data);
		else if (mInfoTextView != null)
			mInfoTextView.setText(data);
	}

	/**
	 * The edit box takes priority whenever it exists, and its text is trimmed. Read-only text is
	 * returned untrimmed, and a field whose views were never bound yields an empty string.
	 */
	public String getFieldDataAsSimpleString() {
		if (mEditText != null)
			return mEditText.getText().toString().trim();
		return mInfoTextView != null ? mInfoTextView.getText().toString() : "";
	}

	@Override
	protected boolean isFieldFilled() {
		// Optional fields count as filled even when empty. Required fields need text that
		// Utils.isStringValid accepts.
		return !mIsRequired || Utils.isStringValid(getFieldDataAsSimpleString());
	}

	@Override
	protected boolean isRegexOK() {
		String data = getFieldDataAsSimpleString();
		// An empty mail field passes this check and is left to isFieldFilled, so an optional mail
		// field may stay blank.
		if (mFieldType == SettingsConstants.ProfileFieldType.MAIL && Utils.isStringValid(data))
			return Utils.isEmail(data);
		return true;
	}

	@Override
	public void animateFieldError() {
		// The view shakes sideways up to 20 px each way: CycleInterpolator(4) runs four
		// back-and-forth cycles in 500 ms. Afterwards, in edit mode, focus moves to the edit box.
		TranslateAnimation shake = new TranslateAnimation(0, 20, 0, 0);
		shake.setDuration(500);
		shake.setInterpolator(new CycleInterpolator(4));
		startAnimation(shake);
		if (mEditText != null)
			mEditText.requestFocus();
	}
}
