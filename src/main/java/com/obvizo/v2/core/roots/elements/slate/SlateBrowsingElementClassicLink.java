/*
 * A classic link element for the slate menu with no behaviour of its own; the constructor hands
 * the id, settings node and location to its base link.
 */
package com.obvizo.v2.core.roots.elements.slate;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementClassicLink;

public class SlateBrowsingElementClassicLink extends GBBaseBrowsingElementClassicLink {

    public SlateBrowsingElementClassicLink(String elementId, JsonNode node, BrowsingElementLocation location) {
        super(elementId, node, location);
    }
}
