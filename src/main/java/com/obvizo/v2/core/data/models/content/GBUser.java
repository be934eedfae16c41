/*
 * A user item with a display name, description, location, photo URL, a contact flag, an ordered
 * map from service to URL for social accounts, and a map of attribute strings. The constructor
 * forces the type to "user" and uses the display name as the title when GBItem set none. Social
 * accounts are read either by position through the count and index calls or by service name.
 */
package com.obvizo.v2.core.data.models.content;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBUser extends GBItem {

	private static final long serialVersionUID = 1L;

	private String mDisplayName;
	private String mDescription;
	private String mLocation;
	private String mUrlPhoto;
	private boolean mAllowContact;
	private LinkedHashMap<String, String> mSocialAccounts;
	private HashMap<String, String> mInternAttributes;

	public GBUser(JSONObject json) {
		super(json);
		// Overrides whatever type GBItem read, so createUserItem yields "user" even for JSON of
		// another type.
		mType = "user";
		mDisplayName = getString(json, "display_name");
		mDescription = getString(json, "description");
		mLocation = getString(json, "location");
		mUrlPhoto = getString(json, "url_photo");
		mAllowContact = json.optBoolean("allow_contact");
		// The display name is used only when the title is null; a non-null title is kept.
		if (mTitle == null) {
			mTitle = mDisplayName;
		}
		// The LinkedHashMap keeps the order of the JSON array, so index i in getSocialService is
		// the i-th distinct service; a repeated service keeps its first position but takes the
		// last URL.
		mSocialAccounts = new LinkedHashMap<String, String>();
		JSONArray social = json.optJSONArray("social");
		if (social != null) {
			for (int i = 0; i < social.length(); i++) {
				JSONObject account = social.optJSONObject(i);
				if (account != null) {
					mSocialAccounts.put(account.optString("service"), account.optString("url"));
				}
			}
		}
		// Each attribute value is stored through optString as text.
		mInternAttributes = new HashMap<String, String>();
		JSONObject attributes = json.optJSONObject("attributes");
		if (attributes != null) {
			Iterator<String> keys = attributes.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				mInternAttributes.put(key, attributes.optString(key));
			}
		}
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getLocation() {
		return mLocation;
	}

	public String getUrlPhoto() {
		return mUrlPhoto;
	}

	public boolean isAllowContact() {
		return mAllowContact;
	}

	public int getSocialAccountCount() {
		return mSocialAccounts.size();
	}

	/**
	 * Copies the keys into a new list on each call, so services [a, b] with index 1 give b; an
	 * index outside 0 to count-1 throws IndexOutOfBoundsException.
	 */
	public String getSocialService(int index) {
		return new ArrayList<String>(mSocialAccounts.keySet()).get(index);
	}

	public String getSocialServiceURL(String service) {
		// Returns null for a service that is not in the map.
		return mSocialAccounts.get(service);
	}

	public String getInternAttribWithId(String id) {
		// Returns null for an unknown id.
		return mInternAttributes.get(id);
	}
}
