/*
 * Extends AdItem with a campaign id and twelve URL lists: image, link and internal URLs for each
 * of banners, splashes, home banners and home rectangles. The constructor reads only the campaign
 * id, and every list stays null until completeAdItemWithJson parses a campaign node and sets the
 * preloaded flag. resetCampain puts the item back into that unloaded state. Callers should check
 * isPreloadedData() before using any URL getter.
 */
package com.obvizo.v2.ads.core.providers.internal;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.modules.ads.data.AdItem;

import java.util.ArrayList;

public class InternalAdItem extends AdItem {

	private String mCampaignId;
	/**
	 * This is false until completeAdItemWithJson has run, and false again after resetCampain.
	 * While it is false, every URL list getter returns null.
	 */
	private boolean mPreloadedData;

	private ArrayList<String> mBannerImageUrl;
	private ArrayList<String> mBannerLinkUrl;
	private ArrayList<String> mBannerInternalUrl;
	private ArrayList<String> mSplashImageUrl;
	private ArrayList<String> mSplashLinkUrl;
	private ArrayList<String> mSplashInternalUrl;
	private ArrayList<String> mHomeBannerImageUrl;
	private ArrayList<String> mHomeBannerLinkUrl;
	private ArrayList<String> mHomeBannerInternalUrl;
	private ArrayList<String> mHomeRectangleImageUrl;
	private ArrayList<String> mHomeRectangleLinkUrl;
	private ArrayList<String> mHomeRectangleInternalUrl;

	public InternalAdItem(JsonNode itemNode) {
		super(itemNode);
		// path() yields a missing node when campaignid is absent, and asText(null) then returns
		// null, so the id can be null.
		mCampaignId = itemNode.path("campaignid").asText(null);
	}

	public String getCampaignId() {
		return mCampaignId;
	}

	public boolean isPreloadedData() {
		return mPreloadedData;
	}

	public void resetCampain() {
		mPreloadedData = false;
		// Chained assignment clears all three lists of one placement in a single statement. All
		// four placements are cleared, so no list survives a reset.
		mBannerImageUrl = mBannerLinkUrl = mBannerInternalUrl = null;
		mSplashImageUrl = mSplashLinkUrl = mSplashInternalUrl = null;
		mHomeBannerImageUrl = mHomeBannerLinkUrl = mHomeBannerInternalUrl = null;
		mHomeRectangleImageUrl = mHomeRectangleLinkUrl = mHomeRectangleInternalUrl = null;
	}

	/**
	 * Each placement array is read three times, once per key, so its three lists share one length
	 * and index i of each comes from the same array element. For example, a banners array with two
	 * objects yields two entries in each banner list. A missing placement key yields three empty
	 * lists, not null.
	 */
	public void completeAdItemWithJson(JsonNode campaignNode) {
		mBannerImageUrl = readValues(campaignNode.path("banners"), "imageurl");
		mBannerLinkUrl = readValues(campaignNode.path("banners"), "linkurl");
		mBannerInternalUrl = readValues(campaignNode.path("banners"), "internalurl");
		mSplashImageUrl = readValues(campaignNode.path("splashes"), "imageurl");
		mSplashLinkUrl = readValues(campaignNode.path("splashes"), "linkurl");
		mSplashInternalUrl = readValues(campaignNode.path("splashes"), "internalurl");
		mHomeBannerImageUrl = readValues(campaignNode.path("homebanners"), "imageurl");
		mHomeBannerLinkUrl = readValues(campaignNode.path("homebanners"), "linkurl");
		mHomeBannerInternalUrl = readValues(campaignNode.path("homebanners"), "internalurl");
		mHomeRectangleImageUrl = readValues(campaignNode.path("homerectangles"), "imageurl");
		mHomeRectangleLinkUrl = readValues(campaignNode.path("homerectangles"), "linkurl");
		mHomeRectangleInternalUrl = readValues(campaignNode.path("homerectangles"), "internalurl");
		// The flag is set only after all twelve lists have been assigned.
		mPreloadedData = true;
	}

	private static ArrayList<String> readValues(JsonNode array, String key) {
		ArrayList<String> values = new ArrayList<String>();
		for (JsonNode node : array) {
			// A missing or null key is stored as an empty string instead of being skipped, which
			// keeps the image, link and internal lists aligned by index.
			values.add(node.path(key).asText(""));
		}
		return values;
	}

	public ArrayList<String> getBannerImageUrl() {
		// The stored list itself is returned, not a copy, so a caller's changes affect this item.
		// The result is null before loading and after resetCampain.
		return mBannerImageUrl;
	}

	public ArrayList<String> getBannerLinkUrl() {
		return mBannerLinkUrl;
	}

	public ArrayList<String> getBannerInternalUrl() {
		return mBannerInternalUrl;
	}

	public ArrayList<String> getSplashImageUrl() {
		return mSplashImageUrl;
	}

	public ArrayList<String> getSplashLinkUrl() {
		return mSplashLinkUrl;
	}

	public ArrayList<String> getSplashInternalUrl() {
		return mSplashInternalUrl;
	}

	public ArrayList<String> getHomeBannerImageUrl() {
		return mHomeBannerImageUrl;
	}

	public ArrayList<String> getHomeBannerLinkUrl() {
		return mHomeBannerLinkUrl;
	}

	public ArrayList<String> getHomeBannerInternalUrl() {
		return mHomeBannerInternalUrl;
	}

	public ArrayList<String> getHomeRectangleImageUrl() {
		return mHomeRectangleImageUrl;
	}

	public ArrayList<String> getHomeRectangleLinkUrl() {
		return mHomeRectangleLinkUrl;
	}

	public ArrayList<String> getHomeRectangleInternalUrl() {
		return mHomeRectangleInternalUrl;
	}
}
