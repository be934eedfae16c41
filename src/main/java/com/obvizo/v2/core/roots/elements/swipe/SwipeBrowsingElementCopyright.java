package com.obvizo.v2.core.roots.elements.swipe;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

/**
 * The copyright line: { "type": "copyright", "title": "..", "titlefont": {..} }
 */
public class SwipeBrowsingElementCopyright extends GBBaseBrowsingElementItem {

    /**
     * Parses exactly like the base item; only the subclass type differs.
     */
    public SwipeBrowsingElementCopyright(String elementId, JsonNode node, BrowsingElementLocation location) {
        super(elementId, node, location);
    }
}
