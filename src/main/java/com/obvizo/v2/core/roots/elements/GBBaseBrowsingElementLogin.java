package com.obvizo.v2.core.roots.elements;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

/**
 * The login element: shows the user when logged in, else its title and icon. It opens the profile section.
 */
public class GBBaseBrowsingElementLogin extends GBBaseBrowsingElementItem {

    public GBBaseBrowsingElementLogin(String elementId, JsonNode node, BrowsingElementLocation location) {
        super(elementId, node, location);
        setDefaultSectionLink(Settings.getProfileSectionId());
    }
}
