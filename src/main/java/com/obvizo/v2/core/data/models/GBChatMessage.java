/*
 * Holds one chat message read from JSON and orders messages by date. The date and time are shown
 * with patterns and a locale taken from Languages.
 */
package com.obvizo.v2.core.data.models;

import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBAppUser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class GBChatMessage implements Comparable<GBChatMessage> {

	private String mSenderId;
	private String mMessage;
	private Date mDate;
	/**
	 * Not read from JSON; it starts false and only changes through setMessageInError.
	 */
	private boolean mMessageInError;

	public GBChatMessage(JSONObject json) {
		mSenderId = json.optString("sender_id");
		mMessage = json.optString("message");
		try {
			// The server date is parsed in US locale; a missing or unparsable date becomes the
			// current time, so the message sorts as sent at parse time.
			mDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(json.optString("date"));
		} catch (ParseException e) {
			mDate = new Date();
		}
	}

	private static Locale getDateLocale() {
		// A locale setting of "fr_FR" gives Locale("fr", "FR"), and "fr" gives Locale("fr").
		String[] parts = Languages.getGB_DATELOCALE().split("_");
		return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean isIncomingMessage() {
		// optString returns "" for a missing sender, so such a message is incoming unless the
		// current user id is also "".
		return !mSenderId.equals(GBAppUser.instance().getUserId());
	}

	public String getDateMsg() {
		return new SimpleDateFormat(Languages.getGB_DATEHOUR(), getDateLocale()).format(mDate);
	}

	public String getTimeSeparator() {
		return new SimpleDateFormat(Languages.getGB_DATETXT1(), getDateLocale()).format(mDate);
	}

	public boolean isMessageInError() {
		return mMessageInError;
	}

	public void setMessageInError(boolean messageInError) {
		mMessageInError = messageInError;
	}

	@Override
	public int compareTo(GBChatMessage another) {
		return mDate.compareTo(another.mDate);
	}
}
