/*
 * Parses a section's content source from JSON into a base URL, an ordered parameter map and a
 * geolocation flag, then rebuilds the request URL from them in getRequestString; putGeolocInUrl
 * adds the coordinates to such a URL when useGeoloc asks for it.
 */
package com.obvizo.v2.core.common.utils;

import android.location.Location;
import android.net.Uri;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.GBApplication;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Where a section takes its content (the "contentsource" of its settings): a URL, relative to the app's
 * server when it starts with '/', its request parameters (its query's and "params"), and whether the user's location must be added
 */
public class GBContentSource {

	private final String mUrl;
	private final Map<String, String> mParams = new LinkedHashMap<String, String>();
	private final boolean mUseGeoloc;

	public GBContentSource(JsonNode node) {
		String url = node.path("url").asText("");
		int query = url.indexOf('?');
		mUrl = query < 0 ? url : url.substring(0, query);
		// Query parameters go in first and "params" entries after them, so a same-named entry of
		// "params" wins: "/feed?page=2" with params {"page":"3","lang":"fr"} gives "/feed" with
		// page=3 then lang=fr.
		if (query >= 0) {
			Uri uri = Uri.parse(url);
			for (String name : uri.getQueryParameterNames()) {
				mParams.put(name, uri.getQueryParameter(name));
			}
		}
		Iterator<Map.Entry<String, JsonNode>> it = node.path("params").fields();
		while (it.hasNext()) {
			Map.Entry<String, JsonNode> param = it.next();
			mParams.put(param.getKey(), param.getValue().asText());
		}
		// A missing or non-boolean "geoloc" means false.
		mUseGeoloc = node.path("geoloc").asBoolean(false);
	}

	public Map<String, String> getParams() {
		return mParams;
	}

	public String getRequestString() {
		// Only a URL starting with '/' gets the app's base URL in front; a full URL is used as is.
		Uri.Builder builder = Uri.parse(mUrl.startsWith("/") ? GBApplication.getAppBaseUrl() + mUrl : mUrl).buildUpon();
		for (Map.Entry<String, String> param : mParams.entrySet()) {
			builder.appendQueryParameter(param.getKey(), param.getValue());
		}
		return builder.build().toString();
	}

	public boolean useGeoloc() {
		return mUseGeoloc;
	}

	public static String putGeolocInUrl(String url, Location location) {
		// Without a location the URL comes back unchanged.
		if (location == null) {
			return url;
		}
		return Uri.parse(url).buildUpon()
				.appendQueryParameter("lat", String.valueOf(location.getLatitude()))
				.appendQueryParameter("lng", String.valueOf(location.getLongitude()))
				.build().toString();
	}
}
