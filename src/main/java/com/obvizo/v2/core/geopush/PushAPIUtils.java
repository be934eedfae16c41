/*
 * Builds the push API requests. Every request carries the webzine id and the platform "android",
 * targets a path under PUSH_API_BASE_URL and sends a Basic Authorization header made from the
 * app's API key and secret. doPushPing and getGeopushList run their GET on the calling thread and
 * return once the HttpResult is back; GeopushManager wraps the geopush ping in its own pool task.
 */
package com.obvizo.v2.core.geopush;

import android.content.Context;
import android.util.Base64;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.data.Settings;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Requests of the push API: push statistics and the list of the geopushs
 */
public class PushAPIUtils {

    private static final String TAG = PushAPIUtils.class.getSimpleName();

    // the push API of the app's server
    public static final String PUSH_API_BASE_URL = GBApplication.getAppBaseUrl() + "/pushapi/";

    /**
     * A new map on each call; "key:secret" is encoded as UTF-8 Base64 with NO_WRAP so that no line
     * break ends up in the header, e.g. key "k" and secret "s" give "Basic azpz".
     */
    public static Map<String, String> getAuthHeaders() {
        Map<String, String> headers = new HashMap<>();
        String credentials = GBApplication.getApiKey() + ":" + GBApplication.getApiSecretKey();
        headers.put("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        return headers;
    }

    /**
     * Reads the token from the stats preferences file, which is prefixed by the sandbox directory
     * prefix; returns "" when no token is stored.
     */
    static String getDeviceToken() {
        return GBApplication.getAppContext().getSharedPreferences(
                GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .getString("deviceToken", "");
    }

    /**
     * Tells the push API that the push was opened
     */
    public static void doPushPing(String pushId) {
        // Runs on the calling thread; the reply body is ignored and a non-2xx code is only logged.
        Map<String, String> params = new HashMap<>();
        params.put("webzine_id", Settings.getWebzineid());
        params.put("push_id", pushId);
        params.put("token", getDeviceToken());
        params.put("platform", "android");
        HttpResult result = GBNetworkManager.instance().get(PUSH_API_BASE_URL + "ping/", params, getAuthHeaders(), 10 * 1000);
        if (!result.is2XX()) {
            GBLog.w(TAG, "Push ping failed for push " + pushId + " (" + result.getHTTPCode() + ")");
        }
    }

    /**
     * The geopushs of the app, or null when they can't be had
     */
    public static InputStream getGeopushList() {
        // Returns the reply's stream on a 2xx code and null otherwise; the caller reads it and is
        // then responsible for closing it.
        Map<String, String> params = new HashMap<>();
        params.put("webzine_id", Settings.getWebzineid());
        params.put("platform", "android");
        HttpResult result = GBNetworkManager.instance().get(PUSH_API_BASE_URL + "listGeopush/", params, getAuthHeaders(), 10 * 1000);
        if (!result.is2XX()) {
            GBLog.w(TAG, "Cannot get the geopushs (" + result.getHTTPCode() + ")");
            return null;
        }
        return result.getDownloadStream();
    }
}
