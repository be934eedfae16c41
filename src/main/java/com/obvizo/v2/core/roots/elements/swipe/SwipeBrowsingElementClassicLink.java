/*
 * Reads the swipe menu's per-link color and icon options from the element's settings node once, at
 * construction, and keeps them in final fields for the swipe link views to read. Each color is
 * given a fallback, and the fallbacks form chains: selected icon color to normal icon color to the
 * title font color, and selected background to background to transparent. The title font is not
 * stored here but read from the base link on each call.
 */
package com.obvizo.v2.core.roots.elements.swipe;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementClassicLink;

/**
 * A link of the swipe menu; when overridable: { "titlefont": {..}, "iconnormalcolor": "#..", "iconselectedcolor": "#..",
 * "showicon": true, "backgroundcolor": "#..", "selectedbackgroundcolor": "#.." }
 */
public class SwipeBrowsingElementClassicLink extends GBBaseBrowsingElementClassicLink {

    private final int mOverridableIconNormalColor;
    private final int mOverridableIconSelectedColor;
    private final boolean mOverridableShowicon;
    private final int mOverridableBackgroundColor;
    private final int mOverridableSelectedBackgroundColor;

    public SwipeBrowsingElementClassicLink(String elementId, JsonNode node, BrowsingElementLocation location) {
        super(elementId, node, location);
        // The title font color is passed as the fallback; asText(null) hands parseColor a null
        // when the key is absent.
        mOverridableIconNormalColor = parseColor(node.path("iconnormalcolor").asText(null), getTitleFont().getColor());
        // Must run after the line above, because the normal icon color it has just set is the
        // fallback for the selected one.
        mOverridableIconSelectedColor = parseColor(node.path("iconselectedcolor").asText(null), mOverridableIconNormalColor);
        // A missing showicon key gives true, so icons show unless the settings turn them off.
        mOverridableShowicon = node.path("showicon").asBoolean(true);
        mOverridableBackgroundColor = parseColor(node.path("backgroundcolor").asText(null), Color.TRANSPARENT);
        // Depends on the background color set on the line above, so a link with only
        // "backgroundcolor" keeps that same color when selected.
        mOverridableSelectedBackgroundColor = parseColor(node.path("selectedbackgroundcolor").asText(null), mOverridableBackgroundColor);
    }

    /**
     * Has no field of its own and returns the base link's title font each time.
     */
    public GBSettingsFont getOverridableTitlefont() {
        return getTitleFont();
    }

    public int getOverridableIconNormalColor() {
        return mOverridableIconNormalColor;
    }

    public int getOverridableIconSelectedColor() {
        return mOverridableIconSelectedColor;
    }

    public boolean isOverridableShowicon() {
        return mOverridableShowicon;
    }

    public int getOverridableBackgroundColor() {
        return mOverridableBackgroundColor;
    }

    public int getOverridableSelectedBackgroundColor() {
        return mOverridableSelectedBackgroundColor;
    }
}
