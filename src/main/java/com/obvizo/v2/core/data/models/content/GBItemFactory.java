/*
 * Builds item models from JSON by reading the "type" string and passing the whole object to the
 * constructor of the matching GBItem subclass, which reads the remaining fields itself. Any type
 * outside the ten cases is logged as a warning and yields null, so callers must check the result.
 */
package com.obvizo.v2.core.data.models.content;

import com.obvizo.v2.core.common.utils.GBLog;

import org.json.JSONObject;

public class GBItemFactory {

	private static final String TAG = GBItemFactory.class.getSimpleName();

	public static GBItem createItem(JSONObject json) {
		String type = json.optString("type");
		// The match is exact and case-sensitive, so "Video" or "photos" falls to the default
		// branch.
		switch (type) {
			case "article":
				return new GBArticle(json);
			case "video":
				return new GBVideo(json);
			case "photo":
				return new GBPhoto(json);
			case "sound":
				return new GBSound(json);
			case "soundcloud":
				return new GBSoundCloud(json);
			case "event":
				return new GBEvent(json);
			case "maps":
				return new GBMaps(json);
			case "twitter":
				return new GBTwitter(json);
			case "comment":
				return new GBComment(json);
			case "user":
				return new GBUser(json);
			default:
				GBLog.w(TAG, "Unknown item type: " + type);
				return null;
		}
	}

	/**
	 * Skips the type dispatch, so the object is parsed as a GBUser whatever its "type" says.
	 */
	public static GBItem createUserItem(JSONObject json) {
		return new GBUser(json);
	}
}
