/*
 * Wraps the server's version answer and compares it with the installed versionCode. A missing
 * active flag counts as active, missing min_version or last_version read as 0, and store_url is
 * null when it is absent or JSON null. Example: installed 40 with min 42 needs an update; with min
 * 38 and last 41 there is only a suggested one.
 */
package com.obvizo.v2.core.data.update;

import org.json.JSONObject;

public class GBAppVersion {

	private int mCurrentVersion;
	private boolean mActive;
	private int mMinVersion;
	private int mLastVersion;
	private String mStoreUrl;

	public GBAppVersion(JSONObject json, int currentVersion) {
		mCurrentVersion = currentVersion;
		mActive = json.optBoolean("active", true);
		mMinVersion = json.optInt("min_version");
		mLastVersion = json.optInt("last_version");
		mStoreUrl = json.isNull("store_url") ? null : json.optString("store_url");
	}

	public boolean isActive() {
		return mActive;
	}

	public boolean needsUpdate() {
		return mCurrentVersion < mMinVersion;
	}

	public boolean hasSuggestedUpdate() {
		return mCurrentVersion < mLastVersion;
	}

	public String getStoreUrl() {
		return mStoreUrl;
	}
}
