package com.obvizo.v2.core.users.data;

import org.json.JSONObject;

/**
 * The customer of the shop's user API, as the server describes it
 */
public class GBCustomer {

    private final JSONObject mJson;

    public GBCustomer(JSONObject json) {
        mJson = json;
    }

    public String getFirstName() {
        return mJson.optString("first_name", null);
    }
}
