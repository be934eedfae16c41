/*
 * Lazily built singleton holding the ad items parsed, in order, from the ads settings JSON. Nodes
 * the factory can't turn into an item are skipped. reset() makes the next getInstance() parse the
 * settings again.
 */
package com.obvizo.v2.ads.core;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.AdItem;

import java.util.ArrayList;

public class AdsStrategy {

	private static AdsStrategy sInstance;

	private final ArrayList<AdItem> mStrategyAdItems = new ArrayList<AdItem>();

	public static synchronized AdsStrategy getInstance() {
		if (sInstance == null) {
			sInstance = new AdsStrategy();
		}
		return sInstance;
	}

	public static synchronized void reset() {
		sInstance = null;
	}

	private AdsStrategy() {
		for (JsonNode itemNode : Settings.getGbsettingsAds()) {
			AdItem item = AdsModuleManager.getInstance().getBridgeImplementation().factoryAdItemsFromJson(itemNode);
			if (item != null) {
				mStrategyAdItems.add(item);
			}
		}
	}

	public ArrayList<AdItem> getStrategyAdItems() {
		// Returns the internal list itself, so a change by any caller is seen by every other user.
		return mStrategyAdItems;
	}

	public AdItem getAditemByIdentifier(String identifier) {
		for (AdItem item : mStrategyAdItems) {
			// identifier must be non-null; the first match wins, and null means no match.
			if (identifier.equals(item.getIdentifier())) {
				return item;
			}
		}
		return null;
	}
}
