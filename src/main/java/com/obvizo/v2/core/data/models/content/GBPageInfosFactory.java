/*
 * Chooses the page-info class from the JSON "type". Two types get their own subclasses; any other
 * type, including a missing one, falls back to the base GBPageinfos, which keeps only the type.
 */
package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

public class GBPageInfosFactory {

	public static GBPageinfos createItem(JSONObject json) {
		if ("twitter".equals(json.optString("type"))) {
			return new GBTwitterPageInfos(json);
		}
		if ("soundcloud".equals(json.optString("type"))) {
			return new GBSoundCloudPageInfos(json);
		}
		return new GBPageinfos(json);
	}
}
