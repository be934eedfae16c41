/*
 * A tab bar link that also records whether it belongs to the fullscreen menu of the "more" tab;
 * the caller fixes the flag at construction and it is only read afterwards.
 */
package com.obvizo.v2.core.roots.elements.tabbar;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementClassicLink;

public class TabBarBrowsingElementClassicLink extends GBBaseBrowsingElementClassicLink implements ITabBarElementValidation {

    /**
     * Set once when the tab list is built, from the tab's position relative to the tabs that fit
     * in the bar.
     */
    private final boolean mOnFullscreenMenu;

    public TabBarBrowsingElementClassicLink(String elementId, JsonNode node, BrowsingElementLocation location, boolean onFullscreenMenu) {
        super(elementId, node, location);
        mOnFullscreenMenu = onFullscreenMenu;
    }

    @Override
    public boolean isOnFullscreenMenu() {
        return mOnFullscreenMenu;
    }
}
