/*
 * Content item whose fields are read from JSON by the inherited GBItem constructor.
 */
package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

public class GBTwitter extends GBItem {

	private static final long serialVersionUID = 1L;

	public GBTwitter(JSONObject json) {
		super(json);
	}
}
