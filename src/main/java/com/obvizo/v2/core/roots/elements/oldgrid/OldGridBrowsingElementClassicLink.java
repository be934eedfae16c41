/*
 * The old grid variant of the classic link; it adds nothing to it and gives old grid elements
 * their own type.
 */
package com.obvizo.v2.core.roots.elements.oldgrid;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementClassicLink;

public class OldGridBrowsingElementClassicLink extends GBBaseBrowsingElementClassicLink {

    public OldGridBrowsingElementClassicLink(String elementId, JsonNode node, BrowsingElementLocation location) {
        super(elementId, node, location);
    }
}
