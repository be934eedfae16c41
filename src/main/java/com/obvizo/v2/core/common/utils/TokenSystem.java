/*
 * Replaces bracketed tokens in template text with map values, and removeEmptyTokens strips the
 * ones left over.
 */
package com.obvizo.v2.core.common.utils;

import java.util.Map;

/**
 * Fills the [TOKEN] placeholders of the HTML templates
 */
public class TokenSystem {

	public static String replaceAttributes(String template, Map<String, String> values) {
		String result = template;
		for (Map.Entry<String, String> value : values.entrySet()) {
			// A null value empties its token: "Hi [NAME]" with NAME mapped to null gives "Hi ".
			result = result.replace("[" + value.getKey() + "]", value.getValue() == null ? "" : value.getValue());
		}
		return result;
	}

	public static String replaceExtendedAttributes(String template, Map<String, String> extendedAttributes) {
		return extendedAttributes == null ? template : replaceAttributes(template, extendedAttributes);
	}

	public static String removeEmptyTokens(String content) {
		// Only tokens made of an upper-case letter followed by upper-case letters, digits or
		// underscores go, such as "[DATE_2]"; "[name]" stays.
		return content.replaceAll("\\[[A-Z][A-Z0-9_]*\\]", "");
	}
}
