/*
 * Parses a link once, in the constructor, into a type plus its query parameters and, for app
 * links, the section, item and category ids. Prefix checks on the lower-cased url run in order.
 * Mailto, tel, smsto and sms links only get a type, http and https links go to parseWebLink, and
 * anything else is tried against the app schemes. A url matching none stays UNKNOWN, and a null
 * url becomes an empty string first.
 */
package com.obvizo.v2.core.data.links;

import android.net.Uri;

import com.obvizo.migrantes.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A link parsed into what it leads to.
 * App links: scheme + "section=ID[&cat=N]", scheme + "section=ID&item=ID", scheme + "home", scheme + "logout".
 * http(s) links on the app's servers lead to an item by its url, other http(s) links to the internal browser.
 */
public class GBLinkScheme {

	public enum GBLinkSchemeType {
		UNKNOWN,
		SECTION,
		ITEM_BY_ID,
		ITEM_BY_URL,
		HOME,
		ACTION_LOGOUT,
		ACTION_SMS,
		ACTION_SMSTO,
		ACTION_MAILTO,
		ACTION_CALL,
		SCREEN_PUSH_HISTORY,
		SCREEN_PUSH_SETTINGS,
		SCREEN_SAVED_COUPONS,
		SCREEN_COUPON_HISTORY,
		SCREEN_MYGIFTS,
		SCREEN_CLUBCARD,
		SCREEN_CHAT_MESSAGE,
		SCREEN_CHAT_NEW_MESSAGE,
		INTERN_BROWSER
	}

	private final String mUrl;
	private GBLinkSchemeType mType = GBLinkSchemeType.UNKNOWN;
	private final Map<String, String> mQparams = new LinkedHashMap<String, String>();
	private String mSectionId;
	private String mItemId;
	private String mCategory;

	public GBLinkScheme(String url) {
		mUrl = url != null ? url.trim() : "";
		parse();
	}

	private void parse() {
		String lowerUrl = mUrl.toLowerCase(Locale.ROOT);
		if (lowerUrl.startsWith("mailto:")) {
			mType = GBLinkSchemeType.ACTION_MAILTO;
		} else if (lowerUrl.startsWith("tel:")) {
			mType = GBLinkSchemeType.ACTION_CALL;
		} else if (lowerUrl.startsWith("smsto:")) {
			mType = GBLinkSchemeType.ACTION_SMSTO;
		} else if (lowerUrl.startsWith("sms:")) {
			mType = GBLinkSchemeType.ACTION_SMS;
		} else if (lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://")) {
			parseWebLink();
		} else {
			String appLink = getAppLinkContent(mUrl);
			if (appLink != null) {
				parseAppLink(appLink);
			}
		}
	}

	private static String getAppLinkContent(String url) {
		// Two schemes are accepted, the shared constant and a resource string, compared without
		// regard to case; schemes that Utils.isStringValid rejects are skipped.
		String[] schemes = { CommonConstants.DEEP_LINKING_CUSTOM_SCHEME, GBApplication.getAppResources().getString(R.string.deep_link_custom_scheme) };
		for (String scheme : schemes) {
			if (Utils.isStringValid(scheme) && url.toLowerCase(Locale.ROOT).startsWith(scheme.toLowerCase(Locale.ROOT))) {
				String content = url.substring(scheme.length());
				// Leading slashes and question marks are dropped, so scheme + "/?section=3" and
				// scheme + "section=3" give the same content.
				while (content.startsWith("/") || content.startsWith("?")) {
					content = content.substring(1);
				}
				return content;
			}
		}
		return null;
	}

	private void parseAppLink(String content) {
		for (String param : content.split("&")) {
			if (param.isEmpty()) {
				continue;
			}
			int equal = param.indexOf('=');
			if (equal < 0) {
				// A key without '=' maps to an empty string, so a bare home or logout still shows
				// up in containsKey. Keys and values are URI-decoded, and a repeated key keeps its
				// last value.
				mQparams.put(Uri.decode(param), "");
			} else {
				mQparams.put(Uri.decode(param.substring(0, equal)), Uri.decode(param.substring(equal + 1)));
			}
		}
		mSectionId = mQparams.get("section");
		mItemId = mQparams.get("item");
		mCategory = mQparams.get("cat");

		// Section plus item wins over section alone, then home, then logout, so "section=3&cat=2"
		// gives SECTION with category 2.
		if (Utils.isStringValid(mSectionId) && Utils.isStringValid(mItemId)) {
			mType = GBLinkSchemeType.ITEM_BY_ID;
		} else if (Utils.isStringValid(mSectionId)) {
			mType = GBLinkSchemeType.SECTION;
		} else if (mQparams.containsKey("home") || content.isEmpty()) {
			mType = GBLinkSchemeType.HOME;
		} else if (mQparams.containsKey("logout")) {
			mType = GBLinkSchemeType.ACTION_LOGOUT;
		}
	}

	private void parseWebLink() {
		Uri uri = Uri.parse(mUrl);
		for (String name : uri.getQueryParameterNames()) {
			// getQueryParameter returns the first value of a repeated name, and web links never
			// set the section, item or category fields.
			mQparams.put(name, uri.getQueryParameter(name));
		}
		String host = uri.getHost();
		if (host != null && (host.equalsIgnoreCase(Uri.parse(GBApplication.getAppBaseUrl()).getHost())
				|| host.equalsIgnoreCase(Uri.parse(String.valueOf(Settings.getBaseUrl())).getHost()))) {
			mType = GBLinkSchemeType.ITEM_BY_URL;
		} else {
			mType = GBLinkSchemeType.INTERN_BROWSER;
		}
	}

	public GBLinkSchemeType getType() {
		return mType;
	}

	public String getUrl() {
		return mUrl;
	}

	public Map<String, String> getQparams() {
		return mQparams;
	}

	public String getSectionId() {
		return mSectionId;
	}

	public String getItemId() {
		return mItemId;
	}

	public String getCategory() {
		return mCategory;
	}
}
