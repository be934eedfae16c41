/*
 * Base layout for profile fields. initField copies the field's id, type, required flag and state
 * from Settings, and the colors, sizes and typefaces from a UI parameter object, into protected
 * fields that subclasses read while building their views. Subclasses supply value access and the
 * two checks, and isFieldReadyToBeSent combines those checks.
 */
package com.obvizo.v2.core.users.v1.profile.fields;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public abstract class GBProfileFieldCommon extends RelativeLayout {

	protected String mId;
	protected int mIndex;
	protected boolean mIsRequired;

	/**
	 * Type and state keep these defaults until initField runs.
	 */
	protected SettingsConstants.ProfileFieldType mFieldType = SettingsConstants.ProfileFieldType.UNKNOWN;
	private SettingsConstants.ProfileFieldState mFieldState = SettingsConstants.ProfileFieldState.PUBLIC;

	protected int mFieldEntitledColor;
	protected int mFieldEntitledSize;
	protected Typeface mFieldEntitledTypeface;

	protected int mFieldInfosColor;
	protected int mFieldInfosSize;
	protected Typeface mFieldInfosTypeface;

	protected int mFieldBorderColor;

	public GBProfileFieldCommon(Context context) {
		super(context);
	}

	public GBProfileFieldCommon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GBProfileFieldCommon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Must run before a subclass builds its views, because those views read the copied styling.
	 * The subclass calls it first through super, and uiparams must not be null.
	 */
	public void initField(String sectionId, int index, boolean editMode, GBProfileFieldBaseUIParemeters uiparams) {
		mIndex = index;
		mId = Settings.getGbsettingsSectionsFieldsId(sectionId, index);
		mFieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(sectionId, index);
		mIsRequired = Settings.getGbsettingsSectionsFieldsRequired(sectionId, index);
		mFieldState = Settings.getGbsettingsSectionsFieldsState(sectionId, index);

		mFieldEntitledColor = uiparams.mFieldEntitledColor;
		mFieldEntitledSize = uiparams.mFieldEntitledSize;
		mFieldEntitledTypeface = uiparams.mFieldEntitledTypeface;

		mFieldInfosColor = uiparams.mFieldInfosColor;
		mFieldInfosSize = uiparams.mFieldInfosSize;
		mFieldInfosTypeface = uiparams.mFieldInfosTypeface;

		mFieldBorderColor = uiparams.mFieldBorderColor;
	}

	public String getFieldId() {
		return mId;
	}

	public SettingsConstants.ProfileFieldType getFieldType() {
		return mFieldType;
	}

	public SettingsConstants.ProfileFieldState getFieldState() {
		return mFieldState;
	}

	/**
	 * By default the JSON value is the plain string; subclasses may override this to send other
	 * value shapes.
	 */
	public Object getFieldDataAsJson() {
		return getFieldDataAsSimpleString();
	}

	public boolean isFieldReadyToBeSent() {
		// The filled check runs first, so a required empty field fails without isRegexOK being
		// called.
		if (!isFieldFilled())
			return false;
		return isRegexOK();
	}

	public abstract void initFieldWithData(String data, boolean editMode);
	public abstract String getFieldDataAsSimpleString();
	protected abstract boolean isFieldFilled();
	protected abstract boolean isRegexOK();
	public abstract void animateFieldError();
}
