package com.obvizo.v2.core.users.data;

import org.json.JSONObject;

/**
 * A user of the app's own user API, as the server describes it
 */
public class GBClassicUser {

    private final JSONObject mJson;

    public GBClassicUser(JSONObject json) {
        mJson = json;
    }

    public String getDisplayName() {
        return mJson.optString("display_name", null);
    }

    public String getProfilePictureUrl() {
        return mJson.optString("url_photo", null);
    }
}
