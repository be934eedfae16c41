/*
 * Builds an item deep link in the section and item form that GBLinkScheme parses, appending the
 * ids unencoded.
 */
package com.obvizo.v2.core.data.links;

import com.obvizo.v2.CommonConstants;

public class GBLinkGenerator {

	public static String generateItemLink(String sectionId, String itemId) {
		return CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + sectionId + "&item=" + itemId;
	}
}
