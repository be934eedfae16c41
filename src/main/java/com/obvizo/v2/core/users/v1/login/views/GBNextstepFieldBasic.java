/*
 * Profile text field for the next-step form. It always starts in edit mode, uses the login text
 * color for its info label, and shows the field name as the hint, with " *" added for required
 * fields.
 */
package com.obvizo.v2.core.users.v1.login.views;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldBasic;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;

public class GBNextstepFieldBasic extends GBProfileFieldBasic {

	public GBNextstepFieldBasic(Context context) {
		super(context);
	}

	public GBNextstepFieldBasic(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GBNextstepFieldBasic(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initField(String sectionId, int index, boolean editMode, GBProfileFieldBaseUIParemeters uiparams) {
		// The caller's editMode is ignored and true is passed, so the field is always editable.
		super.initField(sectionId, index, true, uiparams);
		mInfoTextView.setTextColor(Settings.getGbsettingsLoginTextfontColor());
		String name = Settings.getGbsettingsSectionsFieldsName(sectionId, index);
		// For example, a required field named "Email" gets the hint "Email *".
		mEditText.setHint(mIsRequired ? name + " *" : name);
	}
}
