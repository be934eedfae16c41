/*
 * Routes app links, web links and contact actions to screens or to other apps, based on the link
 * type that the GBLinkContextBundle's scheme carries. processInternalLink switches on that type:
 * section links start a navigation screen with extras, item links ask DataManager to fetch the
 * item with this singleton as listener, and dial, sms and mail links become system intents.
 * processLink tries the internal route first and falls back to ACTION_VIEW. Each request's context
 * travels in the bundle that DataManager hands back to itemRetrieved or itemNotRetrieved. When the
 * bundle comes from outside the app and wraps an Activity, that Activity is finished after
 * navigating.
 */
package com.obvizo.v2.core.data.links;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.NotFoundActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.stats.UTMParamsManager;
import com.obvizo.v2.core.searchv4.activities.SearchDetailActivity;
import com.obvizo.v2.core.searchv4.data.SearchTransactionBundle;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;

/**
 * Opens the links of the app: app links (sections, items), item pages of the app's servers, and mail, phone and sms links
 */
public class GBLinksManager implements IDataManager.OneItemListener {

	private static final String TAG = GBLinksManager.class.getSimpleName();
	/**
	 * Prefix of the SearchTransactionBundle key for a fetched item; an item of type "article" with
	 * id "42" gives "link_item_article_42", since getId joins type and id.
	 */
	private static final String LINK_TRANSACTION_PREFIX = "link_item_";

	private static GBLinksManager instance = null;

	private GBLinksManager() {
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized GBLinksManager instance() {
		if (instance == null) {
			instance = new GBLinksManager();
		}
		return instance;
	}

	public static String getAppBaseURL() {
		return GBApplication.getAppBaseUrl();
	}

	/**
	 * path() yields a missing node instead of null, so asText("") gives "" when the key is absent;
	 * an invalid value falls back to the app base URL.
	 */
	public static String getResourceBaseURLFromSettings(JsonNode settings) {
		String resourceBaseUrl = (settings != null) ? settings.path("resourceBaseUrl").asText("") : "";
		return Utils.isStringValid(resourceBaseUrl) ? resourceBaseUrl : getAppBaseURL();
	}

	public static String buildAbsoluteUrl(String url, String baseUrl) {
		if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		if (url.startsWith("//")) {
			return "https:" + url;
		}
		String base = (baseUrl != null) ? baseUrl : getAppBaseURL();
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base + (url.startsWith("/") ? url : "/" + url);
	}

	/**
	 * Opens the link if the app handles it itself
	 * @return true if the link was handled, false if the caller should open it another way
	 */
	public boolean processInternalLink(String url, GBLinkContextBundle contextBundle) {
		if (!Utils.isStringValid(url) || contextBundle == null || contextBundle.getContext() == null) {
			return false;
		}
		Context context = contextBundle.getContext();
		GBLinkScheme scheme = contextBundle.getGbLinkScheme();
		GBLog.d(TAG, "Link " + url + " of type " + scheme.getType());

		boolean handled;
		switch (scheme.getType()) {
			case SECTION:
				navigateToSection(contextBundle, scheme.getSectionId(), scheme.getCategory());
				handled = true;
				break;
			case ITEM_BY_ID:
				// The item is fetched asynchronously, so the link counts as handled before the
				// result is known; the outcome arrives in itemRetrieved or itemNotRetrieved with
				// this same bundle.
				DataManager.instance().getItemById(this, scheme.getSectionId(), scheme.getItemId(), contextBundle);
				handled = true;
				break;
			case ITEM_BY_URL:
				DataManager.instance().getItemByUrl(this, scheme.getUrl(), contextBundle);
				handled = true;
				break;
			case HOME:
				GBLinkNavigationController.openLinkFirstSection(context, contextBundle.isFromBrowsingMode());
				// No activity is started through startActivity here, so the outside Activity is
				// finished directly.
				finishExternContext(contextBundle);
				handled = true;
				break;
			case ACTION_LOGOUT:
				// Logout counts as handled even though it neither navigates nor finishes the
				// calling context.
				GBApiUserManager.instance().doLocalLogout();
				handled = true;
				break;
			case ACTION_CALL:
				// ACTION_DIAL only fills in the dialer and places no call; the link counts as
				// handled only if some app accepted the intent.
				handled = startIntent(context, new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
				break;
			case ACTION_SMS:
			case ACTION_SMSTO:
			case ACTION_MAILTO:
				// All three share ACTION_SENDTO, and the scheme of the URI (sms, smsto, mailto)
				// decides which app takes it.
				handled = startIntent(context, new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
				break;
			default:
				// Returning false for other types lets processLink fall back to ACTION_VIEW.
				handled = false;
				break;
		}

		if (handled) {
			// Link statistics are recorded only for handled links.
			UTMParamsManager.getInstance().openedLink(scheme);
		}
		return handled;
	}

	/**
	 * Opens the link in the app if it can, else in the app that the system chooses for it
	 */
	public boolean processLink(Context context, String url, String sectionId) {
		if (context == null || !Utils.isStringValid(url)) {
			return false;
		}
		// The URL is wrapped in a section context so that processInternalLink can classify it;
		// only when it declines is the URL given to the system.
		if (processInternalLink(url, GBLinkContextBundle.createSectionContext(context, url, sectionId))) {
			return true;
		}
		// False when no installed app can view the URL.
		return startIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public void navigateToSection(GBLinkContextBundle contextBundle, String sectionId, String category) {
		Context context = (contextBundle != null) ? contextBundle.getContext() : null;
		if (context == null || !Utils.isStringValid(sectionId)) {
			return;
		}

		// A "click to" section opens no screen of its own; its configured URL is run instead.
		if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO) {
			manageClickToCallLink(context, sectionId);
			return;
		}

		Intent intent = null;
		// Only a link from outside with an Activity context asks the factory for a navigation
		// intent; in every other case, or when the factory returns null, HomeRootActivity is used.
		if (contextBundle.isFromExtern() && context instanceof Activity) {
			intent = NavigationAndDetailsFactory.getNavigationIntent((Activity) context, null);
		}
		if (intent == null) {
			intent = new Intent(context, HomeRootActivity.class);
		}
		intent.putExtra("sectionId", sectionId);
		if (Utils.isStringValid(category)) {
			try {
				// The category is passed as an integer subsection index; a non-numeric value is
				// logged and left out, but the section still opens.
				intent.putExtra("subsection_index", Integer.parseInt(category));
			} catch (NumberFormatException e) {
				GBLog.w(TAG, "Invalid category " + category + " for section " + sectionId);
			}
		}
		startActivity(contextBundle, intent);
	}

	/**
	 * Runs the action (call, sms, mail, web page, link) of a "click to" section
	 */
	public void manageClickToCallLink(Context context, String sectionId) {
		String url = Settings.getGbsettingsSectionsUrl(sectionId);
		if (Utils.isStringValid(url)) {
			// Runs through processLink with the section id, so the URL may still be handled inside
			// the app before any external app is tried.
			processLink(context, url, sectionId);
		} else {
			GBLog.w(TAG, "No action for section " + sectionId);
		}
	}

	/**
	 * Runs a contact button: a phone number, an email address, or a link
	 */
	public void manageContactLink(Context context, String link) {
		if (!Utils.isStringValid(link)) {
			return;
		}
		// A value with no ":" is turned into a URI: one with "@" becomes mailto, and one of only
		// digits, "+", spaces, brackets, dots and dashes becomes tel with the separators removed
		// ("+33 (0)1 23-45" gives "tel:+33012345"). Anything else is passed on unchanged.
		String url = link.trim();
		if (!url.contains(":")) {
			if (url.contains("@")) {
				url = "mailto:" + url;
			} else if (url.matches("[+0-9 ().-]+")) {
				url = "tel:" + url.replaceAll("[ ().-]", "");
			}
		}
		processLink(context, url, null);
	}

	/**
	 * Opens a web page in the app's browser, or in the system's one when the section asks for it
	 */
	public void goToCustomOrExternalWeb(Activity activity, String url, String sectionId) {
		if (activity == null || !Utils.isStringValid(url)) {
			return;
		}
		// The system browser is used only when a section id is given and one of its two settings
		// asks for it; without a section id the in-app browser is always used.
		if (Utils.isStringValid(sectionId)
				&& (Settings.getGbsettingsSectionsOpenexternal(sectionId) || Settings.getGbsettingsSectionsDisablecustombrowser(sectionId))) {
			startIntent(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} else {
			IntentUtils.startInternalBrowser(activity, url, sectionId);
		}
	}

	@Override
	public void itemRetrieved(GBLinkContextBundle contextBundle, GBItem item) {
		Context context = contextBundle.getContext();
		if (context == null || item == null) {
			return;
		}
		// The item's own parent section wins; the section id from the link scheme is used only
		// when the item carries none.
		String sectionId = Utils.isStringValid(item.getParentSectionId()) ? item.getParentSectionId() : contextBundle.getGbLinkScheme().getSectionId();
		String transactionKey = LINK_TRANSACTION_PREFIX + item.getId();
		ArrayList<GBItem> items = new ArrayList<GBItem>();
		items.add(item);
		// The single item is stored under the key before the detail screen starts; that screen
		// gets the key as "keywords" and index 0 as the selected item.
		SearchTransactionBundle.instance(transactionKey).setItems(items);

		Intent intent = new Intent(context, SearchDetailActivity.class);
		intent.putExtra("keywords", transactionKey);
		intent.putExtra("selectedItem", 0);
		intent.putExtra("sectionIndex", sectionId);
		startActivity(contextBundle, intent);
	}

	@Override
	public void itemNotRetrieved(GBLinkContextBundle contextBundle) {
		Context context = contextBundle.getContext();
		if (context == null) {
			return;
		}
		GBLinkScheme scheme = contextBundle.getGbLinkScheme();
		GBLog.w(TAG, "No item found for link " + scheme.getUrl());

		// An item URL opened from a web view that matched no item is shown as a plain page in the
		// in-app browser instead of the not-found screen.
		if (contextBundle.isFromWebview() && scheme.getType() == GBLinkScheme.GBLinkSchemeType.ITEM_BY_URL && context instanceof Activity) {
			IntentUtils.startInternalBrowser((Activity) context, scheme.getUrl(), contextBundle.getSectionId());
			return;
		}

		Intent intent = new Intent(context, NotFoundActivity.class);
		// The scheme's section id is preferred, and the bundle's section id is the fallback.
		intent.putExtra("sectionId", Utils.isStringValid(scheme.getSectionId()) ? scheme.getSectionId() : contextBundle.getSectionId());
		intent.putExtra("isExternalDeepLink", contextBundle.isFromExtern());
		startActivity(contextBundle, intent);
	}

	/**
	 * Starts the intent from the bundle's context and then finishes that context if it came from
	 * outside the app.
	 */
	private void startActivity(GBLinkContextBundle contextBundle, Intent intent) {
		Context context = contextBundle.getContext();
		if (context == null) {
			return;
		}
		if (!(context instanceof Activity)) {
			// A context that is not an Activity has no task of its own, so Android requires
			// FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		// The transition animation is applied only for in-app navigation; contexts from outside
		// are finished just after.
		if (context instanceof Activity && !contextBundle.isFromExtern()) {
			NavigationAnimationUtils.overrideForwardAnimation((Activity) context, NavigationAnimationUtils.getAnimationType(contextBundle));
		}
		finishExternContext(contextBundle);
	}

	private void finishExternContext(GBLinkContextBundle contextBundle) {
		Context context = contextBundle.getContext();
		if (contextBundle.isFromExtern() && context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	/**
	 * Returns false instead of throwing when no app can take the intent, so that callers can
	 * report the link as unhandled.
	 */
	private boolean startIntent(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			GBLog.w(TAG, "No application can open " + intent.getData());
			return false;
		}
	}
}
