/*
 * Holds the logged-in user as one JSON object in a lazily created singleton. The object is loaded
 * once from private shared preferences on first use and written back on every update.
 * updateWithJson replaces the object and stores its string form, and clear drops both the
 * in-memory copy and the stored entry. Every getter handles a missing user by returning null or
 * false, and isValid takes a non-empty id as the sign of a user. getClassicUser and getCustomer
 * wrap the same object in typed views.
 */
package com.obvizo.v2.core.users.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user logged in the app, kept in the preferences between launches
 */
public class GBAppUser {

    private static final String TAG = GBAppUser.class.getSimpleName();
    /**
     * getPreferences adds the sandbox prefix to this name, so each sandbox keeps its own stored
     * user.
     */
    private static final String PREFERENCES_NAME = "GB_APP_USER";
    private static final String KEY_USER = "user";

    private static GBAppUser sInstance;

    private JSONObject mUserJson;

    public static synchronized GBAppUser instance() {
        if (sInstance == null) {
            sInstance = new GBAppUser();
        }
        return sInstance;
    }

    private GBAppUser() {
        // A stored string that is not valid JSON is logged and leaves mUserJson null, so the app
        // starts as if no user had been saved.
        String saved = getPreferences().getString(KEY_USER, null);
        if (saved != null) {
            try {
                mUserJson = new JSONObject(saved);
            } catch (JSONException e) {
                GBLog.e(TAG, "Cannot read the saved user", e);
            }
        }
    }

    private static SharedPreferences getPreferences() {
        return GBApplication.getAppContext().getSharedPreferences(
                GBApplication.getSandboxDirPrefix() + PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void updateWithJson(JSONObject json) {
        mUserJson = json;
        // The field is set before the asynchronous apply, so reads right after this call already
        // see the new user. json must not be null, because toString is called on it.
        getPreferences().edit().putString(KEY_USER, json.toString()).apply();
    }

    void clear() {
        mUserJson = null;
        getPreferences().edit().remove(KEY_USER).apply();
    }

    public boolean isValid() {
        return Utils.isStringValid(getUserId());
    }

    public boolean isValidClassicUser() {
        return isValid() && !GBApiUserManager.isCommerceAPI();
    }

    public String getUserId() {
        // optString with a null fallback returns null when "id" is absent, and isValid reads that
        // as no user.
        return mUserJson != null ? mUserJson.optString("id", null) : null;
    }

    public String getCreatedAt() {
        return mUserJson != null ? mUserJson.optString("created_at", null) : null;
    }

    public GBClassicUser getClassicUser() {
        // Unlike getCustomer, this never returns null. Without a user it wraps an empty object, so
        // its getters return null or false.
        return new GBClassicUser(mUserJson != null ? mUserJson : new JSONObject());
    }

    public GBCustomer getCustomer() {
        return mUserJson != null ? new GBCustomer(mUserJson) : null;
    }

    public String getDisplayName() {
        return mUserJson != null ? mUserJson.optString("display_name", null) : null;
    }

    public String getEmail() {
        return mUserJson != null ? mUserJson.optString("email", null) : null;
    }

    public String getLogin() {
        return mUserJson != null ? mUserJson.optString("login", null) : null;
    }

    public boolean needsUpdate() {
        return mUserJson != null && mUserJson.optBoolean("needs_update", false);
    }
}
