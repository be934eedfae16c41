/*
 * Holds a chat user read from JSON and sorts users by name. Parcelable lets it travel in intents
 * and bundles.
 */
package com.obvizo.v2.core.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class GBUserChat implements Parcelable, Comparable<GBUserChat> {

	private String mUserId;
	private String mName;
	private String mUrlPhoto;

	public GBUserChat(JSONObject json) {
		mUserId = json.optString("user_id");
		mName = json.optString("name");
		// A missing or JSON null photo URL gives null, while a missing id or name gives "".
		mUrlPhoto = json.isNull("url_photo") ? null : json.optString("url_photo");
	}

	/**
	 * Must read the fields in the same order that writeToParcel writes them (id, name, photo), or
	 * the values shift.
	 */
	protected GBUserChat(Parcel in) {
		mUserId = in.readString();
		mName = in.readString();
		mUrlPhoto = in.readString();
	}

	public String getUserId() {
		return mUserId;
	}

	public String getName() {
		return mName;
	}

	public String getUrlPhoto() {
		return mUrlPhoto;
	}

	@Override
	public int compareTo(GBUserChat another) {
		// Case-insensitive by name, so "alice" sorts before "Bob".
		return mName.compareToIgnoreCase(another.mName);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mUserId);
		dest.writeString(mName);
		dest.writeString(mUrlPhoto);
	}

	public static final Creator<GBUserChat> CREATOR = new Creator<GBUserChat>() {
		@Override
		public GBUserChat createFromParcel(Parcel in) {
			return new GBUserChat(in);
		}

		@Override
		public GBUserChat[] newArray(int size) {
			return new GBUserChat[size];
		}
	};
}
