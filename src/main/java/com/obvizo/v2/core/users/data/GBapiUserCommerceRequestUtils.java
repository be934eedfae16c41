/*
 * Builds the endpoint URLs and request bodies for the shop's user API. Each URL is the app base
 * URL plus a fixed commerce user path and an action suffix, recomputed on every call. The body
 * helpers return JSON objects with the keys the server reads. The refresh-token helpers return
 * plain string maps used as request params and headers.
 */
package com.obvizo.v2.core.users.data;

import com.obvizo.v2.GBApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GBapiUserCommerceRequestUtils {

    private static String getBaseUrl() {
        // The path starts with a slash, so for a base URL B, getLoginUrl gives B followed by
        // "/apiv3/user/commerce/login".
        return GBApplication.getAppBaseUrl() + "/apiv3/user/commerce";
    }

    public static String getLoginUrl() {
        return getBaseUrl() + "/login";
    }

    public static String getRegisterUrl() {
        return getBaseUrl() + "/register";
    }

    public static String getLogoutUrl() {
        return getBaseUrl() + "/logout";
    }

    public static String getGetUserUrl() {
        return getBaseUrl() + "/me";
    }

    public static String getPasswordChangeUrl() {
        return getBaseUrl() + "/password";
    }

    public static String getSendForgotMailUrl() {
        return getBaseUrl() + "/forgotPassword";
    }

    public static String getRefreshTokenUrl() {
        return getBaseUrl() + "/refreshToken";
    }

    public static String getRefreshTokenAnonymUrl() {
        return getBaseUrl() + "/anonymousToken";
    }

    public static String getUpdatePushTokenUrl() {
        return getBaseUrl() + "/pushToken";
    }

    public static JSONObject getJsonParamsForLogin(String email, String password) throws JSONException {
        // put returns the same JSONObject, which allows the chaining. In org.json, putting a null
        // value removes the key, so a null email or password leaves that key out of the body.
        return new JSONObject().put("email", email).put("password", password);
    }

    public static JSONObject getJsonParamsForRegister(String email, String password) throws JSONException {
        // Uses the same keys as the login body; only the target URL differs.
        return new JSONObject().put("email", email).put("password", password);
    }

    public static JSONObject getJsonParamsForLogout(String email, String token) throws JSONException {
        return new JSONObject().put("email", email).put("token", token);
    }

    public static JSONObject getJsonParamsForPasswordChange(String oldPassword, String newPassword) throws JSONException {
        return new JSONObject().put("old_password", oldPassword).put("new_password", newPassword);
    }

    public static JSONObject getJsonParamsForSendForgotMailUrl(String email) throws JSONException {
        return new JSONObject().put("email", email);
    }

    public static JSONObject getJsonParamsForUpdatePushToken(String deviceToken) throws JSONException {
        // The platform is always "android" for tokens sent through this helper.
        return new JSONObject().put("device_token", deviceToken).put("platform", "android");
    }

    public static Map<String, String> getHttpParamsForRefreshToken(String email, String token) {
        // Unlike the JSON helpers, a null value stays in the map as a null entry.
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("token", token);
        return params;
    }

    public static Map<String, String> getRefreshTokenAnonymHeaders() {
        Map<String, String> headers = new HashMap<>();
        // The header carries the package name of the running app.
        headers.put("X-App-Id", GBApplication.getAppContext().getPackageName());
        return headers;
    }
}
