/*
 * Turns a settings link navigation into an action by its type. A section link becomes a section
 * deep link handed to the links manager, home restarts the navigation screen, and logout clears
 * the user locally. Other types and null inputs do nothing.
 */
package com.obvizo.v2.core.data.links;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.users.data.GBApiUserManager;

/**
 * Opens the link navigations of the settings (navbar, toolbar and menu links)
 */
public class GBLinkNavigationController {

	public static void openLinkNavigation(Context context, GBLinkNavigation linkNavigation, boolean isRootBrowsing) {
		if (context == null || linkNavigation == null || linkNavigation.getType() == null) {
			return;
		}
		switch (linkNavigation.getType()) {
			case GBLINK_TYPE_SECTION:
				openSectionNavigation(context, linkNavigation.getSectionid());
				break;
			case GBLINK_TYPE_HOME:
				openLinkFirstSection(context, isRootBrowsing);
				break;
			case GBLINK_TYPE_ACTION_LOGOUT:
				GBApiUserManager.instance().doLocalLogout();
				break;
			default:
				break;
		}
	}

	public static void openLinkFirstSection(Context context, boolean isRootBrowsing) {
		// Starting the intent needs an Activity, so any other context is ignored.
		if (!(context instanceof Activity)) {
			return;
		}
		Intent intent = NavigationAndDetailsFactory.getNavigationIntent((Activity) context, null);
		if (intent != null) {
			// CLEAR_TOP alone recreates the target activity; adding SINGLE_TOP in root browsing
			// reuses the existing instance instead.
			intent.addFlags(isRootBrowsing ? Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP : Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
	}

	public static void openSectionNavigation(Context context, String sectionId) {
		if (context == null || !Utils.isStringValid(sectionId)) {
			return;
		}
		// The bundle gets a null section id and a section=ID url built here, while the id itself
		// goes as the second argument.
		GBLinksManager.instance().navigateToSection(
				GBLinkContextBundle.createSectionContext(context, CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + sectionId, null),
				sectionId, null);
	}
}
