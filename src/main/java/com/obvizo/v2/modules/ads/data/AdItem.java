/*
 * Reads an ad entry's type and identifier from a Jackson node once, at construction, and exposes
 * them.
 */
package com.obvizo.v2.modules.ads.data;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class AdItem {

    protected SettingsConstants.AdType mType;
    protected String mIdentifier;

    public AdItem(JsonNode itemNode) {
        mType = Settings.getAdType(itemNode, "type");
        // path gives a missing node for an absent key, so asText(null) yields null instead of
        // throwing.
        mIdentifier = itemNode.path("identifier").asText(null);
    }

    public SettingsConstants.AdType getType() {
        return mType;
    }

    public String getIdentifier() {
        return mIdentifier;
    }
}
