/*
 * A serializable base for commerce models that reads "id" from JSON. A null object leaves id null,
 * and a missing key gives optString's empty string.
 */
package com.obvizo.v2.core.data.commerce.models;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class AbsCommerceBaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;

    public AbsCommerceBaseModel() {
    }

    public AbsCommerceBaseModel(JSONObject json) {
        if (json != null) {
            id = json.optString("id");
        }
    }
}
