/*
 * Declares the data layer the app uses for settings, resources, section items, pushes, favorites,
 * geofences, plugin files and images. Results that must be loaded come back through the listener
 * interfaces declared here, most of which have one callback for success and one for failure, while
 * the other methods return their value directly. The item and push containers carry paging state,
 * so a caller reads nextPage from one result to ask for the next page.
 */
package com.obvizo.v2.core.data.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.widget.ImageView;

import com.cocoahero.android.geojson.GeoJSONObject;
import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.BitmapCache;
import com.obvizo.v2.core.data.content.DataManager.OnLoadItemImageBitmapListener;
import com.obvizo.v2.core.data.content.DataManager.OnLoadItemImageListener;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.models.GBPush;
import com.obvizo.v2.core.data.models.GBPushSetting;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBPageinfos;
import com.obvizo.v2.core.geopush.Geopush;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface IDataManager {

	/**
	 * Reports initialization progress as a percentage and the end of init with a success flag.
	 */
	interface InitListener {
		void onInitProgress(int percentage);

		void onInitDone(boolean success);
	}

	interface ItemsListener {
		void itemsRetrieved(ItemsContainer container);

		void itemsNotRetrieved();
	}

	interface ItemsAggregatListener {
		void itemsRetrieved(ItemsAggregatedContainer container);

		void itemsNotRetrieved();
	}

	/**
	 * Both callbacks receive the GBLinkContextBundle given to the request, so the caller can match
	 * the answer to the link that started it.
	 */
	interface OneItemListener {
		void itemRetrieved(GBLinkContextBundle contextBundle, GBItem item);

		void itemNotRetrieved(GBLinkContextBundle contextBundle);
	}

	interface PushsListener {
		void pushsRetrieved(PushsContainer container);

		void pushsNotRetrieved();
	}

	/**
	 * Push settings arrive as lists grouped under string keys, and failures come with a message
	 * instead.
	 */
	interface PushSettingsCallback {
		void onSettingsLoaded(Map<String, List<GBPushSetting>> pushSettings);

		void onError(String message);
	}

	interface ImageListener {
		void imageRetrieved(String id, String path);
	}

	/**
	 * isLoadMore and nextPage default to no further page. nextPage is a string here, while pushes
	 * page by an int.
	 */
	class ItemsContainer {
		public List<GBItem> items;
		public GBPageinfos infos;
		public boolean isLoadMore = false;
		public String nextPage = null;
	}

	/**
	 * The result type of getAggregatedItems, with item lists keyed by string.
	 */
	class ItemsAggregatedContainer {
		public Map<String, List<GBItem>> itemsByIdMap;
	}

	class PushsContainer {
		public List<GBPush> pushs;
		public boolean isLoadMore = false;
		/**
		 * -1 is the value when no next page has been set; getPushs takes its page as an int.
		 */
		public int nextPage = -1;
	}

	/**
	 * Progress and completion are reported to the listener rather than returned.
	 */
	void init(InitListener listener);

	Typeface getTypeface(String name);

	String getHTML(String filename);

	GeoJSONObject getGeojson(String filename);

	String getKml(String filename);

	String getPluginsBaseUrl(String urlPluign);

	String getRootScratchBaseUrl();

	String getPluginsBasePathWithSectionId(String urlContent);

	String getItemsAbsoluteUrl(String urlpath);

	/**
	 * Settings images come as a Bitmap or a Drawable, and the sized variants take a requested
	 * width and height.
	 */
	Bitmap getSettingsBitmap(String name, int reqWidth, int reqHeight);

	Bitmap getSettingsBitmap(String name);

	Drawable getSettingsDrawable(String name, int reqWidth, int reqHeight);

	Drawable getSettingsDrawable(String name);

	Drawable getSettingsDrawableWithBlur(Context context, String name, int radius, double xRatio, double yRatio, double widthRatio, double heightRatio);

	/**
	 * The short form takes a section id and a sub-section position. The long form adds the request
	 * url, the sorting name and the flags as they stand.
	 */
	void getItems(ItemsListener listener, String sectionId, int subSectionPos, boolean fromCache);

	void getItems(ItemsListener listener, String url, String sectionId, int subSectionPos, String MapSortingName, boolean fromCache, boolean isRTLM, boolean saveCorrespondancyList, boolean extendedTO, boolean useGeoloc);

	void searchUsers(ItemsListener listener, String sectionId, int subSectionPos, boolean fromCache, Map<String, String> params);

	void searchUsers(ItemsListener listener, String url, String sectionId, int subSectionPos, String MapSortingName, boolean fromCache, boolean isRTLM, boolean saveCorrespondancyList, boolean extendedTO, Map<String, String> params);

	void searchUsersByGeoloc(ItemsListener listener, String url, String sectionId, int subSectionPos, String MapSortingName, boolean fromCache, boolean isRTLM, boolean saveCorrespondancyList, Map<String, String> params);

	void getPushs(PushsListener listener, String sectionId, int page, boolean isRTLM, boolean fromCache, boolean saveCorrespondancyList, boolean extendedTO);

	GBItem getItemFromCacheForDetails(String id);

	List<GBItem> getItemsFromCacheForDetails(ArrayList<String> ids);

	void getComments(ItemsListener listener, String userId, boolean videCache);

	void loadItemImage(String url, ImageView imageView, Bitmap defaultBitmap);

	void loadItemImage(String url, ImageView imageView, Bitmap defaultBitmap, boolean doFading, boolean saveImageInCache, boolean applyBlur);

	void loadItemImage(String url, ImageView imageView, Bitmap defaultBitmap, boolean doFading, boolean saveImageInCache, boolean applyBlur, OnLoadItemImageListener listener);

	void loadItemImageBitmap(String url, OnLoadItemImageBitmapListener listener);

	String getStringFromResources(int id);

	Bitmap getBitmapFromResources(int id);

	boolean addFavorite(GBItem item, String sectionId);

	Map<GBItem, String> getFavorites();

	List<GBItem> getFavoritesFromCacheForDetails(ArrayList<String> ids);

	boolean deleteFavorite(GBItem item);

	boolean isFavorite(GBItem item);

	long getSettingsTimestamp();

	boolean setSettingsTimestamp(long timestamp);

	/**
	 * Settings and languages are returned as Jackson JsonNode trees, while geopushes come as an
	 * org.json JSONObject.
	 */
	JsonNode getSettings();

	JSONObject getGeopushs();

	void saveGeofences(List<?> geofences);

	List<?> getActiveGeopushs();

	/**
	 * Active geopushes are saved as a SparseArray keyed by int but read back through
	 * getActiveGeopushs as an untyped list.
	 */
	void saveActiveGeopushs(SparseArray<Geopush> activeGeofences);

	List<?> getGeofences();

	void loadProfilePushSettings(PushSettingsCallback callback);

	JsonNode getLanguage(String lang);

	void getItemPhoto(String itemId, String url, ImageListener listener, int maxWidth, int maxHeight);

	void clearItemsCache();

	void clearPluginCache();

	/**
	 * Plugin request data and media are stored under a file name and read back by the same name
	 * through getPluginDataRequest and getPluginAbsoluteMediaPath.
	 */
	void savePluginDataRequest(String data, String filname);

	String getPluginDataRequest(String filname);

	void savePluginDataMedia(InputStream stream, String filname);

	String getPluginAbsoluteMediaPath(String filname);

	GBItem getItemByIdInCache(String id);

	/**
	 * Single-item lookups answer through OneItemListener and pass the context bundle along.
	 */
	void getItemByUrl(OneItemListener listener, String url, GBLinkContextBundle contextBundle);

	void getItemById(OneItemListener listener, String sectionId, String itemId, GBLinkContextBundle contextBundle);

	void getUser(String userId, OneItemListener listener, GBLinkContextBundle contextBundle);

	void getAggregatedItems(ItemsAggregatListener listener, String url, Map<String, String> mapAPIParams, boolean fromCache, boolean saveCorrespondancyList, boolean extendedTO);

	void saveItemsIntoCache(List<? extends GBItem> items);

	BitmapCache getBitmapCache();
}
