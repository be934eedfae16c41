/*
 * Header information for an audio account page: the user name, avatar URL, and track and follower
 * counts.
 */
package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

public class GBSoundCloudPageInfos extends GBPageinfos {

	private static final long serialVersionUID = 1L;

	private String mAuthor;
	private String mThumbnail;
	private int mNbTracks;
	private int mNbFollowers;

	public GBSoundCloudPageInfos(JSONObject json) {
		super(json);
		mAuthor = json.optString("username");
		// The avatar becomes null when it is absent or JSON null, while the user name goes through
		// plain optString.
		mThumbnail = json.isNull("avatar_url") ? null : json.optString("avatar_url");
		// optInt gives 0 for missing counts.
		mNbTracks = json.optInt("track_count");
		mNbFollowers = json.optInt("followers_count");
	}

	public String getAuthor() {
		return mAuthor;
	}

	public String getThumbnail() {
		return mThumbnail;
	}

	public int getNbTracks() {
		return mNbTracks;
	}

	public int getNbFollowers() {
		return mNbFollowers;
	}
}
