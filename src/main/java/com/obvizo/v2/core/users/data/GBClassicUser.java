/*
 * Read-only view over a user JSON object from the user API. Each getter reads one key and returns
 * null, or false, when the key is absent, with no caching or validation. The social account lookup
 * scans the "social" array and returns the url of the first entry whose service matches.
 */
package com.obvizo.v2.core.users.data;

import org.json.JSONArray;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A user of the app's own user API, as the server describes it
 */
public class GBClassicUser {

    /**
     * Must not be null, since every getter reads from it; GBAppUser passes an empty object when
     * there is no user.
     */
    private final JSONObject mJson;

    public GBClassicUser(JSONObject json) {
        mJson = json;
    }

    public String getLogin() {
        return mJson.optString("login", null);
    }

    public String getName() {
        return mJson.optString("name", null);
    }

    public JSONArray getGroupsJson() {
        return mJson.optJSONArray("groups");
    }

    public String getDisplayName() {
        return mJson.optString("display_name", null);
    }

    public String getProfilePictureUrl() {
        return mJson.optString("url_photo", null);
    }

    public String getLocalization() {
        // Reads the same "location" key as getLocation.
        return mJson.optString("location", null);
    }

    public boolean getAllowUser() {
        // optBoolean without a fallback gives false when the key is missing or is not a boolean.
        return mJson.optBoolean("allow_user");
    }

    public String getLocation() {
        return mJson.optString("location", null);
    }

    public String getDescription() {
        return mJson.optString("description", null);
    }

    public JSONObject getInternAttribsJson() {
        return mJson.optJSONObject("attributes");
    }

    public String getInternAttribWithId(String id) {
        JSONObject attributes = getInternAttribsJson();
        // Returns null both when there is no attributes object and when the id is not in it.
        return attributes != null ? attributes.optString(id, null) : null;
    }

    public String getAccountUrlWithSocialService(String socialService) {
        JSONArray social = mJson.optJSONArray("social");
        if (social != null) {
            for (int i = 0; i < social.length(); i++) {
                JSONObject account = social.optJSONObject(i);
                // optString without a fallback gives an empty string for a missing service, so
                // equals cannot throw. A null socialService never matches, and the first matching
                // entry wins.
                if (account != null && account.optString("service").equals(socialService))
                    return account.optString("url", null);
            }
        }
        return null;
    }
}
