/*
 * Parses a background node into a colour int and a gradient. A null node keeps the transparent
 * colour and still builds an empty gradient.
 */
package com.obvizo.v2.core.data.models.settings;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * A background of the settings: { "color": "#RRGGBB", "gradient": { ... } }
 */
public class GBSettingsBackground {

    private int mColor = Color.TRANSPARENT;
    private final GBSettingsGradient mGradient;

    public GBSettingsBackground(JsonNode node) {
        if (node != null) {
            // Empty or malformed colour text keeps TRANSPARENT through parseColor's default.
            mColor = GBSettingsFont.parseColor(node.path("color").asText(), mColor);
        }
        // The gradient is always built, even for a null node, so getGradient never returns null.
        mGradient = new GBSettingsGradient(node == null ? null : node.get("gradient"));
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public GBSettingsGradient getGradient() {
        return mGradient;
    }
}
