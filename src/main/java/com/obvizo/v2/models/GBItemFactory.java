/*
 * Builds a GBItem from a JSON object by passing it to the constructor.
 */
package com.obvizo.v2.models;

import org.json.JSONObject;

public class GBItemFactory {

	public static GBItem createItem(JSONObject json) {
		return new GBItem(json);
	}
}
