/*
 * Reads the account header from JSON once at construction, and every getter returns its stored
 * field unchanged. The banner and profile image can be null, the three counts are kept as text
 * with "0" as the default, and the other strings come straight from optString.
 */
package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

/** The Twitter account a list shows (the items' account_info): its banner, picture, description and counts */
public class GBTwitterPageInfos extends GBPageinfos {

	private static final long serialVersionUID = 1L;

	private String mBannerImage;
	private String mId;
	private String mName;
	private String mScreenName;
	private String mProfileImage;
	private String mDescription;
	private String mTweetsCount;
	private String mFollowersCount;
	private String mFollowingCount;

	public GBTwitterPageInfos(JSONObject json) {
		super(json);
		// isNull also covers an absent key, so a missing or JSON-null image becomes null.
		mBannerImage = json.isNull("banner_image") ? null : json.optString("banner_image");
		mId = json.optString("id");
		mName = json.optString("name");
		mScreenName = json.optString("screen_name");
		mProfileImage = json.isNull("profile_image") ? null : json.optString("profile_image");
		mDescription = json.optString("description");
		// The counts stay text, so a number 1200 is read as "1200" and a missing key gives "0";
		// the following count comes from "friends_count".
		mTweetsCount = json.optString("statuses_count", "0");
		mFollowersCount = json.optString("followers_count", "0");
		mFollowingCount = json.optString("friends_count", "0");
	}

	public String getBannerImage() {
		return mBannerImage;
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public String getScreenName() {
		return mScreenName;
	}

	public String getProfileImage() {
		return mProfileImage;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getTweetsCount() {
		return mTweetsCount;
	}

	public String getFollowersCount() {
		return mFollowersCount;
	}

	public String getFollowingCount() {
		return mFollowingCount;
	}
}
