/*
 * Holds a postal address read from a JSON object and joins its non-blank parts into one display
 * line. A null object leaves every field null.
 */
package com.obvizo.v2.core.data.commerce.models;

import java.io.Serializable;

import org.json.JSONObject;

public class GBAddress implements Serializable {

    private static final long serialVersionUID = 1L;

    public String address1;
    public String address2;
    public String zip;
    public String city;
    public String country;

    public GBAddress(JSONObject json) {
        if (json != null) {
            address1 = json.optString("address1");
            address2 = json.optString("address2");
            zip = json.optString("zip");
            city = json.optString("city");
            country = json.optString("country");
        }
    }

    @Override
    public String toString() {
        // Parts are trimmed and joined with a comma and a space, and blank parts are skipped. Zip
        // and city share one part, so zip 75001, city Paris and country France give "75001 Paris,
        // France", and a null zip with city Paris gives just "Paris".
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{address1, address2, (zip == null ? "" : zip) + " " + (city == null ? "" : city), country}) {
            if (part != null && !part.trim().isEmpty()) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(part.trim());
            }
        }
        return text.toString();
    }
}
