/*
 * Reads typed values from the cached "gbsettings" subtree of the settings document, and every
 * getter falls back to a fixed or caller-given default. getRoot fetches the document from
 * DataManager lazily and keeps the subtree in a static field until invalidateSettings or reset
 * clears it, so new settings are seen only after an invalidation. Most getters walk the tree with
 * JsonNode.path, which yields MissingNode instead of null, and finish in one of the typed helpers
 * near the end. Those helpers map missing, null, empty or malformed values to the default. Font,
 * gradient, button and image values are instead wrapped in GBSettings objects built from
 * node.get(key), which is null when the key is absent. The static scanners collectValues and
 * getImages3xUrlFromJson walk any JSON tree and gather strings into sets, so duplicates collapse.
 */
package com.obvizo.v2.data;

import android.graphics.Color;
import android.view.Gravity;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBContentSource;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Class allowing to get values from the settings document saved by DataManager (its "gbsettings" object). Each getter
 * reads the key named after it (getGbsettingsSectionsTitlefontColor(id) reads gbsettings.sections[id].titlefont.color)
 * and gives a default value when the key is missing.
 */
public class Settings {

    /**
     * Log tag for the warnings about a missing document, an unparseable color or an unknown enum
     * value.
     */
    private static final String TAG = Settings.class.getSimpleName();

    /**
     * Last-resort article detail template, used only by getGbsettingsSectionDetailHtmltemplate
     * when neither detail.htmltemplate nor the root articlehtmltemplate is set; this class never
     * replaces its bracketed tokens.
     */
    private static final String DEFAULT_HTML_TEMPLATE = "<div class=\"title\">[TITLE]</div><div class=\"subtitle\">[DATE] [AUTHOR]</div><div class=\"content\">[CONTENT]</div>";

    /**
     * Cached gbsettings subtree shared by every getter, where null means not loaded yet; once set,
     * it is reused even if DataManager later holds a different document.
     */
    private static JsonNode inMemorySettings;

    /**
     * Invalidate the current settings, they will be reloaded on next access.
     */
    public static void invalidateSettings() {
        // Only drops the reference; the actual reload happens in the next getRoot call.
        inMemorySettings = null;
    }

    public static void reset() {
        // Same effect as invalidateSettings.
        invalidateSettings();
    }

    private static JsonNode getRoot() {
        // Lazy load: the first access after an invalidation asks DataManager for the document and
        // caches its gbsettings child.
        if (inMemorySettings == null) {
            JsonNode settings = DataManager.instance().getSettings();
            // A missing document is not cached, so the next call asks DataManager again; until
            // then a MissingNode makes every lookup end in MissingNode and every getter return its
            // default.
            if (settings == null) {
                GBLog.w(TAG, "No settings available");
                return MissingNode.getInstance();
            }
            // path never returns null: a document without gbsettings caches a MissingNode, and
            // every getter then returns defaults until the next invalidation.
            inMemorySettings = settings.path("gbsettings");
        }
        return inMemorySettings;
    }

    // Raw document

    public static Set<String> getStringValuesFromJson(JsonNode node, String key) {
        // Gathers the non-empty text values stored under key in node and in every descendant;
        // numbers and booleans under that key are skipped. Example: {a:{url:"x"},
        // b:[{url:"x"},{url:"y"}]} with key url gives {x, y}, the second x collapsing in the set.
        Set<String> values = new HashSet<>();
        collectValues(node, key, false, values);
        return values;
    }

    public static Set<String> getArrayStringValuesFromJson(JsonNode node, String key) {
        // Array counterpart: only keys whose value is an array contribute, with the non-empty text
        // of each element. Example: {tags:["a","",3]} gives {a, 3}, while a plain string under
        // tags adds nothing.
        Set<String> values = new HashSet<>();
        collectValues(node, key, true, values);
        return values;
    }

    public static Set<String> getImages3xUrlFromJson(JsonNode node) {
        Set<String> values = new HashSet<>();
        // findParents returns each object that directly holds an imageUrl key, wherever it sits in
        // the tree.
        for (JsonNode image : node.findParents("imageUrl")) {
            // asText("") turns a missing imageUrl3x into "" rather than null.
            String url = image.path("imageUrl3x").asText("");
            values.add(Utils.isStringValid(url) ? url : image.path("imageUrl").asText());
        }
        return values;
    }

    public static SettingsConstants.AdType getAdType(JsonNode node, String key) {
        // Reads any key of any node as an AdType with no prefix and ignoring case; missing, empty
        // or unknown text gives UNKNOWN.
        return getEnum(node, key, "", SettingsConstants.AdType.UNKNOWN);
    }

    public static String getSectionIdForModule(SettingsConstants.ModuleType moduleType) {
        // Sections are scanned in document order, and the first whose type matches wins. getEnum
        // makes the comparison case-insensitive, and a section with an unreadable type counts as
        // UNKNOWN, so passing UNKNOWN also matches such sections.
        Iterator<Map.Entry<String, JsonNode>> sections = getRoot().path("sections").fields();
        while (sections.hasNext()) {
            Map.Entry<String, JsonNode> section = sections.next();
            if (getEnum(section.getValue(), "type", "", SettingsConstants.ModuleType.UNKNOWN) == moduleType) {
                return section.getKey();
            }
        }
        // null, not an empty string, means no section has that type; isModulePresent and the
        // module section-id getters pass this on.
        return null;
    }

    public static String getCommerceSectionId(String collectionId) {
        // First section, in document order, whose collectionid text equals collectionId;
        // collectionId must be non-null because equals is called on it.
        Iterator<Map.Entry<String, JsonNode>> sections = getRoot().path("sections").fields();
        while (sections.hasNext()) {
            Map.Entry<String, JsonNode> section = sections.next();
            if (collectionId.equals(section.getValue().path("collectionid").asText())) {
                return section.getKey();
            }
        }
        return null;
    }

    public static int convertHorizontalSettingsAlignToGravity(String align, int defaultGravity) {
        // Matching ignores case, so "Center" gives CENTER_HORIZONTAL; null or any other text, such
        // as "justify", returns defaultGravity.
        if ("left".equalsIgnoreCase(align)) {
            return Gravity.LEFT;
        } else if ("center".equalsIgnoreCase(align)) {
            return Gravity.CENTER_HORIZONTAL;
        } else if ("right".equalsIgnoreCase(align)) {
            return Gravity.RIGHT;
        }
        return defaultGravity;
    }

    // Global

    public static String getWebzineid() {
        // Numbers come back as text, so a webzineid of 42 reads as "42"; a missing or empty value
        // gives "".
        return getString(getRoot(), "webzineid", "");
    }

    public static String getLang() {
        // Falls back to "en" when lang is missing, null or empty.
        return getString(getRoot(), "lang", "en");
    }

    public static String getBaseUrl() {
        // Falls back to GBApplication.getAppBaseUrl() when the document has no baseurl.
        return getString(getRoot(), "baseurl", GBApplication.getAppBaseUrl());
    }

    public static String getMobileUrl() {
        return getString(getRoot(), "mobileurl", "");
    }

    public static boolean isLaProvenceGroup() {
        return getBoolean(getRoot(), "laprovencegroup", false);
    }

    public static BrowsingSettings.GBBrowsingModeType getGbsettingsRootType() {
        // The text is prefixed with BROWSING_MODE_ before lookup, so "swipe" resolves to
        // BROWSING_MODE_SWIPE, which is also what any unmatched value falls back to.
        return getEnum(getNode("root"), "type", "BROWSING_MODE_", BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE);
    }

    public static boolean getGbsettingsIsrtl() {
        return getBoolean(getRoot(), "isrtl", false);
    }

    public static int getGbsettingsMarginTop(boolean inPixels) {
        // With inPixels true, the dp value is scaled by screen density: 10 at density 2.625 gives
        // 26 (26.25 rounded); with false, the stored number is returned unchanged.
        return toPixels(getInt(getRoot(), "margintop", 0), inPixels);
    }

    public static int getGbsettingsLoadmoreTextcolor() {
        // Reads loadmore.textcolor through Color.parseColor; a missing or invalid color gives
        // Color.GRAY.
        return getColor(getNode("loadmore"), "textcolor", Color.GRAY);
    }

    public static String getGbsettingsNocontentimageImageurl() {
        // Image url of the nocontentimage object via GBSettingsImage, which receives null when the
        // key is absent.
        return getImageUrl(getRoot(), "nocontentimage");
    }

    public static String getGbsettingsArticlehtmltemplate() {
        // No built-in default: returns null when articlehtmltemplate is missing or empty, unlike
        // the detail template getter, which falls back to DEFAULT_HTML_TEMPLATE.
        return getString(getRoot(), "articlehtmltemplate", null);
    }

    public static String getGbsettingsMapshtmltemplate() {
        // The default template carries [TITLE], [ADDRESS] and [CONTENT] tokens, which are left
        // unreplaced here.
        return getString(getRoot(), "mapshtmltemplate", "<div class=\"title\">[TITLE]</div><div class=\"subtitle\">[ADDRESS]</div><div class=\"content\">[CONTENT]</div>");
    }

    public static String getGbsettingsDisqusHtml() {
        return getString(getRoot(), "disqushtml", "");
    }

    public static boolean getGbsettingsuseOriginalImageIfPossible() {
        return getBoolean(getRoot(), "useoriginalimageifpossible", false);
    }

    public static GBSettingsButton getGbsettingsButtonLevelObject(int level) {
        // The key is built from the level number, so level 2 reads button.level2; the
        // GBSettingsButton is built from null when that entry is absent.
        return getButton(getNode("button"), "level" + level);
    }

    public static boolean getGbsettingsBeaconDisabled() {
        // Defaults to true, so this counts as disabled unless the document sets false explicitly.
        return getBoolean(getRoot(), "beacondisabled", true);
    }

    public static boolean getGbsettingsGeofenceDisabled() {
        // Same true default as beacondisabled.
        return getBoolean(getRoot(), "geofencedisabled", true);
    }

    public static boolean getGbsettingsChatpushenabled() {
        return getBoolean(getRoot(), "chatpushenabled", false);
    }

    public static boolean getGbsettingsKeeppushhistory() {
        // Defaults to true, unlike most flags in this class.
        return getBoolean(getRoot(), "keeppushhistory", true);
    }

    public static boolean getGbsettingsCompilationSharingAuthdisabled() {
        return getBoolean(getRoot(), "compilationsharingauthdisabled", false);
    }

    public static boolean getGbsettingsInterstitialAtLaunch() {
        return getBoolean(getRoot(), "interstitialatlaunch", false);
    }

    public static JsonNode getGbsettingsAds() {
        // Raw ads node, a MissingNode rather than null when absent.
        return getNode("ads");
    }

    public static int getGbsettingsInterstitialFrequency() {
        // Gives 0 when the key is absent or not numeric; numeric text such as "3" is accepted by
        // asInt.
        return getInt(getRoot(), "interstitialfrequency", 0);
    }

    public static String getGbsettingsAttaginfositeid() {
        // These identifier getters return "" when unset, never null.
        return getString(getRoot(), "attaginfositeid", "");
    }

    public static String getGbsettingsAttaginfosubdomain() {
        return getString(getRoot(), "attaginfosubdomain", "");
    }

    public static String getGbsettingsCountlyapihost() {
        return getString(getRoot(), "countlyapihost", "");
    }

    public static String getGbsettingsCountlyappkey() {
        return getString(getRoot(), "countlyappkey", "");
    }

    public static String getGbsettingsFlurry() {
        return getString(getRoot(), "flurry", "");
    }

    public static String getGbsettingsGoogleconversionid() {
        return getString(getRoot(), "googleconversionid", "");
    }

    public static String getGbsettingsGoogleconversionpagesviewsandroid() {
        return getString(getRoot(), "googleconversionpagesviewsandroid", "");
    }

    // Rating popup

    public static boolean getGbsettingsRatingpopupEnabled() {
        // The rating popup settings live in the ratingpopup object; enabled defaults to false.
        return getBoolean(getNode("ratingpopup"), "enabled", false);
    }

    public static int getGbsettingsRatingpopupLaunchingrate() {
        // Defaults to 10 when launchingrate is missing or not numeric.
        return getInt(getNode("ratingpopup"), "launchingrate", 10);
    }

    public static String getGbsettingsRatingpopupEmail() {
        return getString(getNode("ratingpopup"), "email", "");
    }

    public static String getGbsettingsRatingpopupPopupliketitle() {
        return getString(getNode("ratingpopup"), "popupliketitle", "");
    }

    public static String getGbsettingsRatingpopupPopupratetitle() {
        return getString(getNode("ratingpopup"), "popupratetitle", "");
    }

    // Not found

    public static int getGbsettingsNotfoundBackgroundcolor() {
        return getColor(getNode("notfound"), "backgroundcolor", Color.WHITE);
    }

    public static String getGbsettingsNotfoundTitle() {
        // The title defaults to the text "404".
        return getString(getNode("notfound"), "title", "404");
    }

    public static int getGbsettingsNotfoundTitlecolor() {
        return getColor(getNode("notfound"), "titlecolor", Color.BLACK);
    }

    public static String getGbsettingsNotfoundBaseline() {
        return getString(getNode("notfound"), "baseline", "");
    }

    public static String getGbsettingsNotfoundText() {
        return getString(getNode("notfound"), "text", "");
    }

    public static GBSettingsFont getGbsettingsNotfoundTextFont() {
        // Font object built from notfound.textfont, or from null when that key is absent.
        return getFont(getNode("notfound"), "textfont");
    }

    public static boolean getGbsettingsNotfoundShowimage404() {
        return getBoolean(getNode("notfound"), "showimage404", false);
    }

    public static String getGbsettingsNotfoundImage404Imageurl() {
        // Image url of notfound.image404 via GBSettingsImage.
        return getImageUrl(getNode("notfound"), "image404");
    }

    // Login

    public static boolean getGbsettingsLoginAutofilllogin() {
        return getBoolean(getNode("login"), "autofilllogin", false);
    }

    public static int getGbsettingsLoginBackgroundcolor() {
        // Defaults to white when login.backgroundcolor is missing or invalid.
        return getColor(getNode("login"), "backgroundcolor", Color.WHITE);
    }

    public static GBSettingsGradient getGbsettingsLoginBackgroundcolorgradient() {
        return getGradient(getNode("login"), "backgroundcolorgradient");
    }

    public static String getGbsettingsLoginEffectbackgroundimageImageurl() {
        return getImageUrl(getNode("login"), "effectbackgroundimage");
    }

    public static String getGbsettingsLoginLogoImageurl() {
        return getImageUrl(getNode("login"), "logo");
    }

    public static String getGbsettingsLoginTitle() {
        return getString(getNode("login"), "title", "");
    }

    public static GBSettingsFont getGbsettingsLoginTitlefont() {
        // Each font getter in this group builds a fresh GBSettingsFont from the login child object
        // on every call, then reads one property from it.
        return getFont(getNode("login"), "titlefont");
    }

    public static int getGbsettingsLoginTitlefontColor() {
        return getFont(getNode("login"), "titlefont").getColor();
    }

    public static int getGbsettingsLoginTitlefontSize() {
        return getFont(getNode("login"), "titlefont").getSize();
    }

    public static String getGbsettingsLoginTitlefontUrl() {
        return getFont(getNode("login"), "titlefont").getUrlFont();
    }

    public static GBSettingsGradient getGbsettingsLoginTitlefontColorgradient() {
        // The gradient sits inside the font object, at login.titlefont.colorgradient.
        return getGradient(getNode("login").path("titlefont"), "colorgradient");
    }

    public static String getGbsettingsLoginBaseline() {
        return getString(getNode("login"), "baseline", "");
    }

    public static int getGbsettingsLoginBaselinefontColor() {
        return getFont(getNode("login"), "baselinefont").getColor();
    }

    public static int getGbsettingsLoginBaselinefontSize() {
        return getFont(getNode("login"), "baselinefont").getSize();
    }

    public static String getGbsettingsLoginBaselinefontUrl() {
        return getFont(getNode("login"), "baselinefont").getUrlFont();
    }

    public static int getGbsettingsLoginTextfontColor() {
        return getFont(getNode("login"), "textfont").getColor();
    }

    public static String getGbsettingsLoginTextfontUrl() {
        return getFont(getNode("login"), "textfont").getUrlFont();
    }

    public static int getGbsettingsLoginFieldtextfontSize() {
        return getFont(getNode("login"), "fieldtextfont").getSize();
    }

    public static String getGbsettingsLoginFieldtextfontUrl() {
        return getFont(getNode("login"), "fieldtextfont").getUrlFont();
    }

    public static boolean getGbsettingsLoginFacebookenabled() {
        return getBoolean(getNode("login"), "facebookenabled", false);
    }

    public static boolean getGbsettingsLoginTwitterenabled() {
        return getBoolean(getNode("login"), "twitterenabled", false);
    }

    public static boolean getGbsettingsLoginSignupenabled() {
        // Sign-up defaults to enabled, unlike the other login flags around it.
        return getBoolean(getNode("login"), "signupenabled", true);
    }

    public static SettingsConstants.AppleButtonStyle getGbsettingsLoginLoginapplebuttontype() {
        // Missing or unknown loginapplebuttontype text falls back to DARK.
        return getEnum(getNode("login"), "loginapplebuttontype", "", SettingsConstants.AppleButtonStyle.DARK);
    }

    public static boolean getGbsettingsLoginLoginApplebuttonborderenabled() {
        return getBoolean(getNode("login"), "loginapplebuttonborderenabled", false);
    }

    public static GBSettingsButton getGbsettingsLoginLoginbutton() {
        return getButton(getNode("login"), "loginbutton");
    }

    public static String getGbsettingsLoginLoginbuttontext(String defaultValue) {
        // The caller supplies the default used when loginbuttontext is missing or empty.
        return getString(getNode("login"), "loginbuttontext", defaultValue);
    }

    public static GBSettingsButton getGbsettingsLoginSignUpButton() {
        return getButton(getNode("login"), "signupbutton");
    }

    public static GBSettingsButton getGbsettingsLoginSkipbutton() {
        return getButton(getNode("login"), "skipbutton");
    }

    public static String getGbsettingsLoginTerms() {
        return getString(getNode("login"), "terms", "");
    }

    // Modules

    public static boolean isModulePresent(SettingsConstants.ModuleType moduleType) {
        // A module counts as present when some section's type matches it; each call scans every
        // section.
        return getSectionIdForModule(moduleType) != null;
    }

    public static String getProfileSectionId() {
        // These getters return the id of the first section of the given module type, or null when
        // there is none.
        return getSectionIdForModule(SettingsConstants.ModuleType.PROFILE);
    }

    public static String getChatSectionId() {
        return getSectionIdForModule(SettingsConstants.ModuleType.CHAT);
    }

    public static String getLoyaltyCardPunchSectionId() {
        return getSectionIdForModule(SettingsConstants.ModuleType.LOYALTY);
    }

    public static String getCouponingSectionId() {
        return getSectionIdForModule(SettingsConstants.ModuleType.COUPONING);
    }

    // Section

    public static SettingsConstants.ModuleType getGbsettingsSectionsType(String sectionId) {
        // Reads sections[sectionId].type; a null or unknown sectionId reads from a MissingNode and
        // yields UNKNOWN.
        return getEnum(getSection(sectionId), "type", "", SettingsConstants.ModuleType.UNKNOWN);
    }

    public static SettingsConstants.TemplateType getGbsettingsSectionsTemplate(String sectionId) {
        // Unknown or missing template text gives UNKNOWN.
        return getEnum(getSection(sectionId), "template", "", SettingsConstants.TemplateType.UNKNOWN);
    }

    public static String getGbsettingsSectionsTemplateString(String sectionId) {
        // Same key as getGbsettingsSectionsTemplate, but as raw text, so values unknown to the
        // enum are still visible.
        return getString(getSection(sectionId), "template", "");
    }

    public static String getGbsettingsSectionsTitle(String sectionId) {
        return getString(getSection(sectionId), "title", "");
    }

    public static String getGbsettingsSectionsUrl(String sectionId) {
        return getString(getSection(sectionId), "url", "");
    }

    public static String getGbsettingsSectionsSectionurl(String sectionId) {
        // Keys are case-sensitive: sectionUrl, controllerUrl, geoJsonUrl and kmlUrl are camelCase,
        // while most keys in this class are lower-case.
        return getString(getSection(sectionId), "sectionUrl", "");
    }

    public static String getGbsettingsSectionsControllerurl(String sectionId) {
        return getString(getSection(sectionId), "controllerUrl", "");
    }

    public static String getGbsettingsSectionGeojsonurl(String sectionId) {
        return getString(getSection(sectionId), "geoJsonUrl", "");
    }

    public static String getGbsettingsSectionsKmlUrl(String sectionId) {
        return getString(getSection(sectionId), "kmlUrl", "");
    }

    public static String getGbsettingsSectionsSearchurl(String sectionId) {
        // A relative searchurl is prefixed by absoluteUrl with GBApplication.getAppBaseUrl(); text
        // starting with http and the empty default are returned unchanged.
        return absoluteUrl(getString(getSection(sectionId), "searchurl", ""));
    }

    public static String getGbsettingsSectionEndingurl(String sectionId) {
        return getString(getSection(sectionId), "endingurl", "");
    }

    public static String getGbsettingsSectionsStreamurlandroid(String sectionId) {
        return getString(getSection(sectionId), "streamurlandroid", "");
    }

    public static GBContentSource getGbsettingsSectionsContentsourceObject(String sectionId) {
        // Wraps the contentsource node, which is a MissingNode when absent, never null.
        return new GBContentSource(getSection(sectionId).path("contentsource"));
    }

    public static JsonNode getGbsettingsSectionsSubsections(String sectionId) {
        return getSection(sectionId).path("subsections");
    }

    public static int getGbsettingsSectionsSubsectionsCount(String sectionId) {
        // size() is 0 for a missing node, and for an object it is the number of fields.
        return getSection(sectionId).path("subsections").size();
    }

    public static boolean getGbsettingsSectionsSubsectionsEnabled(String sectionId) {
        // Without an explicit subsectionsenabled, subsections count as enabled only when there are
        // at least two: 2 entries give true, 1 or 0 give false.
        return getBoolean(getSection(sectionId), "subsectionsenabled", getGbsettingsSectionsSubsectionsCount(sectionId) > 1);
    }

    public static String getGbsettingsSectionsSubsectionsTitle(String sectionId, int index) {
        // An untitled subsection, or an index past the end, borrows the section's title.
        return getString(getSubsection(sectionId, index), "title", getGbsettingsSectionsTitle(sectionId));
    }

    public static String getGbsettingsSectionsSubsectionsIds(String sectionId, int index) {
        return getString(getSubsection(sectionId, index), "ids", "");
    }

    public static GBContentSource getGbsettingsSectionsSubsectionsContentsourceObject(String sectionId, int index) {
        return new GBContentSource(getSubsection(sectionId, index).path("contentsource"));
    }

    public static boolean getGbsettingsSectionsIsrtl(String sectionId) {
        // The section's isrtl overrides the global isrtl, which is also the default.
        return getBoolean(getSection(sectionId), "isrtl", getGbsettingsIsrtl());
    }

    public static int getGbsettingsSectionsMarginLeft(String sectionId, boolean inPixels) {
        // Margins are stored in dp in the margin object, each side defaults to 0, and inPixels
        // scales the value as toPixels does.
        return toPixels(getInt(getSection(sectionId).path("margin"), "left", 0), inPixels);
    }

    public static int getGbsettingsSectionsMarginTop(String sectionId, boolean inPixels) {
        return toPixels(getInt(getSection(sectionId).path("margin"), "top", 0), inPixels);
    }

    public static int getGbsettingsSectionsMarginRight(String sectionId, boolean inPixels) {
        return toPixels(getInt(getSection(sectionId).path("margin"), "right", 0), inPixels);
    }

    public static int getGbsettingsSectionsMarginBottom(String sectionId, boolean inPixels) {
        return toPixels(getInt(getSection(sectionId).path("margin"), "bottom", 0), inPixels);
    }

    public static int getGbsettingsSectionsBackgroundcolor(String sectionId) {
        // Defaults to white when backgroundcolor is missing or invalid.
        return getColor(getSection(sectionId), "backgroundcolor", Color.WHITE);
    }

    public static GBSettingsGradient getGbsettingsSectionsBackgroundcolorgradient(String sectionId) {
        return getGradient(getSection(sectionId), "backgroundcolorgradient");
    }

    public static String getGbsettingsSectionsBackgroundimageImageurl(String sectionId) {
        return getImageUrl(getSection(sectionId), "backgroundimage");
    }

    public static int getGbsettingsSectionsListbackgroundcolor(String sectionId) {
        return getColor(getSection(sectionId), "listbackgroundcolor", Color.WHITE);
    }

    public static float getGbsettingsSectionsListbackgroundopacity(String sectionId) {
        // Opacities are floats defaulting to 1; 0.4 and "0.4" both read as 0.4f through asDouble.
        return getFloat(getSection(sectionId), "listbackgroundopacity", 1f);
    }

    public static int getGbsettingsSectionsCellbackgroundcolor(String sectionId) {
        return getColor(getSection(sectionId), "cellbackgroundcolor", Color.WHITE);
    }

    public static float getGbsettingsSectionsCellbackgroundopacity(String sectionId) {
        return getFloat(getSection(sectionId), "cellbackgroundopacity", 1f);
    }

    public static boolean getGbsettingsSectionsShowinfos(String sectionId) {
        // The show flags below default to true, so an item part is shown unless the section turns
        // it off.
        return getBoolean(getSection(sectionId), "showinfos", true);
    }

    public static boolean getGbsettingsSectionsShowsummary(String sectionId) {
        return getBoolean(getSection(sectionId), "showsummary", true);
    }

    public static boolean getGbsettingsSectionsShowthumb(String sectionId) {
        return getBoolean(getSection(sectionId), "showthumb", true);
    }

    public static SettingsConstants.ThumbFormat getGbsettingsSectionsThumbformat(String sectionId) {
        // Unknown or missing thumbformat gives SQUARE; thumbposition below defaults to LEFT the
        // same way.
        return getEnum(getSection(sectionId), "thumbformat", "", SettingsConstants.ThumbFormat.SQUARE);
    }

    public static SettingsConstants.ThumbPosition getGbsettingsSectionsThumbposition(String sectionId) {
        return getEnum(getSection(sectionId), "thumbposition", "", SettingsConstants.ThumbPosition.LEFT);
    }

    public static int getGbsettingsSectionsBordercolor(String sectionId) {
        // Both the border and separator colors default to light gray.
        return getColor(getSection(sectionId), "bordercolor", Color.LTGRAY);
    }

    public static int getGbsettingsSectionsSeparatorcolor(String sectionId) {
        return getColor(getSection(sectionId), "separatorcolor", Color.LTGRAY);
    }

    public static SettingsConstants.SeparatorType getGbsettingsSectionsSeparatortype(String sectionId) {
        // Missing or unknown separatortype gives PLAIN.
        return getEnum(getSection(sectionId), "separatortype", "", SettingsConstants.SeparatorType.PLAIN);
    }

    public static int getGbsettingsSectionsLinkcolor(String sectionId) {
        return getColor(getSection(sectionId), "linkcolor", Color.BLUE);
    }

    public static int getGbsettingsSectionsOverlaycolor(String sectionId) {
        return getColor(getSection(sectionId), "overlaycolor", Color.BLACK);
    }

    public static int getGbsettingsSectionsCesuresummary(String sectionId) {
        // Defaults to 100 when cesuresummary is missing or not numeric.
        return getInt(getSection(sectionId), "cesuresummary", 100);
    }

    public static String getGbsettingsSectionsCustomcss(String sectionId) {
        // Returns null, not "", when customcss is unset.
        return getString(getSection(sectionId), "customcss", null);
    }

    public static String getGbsettingsSectionsTitlealign(String sectionId) {
        // Raw align text, not a gravity; defaults to "left".
        return getString(getSection(sectionId), "titlealign", "left");
    }

    public static GBSettingsFont getGbsettingsSectionsTitlefont(String sectionId) {
        return getFont(getSection(sectionId), "titlefont");
    }

    public static int getGbsettingsSectionsTitlefontColor(String sectionId) {
        // Title, subtitle, text, infos and name font getters each rebuild the GBSettingsFont from
        // the section on every call and read one property.
        return getFont(getSection(sectionId), "titlefont").getColor();
    }

    public static int getGbsettingsSectionsTitlefontSize(String sectionId) {
        return getFont(getSection(sectionId), "titlefont").getSize();
    }

    public static String getGbsettingsSectionsTitlefontUrl(String sectionId) {
        return getFont(getSection(sectionId), "titlefont").getUrlFont();
    }

    public static String getGbsettingsSectionsTitlefontUrlfont(String sectionId) {
        // Returns the same getUrlFont value as getGbsettingsSectionsTitlefontUrl.
        return getFont(getSection(sectionId), "titlefont").getUrlFont();
    }

    public static String getGbsettingsSectionsTitlefontFonttype(String sectionId) {
        return getFont(getSection(sectionId), "titlefont").getFontType();
    }

    public static GBSettingsFont getGbsettingsSectionsSubtitlefont(String sectionId) {
        return getFont(getSection(sectionId), "subtitlefont");
    }

    public static int getGbsettingsSectionsSubtitlefontColor(String sectionId) {
        return getFont(getSection(sectionId), "subtitlefont").getColor();
    }

    public static int getGbsettingsSectionsSubtitlefontSize(String sectionId) {
        return getFont(getSection(sectionId), "subtitlefont").getSize();
    }

    public static String getGbsettingsSectionsSubtitlefontUrl(String sectionId) {
        return getFont(getSection(sectionId), "subtitlefont").getUrlFont();
    }

    public static String getGbsettingsSectionsSubtitlefontFonttype(String sectionId) {
        return getFont(getSection(sectionId), "subtitlefont").getFontType();
    }

    public static GBSettingsFont getGbsettingsSectionsTextfont(String sectionId) {
        return getFont(getSection(sectionId), "textfont");
    }

    public static int getGbsettingsSectionsTextfontColor(String sectionId) {
        return getFont(getSection(sectionId), "textfont").getColor();
    }

    public static int getGbsettingsSectionsTextfontSize(String sectionId) {
        return getFont(getSection(sectionId), "textfont").getSize();
    }

    public static String getGbsettingsSectionsTextfontUrl(String sectionId) {
        return getFont(getSection(sectionId), "textfont").getUrlFont();
    }

    public static String getGbsettingsSectionsTextfontFonttype(String sectionId) {
        return getFont(getSection(sectionId), "textfont").getFontType();
    }

    public static int getGbsettingsSectionsInfosfontColor(String sectionId) {
        // The infosfont properties are read through the same font wrapper as titlefont.
        return getFont(getSection(sectionId), "infosfont").getColor();
    }

    public static int getGbsettingsSectionsInfosfontSize(String sectionId) {
        return getFont(getSection(sectionId), "infosfont").getSize();
    }

    public static String getGbsettingsSectionsInfosfontUrl(String sectionId) {
        return getFont(getSection(sectionId), "infosfont").getUrlFont();
    }

    public static String getGbsettingsSectionsInfosfontFonttype(String sectionId) {
        return getFont(getSection(sectionId), "infosfont").getFontType();
    }

    public static int getGbsettingsSectionsNamefontColor(String sectionId) {
        return getFont(getSection(sectionId), "namefont").getColor();
    }

    public static int getGbsettingsSectionsNamefontSize(String sectionId) {
        return getFont(getSection(sectionId), "namefont").getSize();
    }

    public static String getGbsettingsSectionsNamefontUrl(String sectionId) {
        return getFont(getSection(sectionId), "namefont").getUrlFont();
    }

    public static GBSettingsFont getGbsettingsSectionsAuthorfont(String sectionId) {
        return getFont(getSection(sectionId), "authorfont");
    }

    public static GBSettingsFont getGbsettingsSectionsDatefont(String sectionId) {
        return getFont(getSection(sectionId), "datefont");
    }

    public static GBSettingsFont getGbsettingsSectionsFieldtextfont(String sectionId) {
        return getFont(getSection(sectionId), "fieldtextfont");
    }

    public static GBSettingsFont getGbsettingsSectionsUnefont(String sectionId) {
        // unefont is a direct key of the section.
        return getFont(getSection(sectionId), "unefont");
    }

    public static GBSettingsFont getGbsettingsSectionsUneSubtitlefont(String sectionId) {
        // This reads une.subtitlefont, a nested object, not a sibling key like unefont.
        return getFont(getSection(sectionId).path("une"), "subtitlefont");
    }

    public static int getGbsettingsSectionsUnebackgroundcolor(String sectionId) {
        // The une background defaults to black, and its opacity below defaults to 0.5.
        return getColor(getSection(sectionId), "unebackgroundcolor", Color.BLACK);
    }

    public static float getGbsettingsSectionsUneopacity(String sectionId) {
        return getFloat(getSection(sectionId), "uneopacity", 0.5f);
    }

    public static boolean getGbsettingsSectionCenterTitleAndInfos(String sectionId) {
        return getBoolean(getSection(sectionId), "centertitleandinfos", false);
    }

    public static SettingsConstants.EffectImage getGbsettingsSectionsEffectImage(String sectionId) {
        // Missing or unknown effectimage gives NONE.
        return getEnum(getSection(sectionId), "effectimage", "", SettingsConstants.EffectImage.NONE);
    }

    public static int getGbsettingsSectionsEffectimage(String sectionId) {
        // Integer form of the same setting, taken from the enum's getIntImageEffect.
        return getGbsettingsSectionsEffectImage(sectionId).getIntImageEffect();
    }

    public static int getGbsettingsSectionsDetailEffectimage(String sectionId) {
        // Same conversion for detail.effectimage, with NONE when it is missing or unknown.
        return getEnum(getDetail(sectionId), "effectimage", "", SettingsConstants.EffectImage.NONE).getIntImageEffect();
    }

    public static int getGbsettingsSectionsNativeAdCellBackgroundColor(String sectionId) {
        // Defaults to Color.TRANSPARENT.
        return getColor(getSection(sectionId), "nativeadcellbackgroundcolor", Color.TRANSPARENT);
    }

    public static String getGbsettingsSectionsDefaultthumbImageUrl(String sectionId) {
        // Image url of the section's defaultthumb object via GBSettingsImage.
        return getImageUrl(getSection(sectionId), "defaultthumb");
    }

    public static String getGbsettingsSectionsLoadingplaceholderImageurl(String sectionId) {
        return getImageUrl(getSection(sectionId), "loadingplaceholder");
    }

    public static String getGbsettingsSectionsLogoImageurl(String sectionId) {
        return getImageUrl(getSection(sectionId), "logo");
    }

    public static boolean getGbsettingsSectionShowLogo(String sectionId) {
        return getBoolean(getSection(sectionId), "showlogo", false);
    }

    public static float getGbsettingsSectionLogoCornerRadius(String sectionId) {
        // Corner radii default to 0.
        return getFloat(getSection(sectionId), "logocornerradius", 0f);
    }

    public static float getGbsettingsSectionsCornerRadius(String sectionId) {
        return getFloat(getSection(sectionId), "cornerradius", 0f);
    }

    public static boolean getGbsettingsSectionsAdsDisabled(String sectionId) {
        return getBoolean(getSection(sectionId), "adsdisabled", false);
    }

    public static boolean getGbsettingsSectionsDisqusenabled(String sectionId) {
        return getBoolean(getSection(sectionId), "disqusenabled", false);
    }

    public static String getGbsettingsSectionsDisqusshortname(String sectionId) {
        return getString(getSection(sectionId), "disqusshortname", "");
    }

    public static boolean getGbsettingsSectionsDownloaddisabled(String sectionId) {
        return getBoolean(getSection(sectionId), "downloaddisabled", false);
    }

    public static boolean getGbsettingsSectionsUsebackbuttonmenu(String sectionId) {
        return getBoolean(getSection(sectionId), "usebackbuttonmenu", false);
    }

    public static boolean getGbsettingsSectionsHidenavbarbuttons(String sectionId) {
        return getBoolean(getSection(sectionId), "hidenavbarbuttons", false);
    }

    public static boolean getGbsettingsSectionsShowauthor(String sectionId) {
        // showauthor, showprofilepic and showshare default to true.
        return getBoolean(getSection(sectionId), "showauthor", true);
    }

    public static boolean getGbsettingsSectionsShowprofilepic(String sectionId) {
        return getBoolean(getSection(sectionId), "showprofilepic", true);
    }

    public static boolean getGbsettingsSectionsShowshare(String sectionId) {
        return getBoolean(getSection(sectionId), "showshare", true);
    }

    public static boolean getGbsettingsSectionsAutoplay(String sectionId) {
        return getBoolean(getSection(sectionId), "autoplay", false);
    }

    public static boolean getGbsettingsSectionsEnableexoplayervideo(String sectionId) {
        return getBoolean(getSection(sectionId), "enableexoplayervideo", false);
    }

    public static boolean getGbsettingsSectionsSaveimageenabled(String sectionId) {
        return getBoolean(getSection(sectionId), "saveimageenabled", false);
    }

    public static boolean getGbsettingsSectionsUsefirstarrayasbanner(String sectionId) {
        return getBoolean(getSection(sectionId), "usefirstarrayasbanner", false);
    }

    public static SettingsConstants.VideoItem getGbsettingsSectionsVideoitem(String sectionId) {
        // Missing or unknown videoitem gives NONE.
        return getEnum(getSection(sectionId), "videoitem", "", SettingsConstants.VideoItem.NONE);
    }

    public static int getGbsettingsSectionsPlaycolor(String sectionId) {
        return getColor(getSection(sectionId), "playcolor", Color.BLACK);
    }

    public static int getGbsettingsSectionsPlayertintcolor(String sectionId) {
        return getColor(getSection(sectionId), "playertintcolor", Color.BLACK);
    }

    public static int getGbsettingsSectionsMiniplayertintcolor(String sectionId) {
        return getColor(getSection(sectionId), "miniplayertintcolor", Color.BLACK);
    }

    public static int getGbsettingsSectionMiniplayerbackgroundcolor(String sectionId) {
        return getColor(getSection(sectionId), "miniplayerbackgroundcolor", Color.WHITE);
    }

    public static int getGbsettingsSectionsPagercolor(String sectionId) {
        return getColor(getSection(sectionId), "pagercolor", Color.WHITE);
    }

    public static int getGbsettingsSectionsPageroffcolor(String sectionId) {
        return getColor(getSection(sectionId), "pageroffcolor", Color.GRAY);
    }

    public static float getGbsettingsSectionsPageropacity(String sectionId) {
        // Pager opacity defaults to 0.5.
        return getFloat(getSection(sectionId), "pageropacity", 0.5f);
    }

    public static int getGbsettingsSectionsPagerOncolor(String sectionId) {
        // The pager object's oncolor and offcolor are separate keys from the flat pagercolor and
        // pageroffcolor read above.
        return getColor(getSection(sectionId).path("pager"), "oncolor", Color.WHITE);
    }

    public static int getGbsettingsSectionsPagerOffcolor(String sectionId) {
        return getColor(getSection(sectionId).path("pager"), "offcolor", Color.GRAY);
    }

    public static int getGbsettingsSectionsBannerBackgroundColor(String sectionId) {
        return getColor(getSection(sectionId), "bannerbackgroundcolor", Color.BLACK);
    }

    public static boolean getGbsettingsSectionsBlurEnabled(String sectionId) {
        return getBoolean(getSection(sectionId), "blurenabled", false);
    }

    public static boolean getGbsettingsSectionsShowBannerBackgroundImage(String sectionId) {
        return getBoolean(getSection(sectionId), "showbannerbackgroundimage", true);
    }

    public static int getGbsettingsSectionsDateColor(String sectionId) {
        return getColor(getSection(sectionId), "datecolor", Color.WHITE);
    }

    public static int getGbsettingsSectionsDateBackgroundColor(String sectionId) {
        return getColor(getSection(sectionId), "datebackgroundcolor", Color.BLACK);
    }

    public static SettingsConstants.BulletDisplayType getGbsettingsSectionsBulletDisplay(String sectionId) {
        // Missing or unknown bulletdisplay gives DATE.
        return getEnum(getSection(sectionId), "bulletdisplay", "", SettingsConstants.BulletDisplayType.DATE);
    }

    public static SettingsConstants.ExpandableMode getGbsettingsSectionsExpandablemode(String sectionId) {
        // Missing or unknown values fall back to OPENING_ONE_CLOSE_OTHERS; the start mode below
        // falls back to NONE_OPENED.
        return getEnum(getSection(sectionId), "expandablemode", "", SettingsConstants.ExpandableMode.OPENING_ONE_CLOSE_OTHERS);
    }

    public static SettingsConstants.StartExpandableMode getGbsettingsSectionsStartexpandablemode(String sectionId) {
        return getEnum(getSection(sectionId), "startexpandablemode", "", SettingsConstants.StartExpandableMode.NONE_OPENED);
    }

    public static boolean getGbsettingsSectionsDisplaylist(String sectionId) {
        // displaylist and displaylistfirst both default to true.
        return getBoolean(getSection(sectionId), "displaylist", true);
    }

    public static boolean getGbsettingsSectionsDisplaylistfirst(String sectionId) {
        return getBoolean(getSection(sectionId), "displaylistfirst", true);
    }

    public static boolean getGbsettingsSectionsMapenabled(String sectionId) {
        return getBoolean(getSection(sectionId), "mapenabled", false);
    }

    public static boolean getGbsettingsSectionsMapenabled(String sectionId, boolean defaultValue) {
        // This overload lets the caller choose the fallback, while the one-argument form uses
        // false.
        return getBoolean(getSection(sectionId), "mapenabled", defaultValue);
    }

    public static int getGbsettingsSectionsMapbuttonbackgroundcolor(String sectionId) {
        return getColor(getSection(sectionId), "mapbuttonbackgroundcolor", Color.WHITE);
    }

    public static GBSettingsGradient getGbsettingsSectionsMapbuttonbackgroundcolorgradient(String sectionId) {
        return getGradient(getSection(sectionId), "mapbuttonbackgroundcolorgradient");
    }

    public static int getGbsettingsSectionsMapbuttoniconcolor(String sectionId) {
        return getColor(getSection(sectionId), "mapbuttoniconcolor", Color.BLACK);
    }

    public static int getGbsettingsSectionsDefaultmarkercolor(String sectionId) {
        // Marker and pin colors default to red.
        return getColor(getSection(sectionId), "defaultmarkercolor", Color.RED);
    }

    public static int getGbsettingsSectionsDefaultpiniconcolor(String sectionId) {
        return getColor(getSection(sectionId), "defaultpiniconcolor", Color.RED);
    }

    public static String getGbsettingsSectionsDefaultpiniconImageurl(String sectionId) {
        return getImageUrl(getSection(sectionId), "defaultpinicon");
    }

    public static int getGbsettingsSectionsDefaultfillcolor(String sectionId) {
        return getColor(getSection(sectionId), "defaultfillcolor", Color.BLUE);
    }

    public static float getGbsettingsSectionsDefaultfillopacity(String sectionId) {
        // Fill opacity defaults to 0.3 and stroke opacity to 1.
        return getFloat(getSection(sectionId), "defaultfillopacity", 0.3f);
    }

    public static int getGbsettingsSectionsDefaultstrokecolor(String sectionId) {
        return getColor(getSection(sectionId), "defaultstrokecolor", Color.BLUE);
    }

    public static float getGbsettingsSectionsDefaultstrokeopacity(String sectionId) {
        return getFloat(getSection(sectionId), "defaultstrokeopacity", 1f);
    }

    public static int getGbsettingsSectionsDefaultstrokewidth(String sectionId) {
        // Stroke width is an int defaulting to 2.
        return getInt(getSection(sectionId), "defaultstrokewidth", 2);
    }

    public static float getGbsettingsSectionsDefaultmapareaLat(String sectionId) {
        // defaultmaparea lat and lon default to 0, and zoom below defaults to 2.
        return getFloat(getSection(sectionId).path("defaultmaparea"), "lat", 0f);
    }

    public static float getGbsettingsSectionsDefaultmapareaLon(String sectionId) {
        return getFloat(getSection(sectionId).path("defaultmaparea"), "lon", 0f);
    }

    public static int getGbsettingsSectionsDefaultmapareaZoom(String sectionId) {
        return getInt(getSection(sectionId).path("defaultmaparea"), "zoom", 2);
    }

    public static boolean getGbsettingsSectionDistancedisabled(String sectionId) {
        return getBoolean(getSection(sectionId), "distancedisabled", false);
    }

    public static SettingsConstants.CategoryTemplate getGbsettingsSectionsCategoriesTemplate(String sectionId) {
        // Missing or unknown categories.template gives PAGER.
        return getEnum(getSection(sectionId).path("categories"), "template", "", SettingsConstants.CategoryTemplate.PAGER);
    }

    public static SettingsConstants.NavbarTitleType getGbsettingsSectionsCategoriesNavbartitle(String sectionId) {
        return getEnum(getSection(sectionId).path("categories"), "navbartitle", "", SettingsConstants.NavbarTitleType.LOGO);
    }

    public static int getGbsettingsSectionsCategoriesPagerBackgroundcolor(String sectionId) {
        // The categories pager settings are in the nested categories.pager object.
        return getColor(getSection(sectionId).path("categories").path("pager"), "backgroundcolor", Color.WHITE);
    }

    public static float getGbsettingsSectionsCategoriesPagerBackgroundopacity(String sectionId) {
        return getFloat(getSection(sectionId).path("categories").path("pager"), "backgroundopacity", 1f);
    }

    public static int getGbsettingsSectionsCategoriesPagerOncolor(String sectionId) {
        return getColor(getSection(sectionId).path("categories").path("pager"), "oncolor", Color.BLACK);
    }

    public static int getGbsettingsSectionsCategoriesPagerOffcolor(String sectionId) {
        return getColor(getSection(sectionId).path("categories").path("pager"), "offcolor", Color.LTGRAY);
    }

    public static List<String> getGbsettingsSectionsSortingTargetsEnabled(String sectionId) {
        // targetsenabled may be an array or a single string: ["a","b"] gives both, "a" gives a
        // one-element list, and a missing key gives an empty list.
        return getStringList(getSection(sectionId).path("sorting"), "targetsenabled");
    }

    public static SettingsConstants.TabTemplate getGbsettingsSectionsSortingTemplate(String sectionId) {
        return getEnum(getSection(sectionId).path("sorting"), "template", "", SettingsConstants.TabTemplate.BLOCK);
    }

    public static String[] getGbsettingsSectionsTargets(String sectionId) {
        // Same array or single-string rules as getStringList, returned as an array.
        return getStringArray(getSection(sectionId), "targets");
    }

    public static String getGbsettingsSectionsEmptytext(String sectionId) {
        return getString(getSection(sectionId), "emptytext", "");
    }

    public static int getGbsettingsSectionsEmptyscreenIconcolor(String sectionId) {
        // The emptyscreen colors both default to gray.
        return getColor(getSection(sectionId).path("emptyscreen"), "iconcolor", Color.GRAY);
    }

    public static int getGbsettingsSectionsEmptyscreenTextcolor(String sectionId) {
        return getColor(getSection(sectionId).path("emptyscreen"), "textcolor", Color.GRAY);
    }

    public static int getGbsettingsSectionsPushhistoryPushnotificationscount(String sectionId) {
        // Defaults to 20 when pushhistory.pushnotificationscount is missing or not numeric.
        return getInt(getSection(sectionId).path("pushhistory"), "pushnotificationscount", 20);
    }

    public static boolean getGbsettingsSectionsDisplaypushhistory(String sectionId) {
        return getBoolean(getSection(sectionId), "displaypushhistory", false);
    }

    public static boolean getGbsettingsSectionsDisplayscheduledpush(String sectionId) {
        return getBoolean(getSection(sectionId), "displayscheduledpush", false);
    }

    // Minimal

    public static int getGbsettingsSectionsMinimalArticleparamsCount(String sectionId) {
        // Number of minimal.articleparams entries, which bounds the index passed to the getter
        // below.
        return getSection(sectionId).path("minimal").path("articleparams").size();
    }

    public static SettingsConstants.MinimalArticlesParams getGbsettingsSectionsMinimalArticleparamsClass(String sectionId, int index) {
        // An out-of-range index lands on a MissingNode and gives TITLE.
        return getEnum(getSection(sectionId).path("minimal").path("articleparams").path(index), "class", "", SettingsConstants.MinimalArticlesParams.TITLE);
    }

    public static GBSettingsFont getGbsettingsSectionsMinimalTitlefont(String sectionId) {
        return getFont(getSection(sectionId).path("minimal"), "titlefont");
    }

    public static GBSettingsFont getGbsettingsSectionsMinimalSubtitlefont(String sectionId) {
        return getFont(getSection(sectionId).path("minimal"), "subtitlefont");
    }

    public static GBSettingsFont getGbsettingsSectionsMinimalAuthorfont(String sectionId) {
        return getFont(getSection(sectionId).path("minimal"), "authorfont");
    }

    public static String getGbsettingsSectionsMinimalEffectimage(String sectionId) {
        // Raw text here, unlike the section-level effectimage, which is read as an enum.
        return getString(getSection(sectionId).path("minimal"), "effectimage", "");
    }

    public static boolean getGbsettingsSectionsMinimalShowauthor(String sectionId) {
        return getBoolean(getSection(sectionId).path("minimal"), "showauthor", true);
    }

    public static boolean getGbsettingsSectionsMinimalShowinfos(String sectionId) {
        return getBoolean(getSection(sectionId).path("minimal"), "showinfos", true);
    }

    public static boolean getGbsettingsSectionsMinimalShowuppercase(String sectionId) {
        return getBoolean(getSection(sectionId).path("minimal"), "showuppercase", false);
    }

    public static int getGbsettingsSectionMinimalContentAlignGravity(String sectionId, int defaultGravity) {
        // minimal.contentalign goes through convertHorizontalSettingsAlignToGravity; an absent
        // value reaches it as null and so yields defaultGravity.
        return convertHorizontalSettingsAlignToGravity(getString(getSection(sectionId).path("minimal"), "contentalign", null), defaultGravity);
    }

    // About

    public static String getGbsettingsSectionsArticleTitle(String sectionId) {
        return getString(getSection(sectionId).path("article"), "title", "");
    }

    public static String getGbsettingsSectionsArticleContent(String sectionId) {
        return getString(getSection(sectionId).path("article"), "content", "");
    }

    public static int getGbsettingsSectionsArticleImagesCount(String sectionId) {
        // Number of article.images entries, 0 when the array is absent.
        return getSection(sectionId).path("article").path("images").size();
    }

    public static String getGbsettingsSectionsArticleImagesId(String sectionId, int index) {
        // An image without imageId is identified by its index as text, so index 2 gives "2".
        return getString(getSection(sectionId).path("article").path("images").path(index), "imageId", String.valueOf(index));
    }

    public static String getGbsettingsSectionsArticleImagesImageurl(String sectionId, int index) {
        // get(index) returns null for a missing array or an index past its end, and
        // GBSettingsImage receives that null, because path is not used here.
        return new GBSettingsImage(getSection(sectionId).path("article").path("images").get(index)).getImageUrl();
    }

    // Forms infos

    public static String getGbsettingsSectionsInfosTitle(String sectionId) {
        return getString(getSection(sectionId).path("infos"), "title", "");
    }

    public static String getGbsettingsSectionsInfosContent(String sectionId) {
        return getString(getSection(sectionId).path("infos"), "content", "");
    }

    public static int getGbsettingsSectionsInfosImagesCount(String sectionId) {
        return getSection(sectionId).path("infos").path("images").size();
    }

    public static String getGbsettingsSectionsInfosImagesId(String sectionId, int index) {
        // The infos images follow the same id fallback as the article images.
        return getString(getSection(sectionId).path("infos").path("images").path(index), "imageId", String.valueOf(index));
    }

    public static String getGbsettingsSectionsInfosImagesImageurl(String sectionId, int index) {
        // Same get(index) behaviour as the article image url getter: GBSettingsImage receives null
        // when the index is out of range.
        return new GBSettingsImage(getSection(sectionId).path("infos").path("images").get(index)).getImageUrl();
    }

    public static String getGbsettingsSectionsInfoscontenttype(String sectionId, String defaultValue) {
        // The caller's default is used when infoscontenttype is missing or empty.
        return getString(getSection(sectionId), "infoscontenttype", defaultValue);
    }

    public static String getGbsettingsSectionsInfosticketing(String sectionId) {
        return getString(getSection(sectionId), "infosticketing", "");
    }

    public static String getGbsettingsSectionsInfostrip(String sectionId) {
        return getString(getSection(sectionId), "infostrip", "");
    }

    public static String getGbsettingsSectionsSendMail(String sectionId) {
        return getString(getSection(sectionId), "sendmail", "");
    }

    public static String getGbsettingsSectionsEndingmessage(String sectionId) {
        return getString(getSection(sectionId), "endingmessage", "");
    }

    public static String getGbsettingsSectionsErrormessage(String sectionId) {
        return getString(getSection(sectionId), "errormessage", "");
    }

    public static boolean getGbsettingsSectionsEmailregex(String sectionId) {
        // emailregex is read as a boolean flag, defaulting to false.
        return getBoolean(getSection(sectionId), "emailregex", false);
    }

    public static SettingsConstants.FormsConfirmationType getGbsettingsSectionsConfirmationtype(String sectionId) {
        // Missing or unknown confirmationtype gives NONE.
        return getEnum(getSection(sectionId), "confirmationtype", "", SettingsConstants.FormsConfirmationType.NONE);
    }

    public static String getGbsettingsSectionsConfirmationmessage(String sectionId) {
        return getString(getSection(sectionId), "confirmationmessage", "");
    }

    public static String getGbsettingsSectionsConfirmationbuttontext(String sectionId) {
        return getString(getSection(sectionId), "confirmationbuttontext", "");
    }

    public static GBSettingsButton getGbsettingsSectionsPreviewConfirmationbutton(String sectionId) {
        // Button object from preview.confirmationbutton.
        return getButton(getSection(sectionId).path("preview"), "confirmationbutton");
    }

    public static GBSettingsButton getGbsettingsSectionsSubmitbutton(String sectionId) {
        return getButton(getSection(sectionId), "submitbutton");
    }

    public static String getGbsettingsSectionsSubmitbuttontext(String sectionId) {
        return getString(getSection(sectionId), "submitbuttontext", "");
    }

    public static GBSettingsButton getGbsettingsSectionsSendfilebutton(String sectionId) {
        return getButton(getSection(sectionId), "sendfilebutton");
    }

    public static String[] getGbsettingsSectionsFieldsorder(String sectionId) {
        // Explicit fieldsorder comes first, and otherwise the field ids in their listed order; see
        // getFieldsOrder.
        return getFieldsOrder(sectionId);
    }

    public static int getGbsettingsSectionsFieldoncolor(String sectionId) {
        return getColor(getSection(sectionId), "fieldoncolor", Color.BLACK);
    }

    public static int getGbsettingsSectionsFieldoffcolor(String sectionId) {
        return getColor(getSection(sectionId), "fieldoffcolor", Color.GRAY);
    }

    // Fields

    public static int getGbsettingsSectionsFieldsCount(String sectionId) {
        // Number of fields entries, 0 when absent.
        return getSection(sectionId).path("fields").size();
    }

    public static String getGbsettingsSectionsFieldsId(String sectionId, int index) {
        // The getters taking an index read fields by position; an out-of-range index gives the
        // default.
        return getString(getField(sectionId, index), "id", "");
    }

    public static String getGbsettingsSectionsFieldsName(String sectionId, int index) {
        return getString(getField(sectionId, index), "name", "");
    }

    public static boolean getGbsettingsSectionsFieldsRequired(String sectionId, int index) {
        return getBoolean(getField(sectionId, index), "required", false);
    }

    public static boolean getGbsettingsSectionsFieldsRequired(String sectionId, String fieldId) {
        // This overload looks the field up by id rather than position, and an unknown id yields
        // false.
        return getBoolean(getField(sectionId, fieldId), "required", false);
    }

    public static String[] getGbsettingsSectionsFieldsChoices(String sectionId, int index) {
        return getStringArray(getField(sectionId, index), "choices");
    }

    public static String[] getGbsettingsSectionsFieldsChoices(String sectionId, String fieldId) {
        return getStringArray(getField(sectionId, fieldId), "choices");
    }

    public static SettingsConstants.ProfileFieldState getGbsettingsSectionsFieldsState(String sectionId, int index) {
        // Missing or unknown state gives PUBLIC.
        return getEnum(getField(sectionId, index), "state", "", SettingsConstants.ProfileFieldState.PUBLIC);
    }

    public static SettingsConstants.ProfileFieldType getGbsettingsSectionsProfileFieldsFieldtype(String sectionId, int index) {
        return getEnum(getField(sectionId, index), "fieldtype", "", SettingsConstants.ProfileFieldType.UNKNOWN);
    }

    public static String getGbsettingsSectionsProfileFieldsFieldtypeString(String sectionId, int index) {
        // Raw fieldtype text for the same key that the enum getter reads.
        return getString(getField(sectionId, index), "fieldtype", "");
    }

    public static SettingsConstants.FormsFieldType getGbsettingsSectionsFieldsFieldtype(String sectionId, String fieldId) {
        return getEnum(getField(sectionId, fieldId), "fieldtype", "", SettingsConstants.FormsFieldType.UNKNOWN);
    }

    public static SettingsConstants.FormsFieldFileType getGbsettingsSectionsFieldsFiletype(String sectionId, String fieldId) {
        // Missing or unknown filetype gives PHOTO.
        return getEnum(getField(sectionId, fieldId), "filetype", "", SettingsConstants.FormsFieldFileType.PHOTO);
    }

    public static String getGbsettingsSectionsFieldsTitle(String sectionId, String fieldId) {
        return getString(getField(sectionId, fieldId), "title", "");
    }

    public static String getGbsettingsSectionsFieldsSubtitle(String sectionId, String fieldId) {
        return getString(getField(sectionId, fieldId), "subtitle", "");
    }

    public static String getGbsettingsSectionsFieldsInstructions(String sectionId, String fieldId) {
        return getString(getField(sectionId, fieldId), "instructions", "");
    }

    public static String getGbsettingsSectionsFieldsPlaceholder(String sectionId, String fieldId, boolean isRequired) {
        // A required field gets " *" appended even without a placeholder: "Email" becomes "Email
        // *", and a missing placeholder becomes " *".
        return getString(getField(sectionId, fieldId), "placeholder", "") + (isRequired ? " *" : "");
    }

    public static boolean getGbsettingsSectionsFieldsPlaceholderontop(String sectionId, String fieldId) {
        return getBoolean(getField(sectionId, fieldId), "placeholderontop", false);
    }

    public static boolean getGbsettingsSectionsFieldsRandomchoices(String sectionId, String fieldId) {
        return getBoolean(getField(sectionId, fieldId), "randomchoices", false);
    }

    public static int getGbsettingsSectionsFieldsDefaultchoice(String sectionId, String fieldId) {
        // -1 stands for no default choice; an array value is not a value node, so it also gives
        // -1.
        return getInt(getField(sectionId, fieldId), "defaultchoice", -1);
    }

    public static String[] getGbsettingsSectionsFieldsDefaultchoiceAsArray(String sectionId, String fieldId) {
        // Same key read as strings: 2 gives ["2"] and [0,2] gives ["0","2"].
        return getStringArray(getField(sectionId, fieldId), "defaultchoice");
    }

    public static String getGbsettingsSectionsFieldsDefaultdate(String sectionId, String fieldId) {
        return getString(getField(sectionId, fieldId), "defaultdate", "");
    }

    public static String getGbsettingsSectionsFieldsDefaulttime(String sectionId, String fieldId) {
        return getString(getField(sectionId, fieldId), "defaulttime", "");
    }

    public static String getGbsettingsSectionsFieldsCurrencycode(String sectionId, String fieldId) {
        // The currency code defaults to "EUR" and the glyph below to "€".
        return getString(getField(sectionId, fieldId), "currencycode", "EUR");
    }

    public static String getGbsettingsSectionsFieldsCurrencyglyph(String sectionId, String fieldId) {
        return getString(getField(sectionId, fieldId), "currencyglyph", "€");
    }

    public static String getGbsettingsSectionsFieldsSendbuttontext(String sectionId, String fieldId) {
        return getString(getField(sectionId, fieldId), "sendbuttontext", "");
    }

    public static GBSettingsButton getGbsettingsSectionsFieldsFieldSendfileButton(String sectionId, String fieldId) {
        return getButton(getField(sectionId, fieldId), "sendfilebutton");
    }

    public static int getGbsettingsSectionsFieldsFieldbackgroundcolor(String sectionId, String fieldId) {
        return getColor(getField(sectionId, fieldId), "fieldbackgroundcolor", Color.WHITE);
    }

    public static int getGbsettingsSectionsFieldsFieldbordercolor(String sectionId, String fieldId) {
        return getColor(getField(sectionId, fieldId), "fieldbordercolor", Color.LTGRAY);
    }

    public static boolean getGbsettingsSectionsFieldsFieldrounded(String sectionId, String fieldId) {
        return getBoolean(getField(sectionId, fieldId), "fieldrounded", false);
    }

    public static int getGbsettingsSectionsFieldsFieldtextfontColor(String sectionId, String fieldId) {
        // Each of these reads one property of a fresh GBSettingsFont built from the field's
        // fieldtextfont.
        return getFont(getField(sectionId, fieldId), "fieldtextfont").getColor();
    }

    public static int getGbsettingsSectionsFieldsFieldtextfontSize(String sectionId, String fieldId) {
        return getFont(getField(sectionId, fieldId), "fieldtextfont").getSize();
    }

    public static String getGbsettingsSectionFieldsFieldtextfontUrl(String sectionId, String fieldId) {
        return getFont(getField(sectionId, fieldId), "fieldtextfont").getUrlFont();
    }

    public static int getGbsettingsSectionsFieldsFieldtextfontColor(String sectionId, String fieldId, int defaultValue) {
        // The overloads with a default read color, size and urlFont straight from fieldtextfont,
        // so the caller's default applies when that key is missing, bypassing GBSettingsFont.
        return getColor(getField(sectionId, fieldId).path("fieldtextfont"), "color", defaultValue);
    }

    public static int getGbsettingsSectionsFieldsFieldtextfontSize(String sectionId, String fieldId, int defaultValue) {
        return getInt(getField(sectionId, fieldId).path("fieldtextfont"), "size", defaultValue);
    }

    public static String getGbsettingsSectionFieldsFieldtextfontUrl(String sectionId, String fieldId, String defaultValue) {
        // urlFont is camelCase, and keys are case-sensitive.
        return getString(getField(sectionId, fieldId).path("fieldtextfont"), "urlFont", defaultValue);
    }

    public static int getGbsettingsSectionsFieldsFieldsubtitlefontColor(String sectionId, String fieldId) {
        // The fieldsubtitlefont properties are read through a fresh GBSettingsFont on each call.
        return getFont(getField(sectionId, fieldId), "fieldsubtitlefont").getColor();
    }

    public static int getGbsettingsSectionsFieldsFieldsubtitlefontSize(String sectionId, String fieldId) {
        return getFont(getField(sectionId, fieldId), "fieldsubtitlefont").getSize();
    }

    public static String getGbsettingsSectionsFieldsFieldsubtitlefontUrl(String sectionId, String fieldId) {
        return getFont(getField(sectionId, fieldId), "fieldsubtitlefont").getUrlFont();
    }

    // Contact

    public static String getGbsettingsSectionsContenttitle(String sectionId) {
        return getString(getSection(sectionId), "contenttitle", "");
    }

    public static String getGbsettingsSectionsContentsubtitle(String sectionId) {
        return getString(getSection(sectionId), "contentsubtitle", "");
    }

    public static int getGbsettingsSectionsLinksCount(String sectionId) {
        // Number of links entries, 0 when absent.
        return getSection(sectionId).path("links").size();
    }

    public static String getGbsettingsSectionsLinksTitle(String sectionId, int index) {
        // An index past the end reads from a MissingNode and gives "".
        return getString(getSection(sectionId).path("links").path(index), "title", "");
    }

    public static String getGbsettingsSectionsLinksLink(String sectionId, int index) {
        return getString(getSection(sectionId).path("links").path(index), "link", "");
    }

    public static String getGbsettingsSectionsLinksIconImageurl(String sectionId, int index) {
        // Image url of the icon object of the links entry at index.
        return getImageUrl(getSection(sectionId).path("links").path(index), "icon");
    }

    public static GBSettingsButton getGbsettingsSectionsTypebuttonbutton(String sectionId) {
        return getButton(getSection(sectionId), "typebuttonbutton");
    }

    public static JsonNode getGbsettingsSectionsTemplatetokenButtons(String sectionId, String template, int index) {
        // template names a child of templatetoken; get(index) returns null, not MissingNode, when
        // the buttons array or index is missing.
        return getSection(sectionId).path("templatetoken").path(template).path("buttons").get(index);
    }

    public static int getGbsettingsSectionsTemplatetokenButtonsCellbackgroundcolor(String sectionId, String template, int index) {
        // cellBackgroundColor is camelCase, unlike the neighbouring iconcolor, and defaults to
        // transparent.
        return getColor(getSection(sectionId).path("templatetoken").path(template).path("buttons").path(index), "cellBackgroundColor", Color.TRANSPARENT);
    }

    public static int getGbsettingsSectionsTemplatetokenButtonsIconcolor(String sectionId, String template, int index) {
        return getColor(getSection(sectionId).path("templatetoken").path(template).path("buttons").path(index), "iconcolor", Color.BLACK);
    }

    public static JsonNode getGbsettingsSectionsTemplatetokenButtonsTextfontNode(String sectionId, String template, int index) {
        // Raw textfont node, null when absent because get is used.
        return getSection(sectionId).path("templatetoken").path(template).path("buttons").path(index).get("textfont");
    }

    public static int getGbsettingsSectionsTemplatetokenButtonsTextfontColor(String sectionId, String template, int index) {
        // These read one property each from a GBSettingsFont built from the button's textfont.
        return getFont(getSection(sectionId).path("templatetoken").path(template).path("buttons").path(index), "textfont").getColor();
    }

    public static int getGbsettingsSectionsTemplatetokenButtonsTextfontSize(String sectionId, String template, int index) {
        return getFont(getSection(sectionId).path("templatetoken").path(template).path("buttons").path(index), "textfont").getSize();
    }

    public static String getGbsettingsSectionsTemplatetokenButtonsTextfontUrl(String sectionId, String template, int index) {
        return getFont(getSection(sectionId).path("templatetoken").path(template).path("buttons").path(index), "textfont").getUrlFont();
    }

    public static int getGbsettingsSectionsTemplatetokenSeparatorcolor(String sectionId, String template) {
        // Separator color under templatetoken[template], defaulting to light gray.
        return getColor(getSection(sectionId).path("templatetoken").path(template), "separatorcolor", Color.LTGRAY);
    }

    // Custom html / shop url / scratch

    public static boolean getGbsettingsSectionsAcceptcookies(String sectionId) {
        // Defaults to true, so cookies are accepted unless the section turns this off.
        return getBoolean(getSection(sectionId), "acceptcookies", true);
    }

    public static boolean getGbsettingsSectionsDisablecustombrowser(String sectionId) {
        return getBoolean(getSection(sectionId), "disablecustombrowser", false);
    }

    public static boolean getGbsettingsSectionsDisablewebviewzoom(String sectionId) {
        return getBoolean(getSection(sectionId), "disablewebviewzoom", false);
    }

    public static boolean getGbsettingsSectionsScalespagetofit(String sectionId) {
        return getBoolean(getSection(sectionId), "scalespagetofit", false);
    }

    public static int getGbsettingsSectionsSocialCount(String sectionId) {
        // Number of social entries; the indexed getters below give defaults for positions past it.
        return getSection(sectionId).path("social").size();
    }

    public static String getGbsettingsSectionsSocialType(String sectionId, int index) {
        return getString(getSection(sectionId).path("social").path(index), "type", "");
    }

    public static String getGbsettingsSectionsSocialIconImageurl(String sectionId, int index) {
        return getImageUrl(getSection(sectionId).path("social").path(index), "icon");
    }

    public static int getGbsettingsSectionsSocialOncolor(String sectionId, int index) {
        return getColor(getSection(sectionId).path("social").path(index), "oncolor", Color.BLACK);
    }

    // Qrcode section (its settings under actionscreens.qrcode)

    public static int getGbsettingsSectionsButtoncolor(String sectionId) {
        // The three getters below read actionscreens.qrcode, not keys of the section itself, by
        // delegating to the Qrcode getters further down.
        return getGbsettingsSectionsActionscreensQrcodeButtoncolor(sectionId);
    }

    public static int getGbsettingsSectionsButtonbackgroundcolor(String sectionId) {
        return getGbsettingsSectionsActionscreensQrcodeButtonbackgroundcolor(sectionId);
    }

    public static GBSettingsGradient getGbsettingsSectionsButtonbackgroundcolorgradient(String sectionId) {
        return getGbsettingsSectionsActionscreensQrcodeButtonbackgroundcolorgradient(sectionId);
    }

    public static boolean getGbsettingsSectionsOpenexternal(String sectionId) {
        // openexternal is a key of the section itself, unlike the popup settings below, which live
        // in actionscreens.qrcode.
        return getBoolean(getSection(sectionId), "openexternal", false);
    }

    public static boolean getGbsettingsSectionsPopupdisabled(String sectionId) {
        return getBoolean(getSection(sectionId).path("actionscreens").path("qrcode"), "popupdisabled", false);
    }

    public static String getGbsettingsSectionsPopuptext(String sectionId) {
        return getString(getSection(sectionId).path("actionscreens").path("qrcode"), "popuptext", "");
    }

    // Submit

    public static int getGbsettingsSectionsServicesCount(String sectionId) {
        // Number of services entries, 0 when absent.
        return getSection(sectionId).path("services").size();
    }

    public static String getGbsettingsSectionsServicesType(String sectionId, int index) {
        return getString(getSection(sectionId).path("services").path(index), "type", "");
    }

    public static String getGbsettingsSectionsServicesTitle(String sectionId, int index, String defaultValue) {
        // The caller's default is used when the service title is missing or empty; description
        // follows the same rule.
        return getString(getSection(sectionId).path("services").path(index), "title", defaultValue);
    }

    public static String getGbsettingsSectionsServicesDescription(String sectionId, int index, String defaultValue) {
        return getString(getSection(sectionId).path("services").path(index), "description", defaultValue);
    }

    public static String getGbsettingsSectionsServicesIconImageurl(String sectionId, int index) {
        // Image url of the icon object of the services entry at index.
        return getImageUrl(getSection(sectionId).path("services").path(index), "icon");
    }

    public static String getGbsettingsSectionsServicesAuthorplaceholder(String sectionId, int index) {
        return getString(getSection(sectionId).path("services").path(index), "authorplaceholder", "");
    }

    public static String getGbsettingsSectionsServicesYourtextplaceholder(String sectionId, int index) {
        return getString(getSection(sectionId).path("services").path(index), "yourtextplaceholder", "");
    }

    public static String getGbsettingsSectionsPostbuttontitle(String sectionId) {
        return getString(getSection(sectionId), "postbuttontitle", "");
    }

    public static int getGbsettingsSectionsSubmiticonNormalcolor(String sectionId) {
        // Reads submiticon.normalcolor, defaulting to black.
        return getColor(getSection(sectionId).path("submiticon"), "normalcolor", Color.BLACK);
    }

    public static String getGbsettingsSectionsSubmiticonNormaltextureImageurl(String sectionId) {
        return getImageUrl(getSection(sectionId).path("submiticon"), "normaltexture");
    }

    // Live

    public static SettingsConstants.Service getGbsettingsSectionsService(String sectionId) {
        // Missing or unknown service gives NONE.
        return getEnum(getSection(sectionId), "service", "", SettingsConstants.Service.NONE);
    }

    public static String getGbsettingsSectionsServiceName(String sectionId) {
        return getString(getSection(sectionId), "servicename", "");
    }

    public static String getGbsettingsSectionsLivetitle(String sectionId) {
        return getString(getSection(sectionId), "livetitle", "");
    }

    public static String getGbsettingsSectionsLiveoffdescription(String sectionId) {
        return getString(getSection(sectionId), "liveoffdescription", "");
    }

    public static boolean getGbsettingsSectionsLiveoffhtml(String sectionId) {
        return getBoolean(getSection(sectionId), "liveoffhtml", false);
    }

    public static String getGbsettingsSectionsLiveoffBackgroundimageImageurl(String sectionId) {
        // Image url of liveoff.backgroundimage.
        return getImageUrl(getSection(sectionId).path("liveoff"), "backgroundimage");
    }

    public static String getGbsettingsSectionsLivedefaultthumbImageUrl(String sectionId) {
        return getImageUrl(getSection(sectionId), "livedefaultthumb");
    }

    public static boolean getGbsettingsSectionsLivenobufferwhenstopped(String sectionId) {
        return getBoolean(getSection(sectionId), "livenobufferwhenstopped", false);
    }

    public static boolean getGbsettingsSectionsClosesectionsnsinishingstreaming(String sectionId) {
        return getBoolean(getSection(sectionId), "closesectiononfinishingstreaming", false);
    }

    public static boolean getGbsettingsSectionsHistoryenabled(String sectionId) {
        return getBoolean(getSection(sectionId), "historyenabled", false);
    }

    public static int getGbsettingsSectionsNbitems(String sectionId) {
        // Defaults to 10 when nbitems is missing or not numeric.
        return getInt(getSection(sectionId), "nbitems", 10);
    }

    public static boolean getGbsettingsSectionsEqualizerEnabled(String sectionId) {
        // The equalizer defaults to enabled, black and fully opaque.
        return getBoolean(getSection(sectionId).path("equalizer"), "enabled", true);
    }

    public static int getGbsettingsSectionsEqualizerColor(String sectionId) {
        return getColor(getSection(sectionId).path("equalizer"), "color", Color.BLACK);
    }

    public static float getGbsettingsSectionsEqualizerOpacity(String sectionId) {
        return getFloat(getSection(sectionId).path("equalizer"), "opacity", 1f);
    }

    public static boolean getGbsettingsSectionsEqualizerenabled(String sectionId) {
        // Aliases that delegate to the equalizer getters above, with the same keys and defaults.
        return getGbsettingsSectionsEqualizerEnabled(sectionId);
    }

    public static int getGbsettingsSectionsEqualizercolor(String sectionId) {
        return getGbsettingsSectionsEqualizerColor(sectionId);
    }

    public static float getGbsettingsSectionsEqualizeropacity(String sectionId) {
        return getGbsettingsSectionsEqualizerOpacity(sectionId);
    }

    public static boolean getGbsettingsSectionsSchedulingEnabled(String sectionId) {
        // Scheduling defaults to off.
        return getBoolean(getSection(sectionId).path("scheduling"), "enabled", false);
    }

    public static SettingsConstants.ScheduleFrequency getGbsettingsSectionsSchedulingFrequency(String sectionId) {
        // Missing or unknown frequency gives SINGLE.
        return getEnum(getSection(sectionId).path("scheduling"), "frequency", "", SettingsConstants.ScheduleFrequency.SINGLE);
    }

    public static String getGbsettingsSectionsSchedulingBeginningDate(String sectionId) {
        // Dates and hours stay strings: dates default to "", the beginning hour to "00:00" and the
        // end hour to "23:59".
        return getString(getSection(sectionId).path("scheduling").path("beginning"), "date", "");
    }

    public static String getGbsettingsSectionsSchedulingBeginningHour(String sectionId) {
        return getString(getSection(sectionId).path("scheduling").path("beginning"), "hour", "00:00");
    }

    public static String getGbsettingsSectionsSchedulingEndDate(String sectionId) {
        return getString(getSection(sectionId).path("scheduling").path("end"), "date", "");
    }

    public static String getGbsettingsSectionsSchedulingEndHour(String sectionId) {
        return getString(getSection(sectionId).path("scheduling").path("end"), "hour", "23:59");
    }

    public static Integer[] getGbsettingsSectionsSchedulingDayweek(String sectionId) {
        // dayweek entries are read with asInt: [1,"3","x"] gives [1,3,0], and a missing key gives
        // an empty array.
        return getIntegerArray(getSection(sectionId).path("scheduling"), "dayweek");
    }

    public static int getGbsettingsSectionsSchedulingDaymonth(String sectionId) {
        // daymonth defaults to 1.
        return getInt(getSection(sectionId).path("scheduling"), "daymonth", 1);
    }

    public static String getGbsettingsSectionsSchedulingTimezone(String sectionId) {
        // The timezone stays a string, defaulting to "UTC".
        return getString(getSection(sectionId).path("scheduling"), "timezone", "UTC");
    }

    // Twitter

    public static int getGbsettingsSectionsTwittericonNormalcolor(String sectionId) {
        // Reads the normalcolor of the icon object, while the image getters below read that
        // object's image url.
        return getColor(getSection(sectionId).path("twittericon"), "normalcolor", Color.BLACK);
    }

    public static String getGbsettingsSectionsTwittericonImageImageUrl(String sectionId) {
        return getImageUrl(getSection(sectionId), "twittericon");
    }

    public static String getGbsettingsSectionsQuoteicon1ImageImageUrl(String sectionId) {
        return getImageUrl(getSection(sectionId), "quoteicon1");
    }

    public static String getGbsettingsSectionsQuoteicon2ImageImageUrl(String sectionId) {
        return getImageUrl(getSection(sectionId), "quoteicon2");
    }

    public static String getGbsettingsSectionsReplyiconImageImageUrl(String sectionId) {
        return getImageUrl(getSection(sectionId), "replyicon");
    }

    public static String getGbsettingsSectionsRetweeticon2ImageImageUrl(String sectionId) {
        return getImageUrl(getSection(sectionId), "retweeticon2");
    }

    // Chat

    public static int getGbsettingsSectionsActionButtonbackgroundcolor(String sectionId) {
        // The three button background colors of the action object default to gray, and iconcolor
        // below defaults to white.
        return getColor(getSection(sectionId).path("action"), "buttonbackgroundcolor", Color.GRAY);
    }

    public static int getGbsettingsSectionsActionButtonSecondbackgroundcolor(String sectionId) {
        return getColor(getSection(sectionId).path("action"), "buttonsecondbackgroundcolor", Color.GRAY);
    }

    public static int getGbsettingsSectionsActionButtonThirdbackgroundcolor(String sectionId) {
        return getColor(getSection(sectionId).path("action"), "buttonthirdbackgroundcolor", Color.GRAY);
    }

    public static int getGbsettingsSectionsActionIconcolor(String sectionId) {
        return getColor(getSection(sectionId).path("action"), "iconcolor", Color.WHITE);
    }

    // Loyalty, couponing

    public static boolean getGbsettingsSectionsClubcardenabled(String sectionId) {
        // clubcardenabled and punchenabled default to false.
        return getBoolean(getSection(sectionId), "clubcardenabled", false);
    }

    public static boolean getGbsettingsSectionsPunchenabled(String sectionId) {
        return getBoolean(getSection(sectionId), "punchenabled", false);
    }

    public static boolean getGbsettingsSectionsClubCardAllowAvatar(String sectionId) {
        // Reads clubcard.allowavatar, defaulting to true.
        return getBoolean(getSection(sectionId).path("clubcard"), "allowavatar", true);
    }

    public static boolean getGbsettingsSectionsClubCardHideGradient(String sectionId) {
        return getBoolean(getSection(sectionId).path("clubcard"), "hidegradient", false);
    }

    public static boolean getGbsettingsSectionsClubCardIsRounded(String sectionId) {
        return getBoolean(getSection(sectionId).path("clubcard"), "isrounded", false);
    }

    public static GBSettingsFont getGbsettingsSectionsClubCardTitlefont(String sectionId) {
        // Fonts in the clubcard object are each built fresh from their key.
        return getFont(getSection(sectionId).path("clubcard"), "titlefont");
    }

    public static GBSettingsFont getGbsettingsSectionsClubCardSubtitlefont(String sectionId) {
        return getFont(getSection(sectionId).path("clubcard"), "subtitlefont");
    }

    public static GBSettingsFont getGbsettingsSectionsClubCardStatefont(String sectionId) {
        return getFont(getSection(sectionId).path("clubcard"), "statefont");
    }

    public static GBSettingsFont getGbsettingsSectionsClubCardInfosfont(String sectionId) {
        return getFont(getSection(sectionId).path("clubcard"), "infosfont");
    }

    public static GBSettingsFont getGbsettingsSectionsClubCardGiftfont(String sectionId) {
        return getFont(getSection(sectionId).path("clubcard"), "giftfont");
    }

    public static GBSettingsFont getGbsettingsSectionsRewardsTitlefont(String sectionId) {
        // The rewards settings live in the rewards object, with its history settings one level
        // deeper.
        return getFont(getSection(sectionId).path("rewards"), "titlefont");
    }

    public static int getGbsettingsSectionsRewardsIconcolor(String sectionId) {
        return getColor(getSection(sectionId).path("rewards"), "iconcolor", Color.GRAY);
    }

    public static int getGbsettingsSectionsRewardsListbackgroundcolor(String sectionId) {
        return getColor(getSection(sectionId).path("rewards"), "listbackgroundcolor", Color.WHITE);
    }

    public static float getGbsettingsSectionsRewardsListbackgroundopacity(String sectionId) {
        // Defaults to 1 when rewards.listbackgroundopacity is missing or not numeric.
        return getFloat(getSection(sectionId).path("rewards"), "listbackgroundopacity", 1f);
    }

    public static GBSettingsFont getGbsettingsSectionsRewardsHistoryTitlefont(String sectionId) {
        return getFont(getSection(sectionId).path("rewards").path("history"), "titlefont");
    }

    public static int getGbsettingsSectionsRewardsHistoryIconcolor(String sectionId) {
        return getColor(getSection(sectionId).path("rewards").path("history"), "iconcolor", Color.GRAY);
    }

    public static int getGbsettingsSectionsActionscreensResultBackgroundcolor(String sectionId) {
        // The result screen colors are read from actionscreens.result.
        return getColor(getSection(sectionId).path("actionscreens").path("result"), "backgroundcolor", Color.WHITE);
    }

    public static int getGbsettingsSectionsActionscreensResultIconcolor(String sectionId) {
        return getColor(getSection(sectionId).path("actionscreens").path("result"), "iconcolor", Color.BLACK);
    }

    public static GBSettingsFont getGbsettingsSectionsActionscreensResultTextfont(String sectionId) {
        return getFont(getSection(sectionId).path("actionscreens").path("result"), "textfont");
    }

    public static GBSettingsFont getGbsettingsSectionsActionScreensResultTextFont(String sectionId) {
        // Alias with different casing, delegating to
        // getGbsettingsSectionsActionscreensResultTextfont.
        return getGbsettingsSectionsActionscreensResultTextfont(sectionId);
    }

    public static GBSettingsFont getGbsettingsSectionsActionScreensConfirmationTextFont(String sectionId) {
        // Reads the textfont of actionscreens.confirmation.
        return getFont(getSection(sectionId).path("actionscreens").path("confirmation"), "textfont");
    }

    public static GBSettingsButton getGbsettingsSectionsActionscreensConfirmationConfirmationbutton(String sectionId) {
        return getButton(getSection(sectionId).path("actionscreens").path("confirmation"), "confirmationbutton");
    }

    public static int getGbsettingsSectionsActionscreensQrcodeButtoncolor(String sectionId) {
        // The qrcode button color defaults to white on a black background.
        return getColor(getSection(sectionId).path("actionscreens").path("qrcode"), "buttoncolor", Color.WHITE);
    }

    public static int getGbsettingsSectionsActionscreensQrcodeButtonbackgroundcolor(String sectionId) {
        return getColor(getSection(sectionId).path("actionscreens").path("qrcode"), "buttonbackgroundcolor", Color.BLACK);
    }

    public static GBSettingsGradient getGbsettingsSectionsActionscreensQrcodeButtonbackgroundcolorgradient(String sectionId) {
        return getGradient(getSection(sectionId).path("actionscreens").path("qrcode"), "buttonbackgroundcolorgradient");
    }

    // Users, profile, search

    public static boolean getGbsettingsSectionsAllowavatar(String sectionId) {
        // allowavatar defaults to true.
        return getBoolean(getSection(sectionId), "allowavatar", true);
    }

    public static boolean getGbsettingsSectionsProfilephotoasbanner(String sectionId) {
        // Section-level flag; the detail block has its own profilephotoasbanner.
        return getBoolean(getSection(sectionId), "profilephotoasbanner", false);
    }

    public static GBSettingsButton getGbsettingsSectionsEditbutton(String sectionId) {
        return getButton(getSection(sectionId), "editbutton");
    }

    public static int getGbsettingsSectionsEditbuttonbackgroundcolor(String sectionId) {
        // The edit button colors default to a white background with black text.
        return getColor(getSection(sectionId), "editbuttonbackgroundcolor", Color.WHITE);
    }

    public static GBSettingsGradient getGbsettingsSectionsEditbuttonbackgroundcolorgradient(String sectionId) {
        return getGradient(getSection(sectionId), "editbuttonbackgroundcolorgradient");
    }

    public static int getGbsettingsSectionsEditbuttontextcolor(String sectionId) {
        return getColor(getSection(sectionId), "editbuttontextcolor", Color.BLACK);
    }

    public static boolean getGbsettingsSectionsHideeditbutton(String sectionId) {
        return getBoolean(getSection(sectionId), "hideeditbutton", false);
    }

    public static String[] getGbsettingsSectionsSearchAdvancedsearchFilters(String sectionId) {
        // Filters follow the array or single-string rules of getStringList.
        return getStringArray(getSection(sectionId).path("search").path("advancedsearch"), "filters");
    }

    public static GBSettingsButton getGbsettingsSectionsSearchAdvancedsearchApplybutton(String sectionId) {
        return getButton(getSection(sectionId).path("search").path("advancedsearch"), "applybutton");
    }

    public static int getGbsettingsSectionsSearchAdvancedsearchBackgroundcolor(String sectionId) {
        // Advanced search settings are read from search.advancedsearch.
        return getColor(getSection(sectionId).path("search").path("advancedsearch"), "backgroundcolor", Color.WHITE);
    }

    public static float getGbsettingsSectionsSearchAdvancedsearchBackgroundopacity(String sectionId) {
        return getFloat(getSection(sectionId).path("search").path("advancedsearch"), "backgroundopacity", 1f);
    }

    public static int getGbsettingsSectionsSearchEmptyscreenIconcolor(String sectionId) {
        // These search emptyscreen colors are separate from the section-level emptyscreen getters.
        return getColor(getSection(sectionId).path("search").path("emptyscreen"), "iconcolor", Color.GRAY);
    }

    public static int getGbsettingsSectionsSearchEmptyscreenTextcolor(String sectionId) {
        return getColor(getSection(sectionId).path("search").path("emptyscreen"), "textcolor", Color.GRAY);
    }

    public static int getGbsettingsSectionsSearchSearchbarTintcolor(String sectionId) {
        // Reads search.searchbar.tintcolor, defaulting to black.
        return getColor(getSection(sectionId).path("search").path("searchbar"), "tintcolor", Color.BLACK);
    }

    // Comments

    public static GBSettingsButton getGbsettingsSectionsCommentsPostButton(String sectionId) {
        // The comment settings live in the comments object.
        return getButton(getSection(sectionId).path("comments"), "postbutton");
    }

    public static GBSettingsFont getGbsettingsSectionCommentsAuthorfont(String sectionId) {
        return getFont(getSection(sectionId).path("comments"), "authorfont");
    }

    public static GBSettingsFont getGbsettingsSectionCommentsTextfont(String sectionId) {
        return getFont(getSection(sectionId).path("comments"), "textfont");
    }

    public static int getGbsettingsSectionCommentsListbackgroundcolor(String sectionId) {
        return getColor(getSection(sectionId).path("comments"), "listbackgroundcolor", Color.WHITE);
    }

    public static float getGbsettingsSectionCommentsListbackgroundopacity(String sectionId) {
        return getFloat(getSection(sectionId).path("comments"), "listbackgroundopacity", 1f);
    }

    public static int getGbsettingsSectionCommentsPostbarbackgroundcolor(String sectionId) {
        return getColor(getSection(sectionId).path("comments"), "postbarbackgroundcolor", Color.WHITE);
    }

    public static int getGbsettingsSectionCommentsPostbariconcolor(String sectionId) {
        return getColor(getSection(sectionId).path("comments"), "postbariconcolor", Color.BLACK);
    }

    // Detail

    public static SettingsConstants.ContentTemplateType getGbsettingsSectionDetailContenttemplate(String sectionId) {
        // Missing or unknown contenttemplate gives CLASSIC, as does eventcontenttemplate below.
        return getEnum(getDetail(sectionId), "contenttemplate", "", SettingsConstants.ContentTemplateType.CLASSIC);
    }

    public static SettingsConstants.ContentTemplateType getGbsettingsSectionDetailEventcontenttemplate(String sectionId) {
        return getEnum(getDetail(sectionId), "eventcontenttemplate", "", SettingsConstants.ContentTemplateType.CLASSIC);
    }

    public static SettingsConstants.TemplateType getGbsettingsSectionDetailTemplate(String sectionId) {
        // Missing or unknown detail.template gives UNKNOWN.
        return getEnum(getDetail(sectionId), "template", "", SettingsConstants.TemplateType.UNKNOWN);
    }

    public static String getGbsettingsSectionDetailHtmltemplate(String sectionId) {
        // The fallback depends on the module type: VIDEO sections use the Languages video
        // template, and the others use the root articlehtmltemplate and then
        // DEFAULT_HTML_TEMPLATE. An article section with neither template set therefore gets
        // DEFAULT_HTML_TEMPLATE.
        String byDefault = getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.VIDEO ? Languages.getVideoTemplateHTML() : getString(getRoot(), "articlehtmltemplate", DEFAULT_HTML_TEMPLATE);
        // A non-empty detail.htmltemplate wins over both fallbacks.
        return getString(getDetail(sectionId), "htmltemplate", byDefault);
    }

    public static String getGbsettingsSectionDetailHtmltemplatebannerinfos(String sectionId, String defaultValue, String articleTemplate) {
        // Order of precedence: detail.htmltemplatebannerinfos, then articleTemplate when
        // Utils.isStringValid accepts it, then defaultValue.
        return getString(getDetail(sectionId), "htmltemplatebannerinfos", Utils.isStringValid(articleTemplate) ? articleTemplate : defaultValue);
    }

    public static String getGbsettingsSectionDetailCustomcss(String sectionId) {
        return getString(getDetail(sectionId), "customcss", "");
    }

    public static String getGbsettingsSectionDetailInfoscontenttype(String sectionId) {
        // The default token string is "[DATE]".
        return getString(getDetail(sectionId), "infoscontenttype", "[DATE]");
    }

    public static String getGbsettingsSectionDetailNavbartitletoken(String sectionId) {
        return getString(getDetail(sectionId), "navbartitletoken", "");
    }

    public static boolean getGbsettingsSectionDetailShownavbartitle(String sectionId) {
        // The detail show flags default to true.
        return getBoolean(getDetail(sectionId), "shownavbartitle", true);
    }

    public static boolean getGbsettingsSectionDetailShowtitle(String sectionId) {
        return getBoolean(getDetail(sectionId), "showtitle", true);
    }

    public static boolean getGbsettingsSectionDetailShowdescription(String sectionId) {
        return getBoolean(getDetail(sectionId), "showdescription", true);
    }

    public static boolean getGbsettingsSectionsDetailShowInfo(String sectionId) {
        return getBoolean(getDetail(sectionId), "showinfo", true);
    }

    public static boolean getGbsettingsSectionDetailHidephotos(String sectionId) {
        // The hide and disable flags default to false.
        return getBoolean(getDetail(sectionId), "hidephotos", false);
    }

    public static boolean getGbsettingsSectionDetailHidegradient(String sectionId) {
        return getBoolean(getDetail(sectionId), "hidegradient", false);
    }

    public static boolean getGbsettingsSectionDetailDisableDiaporama(String sectionId) {
        return getBoolean(getDetail(sectionId), "disablediaporama", false);
    }

    public static boolean getGbsettingsSectionDetailCoverbordersenabled(String sectionId) {
        return getBoolean(getDetail(sectionId), "coverbordersenabled", false);
    }

    public static boolean getGbsettingsSectionDetailProfilephotoasbanner(String sectionId) {
        return getBoolean(getDetail(sectionId), "profilephotoasbanner", false);
    }

    public static String getGbsettingsSectionsDetailTitleandinfosalign(String sectionId) {
        // Raw align text, defaulting to "left".
        return getString(getDetail(sectionId), "titleandinfosalign", "left");
    }

    public static int getGbsettingsSectionDetailBackgroundcolor(String sectionId) {
        // Detail colors fall back to the same constants as their section-level counterparts.
        return getColor(getDetail(sectionId), "backgroundcolor", Color.WHITE);
    }

    public static float getGbsettingsSectionDetailBackgroundopacity(String sectionId) {
        return getFloat(getDetail(sectionId), "backgroundopacity", 1f);
    }

    public static int getGbsettingsSectionDetailListbackgroundcolor(String sectionId) {
        return getColor(getDetail(sectionId), "listbackgroundcolor", Color.WHITE);
    }

    public static float getGbsettingsSectionDetailListbackgroundopacity(String sectionId) {
        return getFloat(getDetail(sectionId), "listbackgroundopacity", 1f);
    }

    public static int getGbsettingsSectionDetailBordercolor(String sectionId) {
        return getColor(getDetail(sectionId), "bordercolor", Color.LTGRAY);
    }

    public static int getGbsettingsSectionDetailLinkcolor(String sectionId) {
        return getColor(getDetail(sectionId), "linkcolor", Color.BLUE);
    }

    public static int getGbsettingsSectionDetailOverlaycolor(String sectionId) {
        return getColor(getDetail(sectionId), "overlaycolor", Color.BLACK);
    }

    public static int getGbsettingsSectionDetailPlayertintcolor(String sectionId) {
        return getColor(getDetail(sectionId), "playertintcolor", Color.BLACK);
    }

    public static int getGbsettingsSectionDetailMiniplayerbackgroundcolor(String sectionId) {
        return getColor(getDetail(sectionId), "miniplayerbackgroundcolor", Color.WHITE);
    }

    public static String getGbsettingsSectionDetailTextBackgroundColor(String sectionId) {
        // Returned as raw text, not parsed into a color int, with default "#000000".
        return getString(getDetail(sectionId), "textbackgroundcolor", "#000000");
    }

    public static int getGbsettingsSectionDetailTextBackgroundOpacity(String sectionId) {
        // Read as an int with default 50, while most opacities in this class are floats defaulting
        // to 1.
        return getInt(getDetail(sectionId), "textbackgroundopacity", 50);
    }

    public static GBSettingsFont getGbsettingsSectionDetailTitlefont(String sectionId) {
        // Detail fonts are built from the detail object on each call.
        return getFont(getDetail(sectionId), "titlefont");
    }

    public static int getGbsettingsSectionDetailTitlefontColor(String sectionId) {
        return getFont(getDetail(sectionId), "titlefont").getColor();
    }

    public static int getGbsettingsSectionDetailTitlefontSize(String sectionId) {
        return getFont(getDetail(sectionId), "titlefont").getSize();
    }

    public static String getGbsettingsSectionDetailTitlefontUrl(String sectionId) {
        return getFont(getDetail(sectionId), "titlefont").getUrlFont();
    }

    public static String getGbsettingsSectionDetailTitlefontFonttype(String sectionId) {
        return getFont(getDetail(sectionId), "titlefont").getFontType();
    }

    public static GBSettingsFont getGbsettingsSectionDetailSubtitlefont(String sectionId) {
        return getFont(getDetail(sectionId), "subtitlefont");
    }

    public static int getGbsettingsSectionDetailSubtitlefontColor(String sectionId) {
        return getFont(getDetail(sectionId), "subtitlefont").getColor();
    }

    public static int getGbsettingsSectionDetailSubtitlefontSize(String sectionId) {
        return getFont(getDetail(sectionId), "subtitlefont").getSize();
    }

    public static String getGbsettingsSectionDetailSubtitlefontUrl(String sectionId) {
        return getFont(getDetail(sectionId), "subtitlefont").getUrlFont();
    }

    public static String getGbsettingsSectionDetailSubtitlefontFonttype(String sectionId) {
        return getFont(getDetail(sectionId), "subtitlefont").getFontType();
    }

    public static int getGbsettingsSectionDetailTextfontColor(String sectionId) {
        return getFont(getDetail(sectionId), "textfont").getColor();
    }

    public static int getGbsettingsSectionDetailTextfontSize(String sectionId) {
        return getFont(getDetail(sectionId), "textfont").getSize();
    }

    public static String getGbsettingsSectionDetailTextfontUrl(String sectionId) {
        return getFont(getDetail(sectionId), "textfont").getUrlFont();
    }

    public static String getGbsettingsSectionDetailTextfontFonttype(String sectionId) {
        return getFont(getDetail(sectionId), "textfont").getFontType();
    }

    public static String getGbsettingsSectionDetailTextfontAlign(String sectionId) {
        // textfont.align is read as raw text, defaulting to "left".
        return getString(getDetail(sectionId).path("textfont"), "align", "left");
    }

    public static int getGbsettingsSectionDetailDatefontColor(String sectionId) {
        return getFont(getDetail(sectionId), "datefont").getColor();
    }

    public static int getGbsettingsSectionDetailDatefontSize(String sectionId) {
        return getFont(getDetail(sectionId), "datefont").getSize();
    }

    public static String getGbsettingsSectionDetailDatefontUrl(String sectionId) {
        return getFont(getDetail(sectionId), "datefont").getUrlFont();
    }

    public static String getGbsettingsSectionDetailDescfont(String sectionId) {
        // Returns the font type of descfont, not a font object.
        return getFont(getDetail(sectionId), "descfont").getFontType();
    }

    public static GBSettingsFont getGbsettingsSectionsDetailLinkfont(String sectionId) {
        return getFont(getDetail(sectionId), "linkfont");
    }

    public static GBSettingsButton getGbsettingsSectionDetailActionbutton(String sectionId) {
        // Button objects built from keys of the detail object.
        return getButton(getDetail(sectionId), "actionbutton");
    }

    public static GBSettingsButton getGbsettingsSectionDetaiBuybutton(String sectionId) {
        return getButton(getDetail(sectionId), "buybutton");
    }

    public static GBSettingsButton getGbsettingsSectionDetailSeeroutebutton(String sectionId) {
        return getButton(getDetail(sectionId), "seeroutebutton");
    }

    public static GBSettingsButton getGbsettingsSectionsDetailSendmessagebutton(String sectionId) {
        return getButton(getDetail(sectionId), "sendmessagebutton");
    }

    public static String getGbsettingsSectionDetailBrowsewebsite(String sectionId) {
        return getString(getDetail(sectionId), "browsewebsite", "");
    }

    public static boolean getGbsettingsSectionDetailEqualizerEnabled(String sectionId) {
        // The detail equalizer defaults to enabled, black and fully opaque, like the section-level
        // one.
        return getBoolean(getDetail(sectionId).path("equalizer"), "enabled", true);
    }

    public static int getGbsettingsSectionDetailEqualizerColor(String sectionId) {
        return getColor(getDetail(sectionId).path("equalizer"), "color", Color.BLACK);
    }

    public static float getGbsettingsSectionDetailEqualizerOpacity(String sectionId) {
        return getFloat(getDetail(sectionId).path("equalizer"), "opacity", 1f);
    }

    public static List<Integer> getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(String sectionId) {
        // Positions of the enabled toolbar buttons; see getEnabledIndexes for the rule.
        return getEnabledIndexes(getDetail(sectionId).path("toolbar").path("buttons"));
    }

    public static SettingsConstants.ToolbarButtonType getGbsettingsSectionDetailToolbarButtonType(String sectionId, int index) {
        // An index past the end, or an unknown type, gives UNKNOWN.
        return getEnum(getDetail(sectionId).path("toolbar").path("buttons").path(index), "type", "", SettingsConstants.ToolbarButtonType.UNKNOWN);
    }

    public static String getGbsettingsSectionDetailToolbarButtonIconImageImageurl(String sectionId, int index) {
        return getImageUrl(getDetail(sectionId).path("toolbar").path("buttons").path(index), "icon");
    }

    public static int getGbsettingsSectionDetailToolbarIconsSelectedcolor(String sectionId) {
        return getColor(getDetail(sectionId).path("toolbar").path("icons"), "selectedcolor", Color.BLACK);
    }

    public static float getGbsettingsSectionDetailToolbarOpacity(String sectionId) {
        // Toolbar opacity defaults to 1.
        return getFloat(getDetail(sectionId).path("toolbar"), "opacity", 1f);
    }

    public static int getGbsettingsSectionDetailToolbarPagerBackgroundcolor(String sectionId) {
        // The toolbar pager colors all default to transparent.
        return getColor(getDetail(sectionId).path("toolbar").path("pager"), "backgroundcolor", Color.TRANSPARENT);
    }

    public static int getGbsettingsSectionDetailToolbarPagerOncolor(String sectionId) {
        return getColor(getDetail(sectionId).path("toolbar").path("pager"), "oncolor", Color.TRANSPARENT);
    }

    public static int getGbsettingsSectionDetailToolbarPagerOffcolor(String sectionId) {
        return getColor(getDetail(sectionId).path("toolbar").path("pager"), "offcolor", Color.TRANSPARENT);
    }

    public static int getGbsettingsSectionDetailPostBarBackgroundcolor(String sectionId) {
        // The post bar settings are read from detail.postbar.
        return getColor(getDetail(sectionId).path("postbar"), "backgroundcolor", Color.WHITE);
    }

    public static float getGbsettingsSectionDetailPostBarBackgroundopacity(String sectionId) {
        return getFloat(getDetail(sectionId).path("postbar"), "backgroundopacity", 1f);
    }

    public static int getGbsettingsSectionsDetailPostBarFieldBackgroundcolor(String sectionId) {
        return getColor(getDetail(sectionId).path("postbar"), "fieldbackgroundcolor", Color.WHITE);
    }

    public static int getGbsettingsSectionsDetailPostbarTextfontColor(String sectionId) {
        // Post bar text and button fonts are each rebuilt per call.
        return getFont(getDetail(sectionId).path("postbar"), "textfont").getColor();
    }

    public static int getGbsettingsSectionsDetailPostbarTextfontSize(String sectionId) {
        return getFont(getDetail(sectionId).path("postbar"), "textfont").getSize();
    }

    public static String getGbsettingsSectionsDetailPostbarTextfontUrl(String sectionId) {
        return getFont(getDetail(sectionId).path("postbar"), "textfont").getUrlFont();
    }

    public static int getGbsettingsSectionsDetailPostbarButtonFontColor(String sectionId) {
        return getFont(getDetail(sectionId).path("postbar"), "buttonfont").getColor();
    }

    public static int getGbsettingsSectionsDetailPostbarButtonFontSize(String sectionId) {
        return getFont(getDetail(sectionId).path("postbar"), "buttonfont").getSize();
    }

    public static String getGbsettingsSectionsDetailPostbarButtonFontUrl(String sectionId) {
        return getFont(getDetail(sectionId).path("postbar"), "buttonfont").getUrlFont();
    }

    public static int getGbsettingsSectionsDetailSenderBackgroundcolor(String sectionId) {
        // Sender background defaults to light gray; recipient below defaults to white.
        return getColor(getDetail(sectionId).path("sender"), "backgroundcolor", Color.LTGRAY);
    }

    public static int getGbsettingsSectionsDetailSenderBackgroundopacity(String sectionId) {
        // Sender and recipient opacities are ints defaulting to 100.
        return getInt(getDetail(sectionId).path("sender"), "backgroundopacity", 100);
    }

    public static int getGbsettingsSectionsDetailSenderInfosfontcolor(String sectionId) {
        // Defaults to gray when infosfontcolor is missing or invalid.
        return getColor(getDetail(sectionId).path("sender"), "infosfontcolor", Color.GRAY);
    }

    public static int getGbsettingsSectionsDetailSenderTextFontColor(String sectionId) {
        return getFont(getDetail(sectionId).path("sender"), "textfont").getColor();
    }

    public static int getGbsettingsSectionsDetailSenderTextFontSize(String sectionId) {
        return getFont(getDetail(sectionId).path("sender"), "textfont").getSize();
    }

    public static String getGbsettingsSectionsDetailSenderTextFontfontUrl(String sectionId) {
        return getFont(getDetail(sectionId).path("sender"), "textfont").getUrlFont();
    }

    public static int getGbsettingsSectionsDetailRecipientBackgroundcolor(String sectionId) {
        return getColor(getDetail(sectionId).path("recipient"), "backgroundcolor", Color.WHITE);
    }

    public static int getGbsettingsSectionsDetailRecipientBackgroundopacity(String sectionId) {
        return getInt(getDetail(sectionId).path("recipient"), "backgroundopacity", 100);
    }

    public static int getGbsettingsSectionsDetailRecipientInfosfontcolor(String sectionId) {
        return getColor(getDetail(sectionId).path("recipient"), "infosfontcolor", Color.GRAY);
    }

    public static int getGbsettingsSectionsDetailRecipientTextFontColor(String sectionId) {
        return getFont(getDetail(sectionId).path("recipient"), "textfont").getColor();
    }

    public static int getGbsettingsSectionsDetailRecipientTextFontSize(String sectionId) {
        return getFont(getDetail(sectionId).path("recipient"), "textfont").getSize();
    }

    public static String getGbsettingsSectionsDetailRecipientTextFontfontUrl(String sectionId) {
        return getFont(getDetail(sectionId).path("recipient"), "textfont").getUrlFont();
    }

    public static int getGbsettingsSectionsDetailTwittericonNormalcolor(String sectionId) {
        // normalcolor of the icon objects under detail, each defaulting to black.
        return getColor(getDetail(sectionId).path("twittericon"), "normalcolor", Color.BLACK);
    }

    public static int getGbsettingsSectionsDetailQuoteicon1Normalcolor(String sectionId) {
        return getColor(getDetail(sectionId).path("quoteicon1"), "normalcolor", Color.BLACK);
    }

    public static int getGbsettingsSectionsDetailQuoteicon2Normalcolor(String sectionId) {
        return getColor(getDetail(sectionId).path("quoteicon2"), "normalcolor", Color.BLACK);
    }

    public static int getGbsettingsSectionsDetailReplyiconNormalcolor(String sectionId) {
        return getColor(getDetail(sectionId).path("replyicon"), "normalcolor", Color.BLACK);
    }

    public static int getGbsettingsSectionsDetailRetweeticon2Normalcolor(String sectionId) {
        return getColor(getDetail(sectionId).path("retweeticon2"), "normalcolor", Color.BLACK);
    }

    // Helpers

    private static JsonNode getNode(String key) {
        // Child of the gbsettings root, or a MissingNode when absent, so chained path calls never
        // meet null.
        return getRoot().path(key);
    }

    private static JsonNode getSection(String sectionId) {
        // A null id yields a MissingNode directly, so every getter given a null section id returns
        // its default.
        return sectionId == null ? MissingNode.getInstance() : getRoot().path("sections").path(sectionId);
    }

    private static JsonNode getDetail(String sectionId) {
        return getSection(sectionId).path("detail");
    }

    private static JsonNode getSubsection(String sectionId, int index) {
        // An out-of-range or negative index gives a MissingNode.
        return getSection(sectionId).path("subsections").path(index);
    }

    private static JsonNode getField(String sectionId, int index) {
        return getSection(sectionId).path("fields").path(index);
    }

    private static JsonNode getField(String sectionId, String fieldId) {
        // Linear scan in which the first entry whose id text equals fieldId wins, so a duplicate
        // id shadows the later entries; a null fieldId never matches.
        for (JsonNode field : getSection(sectionId).path("fields")) {
            if (field.path("id").asText().equals(fieldId)) {
                return field;
            }
        }
        // A MissingNode keeps the calling getter on its default for an unknown id.
        return MissingNode.getInstance();
    }

    private static String[] getFieldsOrder(String sectionId) {
        // fieldsorder may be an array or a single string, as read by getStringList.
        String[] order = getStringArray(getSection(sectionId), "fieldsorder");
        if (order.length > 0) {
            return order;
        }
        // With no explicit order, ids are collected in listed order: fields [{id:"a"},{id:"b"}]
        // give ["a","b"], and a field without id contributes "".
        List<String> ids = new ArrayList<>();
        for (JsonNode field : getSection(sectionId).path("fields")) {
            ids.add(field.path("id").asText());
        }
        return ids.toArray(new String[0]);
    }

    public static String getString(JsonNode node, String key, String defaultValue) {
        JsonNode value = node.path(key);
        // Missing keys, JSON null, objects, arrays and empty text all give defaultValue; numbers
        // and booleans come back as text, so 5 gives "5". The isNull check is needed because a
        // JSON null is a value node whose text is "null".
        return value.isValueNode() && !value.isNull() && value.asText().length() > 0 ? value.asText() : defaultValue;
    }

    public static boolean getBoolean(JsonNode node, String key, boolean defaultValue) {
        JsonNode value = node.path(key);
        // Only scalar nodes are converted; objects, arrays and missing keys give defaultValue, as
        // does text that Jackson cannot read as a boolean.
        return value.isValueNode() ? value.asBoolean(defaultValue) : defaultValue;
    }

    public static int getInt(JsonNode node, String key, int defaultValue) {
        JsonNode value = node.path(key);
        // asInt accepts numbers and numeric text: "12" gives 12, 12.9 gives 12 by truncation, and
        // "abc" gives defaultValue.
        return value.isValueNode() ? value.asInt(defaultValue) : defaultValue;
    }

    public static float getFloat(JsonNode node, String key, float defaultValue) {
        JsonNode value = node.path(key);
        // Read as a double and narrowed to float, so "0.5" and 0.5 both give 0.5f.
        return value.isValueNode() ? (float) value.asDouble(defaultValue) : defaultValue;
    }

    public static int getColor(JsonNode node, String key, int defaultValue) {
        // Going through getString means missing, null or empty colors take the default without
        // reaching the parser.
        String color = getString(node, key, null);
        if (color == null) {
            return defaultValue;
        }
        try {
            // Color.parseColor accepts #RRGGBB and #AARRGGBB: "#FF0000" gives 0xFFFF0000, and
            // "#80000000" gives black with half alpha.
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            // A malformed value such as "#12" is logged with its key and replaced by the default
            // instead of throwing.
            GBLog.w(TAG, "Invalid color '" + color + "' for " + key);
            return defaultValue;
        }
    }

    private static String[] getStringArray(JsonNode node, String key) {
        return getStringList(node, key).toArray(new String[0]);
    }

    private static List<String> getStringList(JsonNode node, String key) {
        List<String> values = new ArrayList<>();
        JsonNode array = node.path(key);
        // Array elements are taken as text without filtering, so an empty element stays in the
        // list.
        if (array.isArray()) {
            for (JsonNode value : array) {
                values.add(value.asText());
            }
        } else if (array.isValueNode() && !array.isNull() && array.asText().length() > 0) {
            values.add(array.asText());
        }
        return values;
    }

    private static Integer[] getIntegerArray(JsonNode node, String key) {
        List<Integer> values = new ArrayList<>();
        // Iterating a missing or scalar node yields nothing, so the result is then an empty array.
        for (JsonNode value : node.path(key)) {
            values.add(value.asInt());
        }
        return values.toArray(new Integer[0]);
    }

    private static List<Integer> getEnabledIndexes(JsonNode buttons) {
        List<Integer> indexes = new ArrayList<>();
        // An entry counts unless its enabled flag reads false: [{enabled:false},{},{enabled:true}]
        // gives [1,2].
        for (int i = 0; i < buttons.size(); i++) {
            if (getBoolean(buttons.path(i), "enabled", true)) {
                indexes.add(i);
            }
        }
        return indexes;
    }

    public static GBSettingsFont getFont(JsonNode node, String key) {
        // get, unlike path, hands null to the constructor when the key is absent, and get on a
        // MissingNode is also null.
        return new GBSettingsFont(node.get(key));
    }

    private static GBSettingsGradient getGradient(JsonNode node, String key) {
        // Same get-based lookup as getFont, so an absent gradient reaches the constructor as null.
        return new GBSettingsGradient(node.get(key));
    }

    private static GBSettingsButton getButton(JsonNode node, String key) {
        // Same get-based lookup, so an absent button reaches the constructor as null.
        return new GBSettingsButton(node.get(key));
    }

    private static String getImageUrl(JsonNode node, String key) {
        // GBSettingsImage receives null when the key is absent, and its getImageUrl decides the
        // result.
        return new GBSettingsImage(node.get(key)).getImageUrl();
    }

    /**
     * The constant of the enum named like the value (upper case, prefixed), or the default one
     */
    public static <T extends Enum<T>> T getEnum(JsonNode node, String key, String prefix, T defaultValue) {
        // Empty, null or missing text returns defaultValue before any lookup.
        String value = getString(node, key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Text is upper-cased with Locale.US so that letters such as i convert the same under
            // every device locale, then prefixed: with prefix BROWSING_MODE_, "swipe" becomes
            // BROWSING_MODE_SWIPE. defaultValue must be non-null, since its class selects the
            // enum.
            return Enum.valueOf(defaultValue.getDeclaringClass(), prefix + value.toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            // An unknown name is logged and replaced by the default instead of propagating the
            // exception.
            GBLog.w(TAG, "Unknown value '" + value + "' for " + key);
            return defaultValue;
        }
    }

    private static int toPixels(int dp, boolean inPixels) {
        // Scales dp by display density and rounds: 5 at density 1.5 gives 8 (7.5 rounded up), and
        // with inPixels false the input is returned as is.
        return inPixels ? Math.round(dp * GBApplication.getAppResources().getDisplayMetrics().density) : dp;
    }

    private static String absoluteUrl(String url) {
        // Text starting with "http", https included, and the empty string are returned unchanged;
        // anything else is appended to GBApplication.getAppBaseUrl() with no separator added, so a
        // base B and "/s" give B + "/s".
        return url.length() == 0 || url.startsWith("http") ? url : GBApplication.getAppBaseUrl() + url;
    }

    private static void collectValues(JsonNode node, String key, boolean inArrays, Set<String> values) {
        // Guards the first call, where a caller may pass null; child nodes met during iteration
        // are never null.
        if (node == null) {
            return;
        }
        JsonNode value = node.get(key);
        // Keys are matched only on objects, since get(String) on an array returns null anyway.
        if (value != null && node.isObject()) {
            if (inArrays && value.isArray()) {
                for (JsonNode element : value) {
                    // Elements with empty text are skipped, which drops objects and nested arrays
                    // because their asText is "".
                    if (element.asText().length() > 0) {
                        values.add(element.asText());
                    }
                }
            } else if (!inArrays && value.isTextual() && value.asText().length() > 0) {
                values.add(value.asText());
            }
        }
        // Recursion covers every child, including the value just collected, so a key nested inside
        // its own value is gathered too; iterating a value node yields no children.
        for (JsonNode child : node) {
            collectValues(child, key, inArrays, values);
        }
    }
}
