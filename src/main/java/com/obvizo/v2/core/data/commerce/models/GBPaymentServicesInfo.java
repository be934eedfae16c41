/*
 * Reads the names of the payment services from the services array of a JSON object.
 */
package com.obvizo.v2.core.data.commerce.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBPaymentServicesInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> services = new ArrayList<>();

    /**
     * A null object or a missing array leaves the list empty rather than null, and optString turns
     * non-string entries into text.
     */
    public GBPaymentServicesInfo(JSONObject json) {
        JSONArray array = json != null ? json.optJSONArray("services") : null;
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                services.add(array.optString(i));
            }
        }
    }

    public List<String> getServices() {
        return services;
    }
}
