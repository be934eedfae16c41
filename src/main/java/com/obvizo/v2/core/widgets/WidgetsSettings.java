/*
 * Static getters for one widget's settings, read from the "gbsettings" node of the settings
 * document held by DataManager, each falling back to its own default. Every step goes through
 * JsonNode.path, which yields a MissingNode rather than null, so a missing settings document,
 * section, widget or key ends in the default instead of an exception. getRoot and getWidget supply
 * the starting nodes, and the Settings helpers do the typed reads. Nothing is cached: each call
 * reads the current settings document again.
 */
package com.obvizo.v2.core.widgets;

import android.graphics.Color;
import android.view.Gravity;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBContentSource;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Values of the widgets from the settings document: the home section lists its widget ids
 * (gbsettings.sections[id].widgets) and each widget's settings are gbsettings.widgets[widgetId].
 * Each getter reads the key named after it.
 */
public class WidgetsSettings {

	private static final String TAG = WidgetsSettings.class.getSimpleName();

	/**
	 * Ids come back in the array's order, which WidgetsManager uses as the widgets' display order.
	 */
	public static List<String> getGbsettingsSectionsWidgets(String sectionId) {
		List<String> ids = new ArrayList<String>();
		// A null section id is replaced so path gets a String; iterating a missing node yields
		// nothing, so an unknown section gives an empty list.
		for (JsonNode id : getRoot().path("sections").path(sectionId == null ? "" : sectionId).path("widgets")) {
			// asText also turns a numeric id into its text form.
			ids.add(id.asText());
		}
		return ids;
	}

	public static String getGbsettingsWidgetsType(String widgetId) {
		// Defaults to "", which matches no branch of WidgetsManager's loader choice.
		return Settings.getString(getWidget(widgetId), "type", "");
	}

	public static String getGbsettingsWidgetsTemplate(String widgetId) {
		return Settings.getString(getWidget(widgetId), "template", "");
	}

	public static int getGbsettingsWidgetsNbitems(String widgetId) {
		// Five items are used when "nbitems" is absent.
		return Settings.getInt(getWidget(widgetId), "nbitems", 5);
	}

	public static GBContentSource getGbsettingsWidgetsContentsourceObject(String widgetId) {
		// The "contentsource" node is passed as is, even when it is a MissingNode.
		return new GBContentSource(getWidget(widgetId).path("contentsource"));
	}

	public static String getGbsettingsWidgetsSectionid(String widgetId) {
		// Defaults to null, unlike type and template, so callers get null when the key is absent.
		return Settings.getString(getWidget(widgetId), "sectionid", null);
	}

	public static String getGbsettingsWidgetsContentSourceParamsCategoryindex(String widgetId) {
		// Read two levels down, from contentsource.params, under the key "category_index".
		return Settings.getString(getWidget(widgetId).path("contentsource").path("params"), "category_index", null);
	}

	public static boolean getGbsettingsWidgetsHeaderEnabled(String widgetId) {
		// The header is off unless "header.enabled" is set, while "header.clickenabled" below
		// defaults to true.
		return Settings.getBoolean(getWidget(widgetId).path("header"), "enabled", false);
	}

	public static String getGbsettingsWidgetsHeaderTitle(String widgetId) {
		return Settings.getString(getWidget(widgetId).path("header"), "title", "");
	}

	public static boolean getGbsettingsWidgetsHeaderClickenabled(String widgetId) {
		return Settings.getBoolean(getWidget(widgetId).path("header"), "clickenabled", true);
	}

	public static boolean getGbsettingsWidgetsOpenExternal(String widgetId) {
		return Settings.getBoolean(getWidget(widgetId), "openexternal", false);
	}

	public static boolean getGbsettingsWidgetsShowinfos(String widgetId) {
		return Settings.getBoolean(getWidget(widgetId), "showinfos", true);
	}

	public static boolean getGbsettingsWidgetsShowthumb(String widgetId) {
		return Settings.getBoolean(getWidget(widgetId), "showthumb", true);
	}

	public static boolean getGbsettingsWidgetsShowtext(String widgetId) {
		return Settings.getBoolean(getWidget(widgetId), "showtext", true);
	}

	public static boolean getGbsettingsWidgetsEnableauthoravatar(String widgetId) {
		return Settings.getBoolean(getWidget(widgetId), "enableauthoravatar", false);
	}

	public static SettingsConstants.BulletDisplayType getGbsettingsWidgetsBulletdisplay(String widgetId) {
		// An absent or unmatched "bulletdisplay" gives DATE.
		return Settings.getEnum(getWidget(widgetId), "bulletdisplay", "", SettingsConstants.BulletDisplayType.DATE);
	}

	public static String getGbsettingsWidgetsInfoContentType(String widgetId) {
		return Settings.getString(getWidget(widgetId), "infocontenttype", "");
	}

	public static String getGbsettingsWidgetsTextcontenttype(String widgetId) {
		return Settings.getString(getWidget(widgetId), "textcontenttype", "");
	}

	public static SettingsConstants.ThumbFormat getGbsettingsWidgetsThumbformat(String widgetId) {
		// Thumbnails default to SQUARE and separators below to PLAIN.
		return Settings.getEnum(getWidget(widgetId), "thumbformat", "", SettingsConstants.ThumbFormat.SQUARE);
	}

	public static SettingsConstants.SeparatorType getGbsettingsWidgetsSeparatortype(String widgetId) {
		return Settings.getEnum(getWidget(widgetId), "separatortype", "", SettingsConstants.SeparatorType.PLAIN);
	}

	public static int getGbsettingsWidgetsCesuresummary(String widgetId) {
		// Summaries default to 100.
		return Settings.getInt(getWidget(widgetId), "cesuresummary", 100);
	}

	public static int getGbsettingsWidgetsEffectimage(String widgetId) {
		// 0 is the effect value used when "effectimage" is absent.
		return Settings.getInt(getWidget(widgetId), "effectimage", 0);
	}

	/**
	 * With no "contentalign" the default is returned whole; otherwise the default's vertical bits
	 * are kept and only the horizontal bits come from the setting.
	 */
	public static int getGbsettingsWidgetsContentAlignGravity(String widgetId, int defaultGravity) {
		String align = Settings.getString(getWidget(widgetId), "contentalign", null);
		if (align == null) {
			return defaultGravity;
		}
		// For a default of TOP | LEFT, TOP is kept and the conversion receives LEFT as its
		// horizontal fallback.
		return (defaultGravity & Gravity.VERTICAL_GRAVITY_MASK) | Settings.convertHorizontalSettingsAlignToGravity(align, defaultGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
	}

	public static String getGbsettingsWidgetsDefaultthumbImageurl(String widgetId) {
		// get is used here instead of path, so an absent "defaultthumb" reaches GBSettingsImage as
		// null.
		return new GBSettingsImage(getWidget(widgetId).get("defaultthumb")).getImageUrl();
	}

	public static int getGbsettingsWidgetsCellbackgroundcolor(String widgetId) {
		// Cell and widget backgrounds default to white at full opacity.
		return Settings.getColor(getWidget(widgetId), "cellbackgroundcolor", Color.WHITE);
	}

	public static float getGbsettingsWidgetsCellbackgroundopacity(String widgetId) {
		return Settings.getFloat(getWidget(widgetId), "cellbackgroundopacity", 1f);
	}

	public static int getGbsettingsWidgetsWidgetbackgroundcolor(String widgetId) {
		return Settings.getColor(getWidget(widgetId), "widgetbackgroundcolor", Color.WHITE);
	}

	public static float getGbsettingsWidgetsWidgetbackgroundopacity(String widgetId) {
		return Settings.getFloat(getWidget(widgetId), "widgetbackgroundopacity", 1f);
	}

	public static GBSettingsGradient getGbsettingsWidgetsWidgetBackgroundcolorgradient(String widgetId) {
		// As with "defaultthumb", get passes null to GBSettingsGradient when the key is absent.
		return new GBSettingsGradient(getWidget(widgetId).get("widgetbackgroundcolorgradient"));
	}

	public static int getGbsettingsWidgetsBordercolor(String widgetId) {
		// Borders and separators default to light gray.
		return Settings.getColor(getWidget(widgetId), "bordercolor", Color.LTGRAY);
	}

	public static int getGbsettingsWidgetsSeparatorcolor(String widgetId) {
		return Settings.getColor(getWidget(widgetId), "separatorcolor", Color.LTGRAY);
	}

	public static int getGbsettingsWidgetsPagerOnColor(String widgetId) {
		// The pager's current dot defaults to white and the others to gray.
		return Settings.getColor(getWidget(widgetId), "pageroncolor", Color.WHITE);
	}

	public static int getGbsettingsWidgetsPagerOffColor(String widgetId) {
		return Settings.getColor(getWidget(widgetId), "pageroffcolor", Color.GRAY);
	}

	public static int getGbsettingsWidgetsOverlayColor(String widgetId) {
		return Settings.getColor(getWidget(widgetId), "overlaycolor", Color.BLACK);
	}

	public static int getGbsettingsWidgetsPlayColor(String widgetId) {
		return Settings.getColor(getWidget(widgetId), "playcolor", Color.WHITE);
	}

	public static int getGbsettingsWidgetsDateColor(String widgetId) {
		return Settings.getColor(getWidget(widgetId), "datecolor", Color.WHITE);
	}

	public static int getGbsettingsWidgetsDateBackgroundColor(String widgetId) {
		return Settings.getColor(getWidget(widgetId), "datebackgroundcolor", Color.BLACK);
	}

	public static int getGbsettingsWidgetsUneDateColor(String widgetId) {
		return Settings.getColor(getWidget(widgetId), "unedatecolor", Color.WHITE);
	}

	public static int getGbsettingsWidgetsUneDateBackgroundColor(String widgetId) {
		return Settings.getColor(getWidget(widgetId), "unedatebackgroundcolor", Color.BLACK);
	}

	public static int getGbsettingsWidgetsMarginLeft(String widgetId, boolean inPixels) {
		// Margins are read from the "margin" object in dp, 0 when absent, and turned into pixels
		// only when inPixels is true.
		return toPixels(Settings.getInt(getWidget(widgetId).path("margin"), "left", 0), inPixels);
	}

	public static int getGbsettingsWidgetsMarginTop(String widgetId, boolean inPixels) {
		return toPixels(Settings.getInt(getWidget(widgetId).path("margin"), "top", 0), inPixels);
	}

	public static int getGbsettingsWidgetsMarginRight(String widgetId, boolean inPixels) {
		return toPixels(Settings.getInt(getWidget(widgetId).path("margin"), "right", 0), inPixels);
	}

	public static int getGbsettingsWidgetsMarginBottom(String widgetId, boolean inPixels) {
		return toPixels(Settings.getInt(getWidget(widgetId).path("margin"), "bottom", 0), inPixels);
	}

	public static GBSettingsFont getGbsettingsWidgetsTitlefont(String widgetId) {
		return Settings.getFont(getWidget(widgetId), "titlefont");
	}

	public static GBSettingsFont getGbsettingsWidgetsSubtitlefont(String widgetId) {
		return Settings.getFont(getWidget(widgetId), "subtitlefont");
	}

	public static GBSettingsFont getGbsettingsWidgetsTextfont(String widgetId) {
		return Settings.getFont(getWidget(widgetId), "textfont");
	}

	public static GBSettingsFont getGbsettingsWidgetsDistancefont(String widgetId) {
		return Settings.getFont(getWidget(widgetId), "distancefont");
	}

	public static GBSettingsFont getGbsettingsWidgetsUnetitlefont(String widgetId) {
		return Settings.getFont(getWidget(widgetId), "unetitlefont");
	}

	public static GBSettingsFont getGbsettingsWidgetsUnesubtitlefont(String widgetId) {
		return Settings.getFont(getWidget(widgetId), "unesubtitlefont");
	}

	public static GBSettingsFont getGbsettingsWidgetsUnetextfont(String widgetId) {
		return Settings.getFont(getWidget(widgetId), "unetextfont");
	}

	public static GBSettingsFont getGbsettingsWidgetsUnedistancefont(String widgetId) {
		return Settings.getFont(getWidget(widgetId), "unedistancefont");
	}

	public static GBSettingsFont getGbsettingsWidgetsHighlightTitlefont(String widgetId) {
		// Highlight fonts are read from the widget's "highlight" object rather than its top level.
		return Settings.getFont(getWidget(widgetId).path("highlight"), "titlefont");
	}

	public static GBSettingsFont getGbsettingsWidgetsHighlightSubtitlefont(String widgetId) {
		return Settings.getFont(getWidget(widgetId).path("highlight"), "subtitlefont");
	}

	public static GBSettingsFont getGbsettingsWidgetsBannerminimalUnetitlefont(String widgetId) {
		// These three fonts come from the widget's "bannerminimal" object.
		return Settings.getFont(getWidget(widgetId).path("bannerminimal"), "unetitlefont");
	}

	public static GBSettingsFont getGbsettingsWidgetsBannerminimalUnesubtitlefont(String widgetId) {
		return Settings.getFont(getWidget(widgetId).path("bannerminimal"), "unesubtitlefont");
	}

	public static GBSettingsFont getGbsettingsWidgetsBannerminimalUnetextfont(String widgetId) {
		return Settings.getFont(getWidget(widgetId).path("bannerminimal"), "unetextfont");
	}

	private static JsonNode getRoot() {
		// With no settings loaded a MissingNode is returned, so every getter falls back to its
		// default.
		JsonNode settings = DataManager.instance().getSettings();
		if (settings == null) {
			GBLog.w(TAG, "No settings available");
			return MissingNode.getInstance();
		}
		// path keeps the chain non-null even when "gbsettings" is absent.
		return settings.path("gbsettings");
	}

	public static int getGbsettingsWidgetsLinksCount(String widgetId) {
		// A missing "links" node has size 0, so the count is 0.
		return getWidget(widgetId).path("links").size();
	}

	public static String getGbsettingsWidgetsLinksTitle(String widgetId, int index) {
		// An index past the end gives a MissingNode, so title and url come back as "".
		return Settings.getString(getWidget(widgetId).path("links").path(index), "title", "");
	}

	public static String getGbsettingsWidgetsLinksUrl(String widgetId, int index) {
		return Settings.getString(getWidget(widgetId).path("links").path(index), "url", "");
	}

	private static JsonNode getWidget(String widgetId) {
		// A null widget id leads straight to a MissingNode, so every getter returns its default.
		return widgetId == null ? MissingNode.getInstance() : getRoot().path("widgets").path(widgetId);
	}

	private static int toPixels(int dp, boolean inPixels) {
		// With density 2.0, 8 dp gives 16 px; with density 1.5, 5 dp gives 7.5, which Math.round
		// makes 8.
		return inPixels ? Math.round(dp * GBApplication.getAppResources().getDisplayMetrics().density) : dp;
	}
}
