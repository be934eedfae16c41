/*
 * Adds nothing to AdItem: its one constructor hands the JSON node straight to the superclass.
 */
package com.obvizo.v2.ads.core.providers.facebook;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.modules.ads.data.AdItem;

public class FacebookItem extends AdItem {

	public FacebookItem(JsonNode itemNode) {
		super(itemNode);
	}
}
