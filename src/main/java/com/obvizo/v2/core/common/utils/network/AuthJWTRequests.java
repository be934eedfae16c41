/*
 * Wraps the network manager's GET, JSON POST and JSON DELETE with the headers from JWTokenManager,
 * then puts the raw HttpResult in an HttpResultAuth so callers can read the body as JSON. The
 * headers are read only after ensureToken has run, and read again before a retry, so a renewed
 * token reaches the second request. The -1 timeout makes the manager use its default.
 */
package com.obvizo.v2.core.common.utils.network;

import org.json.JSONObject;

import java.util.Map;

/**
 * Requests to the commerce API authenticated by the JW token: the token is asked for when missing
 * and renewed once when the server refuses it
 */
public class AuthJWTRequests {

	private static final int HTTP_UNAUTHORIZED = 401;

	public static HttpResultAuth get(String url, Map<String, String> params) {
		ensureToken();
		HttpResult result = GBNetworkManager.instance().get(url, params, JWTokenManager.instance().getJWTHeaders(), -1);
		// Only a 401 leads to a retry, and only when renewTokenSync returns true; a second 401 is
		// returned as it is, so there is no loop.
		if (result.getHTTPCode() == HTTP_UNAUTHORIZED && JWTokenManager.instance().renewTokenSync()) {
			result = GBNetworkManager.instance().get(url, params, JWTokenManager.instance().getJWTHeaders(), -1);
		}
		return new HttpResultAuth(result);
	}

	public static HttpResultAuth post(String url, JSONObject json) {
		ensureToken();
		HttpResult result = GBNetworkManager.instance().postWithJson(url, json, JWTokenManager.instance().getJWTHeaders(), -1);
		if (result.getHTTPCode() == HTTP_UNAUTHORIZED && JWTokenManager.instance().renewTokenSync()) {
			result = GBNetworkManager.instance().postWithJson(url, json, JWTokenManager.instance().getJWTHeaders(), -1);
		}
		return new HttpResultAuth(result);
	}

	public static HttpResultAuth delete(String url, JSONObject json) {
		ensureToken();
		HttpResult result = GBNetworkManager.instance().deleteWithJson(url, json, JWTokenManager.instance().getJWTHeaders(), -1);
		if (result.getHTTPCode() == HTTP_UNAUTHORIZED && JWTokenManager.instance().renewTokenSync()) {
			result = GBNetworkManager.instance().deleteWithJson(url, json, JWTokenManager.instance().getJWTHeaders(), -1);
		}
		return new HttpResultAuth(result);
	}

	private static void ensureToken() {
		if (!JWTokenManager.instance().hasJWToken()) {
			JWTokenManager.instance().renewTokenSync();
		}
	}
}
