package com.obvizo.v2.core.roots;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvizo.v2.data.Settings;

/**
 * Asks the root browsing activity to show or hide its menu
 */
public class BrowsingMenuControllerHelper {

    public static final String ACTION_TOGGLE_MENU_VISIBILITY = "com.obvizo.v2.roots.TOGGLE_MENU_VISIBILITY";
    public static final String ACTION_HIDE_MENU = "com.obvizo.v2.roots.HIDE_MENU";

    public static void sendToggleMenuVisibilityAction(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_TOGGLE_MENU_VISIBILITY));
    }

    public static void sendHideMenuAction(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_HIDE_MENU));
    }

    /**
     * @return true when the root's menu is opened from a menu button of the navbar (slate and old grid menus,
     * shown over the sections)
     */
    public static boolean hasBrowsingModeMenuButton() {
        BrowsingSettings.GBBrowsingModeType rootType = Settings.getGbsettingsRootType();
        return rootType == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE
                || rootType == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID;
    }
}
