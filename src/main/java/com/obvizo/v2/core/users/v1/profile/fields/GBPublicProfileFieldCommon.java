/*
 * Base for read-only profile field views: a RelativeLayout sized to full width with a fixed top
 * padding. initField must be called before the subclass methods. It stores the field index, loads
 * the field's id, type and state from the profile section's settings, and copies the text styles
 * from the shared UI parameters. Subclasses supply initFieldWithData to fill in the value and
 * setFieldClickable to handle taps.
 */
package com.obvizo.v2.core.users.v1.profile.fields;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;

public abstract class GBPublicProfileFieldCommon extends RelativeLayout {

	// ******************
	// * Members
	// ******************
	protected String mId;
	protected int mIndex;

	// Values
	protected SettingsConstants.ProfileFieldType mFieldType = SettingsConstants.ProfileFieldType.UNKNOWN;
	/**
	 * Stays PUBLIC until initField loads the configured state.
	 */
	private SettingsConstants.ProfileFieldState mFieldState = SettingsConstants.ProfileFieldState.PUBLIC;
	
	// UI
	protected int mFieldEntitledColor;
	protected int mFieldEntitledSize;
	protected Typeface mFieldEntitledTypeface;

	protected int mFieldInfosColor;
	protected int mFieldInfosSize;
	protected Typeface mFieldInfosTypeface;


    // ******************
	// * Constructors
	// ******************
	public GBPublicProfileFieldCommon(Context context) {
		super(context);
		// Each constructor applies the same full-width, wrap-content sizing and top padding, so a
		// field looks the same whichever constructor creates it.
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setPadding(0, getResources().getDimensionPixelOffset(R.dimen.userprofile_infos_padding), 0, 0);
	}

	public GBPublicProfileFieldCommon(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setPadding(0, getResources().getDimensionPixelOffset(R.dimen.userprofile_infos_padding), 0, 0);
	}

	public GBPublicProfileFieldCommon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setPadding(0, getResources().getDimensionPixelOffset(R.dimen.userprofile_infos_padding), 0, 0);
	}

    // ******************
	// * Initializers
	// ******************
	public void initField(String sectionId, int index, GBProfileFieldBaseUIParemeters uiparams)
	{
		// Every settings lookup below uses the profile section id and this index, not the
		// sectionId argument.
		mIndex = index;

		// Get data
        mId = Settings.getGbsettingsSectionsFieldsId(Settings.getProfileSectionId(), mIndex);
        // Until this runs the type stays UNKNOWN, and subclasses such as the basic field branch on
        // it.
        mFieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(Settings.getProfileSectionId(), mIndex);
        Settings.getGbsettingsSectionsProfileFieldsFieldtypeString(Settings.getProfileSectionId(), mIndex);
		Settings.getGbsettingsSectionsFieldsRequired(Settings.getProfileSectionId(), mIndex);
        
        // UI
		mFieldEntitledColor = uiparams.mFieldEntitledColor;
		mFieldEntitledSize = uiparams.mFieldEntitledSize;
		mFieldEntitledTypeface = uiparams.mFieldEntitledTypeface;
		
		mFieldInfosColor = uiparams.mFieldInfosColor;
		mFieldInfosSize = uiparams.mFieldInfosSize;
		mFieldInfosTypeface = uiparams.mFieldInfosTypeface;
		
		Settings.getGbsettingsSectionsFieldsName(Settings.getProfileSectionId(), index);
		
        mFieldState = Settings.getGbsettingsSectionsFieldsState(Settings.getProfileSectionId(), index);
	}
	
	// ******************
	// * Getters/Setters
	// ******************
	public String getFieldId() {
		return mId;
	}

	public SettingsConstants.ProfileFieldType getFieldType() {
		return mFieldType;
	}
	
	public SettingsConstants.ProfileFieldState getFieldState() {
		return mFieldState;
	}

    // ******************
	// * Initializers abstract
	// ******************
	public abstract void initFieldWithData(String data);
    public abstract void setFieldClickable(String profileId);
}
