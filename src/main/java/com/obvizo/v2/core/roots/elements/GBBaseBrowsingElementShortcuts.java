/*
 * A menu element holding a row of shortcut links, each built from one entry of the node's "links"
 * array. Each shortcut is a plain element of its own, with an id derived from the parent's id. All
 * shortcuts share the parent's location and its single icon color.
 */
package com.obvizo.v2.core.roots.elements;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of icon links: { "type": "shortcuts", "titlefont": {..}, "iconcolor": "#RRGGBB", "links": [ { "title": "..",
 * "icon": {..}, "link": {..} } ] }
 */
public class GBBaseBrowsingElementShortcuts extends GBBaseBrowsingElementItem {

    /**
     * Adds nothing to the base element; it gives shortcut entries their own type.
     */
    public static class ElementShortcutLink extends GBBaseBrowsingElementItem {

        public ElementShortcutLink(String elementId, JsonNode node, BrowsingElementLocation location) {
            super(elementId, node, location);
        }
    }

    private final int mIconColor;
    private final List<ElementShortcutLink> mListLinks = new ArrayList<>();

    public GBBaseBrowsingElementShortcuts(String elementId, JsonNode node, BrowsingElementLocation location) {
        super(elementId, node, location);
        // Without iconcolor, dark gray is used.
        mIconColor = parseColor(node.path("iconcolor").asText(null), Color.DKGRAY);
        int index = 0;
        // Ids are the parent id plus a running index, so "menu" gives "menu_0", "menu_1" and so
        // on. A missing "links" array adds no shortcuts.
        for (JsonNode link : node.path("links")) {
            mListLinks.add(new ElementShortcutLink(elementId + "_" + index++, link, location));
        }
    }

    public int getIconColor() {
        return mIconColor;
    }

    public List<ElementShortcutLink> getListLinks() {
        return mListLinks;
    }
}
