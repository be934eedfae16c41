package com.obvizo.v2.core.roots.elements;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;

/**
 * A link of a root menu ("link", or "bag" for the commerce bag with its counter). With "overridable": true the
 * element gives its own look ("bulletcolor", "bulletbackgroundcolor", ...) instead of the menu's one.
 */
public class GBBaseBrowsingElementClassicLink extends GBBaseBrowsingElementItem {

    private final boolean mOverridable;
    public int bulletColor;
    public int bulletBackgroundColor;

    public GBBaseBrowsingElementClassicLink(String elementId, JsonNode node, BrowsingElementLocation location) {
        super(elementId, node, location);
        mOverridable = node.path("overridable").asBoolean(false);
        bulletColor = parseColor(node.path("bulletcolor").asText(null), 0xFFFFFFFF);
        bulletBackgroundColor = parseColor(node.path("bulletbackgroundcolor").asText(null), 0xFFFF0000);
    }

    public boolean isOverridable() {
        return mOverridable;
    }

    /**
     * The title of the element, else the one of the section it opens
     */
    public String getTitleText() {
        if (getTitle().length() > 0 || mLinkNavigation == null || mLinkNavigation.getType() != GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SECTION) {
            return getTitle();
        }
        return Settings.getGbsettingsSectionsTitle(mLinkNavigation.getSectionid());
    }

    /**
     * A link is shown when it leads somewhere; the logout link only when a user is logged in
     */
    public boolean isValidToDisplay() {
        if (mLinkNavigation == null || !mLinkNavigation.isLinkValid()) {
            return false;
        }
        return mLinkNavigation.getType() != GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_ACTION_LOGOUT || GBAppUser.instance().isValid();
    }
}
