/*
 * Publishes launcher shortcuts for up to three sections, profile, chat and loyalty card, each
 * opening the splash screen with the section's id as an extra.
 */
package com.obvizo.v2.core.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher shortcuts (Android 7.1+) opening the user's sections of the app: profile, chat and loyalty card
 */
public class ShortcutHelper {

	public static void addShortcuts(Context context) {
		// ShortcutManager exists only from API 25, so older devices get no shortcuts.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
			return;
		}
		ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
		List<ShortcutInfo> shortcuts = new ArrayList<ShortcutInfo>();
		for (String sectionId : new String[] { Settings.getProfileSectionId(), Settings.getChatSectionId(), Settings.getLoyaltyCardPunchSectionId() }) {
			// A section is skipped when its id or its title is blank, and its shortcut is labelled
			// with that title.
			if (Utils.isStringValid(sectionId) && Utils.isStringValid(Settings.getGbsettingsSectionsTitle(sectionId))) {
				Intent intent = new Intent(context, SplashscreenActivity.class);
				intent.setAction(Intent.ACTION_VIEW);
				intent.putExtra("sectionId", sectionId);
				// The id "section_" plus the section id stays the same between calls, so calling
				// again updates the same shortcut.
				shortcuts.add(new ShortcutInfo.Builder(context, "section_" + sectionId)
						.setShortLabel(Settings.getGbsettingsSectionsTitle(sectionId))
						.setIcon(Icon.createWithBitmap(GBApplication.getAppIcon()))
						.setIntent(intent)
						.build());
			}
		}
		// Replaces every dynamic shortcut of the app with this list; an empty list removes them
		// all.
		shortcutManager.setDynamicShortcuts(shortcuts);
	}
}
