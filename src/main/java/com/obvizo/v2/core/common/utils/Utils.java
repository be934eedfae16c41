/*
 * Static helpers whose only shared state is the date formatting: Android version checks, string
 * and regex tests, stream and JSON reading, URL tweaks, app and intent queries, dialogs, and CSS
 * or JavaScript snippets for the web views. reinitFormatters builds the locale and the three
 * formatters from the current language, getDateIndicatorsValues builds them on first use, and
 * setDateIndicatorsText shows its result in a row of text views.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

	private static final String TAG = Utils.class.getSimpleName();
	private static final String MUSIC_SERVICE = "com.obvizo.v2.core.common.music.MusicService";

	/**
	 * Built together by reinitFormatters; SimpleDateFormat is not thread-safe, so these shared
	 * instances suit use from one thread at a time.
	 */
	private static Locale sLocale;
	private static SimpleDateFormat sDayFormatter;
	private static SimpleDateFormat sMonthFormatter;
	private static SimpleDateFormat sHourFormatter;

	// ######## Android versions ########

	public static boolean hasLollipop_API21() {
		// Each check is true on the named API level and on any later one.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	public static boolean hasLollipopMR1_API22() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
	}

	public static boolean hasNougat_API24() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
	}

	public static boolean hasOreo_API26() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
	}

	public static boolean hasPie_API28() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
	}

	// ######## Strings ########

	public static boolean isStringNonNull(String s) {
		// Unlike isStringValid, whitespace counts here: "  " passes this test but not that one.
		return s != null && !s.isEmpty();
	}

	public static boolean isStringValid(String s) {
		return s != null && !s.trim().isEmpty();
	}

	public static boolean areStringValid(String... strings) {
		// With no arguments the loop never runs and the result is true.
		for (String s : strings) {
			if (!isStringValid(s)) {
				return false;
			}
		}
		return true;
	}

	public static boolean isRegexValid(String input, String regex) {
		// The whole input must match, ignoring case: "abc" matches "[A-Z]+" but "abc1" does not;
		// the pattern is compiled on every call.
		return Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(input).matches();
	}

	public static boolean containsWhiteSpace(String s) {
		// Any whitespace character counts, including tabs and line breaks.
		return Pattern.compile("\\s").matcher(s).find();
	}

	public static boolean isEmail(String s) {
		// This and isPhone trim surrounding spaces before the test; a null string throws.
		return Patterns.EMAIL_ADDRESS.matcher(s.trim()).matches();
	}

	public static boolean isPhone(String s) {
		return Patterns.PHONE.matcher(s.trim()).matches();
	}

	public static String upperCaseFirstLetter(String s) {
		// Only the first character changes, in the device locale: "élan" gives "Élan".
		return s.isEmpty() ? s : s.substring(0, 1).toUpperCase(Locale.getDefault()) + s.substring(1);
	}

	/**
	 * Color of the settings as "#RRGGBB" or "#AARRGGBB", whether or not it came with its '#'
	 */
	public static String getFinalColorString(String color) {
		String trimmed = color.trim();
		return trimmed.startsWith("#") ? trimmed : "#" + trimmed;
	}

	public static String milliSecondsToTimer(long milliseconds) {
		long hours = TimeUnit.MILLISECONDS.toHours(milliseconds);
		long minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds) % 60;
		long seconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds) % 60;
		// Hours appear only when non-zero: 3723000 ms gives "1:02:03" and 83000 ms gives "1:23".
		return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
				: String.format(Locale.US, "%d:%02d", minutes, seconds);
	}

	// ######## Streams and JSON ########

	public static String getTextFromStream(InputStream input) {
		// The stream is closed in every case, and a read failure gives null.
		try {
			return IOUtils.toString(input, StandardCharsets.UTF_8);
		} catch (IOException e) {
			GBLog.e(TAG, "Could not read stream", e);
			return null;
		} finally {
			IOUtils.closeQuietly(input);
		}
	}

	public static byte[] getBinaryFromStream(InputStream input) {
		try {
			return IOUtils.toByteArray(input);
		} catch (IOException e) {
			GBLog.e(TAG, "Could not read stream", e);
			return null;
		} finally {
			IOUtils.closeQuietly(input);
		}
	}

	public static JSONObject convertMapToJson(Map<String, String> map) {
		return new JSONObject(map);
	}

	public static String retrieveStringValueFromJsonObject(JSONObject json, String key, String defaultValue) {
		// A missing key and a JSON null both give the default; any other value comes back as text,
		// so 5 gives "5".
		return json.isNull(key) ? defaultValue : json.optString(key, defaultValue);
	}

	// ######## URLs ########

	/**
	 * Adds local=1 to the URL, asking the server for the unpublished content (sandbox app)
	 */
	public static String addLocalParameterToQueryString(String url) {
		return Uri.parse(url).buildUpon().appendQueryParameter("local", "1").build().toString();
	}

	public static boolean isDocFile(String url) {
		String path = Uri.parse(url).getPath();
		// Only the path is tested, ignoring case, so "/f/Report.PDF?dl=1" counts and a query
		// naming a .pdf does not.
		return path != null && path.toLowerCase(Locale.US).matches(".*\\.(pdf|doc|docx|xls|xlsx|ppt|pptx)$");
	}

	public static boolean isDocEmbedded(String url) {
		return url != null && url.contains("docs.google.com/gview");
	}

	public static String getAppUrlInStore() {
		return "market://details?id=" + GBApplication.getAppContext().getPackageName();
	}

	// ######## App ########

	public static int getAppVersion() {
		try {
			Context context = GBApplication.getAppContext();
			// 0 stands for missing package info.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			GBLog.e(TAG, "No package info", e);
			return 0;
		}
	}

	public static boolean wasAppUpdated(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// Both times are equal until the first update, so this stays true after any update,
			// not just the latest one.
			return info.firstInstallTime != info.lastUpdateTime;
		} catch (PackageManager.NameNotFoundException e) {
			GBLog.e(TAG, "No package info", e);
			return false;
		}
	}

	public static boolean canResolveIntent(Intent intent) {
		return canResolveIntent(GBApplication.getAppContext(), intent);
	}

	public static boolean canResolveIntent(Context context, Intent intent) {
		// resolveActivity gives null when no activity can take the intent; on Android 11 and later
		// that also depends on the packages visible to the app.
		return intent.resolveActivity(context.getPackageManager()) != null;
	}

	public static Activity getActivityFromContext(Context context) {
		// Walks the chain of base contexts until an Activity appears; an application context or
		// any other non-wrapper gives null.
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	/**
	 * Stops the sound playing in the app's music service, if it runs (the service is named so that this
	 * class, used everywhere, does not need the music package to build)
	 */
	public static void stopMusicService() {
		Context context = GBApplication.getAppContext();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// On Android 8 and later getRunningServices lists only the app's own services, which is
		// enough to find its music service.
		for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
			if (MUSIC_SERVICE.equals(service.service.getClassName())) {
				Intent intent = new Intent("ACTION_CMD").setClassName(context, MUSIC_SERVICE);
				intent.putExtra("CMD_NAME", "CMD_STOP");
				context.startService(intent);
			}
		}
	}

	public static void showAlert(Context context, String title, String message, Drawable icon,
								 DialogInterface.OnClickListener positiveListener, String positiveText,
								 DialogInterface.OnClickListener negativeListener, String negativeText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setIcon(icon)
				.setPositiveButton(positiveText, positiveListener);
		// Without negative text the dialog shows only the positive button.
		if (negativeText != null) {
			builder.setNegativeButton(negativeText, negativeListener);
		}
		builder.show();
	}

	public static void showSandboxDisableFeatureToast() {
		Toast.makeText(GBApplication.getAppContext(), Languages.getSandboxFeatureDisabled(), Toast.LENGTH_LONG).show();
	}

	public static SettingsConstants.ContentTemplateType getArticleContentTypeByDefault(String sectionId) {
		SettingsConstants.TemplateType detailTemplate = Settings.getGbsettingsSectionDetailTemplate(sectionId);
		// BANNER for the two toolbar article templates, CLASSIC for any other template, null
		// included.
		return (detailTemplate == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP || detailTemplate == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE)
				? SettingsConstants.ContentTemplateType.BANNER : SettingsConstants.ContentTemplateType.CLASSIC;
	}

	// ######## Dates ########

	/**
	 * Rebuilds the date formatters from the patterns and the locale of the current language
	 */
	public static void reinitFormatters() {
		String[] localeParts = Languages.getGB_DATELOCALE().split("_");
		// A locale such as "fr_FR" gives language and country, "fr" only the language; parts past
		// the second are ignored.
		sLocale = localeParts.length > 1 ? new Locale(localeParts[0], localeParts[1]) : new Locale(localeParts[0]);
		sDayFormatter = new SimpleDateFormat("d", sLocale);
		sMonthFormatter = new SimpleDateFormat("MMM", sLocale);
		sHourFormatter = new SimpleDateFormat(Languages.getGB_DATEHOUR(), sLocale);
	}

	/**
	 * Texts of an event's date bullet: day and month, or the hour when the bullets show hours
	 */
	public static String[] getDateIndicatorsValues(GBEvent event, SettingsConstants.BulletDisplayType bulletDisplay) {
		// All formatters are built together, so testing one is enough.
		if (sDayFormatter == null) {
			reinitFormatters();
		}
		Date date = event.getDateObject(event.getDate());
		if (bulletDisplay == SettingsConstants.BulletDisplayType.HOUR) {
			return new String[] { sHourFormatter.format(date) };
		}
		// In an English locale a date in March gives {"3", "MAR"}.
		return new String[] { sDayFormatter.format(date), sMonthFormatter.format(date).toUpperCase(sLocale) };
	}

	/**
	 * Puts the bullet texts in the text views of the date container, in their order
	 */
	public static void setDateIndicatorsText(String[] values, ViewGroup container, int color) {
		int index = 0;
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			// The n-th TextView takes the n-th value and the ones past the last value are hidden:
			// two values and three TextViews leave the third GONE; other child views are not
			// touched.
			if (child instanceof TextView) {
				TextView textView = (TextView) child;
				textView.setTextColor(color);
				textView.setText(index < values.length ? values[index] : "");
				textView.setVisibility(index < values.length ? View.VISIBLE : View.GONE);
				index++;
			}
		}
	}

	// ######## HTML ########

	public static String fontCss(String family, float size, int color) {
		// The size is rounded to whole pixels, 14.6 giving 15px.
		return String.format(Locale.US, "font-family: '%s'; font-size: %dpx; color: %s;", family, Math.round(size), UiUtils.colorForCss(color));
	}

	public static String fontCss(String family, float size, int color, String align) {
		return fontCss(family, size, color) + " text-align: " + align + ";";
	}

	public static String fontFaceCss(String family, String fontUrl) {
		// Either value blank gives no rule at all.
		if (!areStringValid(family, fontUrl)) {
			return "";
		}
		String src = fontUrl.contains("://") ? fontUrl : "file://" + fontUrl;
		return String.format("@font-face { font-family: '%s'; src: url('%s'); }", family, src);
	}

	public static String getLTRBlockquoteFormat() {
		return "blockquote { margin: 10px 0; padding: 0 0 0 10px; border-left: 3px solid; border-right: none; }";
	}

	/**
	 * Mirror of the left-to-right rule, with the bar on the right.
	 */
	public static String getRTLBlockquoteFormat() {
		return "blockquote { margin: 10px 0; padding: 0 10px 0 0; border-right: 3px solid; border-left: none; }";
	}

	/**
	 * Wraps each iframe of the HTML in a full width block, so that it can be resized with the page
	 */
	public static String encapsulateIframes(String html) {
		// Lazy matching with DOTALL wraps each iframe on its own, even across lines, and $1 puts
		// back the whole matched element.
		Matcher matcher = Pattern.compile("(<iframe\\b.*?</iframe>)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(html);
		return matcher.replaceAll("<div class=\"iframe-container\" style=\"width:100%;\">$1</div>");
	}

	/**
	 * Makes the iframes of the loaded page as wide as the page, keeping their width/height ratio
	 */
	public static void handleDetailIframes(WebView webView, String sectionId) {
		// Runs in the current page, acting on the iframes present at that moment: a 560x315 iframe
		// laid out 360 wide gets 203px of height, and missing or zero sizes fall back to 9/16.
		webView.loadUrl("javascript:(function(){var frames=document.getElementsByTagName('iframe');"
				+ "for(var i=0;i<frames.length;i++){var f=frames[i];"
				+ "var w=parseInt(f.getAttribute('width')),h=parseInt(f.getAttribute('height'));"
				+ "var ratio=(w>0&&h>0)?h/w:9/16;f.style.width='100%';f.style.height=Math.round(f.offsetWidth*ratio)+'px';}})()");
	}
}
