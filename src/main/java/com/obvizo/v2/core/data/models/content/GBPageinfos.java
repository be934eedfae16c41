/*
 * Header information for a list page, holding only the "type" string; subclasses read their own
 * fields after this constructor runs.
 */
package com.obvizo.v2.core.data.models.content;

import java.io.Serializable;

import org.json.JSONObject;

public class GBPageinfos implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String mType;

	public GBPageinfos(JSONObject json) {
		// isNull is also true for an absent key, so a missing or JSON-null type is stored as null.
		mType = json.isNull("type") ? null : json.optString("type");
	}
}
