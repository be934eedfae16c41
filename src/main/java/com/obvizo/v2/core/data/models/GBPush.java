/*
 * Holds a push notification read from JSON, with optional target section, item and URL. It is
 * Serializable so that it can be passed along whole, and its date is shown in the device's date
 * and time formats.
 */
package com.obvizo.v2.core.data.models;

import android.content.Context;
import android.text.format.DateFormat;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class GBPush implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mId;
	private String mMessage;
	private String mDate;
	private String mSectionId;
	private String mItemId;
	private String mUrl;

	public GBPush(JSONObject json) {
		mId = getString(json, "id");
		mMessage = getString(json, "message");
		mDate = getString(json, "date");
		mSectionId = getString(json, "section_id");
		mItemId = getString(json, "item_id");
		mUrl = getString(json, "url");
	}

	private static String getString(JSONObject json, String key) {
		// isNull is true for a missing key and for JSON null, so both give null instead of the
		// text "null" that optString would return for a JSON null.
		return json.isNull(key) ? null : json.optString(key);
	}

	public String getId() {
		return mId;
	}

	public String getMessage() {
		return mMessage;
	}

	public String getSectionId() {
		return mSectionId;
	}

	public String getItemId() {
		return mItemId;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getFormattedDate(Context context) {
		// A push without a date shows "".
		if (mDate == null) {
			return "";
		}
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(mDate);
			// The server format is parsed in US locale and shown as the device's short date
			// followed by its time format; an unparsable date is shown as the raw string.
			return DateFormat.getDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date);
		} catch (ParseException e) {
			return mDate;
		}
	}
}
