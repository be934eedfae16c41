/*
 * Base view for one search field of a profile form. initField reads the field's id, type and three
 * colors from Settings, and getFieldDataAsJson wraps the value the subclass produces in an object
 * with "id" and "value" keys. initField must run before getFieldDataAsJson, otherwise mId is still
 * null and the JSON carries a null id.
 */
package com.obvizo.v2.core.users.v1.search.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public abstract class GBSearch extends RelativeLayout {
	
	protected String mId;
	/**
	 * Stays UNKNOWN until initField runs.
	 */
	protected SettingsConstants.ProfileFieldType mFieldType = SettingsConstants.ProfileFieldType.UNKNOWN;
	
	protected int mFieldTextColor;
	protected int mFieldBackgroundColor;
	protected int mFieldBorderColor;
	
	public GBSearch(Context context) {
		super(context);
	}
	
	public GBSearch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GBSearch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * The id is read first because the three color lookups are keyed by it rather than by
	 * fieldIndex.
	 */
	public void initField(String sectionIndex, String profilSectionIndex, int fieldIndex) {
		mId = Settings.getGbsettingsSectionsFieldsId(profilSectionIndex, fieldIndex);
		mFieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(profilSectionIndex, fieldIndex);
		
		mFieldTextColor = Settings.getGbsettingsSectionsFieldsFieldtextfontColor(profilSectionIndex, mId);
		mFieldBackgroundColor = Settings.getGbsettingsSectionsFieldsFieldbackgroundcolor(profilSectionIndex, mId);
		mFieldBorderColor = Settings.getGbsettingsSectionsFieldsFieldbordercolor(profilSectionIndex, mId);
	}
	
	public ObjectNode getFieldDataAsJson() {
		ObjectNode field = JsonNodeFactory.instance.objectNode();
		field.put("id", mId);
		// The value is whatever string the concrete field type produces for its current input.
		field.put("value", getFieldDataAsSimpleString());
		return field;
	}
	
	public abstract String getFieldDataAsSimpleString();
	
	public abstract void recoverLastSelection();
}
