/*
 * Keeps a JSON object as its text so it can be serialized, and parses that text back into a
 * JSONObject on request.
 */
package com.obvizo.v2.models;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class GBItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String mJson;

	public GBItem(JSONObject json) {
		mJson = json.toString();
	}

	/**
	 * Each call parses anew, so changing the returned object never alters the stored text.
	 */
	public JSONObject createJsonObject() throws JSONException {
		return new JSONObject(mJson);
	}
}
