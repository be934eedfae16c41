/*
 * Wraps a button node, keeping the raw node for the validity checks and building the background
 * and title font objects. Both sub-objects exist even when the node or its keys are missing.
 */
package com.obvizo.v2.core.data.models.settings;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * A button of the settings: { "background": { "color": ..., "gradient": { ... } }, "titlefont": { ... } }
 */
public class GBSettingsButton {

    private final JsonNode mNode;
    private final GBSettingsBackground mBackground;
    private final GBSettingsFont mTitleFont;

    public GBSettingsButton(JsonNode node) {
        mNode = node;
        mBackground = new GBSettingsBackground(node == null ? null : node.get("background"));
        mTitleFont = new GBSettingsFont(node == null ? null : node.get("titlefont"));
    }

    /**
     * True for a Java null, a JSON null or a missing node.
     */
    public boolean isJsonNull() {
        return mNode == null || mNode.isNull() || mNode.isMissingNode();
    }

    /**
     * Requires a non-empty object; for example, {} is not null for isJsonNull but is not valid
     * here.
     */
    public boolean isSettingsValid() {
        return mNode != null && mNode.isObject() && mNode.size() > 0;
    }

    public GBSettingsBackground getBackground() {
        return mBackground;
    }

    public GBSettingsFont getTitleFont() {
        return mTitleFont;
    }
}
