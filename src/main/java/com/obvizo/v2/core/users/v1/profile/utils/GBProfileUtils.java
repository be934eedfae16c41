/*
 * Factory for profile field views. Each method picks the view class from the field type in
 * Settings, constructs it and calls initField, so callers receive a field that is ready to add.
 * Dropdown fields use one class for next-step, edit and read uses, while other types get a
 * next-step, edit or plain basic variant.
 */
package com.obvizo.v2.core.users.v1.profile.utils;

import android.content.Context;

import com.obvizo.v2.core.users.v1.login.views.GBNextstepFieldBasic;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldBasic;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldDropdown;
import com.obvizo.v2.core.users.v1.profile.fields.GBPublicProfileFieldBasic;
import com.obvizo.v2.core.users.v1.profile.fields.GBPublicProfileFieldCommon;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class GBProfileUtils {

	private static boolean isDropdown(String sectionId, int index) {
		return Settings.getGbsettingsSectionsProfileFieldsFieldtype(sectionId, index) == SettingsConstants.ProfileFieldType.DROPDOWN;
	}

	/**
	 * Next-step and edit fields both start in edit mode; they differ only in the class chosen for
	 * non-dropdown types.
	 */
	public static GBProfileFieldCommon createNextStepField(Context context, String sectionId, int index, GBProfileFieldBaseUIParemeters uiparams) {
		GBProfileFieldCommon field = isDropdown(sectionId, index) ? new GBProfileFieldDropdown(context) : new GBNextstepFieldBasic(context);
		field.initField(sectionId, index, true, uiparams);
		return field;
	}

	public static GBProfileFieldCommon createEditProfileField(Context context, String sectionId, int index, GBProfileFieldBaseUIParemeters uiparams) {
		GBProfileFieldCommon field = isDropdown(sectionId, index) ? new GBProfileFieldDropdown(context) : new GBProfileFieldBasic(context);
		field.initField(sectionId, index, true, uiparams);
		return field;
	}

	/**
	 * Read variant: initField gets editMode false, so a basic field shows its name and its value
	 * as text.
	 */
	public static GBProfileFieldCommon createProfileField(Context context, String sectionId, int index, GBProfileFieldBaseUIParemeters uiparams) {
		GBProfileFieldCommon field = isDropdown(sectionId, index) ? new GBProfileFieldDropdown(context) : new GBProfileFieldBasic(context);
		field.initField(sectionId, index, false, uiparams);
		return field;
	}

	/**
	 * Public fields ignore the field type: each one is a GBPublicProfileFieldBasic, whose
	 * initField takes no edit flag.
	 */
	public static GBPublicProfileFieldCommon createPublicProfileField(Context context, String sectionId, int index, GBProfileFieldBaseUIParemeters uiparams) {
		GBPublicProfileFieldCommon field = new GBPublicProfileFieldBasic(context);
		field.initField(sectionId, index, uiparams);
		return field;
	}
}
