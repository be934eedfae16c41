/*
 * A selected variant option with its label and the named option it refers to, ordered by that
 * option's position.
 */
package com.obvizo.v2.core.data.commerce.models;

import java.io.Serializable;

import org.json.JSONObject;

public class GBVariantSelectedOption implements Serializable, Comparable<GBVariantSelectedOption> {

    private static final long serialVersionUID = 1L;

    public static class Option implements Serializable {

        private static final long serialVersionUID = 1L;

        public String name;
        public int position;
    }

    public String label;
    public Option option;

    public GBVariantSelectedOption(JSONObject json) {
        label = json.optString("label");
        // option is always created, even without an option object in the JSON, so compareTo can
        // read its position; in that case the name is null and the position is 0.
        option = new Option();
        JSONObject optionJson = json.optJSONObject("option");
        if (optionJson != null) {
            option.name = optionJson.optString("name");
            option.position = optionJson.optInt("position");
        }
    }

    @Override
    public int compareTo(GBVariantSelectedOption another) {
        // Sorts ascending, so positions 2 and 0 put the option at position 0 first.
        return Integer.compare(option.position, another.option.position);
    }
}
