/*
 * Parses one root-menu element node into fixed display data (title, title font, icon, color) and a
 * navigation link that subclasses can read and replace. Missing keys fall back to defaults: an
 * empty title, the title font's color when "color" is absent or unreadable, and no link when
 * "link" is not an object. A subclass constructor calls setDefaultSectionLink after super to point
 * the element at a section when the settings give no usable link. Link types are matched by name,
 * so a settings value must equal an enum constant once prefixed and upper-cased.
 */
package com.obvizo.v2.core.roots.elements;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;

import java.util.Locale;

/**
 * An element of a root menu, from gbsettings.root.browsing.(header|body|footer).elements:
 * { "id": "..", "type": "link", "title": "..", "titlefont": {..}, "icon": { "imageUrl": "..", "colored": false },
 * "color": "#RRGGBB", "link": { "type": "section", "sectionid": ".." } }
 */
public class GBBaseBrowsingElementItem {

    public enum BrowsingElementLocation {
        ROOT,
        HEADER,
        BODY,
        FOOTER
    }

    public static class BrowsingElementIcon {
        private final GBSettingsImage mImage;
        private final boolean mColored;

        public BrowsingElementIcon(JsonNode node) {
            mImage = new GBSettingsImage(node);
            // node is null when the element has no "icon" key, because the constructor passes
            // node.get; the flag is then false.
            mColored = node != null && node.path("colored").asBoolean(false);
        }

        public String getImageUrl() {
            return mImage.getImageUrl();
        }

        public boolean isColored() {
            return mColored;
        }
    }

    private final String mElementId;
    private final BrowsingElementLocation mBrowsingElementLocation;
    private final String mTitle;
    private final GBSettingsFont mTitleFont;
    private final BrowsingElementIcon mIcon;
    private final int mColor;
    protected GBLinkNavigation mLinkNavigation;

    public GBBaseBrowsingElementItem(String elementId, JsonNode node, BrowsingElementLocation location) {
        mElementId = elementId;
        mBrowsingElementLocation = location;
        mTitle = node.path("title").asText("");
        mTitleFont = new GBSettingsFont(node.get("titlefont"));
        mIcon = new BrowsingElementIcon(node.get("icon"));
        // The font is built on the line above because its color is the fallback here; for "color":
        // "blue-ish", parseColor catches the exception and the title font's color is used.
        mColor = parseColor(node.path("color").asText(null), mTitleFont.getColor());

        JsonNode link = node.path("link");
        if (link.isObject()) {
            mLinkNavigation = new GBLinkNavigation();
            try {
                // For {"type": "section"} this looks up GBLINK_TYPE_SECTION; Locale.US keeps the
                // upper-casing independent of the device language, where a Turkish locale would
                // turn "i" into a dotted capital.
                mLinkNavigation.setType(GBLinkNavigation.GBLinkNavigationType.valueOf("GBLINK_TYPE_" + link.path("type").asText("").toUpperCase(Locale.US)));
            } catch (IllegalArgumentException e) {
                // An unknown type, or a missing one that gives "GBLINK_TYPE_", leaves a link
                // object with a null type rather than no link.
                mLinkNavigation.setType(null);
            }
            // The section id is null when the key is absent.
            mLinkNavigation.setSectionid(link.path("sectionid").asText(null));
        }
    }

    /**
     * Null or empty strings return the default without parsing; Color.parseColor accepts forms
     * such as #RRGGBB and #AARRGGBB and throws IllegalArgumentException on anything it cannot
     * read, which also yields the default.
     */
    protected static int parseColor(String color, int defaultColor) {
        try {
            return color != null && !color.isEmpty() ? Color.parseColor(color) : defaultColor;
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    public String getElementId() {
        return mElementId;
    }

    public BrowsingElementLocation getBrowsingElementLocation() {
        return mBrowsingElementLocation;
    }

    public String getTitle() {
        return mTitle;
    }

    public GBSettingsFont getTitleFont() {
        return mTitleFont;
    }

    public BrowsingElementIcon getIcon() {
        return mIcon;
    }

    public int getColor() {
        return mColor;
    }

    public GBLinkNavigation getLinkNavigation() {
        return mLinkNavigation;
    }

    /**
     * Link to this section when the settings give no valid link
     */
    public void setDefaultSectionLink(String sectionId) {
        // A valid link from the settings is kept; only a missing link or one that fails
        // isLinkValid is replaced by a section link.
        if (mLinkNavigation == null || !mLinkNavigation.isLinkValid()) {
            mLinkNavigation = new GBLinkNavigation();
            mLinkNavigation.setType(GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SECTION);
            mLinkNavigation.setSectionid(sectionId);
        }
    }
}
