/*
 * Extends the variant model read from JSON with a bag quantity.
 */
package com.obvizo.v2.core.data.commerce.models;

import org.json.JSONObject;

public class GBBagVariant extends GBVariant {

    private static final long serialVersionUID = 1L;

    public int quantity;

    public GBBagVariant(JSONObject json) {
        super(json);
        if (json != null) {
            // A missing or non-integer quantity counts as 1, while a null object leaves it at 0.
            quantity = json.optInt("quantity", 1);
        }
    }
}
