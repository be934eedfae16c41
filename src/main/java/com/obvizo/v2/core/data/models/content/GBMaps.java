/*
 * A place item that extends GBItem with an address, coordinates, contact details, a distance, a
 * filtering object, free-form extended attributes, pin styling and images. All fields are read
 * once in the constructor. The getters derive display values from them: a distance label in metres
 * or kilometres, a tel: URI, a pin colour with a red fallback, and a subtitle whose [ADDRESS] tag
 * is filled after GBItem's own tags.
 */
package com.obvizo.v2.core.data.models.content;

import android.graphics.Color;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GBMaps extends GBItem {

	private static final long serialVersionUID = 1L;

	private String mAddress;
	private float mLatitude;
	private float mLongitude;
	private String mPhoneNumber;
	private String mEmail;
	private String mWebsite;
	private boolean mHeadLine;
	private double mDistance;
	/**
	 * Kept as JSON text rather than as a JSONObject, which is not Serializable; getFiltering
	 * parses it again and returns a new object on each call.
	 */
	private String mFiltering;
	private HashMap<String, String> mExtendedAttributes;
	private String mPinIconUrl;
	private String mPinIconColor;
	private ArrayList<GBItemPhoto> mImages;

	public GBMaps(JSONObject json) {
		super(json);
		mAddress = getString(json, "address");
		// Missing coordinates default to 0, so an absent position reads as 0,0 rather than as no
		// value.
		mLatitude = (float) json.optDouble("latitude", 0);
		mLongitude = (float) json.optDouble("longitude", 0);
		mPhoneNumber = getString(json, "phone");
		mEmail = getString(json, "email");
		mWebsite = getString(json, "website");
		mHeadLine = json.optBoolean("headline");
		// The value -1 marks a missing distance, which getDistanceString turns into null.
		mDistance = json.optDouble("distance", -1);
		JSONObject filtering = json.optJSONObject("filtering");
		mFiltering = filtering != null ? filtering.toString() : null;
		mExtendedAttributes = new HashMap<String, String>();
		JSONObject attributes = json.optJSONObject("extended_attributes");
		// Every attribute value is stored through optString, so numbers, booleans or nested
		// objects become their text form.
		if (attributes != null) {
			Iterator<String> keys = attributes.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				mExtendedAttributes.put(key, attributes.optString(key));
			}
		}
		mPinIconUrl = getString(json, "pin_icon_url");
		mPinIconColor = getString(json, "pin_icon_color");
		mImages = parseImages(json);
	}

	public String getAddress() {
		return mAddress;
	}

	public float getLatitude() {
		return mLatitude;
	}

	public float getLongitude() {
		return mLongitude;
	}

	public String getPhoneNumber() {
		return mPhoneNumber;
	}

	public String getPhoneNumberUrl() {
		return "tel:" + mPhoneNumber;
	}

	public String getEmail() {
		return mEmail;
	}

	public String getWebsite() {
		return mWebsite;
	}

	public boolean isHeadLine() {
		return mHeadLine;
	}

	/**
	 * For example, 850.4 gives "850 m", 999.6 rounds to "1000 m" because the km branch starts only
	 * at 1000, and 2345 gives "2.3 km". Locale.US keeps the decimal separator a dot.
	 */
	public String getDistanceString() {
		if (mDistance < 0) {
			return null;
		}
		if (mDistance < 1000) {
			return String.format(Locale.US, "%d m", Math.round(mDistance));
		}
		return String.format(Locale.US, "%.1f km", mDistance / 1000);
	}

	public JSONObject getFiltering() {
		try {
			// A parse failure is reported as null, the same result as an absent filtering object.
			return mFiltering != null ? new JSONObject(mFiltering) : null;
		} catch (JSONException e) {
			return null;
		}
	}

	public Map<String, String> getExtendedAttributes() {
		return mExtendedAttributes;
	}

	public String getPinIconUrl() {
		return mPinIconUrl;
	}

	public int getPinIconColor() {
		// Color.RED is used when Utils.isStringValid rejects the stored colour text.
		return Utils.isStringValid(mPinIconColor) ? Color.parseColor(mPinIconColor) : Color.RED;
	}

	public List<GBItemPhoto> getImages() {
		return mImages;
	}

	/**
	 * Passes the section id and the address-only pattern from Languages to Settings, then fills
	 * the tags of the returned text.
	 */
	public String formatSubtitle(String sectionId) {
		return replaceTagsInString(Settings.getGbsettingsSectionsInfoscontenttype(sectionId, Languages.getEventSubtitlePatternAdressOnly()));
	}

	@Override
	public String replaceTagsInString(String text) {
		// A null pattern returns null before the parent is called.
		if (text == null) {
			return null;
		}
		// The parent's tags are replaced first, then [ADDRESS] is filled with valueOf(mAddress).
		return super.replaceTagsInString(text).replace("[ADDRESS]", valueOf(mAddress));
	}
}
