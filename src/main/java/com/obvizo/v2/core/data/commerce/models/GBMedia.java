/*
 * Media entry holding one URL read from JSON; the object passed in must not be null.
 */
package com.obvizo.v2.core.data.commerce.models;

import java.io.Serializable;

import org.json.JSONObject;

public class GBMedia implements Serializable {

    private static final long serialVersionUID = 1L;

    public String url;

    public GBMedia(JSONObject json) {
        url = json.optString("url");
    }
}
