/*
 * Parses a gradient node into an enabled flag and two colour ints, and builds drawables or shaders
 * that run from the start colour at the top to the end colour at the bottom. The enabled flag is
 * only stored, and the generators build a gradient whether or not it is set.
 */
package com.obvizo.v2.core.data.models.settings;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * A vertical gradient of the settings: { "enabled": true, "startcolor": "#RRGGBB", "endcolor": "#RRGGBB" }
 */
public class GBSettingsGradient {

    private boolean mEnabled;
    private int mStartColor;
    private int mEndColor;

    public GBSettingsGradient(JsonNode node) {
        if (node == null || !node.isObject()) {
            return;
        }
        mEnabled = node.path("enabled").asBoolean(false);
        mStartColor = GBSettingsFont.parseColor(node.path("startcolor").asText(), 0);
        // The end colour defaults to the start colour, so a node with only startcolor gives a
        // solid fill.
        mEndColor = GBSettingsFont.parseColor(node.path("endcolor").asText(), mStartColor);
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public GradientDrawable generateDrawable() {
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{mStartColor, mEndColor});
    }

    /**
     * Uses the same colours as generateDrawable but draws an oval.
     */
    public GradientDrawable generateOvalDrawable() {
        GradientDrawable drawable = generateDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        return drawable;
    }

    /**
     * A vertical shader from y 0 to height at x 0; CLAMP extends the edge colours beyond that
     * range.
     */
    public LinearGradient getLinearGradient(int width, int height) {
        return new LinearGradient(0, 0, 0, height, mStartColor, mEndColor, Shader.TileMode.CLAMP);
    }
}
