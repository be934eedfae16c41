/*
 * A track item with stream and artwork URLs, a duration scaled by 1000, and playback and
 * favoriting counts. A 300-pixel cover URL is derived by rewriting the size marker in the artwork
 * URL.
 */
package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

public class GBSoundCloud extends GBItem {

	private static final long serialVersionUID = 1L;

	private String mStreamUrl;
	private String mArtworkUrl;
	private long mDuration;
	private int mPlaybackCount;
	private int mNbFavoritings;

	public GBSoundCloud(JSONObject json) {
		super(json);
		mStreamUrl = getString(json, "stream_url");
		mArtworkUrl = getString(json, "artwork_url");
		// Scaled the same way as in GBSound, so 180 becomes 180000.
		mDuration = json.optLong("duration") * 1000;
		mPlaybackCount = json.optInt("playback_count");
		mNbFavoritings = json.optInt("favoritings_count");
	}

	public String getStreamUrl() {
		return mStreamUrl;
	}

	public String getSmallThumbnail() {
		return valueOf(mArtworkUrl);
	}

	/**
	 * For example, ".../abc-large.jpg" becomes ".../abc-t300x300.jpg"; a URL without "-large." is
	 * returned unchanged.
	 */
	public String getCover300() {
		return mArtworkUrl == null ? null : mArtworkUrl.replace("-large.", "-t300x300.");
	}

	public long getDuration() {
		return mDuration;
	}

	public int getPlaybackCount() {
		return mPlaybackCount;
	}

	public int getNbFavoritings() {
		return mNbFavoritings;
	}

	public int getNbcomments() {
		return mNbComments;
	}
}
