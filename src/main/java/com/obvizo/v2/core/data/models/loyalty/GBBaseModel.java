/*
 * Common base of the loyalty models: it makes them Serializable and gives subclasses one JSON
 * string reader.
 */
package com.obvizo.v2.core.data.models.loyalty;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class GBBaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Returns null for an absent or JSON-null key instead of the text optString would give, so
	 * getters can be checked against null.
	 */
	protected static String getString(JSONObject json, String key) {
		return json.isNull(key) ? null : json.optString(key);
	}
}
