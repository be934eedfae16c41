/*
 * A login element for the old grid menu that adds nothing to its base login element; its
 * constructor passes all three arguments on unchanged.
 */
package com.obvizo.v2.core.roots.elements.oldgrid;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogin;

public class OldGridBrowsingElementLogin extends GBBaseBrowsingElementLogin {

    public OldGridBrowsingElementLogin(String elementId, JsonNode node, BrowsingElementLocation location) {
        super(elementId, node, location);
    }
}
