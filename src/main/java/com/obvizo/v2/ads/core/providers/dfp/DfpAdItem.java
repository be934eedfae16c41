/*
 * Adds nothing to AdItem: its only constructor forwards the JSON node to the superclass.
 */
package com.obvizo.v2.ads.core.providers.dfp;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.modules.ads.data.AdItem;

public class DfpAdItem extends AdItem {

	public DfpAdItem(JsonNode itemNode) {
		super(itemNode);
	}
}
