/*
 * A menu element that draws a line, reading its thickness and color from the JSON node given to
 * the constructor. The height is converted from dp to pixels once, at construction. The
 * separator's color replaces the base element's color through getColor.
 */
package com.obvizo.v2.core.roots.elements;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.ui.UiUtils;

/**
 * A line between elements: { "type": "separator", "height": 1, "color": "#RRGGBB" } (height in dp)
 */
public class GBBaseBrowsingElementSeparator extends GBBaseBrowsingElementItem {

    private final int mHeight;
    private final int mSeparatorColor;

    public GBBaseBrowsingElementSeparator(String elementId, JsonNode node, BrowsingElementLocation location) {
        super(elementId, node, location);
        // A missing height gives 1 dp, converted to pixels here so getHeight needs no conversion.
        mHeight = UiUtils.convertDpToPixel(node.path("height").asInt(1));
        // Without a color, light gray is used.
        mSeparatorColor = parseColor(node.path("color").asText(null), Color.LTGRAY);
    }

    /**
     * @return the height in pixels
     */
    public int getHeight() {
        return mHeight;
    }

    @Override
    public int getColor() {
        return mSeparatorColor;
    }
}
