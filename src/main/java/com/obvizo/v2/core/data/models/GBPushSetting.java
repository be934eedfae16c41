/*
 * Holds one push subscription setting read from JSON: its id, server active flag and optional
 * section and subsection ids.
 */
package com.obvizo.v2.core.data.models;

import java.io.Serializable;

import org.json.JSONObject;

public class GBPushSetting implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mId;
	private boolean mActive;
	private String mSectionId;
	private String mSubSectionId;
	/**
	 * Starts true and is never read from JSON; only setIsEnabled changes it, independently of
	 * mActive.
	 */
	private boolean mIsEnabled = true;

	public GBPushSetting(JSONObject json) {
		mId = json.optString("id");
		mActive = json.optBoolean("active");
		// JSON null or a missing key gives null rather than the text "null".
		mSectionId = json.isNull("section_id") ? null : json.optString("section_id");
		mSubSectionId = json.isNull("subsection_id") ? null : json.optString("subsection_id");
	}

	public String getId() {
		return mId;
	}

	public boolean isActive() {
		return mActive;
	}

	public String getSectionId() {
		return mSectionId;
	}

	public String getSubSectionId() {
		return mSubSectionId;
	}

	public boolean isEnabled() {
		return mIsEnabled;
	}

	public void setIsEnabled(boolean isEnabled) {
		mIsEnabled = isEnabled;
	}
}
