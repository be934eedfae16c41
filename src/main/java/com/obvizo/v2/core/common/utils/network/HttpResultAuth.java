package com.obvizo.v2.core.common.utils.network;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class HttpResultAuth extends HttpResult {

	HttpResultAuth(HttpResult result) {
		super(result);
	}

	/**
	 * The response body as JSON, null when it is not a JSON object
	 */
	public JSONObject getJsonBody() {
		try {
			return new JSONObject(new String(getBody(), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			return null;
		}
	}
}
