/*
 * Reads navbar styling from the settings JSON held by DataManager, caching its gbsettings node
 * until DataManager's settings timestamp changes. Each section getter looks its key up in the
 * section's navbar and falls back to the global navbar, then a typed helper turns the node into a
 * string, color, number, boolean, enum or settings object with a default. path() lookups give a
 * MissingNode rather than null for absent keys, while the few get() calls can pass null on to the
 * settings objects.
 */
package com.obvizo.v2.core.common.navbar;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Navbar values of the settings document: gbsettings.sections[id].navbar.key, else gbsettings.navbar.key
 * (getGbsettingsSectionsNavbarTitlefont(id) reads the "titlefont" key of the navbar)
 */
public class NavbarSettings {

    /**
     * Template names in index order; that index is what
     * getGbsettingsSectionsNavbarTemplateWithRules returns.
     */
    private static final String[] TEMPLATES = {"classic", "medium", "big", "huge"};

    private static JsonNode sSettings;
    /**
     * Timestamp of the cached node; together with the null check it forces a read on first use.
     */
    private static long sSettingsTimestamp = -1;

    /**
     * Synchronized so concurrent callers do not rebuild the cache at once; a changed timestamp
     * replaces it. Null settings become a MissingNode so every later path() chain still works and
     * leads to defaults.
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

    private static JsonNode getGlobalNavbar() {
        return getRoot().path("navbar");
    }

    /**
     * A null section id reads only the global navbar. Only an absent section key falls back: a key
     * present as JSON null stays a NullNode, hides the global value, and makes the string and
     * color helpers return their defaults.
     */
    private static JsonNode getValue(String sectionId, String key) {
        JsonNode value = sectionId != null ? getRoot().path("sections").path(sectionId).path("navbar").path(key) : MissingNode.getInstance();
        return value.isMissingNode() ? getGlobalNavbar().path(key) : value;
    }

    /**
     * Accepts only non-null scalar nodes with non-empty text; objects, arrays, missing and null
     * nodes and empty strings give the default. Numbers and booleans come back as text, e.g. the
     * number 12 as the text 12.
     */
    private static String getString(JsonNode value, String defaultValue) {
        return value.isValueNode() && !value.isNull() && value.asText().length() > 0 ? value.asText() : defaultValue;
    }

    /**
     * Parses with Color.parseColor, e.g. #FF0000 gives opaque red; absent values and text it
     * cannot parse give the default instead of throwing.
     */
    private static int getColor(JsonNode value, int defaultValue) {
        String color = getString(value, null);
        if (color == null) {
            return defaultValue;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }

    // Global

    public static int getGbsettingsNavbarPulltorefresh() {
        return getColor(getGlobalNavbar().path("pulltorefresh"), Color.GRAY);
    }

    public static int getGbsettingsNavbarTitlefontColor() {
        // Global navbar only, with no section fallback; get() yields null, not a MissingNode, when
        // titlefont is absent, and GBSettingsFont receives that null.
        return new GBSettingsFont(getGlobalNavbar().get("titlefont")).getColor();
    }

    // Section

    public static int getGbsettingsSectionsNavbarTemplateWithRules(String sectionId) {
        // Numbers are taken as the index directly; text is matched case-insensitively against
        // TEMPLATES, and a missing value means classic. Out-of-range numbers and unknown names
        // give 0: Big gives 2, while 7 or -1 give 0.
        JsonNode value = getValue(sectionId, "template");
        int template = 0;
        if (value.isNumber()) {
            template = value.asInt();
        } else {
            String name = getString(value, TEMPLATES[0]).toLowerCase(Locale.US);
            for (int i = 0; i < TEMPLATES.length; i++) {
                if (TEMPLATES[i].equals(name)) {
                    template = i;
                }
            }
        }
        return template >= 0 && template < TEMPLATES.length ? template : 0;
    }

    public static String getGbsettingsSectionsNavbarTitle(String sectionId) {
        // Falls back to the section's own title from Settings when the navbar sets none.
        return getString(getValue(sectionId, "title"), Settings.getGbsettingsSectionsTitle(sectionId));
    }

    public static boolean getGbsettingsSectionsNavbarShowTitle(String sectionId) {
        JsonNode value = getValue(sectionId, "showtitle");
        // Missing or non-scalar values show the title; asBoolean reads the text true or false and
        // treats the number 0 as false.
        return value.isValueNode() ? value.asBoolean(true) : true;
    }

    public static GBSettingsFont getGbsettingsSectionsNavbarTitlefont(String sectionId) {
        return new GBSettingsFont(getValue(sectionId, "titlefont"));
    }

    public static GBSettingsGradient getGbsettingsSectionsNavbarTitlefontColorgradient(String sectionId) {
        // get() gives null when titlefont has no colorgradient.
        return new GBSettingsGradient(getValue(sectionId, "titlefont").get("colorgradient"));
    }

    public static GBSettingsFont getGbsettingsSectionsNavbarMediumtitlefont(String sectionId) {
        return new GBSettingsFont(getValue(sectionId, "mediumtitlefont"));
    }

    public static String getGbsettingsSectionsNavbarTitleimageImageUrl(String sectionId) {
        return new GBSettingsImage(getValue(sectionId, "titleimage")).getImageUrl();
    }

    public static SettingsConstants.HorizontalAlign getGbsettingsSectionsNavbarHorizontalalign(String sectionId) {
        try {
            // The text is upper-cased to match enum constant names, so center becomes CENTER; an
            // unknown name falls back to CENTER through the catch.
            return SettingsConstants.HorizontalAlign.valueOf(getString(getValue(sectionId, "horizontalalign"), "center").toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            return SettingsConstants.HorizontalAlign.CENTER;
        }
    }

    public static int getGbsettingsSectionsNavbarBackgroundcolor(String sectionId) {
        return getColor(getValue(sectionId, "backgroundcolor"), Color.WHITE);
    }

    public static GBSettingsGradient getGbsettingsSectionsNavbarBackgroundcolorgradient(String sectionId) {
        return new GBSettingsGradient(getValue(sectionId, "backgroundcolorgradient"));
    }

    public static int getGbsettingsSectionsNavbarEffect(String sectionId) {
        // asInt(0) also parses numeric text and gives 0 for missing or non-numeric values.
        return getValue(sectionId, "effect").asInt(0);
    }

    public static float getGbsettingsSectionsNavbarOpacity(String sectionId) {
        JsonNode value = getValue(sectionId, "opacity");
        // Only JSON numbers count; an opacity written as quoted text yields 1.
        return value.isNumber() ? (float) value.asDouble() : 1f;
    }

    public static boolean getGbsettingsSectionsNavbarShowbackgroundimage(String sectionId) {
        // Absent means false.
        return getValue(sectionId, "showbackgroundimage").asBoolean(false);
    }

    public static String getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(String sectionId) {
        return new GBSettingsImage(getValue(sectionId, "effectbackgroundimage")).getImageUrl();
    }

    public static int getGbsettingsSectionsNavbarBorderColor(String sectionId) {
        return getColor(getValue(sectionId, "bordercolor"), Color.TRANSPARENT);
    }

    public static int getGbsettingsSectionsNavbarBorderheight(String sectionId) {
        return getValue(sectionId, "borderheight").asInt(0);
    }

    public static int getGbsettingsSectionsNavbarButtoniconcolor(String sectionId) {
        return getColor(getValue(sectionId, "buttoniconcolor"), Color.BLACK);
    }

    public static int getGbsettingsSectionsStatusbarcolor(String sectionId) {
        // Read under the navbar key like the other getters, with the same fallback to the global
        // navbar.
        return getColor(getValue(sectionId, "statusbarcolor"), Color.TRANSPARENT);
    }

    public static String getGbsettingsSectionsNavbarBaseline(String sectionId) {
        return getString(getValue(sectionId, "baseline"), "");
    }

    public static GBSettingsFont getGbsettingsSectionsNavbarBaselineFont(String sectionId) {
        return new GBSettingsFont(getValue(sectionId, "baselinefont"));
    }

    public static String getGbsettingsSectionsNavbarActionbuttonTitle(String sectionId) {
        // path() on a missing actionbutton stays missing, so the title defaults to an empty
        // string.
        return getString(getValue(sectionId, "actionbutton").path("title"), "");
    }

    public static GBSettingsFont getGbsettingsSectionsNavbarActionbuttonTitlefont(String sectionId) {
        return new GBSettingsFont(getValue(sectionId, "actionbutton").get("titlefont"));
    }

    public static String getGbsettingsSectionsNavbarActionbuttonUrl(String sectionId) {
        return getString(getValue(sectionId, "actionbutton").path("url"), "");
    }

    public static int getGbsettingsSectionsNavbarActionbuttonBackgroundcolor(String sectionId) {
        return getColor(getValue(sectionId, "actionbutton").path("backgroundcolor"), Color.TRANSPARENT);
    }

    public static String[] getGbsettingsSectionsNavbarElementsOrder(String sectionId) {
        // Iterating a missing or scalar node yields nothing, so a missing elementsorder gives an
        // empty array; each entry is taken as text.
        List<String> ids = new ArrayList<>();
        for (JsonNode id : getValue(sectionId, "elementsorder")) {
            ids.add(id.asText());
        }
        return ids.toArray(new String[0]);
    }

    public static JsonNode getGbsettingsSectionNavbarElements(String sectionId, String elementId) {
        // Never null: an unknown element id gives a MissingNode, which GBNavbarElement turns into
        // an element with every default.
        return getValue(sectionId, "elements").path(elementId);
    }
}
