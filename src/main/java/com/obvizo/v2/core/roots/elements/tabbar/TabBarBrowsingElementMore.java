package com.obvizo.v2.core.roots.elements.tabbar;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * The "more" tab opening the fullscreen menu of the tabs that don't fit in the tab bar:
 * gbsettings.root.browsing.other { "title": "..", "icon": {..} }
 */
public class TabBarBrowsingElementMore extends TabBarBrowsingElementClassicLink {

    public TabBarBrowsingElementMore(String elementId, JsonNode node, BrowsingElementLocation location) {
        super(elementId, node, location, false);
    }

    @Override
    public String getTitleText() {
        return getTitle().length() > 0 ? getTitle() : "More";
    }

    @Override
    public boolean isValidToDisplay() {
        return true;
    }
}
