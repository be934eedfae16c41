/*
 * Turns one navbar element's settings node into typed values: element type, title, font, optional
 * icon, colors and optional link, each with a fallback when absent or unparseable. The constructor
 * does all parsing once, and the getters only return the stored fields. Being a toolbar button or
 * an action sheet cell changes only the default icon color. A MissingNode, as GBElementGenerator
 * passes, yields a link element with an empty title and default colors, whose title the generator
 * then sets.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;

import java.util.Locale;

/**
 * An element of the navbar (a link, the bag, the profile), shown as a toolbar button or as a cell of its action sheet.
 * Settings: { "type": "link", "title": "..", "titlefont": {..}, "icon": { "imageUrl": "..", "colored": false },
 * "iconcolor": "#RRGGBB", "backgroundcolor": "#RRGGBB", "bulletcolor": "#RRGGBB", "bulletbackgroundcolor": "#RRGGBB",
 * "link": { "type": "section", "sectionid": ".." } }
 */
public class GBNavbarElement {

    public enum ElementType {
        NAVBAR,
        ACTION_SHEET
    }

    public enum GBNavbarElementType {
        NAVBAR_ELEMENT_LINK,
        NAVBAR_ELEMENT_BAG,
        NAVBAR_ELEMENT_PROFILE
    }

    public static class GBNavbarElementIcon {
        private final GBSettingsImage mImage;
        private final boolean mColored;

        /**
         * colored defaults to false when absent.
         */
        GBNavbarElementIcon(JsonNode node) {
            mImage = new GBSettingsImage(node);
            mColored = node.path("colored").asBoolean(false);
        }

        public String getImageUrl() {
            return mImage.getImageUrl();
        }

        public boolean isColored() {
            return mColored;
        }
    }

    private GBNavbarElementType mType;
    private String mTitle;
    private GBSettingsFont mTitleFont;
    private GBNavbarElementIcon mIcon;
    private int mIconColor;
    private int mBackgroundColor;
    private int mBulletColor;
    private int mBulletBackgroundColor;
    private GBLinkNavigation mLinkNavigation;

    /**
     * type is upper-cased and prefixed, so bag becomes NAVBAR_ELEMENT_BAG; an absent type reads as
     * link, and unknown names fall back to NAVBAR_ELEMENT_LINK.
     */
    public GBNavbarElement(JsonNode node, String sectionId, ElementType elementType) {
        try {
            mType = GBNavbarElementType.valueOf("NAVBAR_ELEMENT_" + node.path("type").asText("link").toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            mType = GBNavbarElementType.NAVBAR_ELEMENT_LINK;
        }
        mTitle = node.path("title").asText("");
        mTitleFont = new GBSettingsFont(node.get("titlefont"));

        // The icon is kept only when GBSettingsImage reports it valid, so getIcon returns null
        // otherwise.
        GBSettingsImage image = new GBSettingsImage(node.get("icon"));
        if (image.isValid()) {
            mIcon = new GBNavbarElementIcon(node.path("icon"));
        }

        // Toolbar buttons default to the section's navbar button icon color, action sheet cells to
        // their title font color.
        int defaultIconColor = elementType == ElementType.NAVBAR ? NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId) : mTitleFont.getColor();
        mIconColor = parseColor(node.path("iconcolor").asText(null), defaultIconColor);
        // Defaults when absent or unparseable: a white background, and a white bullet on a red
        // bullet background.
        mBackgroundColor = parseColor(node.path("backgroundcolor").asText(null), Color.WHITE);
        mBulletColor = parseColor(node.path("bulletcolor").asText(null), Color.WHITE);
        mBulletBackgroundColor = parseColor(node.path("bulletbackgroundcolor").asText(null), Color.RED);

        JsonNode link = node.path("link");
        // Without a link object getLinkNavigation stays null. An unknown link type leaves the type
        // null while the section id is still read, null when absent.
        if (link.isObject()) {
            mLinkNavigation = new GBLinkNavigation();
            try {
                mLinkNavigation.setType(GBLinkNavigation.GBLinkNavigationType.valueOf("GBLINK_TYPE_" + link.path("type").asText("").toUpperCase(Locale.US)));
            } catch (IllegalArgumentException e) {
                mLinkNavigation.setType(null);
            }
            mLinkNavigation.setSectionid(link.path("sectionid").asText(null));
        }
    }

    /**
     * Null or empty text returns the default without calling Color.parseColor, and parse failures
     * are caught and give the default too.
     */
    private static int parseColor(String color, int defaultColor) {
        try {
            return color != null && !color.isEmpty() ? Color.parseColor(color) : defaultColor;
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    public GBNavbarElementType getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Package-private; GBElementGenerator uses it to title the elements it builds.
     */
    void setTitle(String title) {
        mTitle = title;
    }

    public GBSettingsFont getTitleFont() {
        return mTitleFont;
    }

    public GBNavbarElementIcon getIcon() {
        return mIcon;
    }

    public int getIconColor() {
        return mIconColor;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public int getBulletColor() {
        return mBulletColor;
    }

    public int getBulletBackgroundColor() {
        return mBulletBackgroundColor;
    }

    public GBLinkNavigation getLinkNavigation() {
        return mLinkNavigation;
    }

    public void setLinkNavigation(GBLinkNavigation linkNavigation) {
        mLinkNavigation = linkNavigation;
    }
}
