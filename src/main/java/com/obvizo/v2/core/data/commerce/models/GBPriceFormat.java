/*
 * Price display settings read from JSON: currency display and position, separators and decimal
 * precision.
 */
package com.obvizo.v2.core.data.commerce.models;

import java.io.Serializable;

import org.json.JSONObject;

public class GBPriceFormat implements Serializable {

    private static final long serialVersionUID = 1L;

    public String currency_display;
    public String currency_position;
    public String thousand_sep;
    public String decimal_sep;
    public int decimal_precision;

    /**
     * Leaves the strings null and the precision at 0. The JSON constructor instead needs a
     * non-null object and gives empty strings for missing keys.
     */
    public GBPriceFormat() {
    }

    public GBPriceFormat(JSONObject json) {
        currency_display = json.optString("currency_display");
        currency_position = json.optString("currency_position");
        thousand_sep = json.optString("thousand_sep");
        decimal_sep = json.optString("decimal_sep");
        decimal_precision = json.optInt("decimal_precision");
    }
}
