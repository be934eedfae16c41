/*
 * Reads the root menu's values from the settings tree and falls back to fixed defaults when a key
 * is missing, empty, not a scalar or unparseable. getRoot caches the gbsettings node and reloads
 * it only when DataManager reports a new settings timestamp; getters then walk down from
 * root.browsing. Most getters use path, so absent keys give MissingNode rather than null. The
 * gradient, image and title font getters use get, so they can hand null to their model
 * constructors. Private helpers turn raw values into strings, colors, pixel sizes and enums, and
 * log a warning for a bad color or enum name. No getter reads its mode argument, so every mode
 * shares one browsing node.
 */
package com.obvizo.v2.core.roots;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.SettingsConstants;

import java.util.Iterator;
import java.util.Locale;

/**
 * Root menu values of the settings document: gbsettings.root.browsing.key
 * (getGBSettingsRootBrowsingHeaderBackgroundcolor(mode) reads gbsettings.root.browsing.header.backgroundcolor).
 * Sizes are given in dp by the settings and returned in pixels.
 */
public class BrowsingSettings {

    private static final String TAG = BrowsingSettings.class.getSimpleName();

    /**
     * Root menu styles. hasBrowsingModeMenuButton treats SLATE and OLDGRID as menus opened from a
     * navbar button.
     */
    public enum GBBrowsingModeType {
        BROWSING_MODE_SWIPE,
        BROWSING_MODE_SLATE,
        BROWSING_MODE_TABBAR,
        BROWSING_MODE_OLDGRID,
        BROWSING_MODE_LITTLE_SWIPE
    }

    public enum BrowsingBgEffectType {
        NONE,
        BLUR
    }

    public enum BrowsingWidthType {
        SMALL,
        MEDIUM,
        LARGE
    }

    /**
     * The cached gbsettings node and the timestamp it was loaded at. A null sSettings forces the
     * first load whatever the timestamp.
     */
    private static JsonNode sSettings;
    private static long sSettingsTimestamp = -1;

    /**
     * Synchronized so the node and its timestamp change together across threads. A null settings
     * tree becomes MissingNode, so callers can keep chaining path without null checks.
     */
    private static synchronized JsonNode getRoot() {
        long timestamp = DataManager.instance().getSettingsTimestamp();
        if (sSettings == null || timestamp != sSettingsTimestamp) {
            JsonNode settings = DataManager.instance().getSettings();
            sSettings = settings != null ? settings.path("gbsettings") : MissingNode.getInstance();
            sSettingsTimestamp = timestamp;
        }
        return sSettings;
    }

    private static JsonNode getBrowsing() {
        return getRoot().path("root").path("browsing");
    }

    // Root

    /**
     * The section the root opens first: the first section link of the menu, else the first section of the settings
     */
    public static String getRootFirstSectionSectionId() {
        // Searches the body, then the header, then the footer. It returns the first link whose
        // type is section (compared case-insensitively) and whose sectionid is non-empty. For
        // example, a body section link wins over an earlier header one.
        for (String location : new String[]{"body", "header", "footer"}) {
            for (JsonNode element : getBrowsing().path(location).path("elements")) {
                JsonNode link = element.path("link");
                if ("section".equalsIgnoreCase(link.path("type").asText()) && link.path("sectionid").asText("").length() > 0) {
                    return link.path("sectionid").asText();
                }
            }
        }
        // Falls back to the first key of gbsettings.sections in the tree's field order, or null
        // when there are no sections.
        Iterator<String> sectionIds = getRoot().path("sections").fieldNames();
        return sectionIds.hasNext() ? sectionIds.next() : null;
    }

    // Background

    public static int getGBSettingsRootBrowsingBackgroundcolor(GBBrowsingModeType mode) {
        return getColor(getBrowsing(), "backgroundcolor", Color.WHITE);
    }

    public static GBSettingsGradient getGBSettingsRootBrowsingBackgroundcolorgradient(GBBrowsingModeType mode) {
        // get, unlike path, returns null when the key is absent, and that null is what the
        // gradient receives.
        return new GBSettingsGradient(getBrowsing().get("backgroundcolorgradient"));
    }

    public static GBSettingsImage getGBSettingsRootBrowsingBackgroundimage(GBBrowsingModeType mode) {
        return new GBSettingsImage(getBrowsing().get("backgroundimage"));
    }

    public static BrowsingBgEffectType getGBSettingsRootBrowsingBackgroundeffect(GBBrowsingModeType mode) {
        return getEnum(getBrowsing(), "backgroundeffect", BrowsingBgEffectType.NONE);
    }

    public static GBSettingsImage getGBSettingsRootBrowsingSelectedbackgroundimage(GBBrowsingModeType mode) {
        return new GBSettingsImage(getBrowsing().get("selectedbackgroundimage"));
    }

    public static int getGBSettingsRootBrowsingBordercolor(GBBrowsingModeType mode) {
        return getColor(getBrowsing(), "bordercolor", Color.LTGRAY);
    }

    public static int getGBSettingsRootBrowsingCloseiconcolor(GBBrowsingModeType mode) {
        return getColor(getBrowsing(), "closeiconcolor", Color.BLACK);
    }

    // Size and layout

    /**
     * Part of the screen width taken by the menu (settings in percent)
     */
    public static double getGbsettingsRootBrowsingWidthPercentage(GBBrowsingModeType mode) {
        // A missing or non-numeric value, including a numeric string such as "65", counts as 80.
        JsonNode value = getBrowsing().path("width").path("percentage");
        // Converts the percentage to a fraction, so 80 becomes 0.8 and 65 becomes 0.65.
        return (value.isNumber() ? value.asDouble() : 80) / 100d;
    }

    public static BrowsingWidthType getGBSettingsRootBrowsingWidthSize(GBBrowsingModeType mode) {
        // Read under width. For example, size "medium" maps to MEDIUM through getEnum's
        // upper-casing; a missing or unknown size gives LARGE.
        return getEnum(getBrowsing().path("width"), "size", BrowsingWidthType.LARGE);
    }

    public static String getGBSettingsRootBrowsingHorizontalalign(GBBrowsingModeType mode) {
        return getString(getBrowsing(), "horizontalalign", "left");
    }

    public static int getGBSettingsRootBrowsingNbicons(GBBrowsingModeType mode) {
        // Nine icons when nbicons is missing or cannot be read as an int.
        return getBrowsing().path("nbicons").asInt(9);
    }

    public static int getGBSettingsRootBrowsingPagerOn(GBBrowsingModeType mode) {
        return getColor(getBrowsing().path("pager"), "on", Color.BLACK);
    }

    public static int getGBSettingsRootBrowsingPagerOff(GBBrowsingModeType mode) {
        return getColor(getBrowsing().path("pager"), "off", Color.GRAY);
    }

    // Header

    public static boolean getGBSettingsRootBrowsingHeaderEnabled(GBBrowsingModeType mode) {
        // A missing enabled flag means the header is shown.
        return getBrowsing().path("header").path("enabled").asBoolean(true);
    }

    public static boolean getGBSettingsRootBrowsingHeaderFloating(GBBrowsingModeType mode) {
        return getBrowsing().path("header").path("floating").asBoolean(false);
    }

    public static int getGBSettingsRootBrowsingHeaderBackgroundcolor(GBBrowsingModeType mode) {
        return getColor(getBrowsing().path("header"), "backgroundcolor", Color.TRANSPARENT);
    }

    public static String getGBSettingsRootBrowsingHeaderHorizontalalign(GBBrowsingModeType mode) {
        // Falls back to the menu-wide horizontalalign, which itself defaults to left. Body and
        // footer alignments follow the same chain.
        return getString(getBrowsing().path("header"), "horizontalalign", getGBSettingsRootBrowsingHorizontalalign(mode));
    }

    public static int getGBSettingsRootBrowsingHeaderMarginleft(GBBrowsingModeType mode) {
        // The setting is in dp and the result is in pixels; the 16 dp default is converted too.
        return getPixels(getBrowsing().path("header"), "marginleft", 16);
    }

    public static JsonNode getGBSettingsRootBrowsingHeaderElements(GBBrowsingModeType mode) {
        // Returns MissingNode, not null, when absent, and iterating a MissingNode yields no
        // elements.
        return getBrowsing().path("header").path("elements");
    }

    // Body

    public static int getGBSettingsRootBrowsingBodyCellheight(GBBrowsingModeType mode) {
        // The default row height is 50 dp, before pixel conversion.
        return getPixels(getBrowsing().path("body"), "cellheight", 50);
    }

    public static String getGBSettingsRootBrowsingBodyHorizontalalign(GBBrowsingModeType mode) {
        return getString(getBrowsing().path("body"), "horizontalalign", getGBSettingsRootBrowsingHorizontalalign(mode));
    }

    public static String getGBSettingsRootBrowsingBodyVerticalalign(GBBrowsingModeType mode) {
        // Unlike horizontal alignment, vertical alignment has its own default of top and does not
        // fall back to a menu-wide value.
        return getString(getBrowsing().path("body"), "verticalalign", "top");
    }

    public static int getGBSettingsRootBrowsingBodyMarginleft(GBBrowsingModeType mode) {
        return getPixels(getBrowsing().path("body"), "marginleft", 16);
    }

    public static JsonNode getGBSettingsRootBrowsingBodyElements(GBBrowsingModeType mode) {
        return getBrowsing().path("body").path("elements");
    }

    // Footer

    public static boolean getGBSettingsRootBrowsingFooterEnabled(GBBrowsingModeType mode) {
        return getBrowsing().path("footer").path("enabled").asBoolean(true);
    }

    public static boolean getGBSettingsRootBrowsingFooterFloating(GBBrowsingModeType mode) {
        return getBrowsing().path("footer").path("floating").asBoolean(false);
    }

    public static int getGBSettingsRootBrowsingFooterBackgroundcolor(GBBrowsingModeType mode) {
        return getColor(getBrowsing().path("footer"), "backgroundcolor", Color.TRANSPARENT);
    }

    public static String getGBSettingsRootBrowsingFooterHorizontalalign(GBBrowsingModeType mode) {
        return getString(getBrowsing().path("footer"), "horizontalalign", getGBSettingsRootBrowsingHorizontalalign(mode));
    }

    public static int getGBSettingsRootBrowsingFooterMarginleft(GBBrowsingModeType mode) {
        return getPixels(getBrowsing().path("footer"), "marginleft", 16);
    }

    public static JsonNode getGBSettingsRootBrowsingFooterElements(GBBrowsingModeType mode) {
        return getBrowsing().path("footer").path("elements");
    }

    // Elements default look (an element with "overridable": true gives its own)

    public static GBSettingsFont getGBSettingsRootBrowsingOverridableTitlefont(GBBrowsingModeType mode) {
        // If overridable is absent, path yields a MissingNode whose get returns null, so the font
        // receives null.
        return new GBSettingsFont(getBrowsing().path("overridable").get("titlefont"));
    }

    public static int getGBSettingsRootBrowsingOverridableIconnormalcolor(GBBrowsingModeType mode) {
        return getColor(getBrowsing().path("overridable"), "iconnormalcolor", Color.DKGRAY);
    }

    public static int getGBSettingsRootBrowsingOverridableIconselectedcolor(GBBrowsingModeType mode) {
        return getColor(getBrowsing().path("overridable"), "iconselectedcolor", Color.BLACK);
    }

    public static boolean getGBSettingsRootBrowsingOverridableShowicon(GBBrowsingModeType mode) {
        return getBrowsing().path("overridable").path("showicon").asBoolean(true);
    }

    public static int getGBSettingsRootBrowsingOverridableSelectedbackgroundcolor(GBBrowsingModeType mode) {
        // The default comes from parsing a fixed hex string.
        return getColor(getBrowsing().path("overridable"), "selectedbackgroundcolor", Color.parseColor("#DDDDDD"));
    }

    public static int getGBSettingsRootBrowsingOverridableBulletcolor(GBBrowsingModeType mode) {
        return getColor(getBrowsing().path("overridable"), "bulletcolor", Color.WHITE);
    }

    public static int getGBSettingsRootBrowsingOverridableBulletbackgroundcolor(GBBrowsingModeType mode) {
        return getColor(getBrowsing().path("overridable"), "bulletbackgroundcolor", Color.RED);
    }

    // Other menu (the tab bar's "more" tab and its fullscreen menu)

    public static JsonNode getGBSettingsRootBrowsingOther(GBBrowsingModeType mode) {
        return getBrowsing().path("other");
    }

    public static SettingsConstants.SeparatorType getGBSettingsRootBrowsingOtherSeparatortype(GBBrowsingModeType mode) {
        // Read from other.separatortype and upper-cased to match the enum name; PLAIN when missing
        // or unknown.
        return getEnum(getBrowsing().path("other"), "separatortype", SettingsConstants.SeparatorType.PLAIN);
    }

    public static int getGBSettingsRootBrowsingOtherSeparatorcolor(GBBrowsingModeType mode) {
        return getColor(getBrowsing().path("other"), "separatorcolor", Color.LTGRAY);
    }

    // Helpers

    private static String getString(JsonNode node, String key, String defaultValue) {
        // Only scalar, non-null, non-empty values count, so objects, arrays, null and "" all give
        // the default. Numbers and booleans come back as text, for example 12 gives "12".
        JsonNode value = node.path(key);
        return value.isValueNode() && !value.isNull() && value.asText().length() > 0 ? value.asText() : defaultValue;
    }

    private static int getColor(JsonNode node, String key, int defaultValue) {
        // A null default marks the value as absent, so the caller's color default applies.
        String color = getString(node, key, null);
        if (color == null) {
            return defaultValue;
        }
        try {
            // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB. For example "#FF0000"
            // gives opaque red, while an unparseable string logs a warning and returns the
            // default.
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            GBLog.w(TAG, "Invalid color '" + color + "' for " + key);
            return defaultValue;
        }
    }

    private static int getPixels(JsonNode node, String key, int defaultDp) {
        // A missing or unconvertible value uses defaultDp, and the conversion runs after the
        // default is chosen, so defaults are given in dp as well.
        return UiUtils.convertDpToPixel(node.path(key).asInt(defaultDp));
    }

    private static <T extends Enum<T>> T getEnum(JsonNode node, String key, T defaultValue) {
        // defaultValue must not be null, since its declaring class selects the enum type for the
        // lookup.
        String value = getString(node, key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Upper-cases with Locale.US so the device locale cannot change letters. For example
            // "blur" gives BLUR, while "fuzzy" logs a warning and returns the default.
            return Enum.valueOf(defaultValue.getDeclaringClass(), value.toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            GBLog.w(TAG, "Unknown value '" + value + "' for " + key);
            return defaultValue;
        }
    }
}
