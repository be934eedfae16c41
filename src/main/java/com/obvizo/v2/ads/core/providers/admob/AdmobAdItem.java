/*
 * Adds nothing to AdItem: its constructor only passes the JSON node to the superclass.
 */
package com.obvizo.v2.ads.core.providers.admob;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.modules.ads.data.AdItem;

public class AdmobAdItem extends AdItem {

	public AdmobAdItem(JsonNode itemNode) {
		super(itemNode);
	}
}
