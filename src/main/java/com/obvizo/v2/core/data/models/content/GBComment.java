/*
 * A comment item that has only the base item fields.
 */
package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

public class GBComment extends GBItem {

	private static final long serialVersionUID = 1L;

	public GBComment(JSONObject json) {
		super(json);
	}
}
