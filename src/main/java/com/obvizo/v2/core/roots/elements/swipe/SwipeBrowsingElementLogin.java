/*
 * A login element for the swipe menu that keeps its base login behaviour unchanged; the
 * constructor only forwards its arguments.
 */
package com.obvizo.v2.core.roots.elements.swipe;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogin;

public class SwipeBrowsingElementLogin extends GBBaseBrowsingElementLogin {

    public SwipeBrowsingElementLogin(String elementId, JsonNode node, BrowsingElementLocation location) {
        super(elementId, node, location);
    }
}
