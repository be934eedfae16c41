/*
 * Serves as the app's process-wide data layer. A single instance holds an in-memory bitmap cache
 * and several disk caches (content items, favorites, settings, plugins, geopushes, pushes) and
 * offers read and write helpers over them. Content requests are handed to inner DownloadRunnable
 * subclasses on the shared thread pool. The list runnables can first report cached items, then
 * download, parse JSON, save items and an ordered id list, and delete cached files of items that
 * dropped out; results are posted to the main looper through weakly held listeners. Startup runs
 * through LaunchAsyncTask, which copies bundled assets on first run or app update, refreshes
 * settings and the files they reference, then languages, and reports progress and completion to an
 * InitListener. Favorites are an ordered id-to-section map plus one item file per favorite in
 * their own cache.
 */
package com.obvizo.v2.core.data.content;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;
import android.util.Base64;
import android.util.SparseArray;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.cocoahero.android.geojson.GeoJSON;
import com.cocoahero.android.geojson.GeoJSONObject;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.BitmapCache;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.DownloadRunnable;
import com.obvizo.v2.core.common.utils.GBContentSource;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.ImageResizer;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.utils.ui.Blur;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.ImageFileListener;
import com.obvizo.v2.core.data.images.models.GBImageResponse;
import com.obvizo.v2.core.data.images.plugins.BlurImagePlugin;
import com.obvizo.v2.core.data.images.plugins.DownloadSettingsImagePlugin;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.images.plugins.PreloadImagesPlugin;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBPush;
import com.obvizo.v2.core.data.models.GBPushSetting;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBItemFactory;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.content.GBPageInfosFactory;
import com.obvizo.v2.core.data.models.content.GBPageinfos;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.settingsfocalpoint.SettingsFocalPointImagesManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.geopush.Geopush;
import com.obvizo.v2.core.geopush.PushAPIUtils;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.notifications.utils.NotificationUtils;
import com.obvizo.v2.core.users.data.GBApiUserClassicRequestUtils;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds every cache handle as an instance field, so callers reach them through instance(); the
 * inner runnables are non-static inner classes and read those fields and mHandler directly.
 */
public class DataManager implements IDataManager {

	private static final String TAG = DataManager.class.getSimpleName();
	/**
	 * Created lazily by instance() and kept for the life of the process; nothing here resets it.
	 */
	private static IDataManager instance = null;
	/**
	 * Bound to the main looper; the notify methods of the inner runnables post through it, so
	 * listener callbacks run on the UI thread although the downloads run on pool threads.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * In-memory bitmap cache keyed by strings: a settings-image blur key, a resource string, an
	 * image URL, or an image URL followed by "blur".
	 */
	private BitmapCache memCache = null;
	/**
	 * Disk cache for content: stored items, per-section id lists named ".correspondancy", page
	 * infos named ".pageinfo", and downloaded image files stored under their URL.
	 */
	private ItemsDiskCache itemsCache = null;
	/**
	 * Kept apart from itemsCache, so clearItemsCache and the pruning done by the runnables do not
	 * touch favorites; it holds a "favorites" id map plus one file per favorite item.
	 */
	private ItemsDiskCache favoritesCache = null;
	/**
	 * Holds the settings JSON and its timestamp, language JSONs, fonts, HTML, plugin and scratch
	 * files, and the "settings_plugin_urls" and "gbapp_version" bookkeeping files.
	 */
	private DiskCache settingsCache = null;
	private DiskCache pluginCache = null;
	/**
	 * Holds the geopush list text under "geopushs", the stored geofences under "geofences" and the
	 * active geofence list under "activeGeofences".
	 */
	private DiskCache geopushsCache = null;
	/**
	 * Holds push history: one "<id>.push" file per push plus id lists keyed by section, page and
	 * user.
	 */
	private DiskCache pushsCache = null;

	/**
	 * While true, ImageDownloadRunnable threads block in setImageBitmap before touching the view;
	 * code that clears it must call notify on mPauseWorkLock inside a block synchronized on that
	 * lock, or the waiting threads stay parked.
	 */
	protected boolean mPauseWork = false;
	private final Object mPauseWorkLock = new Object();
	/**
	 * Held only while a view update is being posted to the main thread.
	 */
	private final Object mUpdateUiLock = new Object();

	/**
	 * Progress counter for processSettings; it is a field rather than a local because the lambda
	 * given to DownloadSettingsImagePlugin reads it, and a local that is later incremented could
	 * not be captured by a lambda.
	 */
	private int currentDownloadIndex = 0;

	/**
	 * Private so instance() is the only way to build one; each disk cache directory is the sandbox
	 * prefix followed by a fixed folder name, so sandbox builds get their own tree.
	 */
	private DataManager() {
		// Memory cache set to 20% of available memory
		BitmapCache.ImageCacheParams memCacherParams = new BitmapCache.ImageCacheParams();
		memCacherParams.setMemCacheSizePercent(0.2f);
		memCache = new BitmapCache(memCacherParams);

		// Items, settings, plugins, geopushs, pushs cache
		itemsCache = new ItemsDiskCache(GBApplication.getSandboxDirPrefix() + "items");
		favoritesCache = new ItemsDiskCache(GBApplication.getSandboxDirPrefix() + "favorites");
		settingsCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "settings");
		pluginCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "plugins");
		geopushsCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "geopushs");
		pushsCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "pushs");
	}

	/**
	 * Synchronized on the class so two threads calling at once cannot build two sets of caches
	 * over the same directories.
	 */
	public static synchronized IDataManager instance() {
		if (instance == null) {
			instance = new DataManager();
		}
		return instance;
	}

	/**
	 * On API 24 and above the vector is inflated through VectorDrawableCompat against the app
	 * resources with no theme; below that AppCompatResources is used with the application context.
	 */
	public static Drawable getVectorDrawableFromResource(int drawableRes){

		if (Utils.hasNougat_API24()) {
			return VectorDrawableCompat.create(GBApplication.getAppResources(),drawableRes,null);
		} else {
			return AppCompatResources.getDrawable(GBApplication.getAppContext(),drawableRes);
		}

	}

	/**
	 * Finds the runnable bound to an ImageView through its AsyncDrawable; returns null for a null
	 * view or any other drawable type. ImageDownloadRunnable uses it to confirm it is still the
	 * task for that view.
	 */
	private static DownloadRunnable getRunnable(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getRunnable();
			}
		}
		return null;
	}

	/**
	 * A valid resource name loads the settings bitmap through the singleton; a null or empty name
	 * yields a plain ColorDrawable of backupColor.
	 */
	public static Drawable getDefaultDrawable(String resource, int backupColor) {
		if (Utils.isStringValid(resource)) {
			return new BitmapDrawable(GBApplication.getAppResources(), instance().getSettingsBitmap(resource));
		} else {
			return new ColorDrawable(backupColor);
		}
	}

	/**
	 * Crops the settings bitmap to the given rectangle only when the rectangle fits; otherwise the
	 * whole bitmap is wrapped. Only a null resource falls back to the colour, so an empty name
	 * still goes through getSettingsBitmap.
	 */
	public static Drawable getDefaultDrawableRecized(String resource, int backupColor, int startx, int starty, int width, int height) {
		Drawable drawable = null;
		if (resource != null) {
			Bitmap defaultImage = instance().getSettingsBitmap(resource);
			// Fit test example: a 200x100 bitmap with startx 50, width 100, starty 0, height 100
			// passes (100 >= 100 and 200 >= 150) and becomes a 100x100 crop; with height 120 it
			// fails and the uncropped bitmap is used.
			if (defaultImage != null && defaultImage.getHeight() >= (starty + height) && defaultImage.getWidth() >= (startx + width)) {
				defaultImage = Bitmap.createBitmap(defaultImage, startx, starty, width, height);
				drawable = new BitmapDrawable(GBApplication.getAppResources(), defaultImage);
			}
			else
				drawable = new BitmapDrawable(GBApplication.getAppResources(), instance().getSettingsBitmap(resource));
		} else {
			drawable = new ColorDrawable(backupColor);
		}
		return drawable;
	}

	/**
	 * Converts the section's configured type to the lowercase item type string; MAPS_DISTANT maps
	 * to "maps", and any type not listed gives null.
	 */
	public static String getTypeStringOfItemFromCache(String sectionId) {
		String type = null;

		switch (Settings.getGbsettingsSectionsType(sectionId)) {
			case PHOTO:
				type = "photo";
				break;
			case TWITTER:
				type = "twitter";
				break;
			case ARTICLE:
				type = "article";
				break;
			case EVENT:
				type = "event";
				break;
			case SOUND:
				type = "sound";
				break;
			case VIDEO:
				type = "video";
				break;
			case MAPS_DISTANT:
				type = "maps";
				break;
			default:
				break;
		}
		return type;
	}

	/**
	 * Starts LaunchAsyncTask. The listener is held through a WeakReference, so the caller must
	 * keep its own strong reference or the progress and completion callbacks are dropped.
	 */
	@Override
	public void init(InitListener listener) {
		new LaunchAsyncTask(listener).execute();
	}

	/**
	 * Loads a font file from the settings cache by name; any exception, such as a missing or
	 * unreadable file, is logged and Typeface.DEFAULT is returned, so callers get a non-null
	 * typeface.
	 */
	@Override
	public Typeface getTypeface(String name) {
		try {
			Typeface tp = Typeface.createFromFile(settingsCache.getFile(name, false).getAbsolutePath());
			return tp;
		} catch (Exception e) {
			GBLog.w(TAG, "Typeface impossible to get " + name);
		}

		return Typeface.DEFAULT;
	}

	/**
	 * Returns the cached HTML text, or null when reading throws.
	 */
	@Override
	public String getHTML(String filename) {
		String data = null;
		try {
			data = settingsCache.getText(filename);
		} catch (Exception e) {
			GBLog.w(TAG, "HTML file impossible to get " + filename);
		}
		return data;
	}

	/**
	 * Parses the cached file with the GeoJSON library; a read failure or invalid GeoJSON gives
	 * null.
	 */
	@Override
	public GeoJSONObject getGeojson(String filename) {
		GeoJSONObject data = null;
		try {
			data = GeoJSON.parse(settingsCache.getText(filename));
		} catch (Exception e) {
			GBLog.e(TAG, "Impossible to get settings");
		}
		return data;
	}


	/**
	 * Same read as getHTML but for KML text; parsing is left to the caller.
	 */
	@Override
	public String getKml(String filename) {
		String data = null;
		try {
			data = settingsCache.getText(filename);
		} catch (Exception e) {
			GBLog.e(TAG, "Impossible to get settings");
		}

		return data;
	}

	@Override
	public String getPluginsBaseUrl(String urlPluign) {
		return ("file://" + settingsCache.getFile("/plugins/" + urlPluign + "/", false, false).getAbsolutePath());
	}

	@Override
	public String getRootScratchBaseUrl() {
		return ("file://" + settingsCache.getFile("/scratch/", false, false).getAbsolutePath());
	}

	/**
	 * Same folder as getPluginsBaseUrl, returned as a plain absolute path without the scheme.
	 */
	@Override
	public String getPluginsBasePathWithSectionId(String urlContent) {
		return settingsCache.getFile("/plugins/" + urlContent + "/", false, false).getAbsolutePath();
	}

	/**
	 * Resolves a relative settings resource path to its absolute path in the settings cache; a
	 * null path returns null.
	 */
	@Override
	public String getItemsAbsoluteUrl(String urlpath) {
		String absolutulrPluginInCache = null;
		if (urlpath != null) {
			absolutulrPluginInCache = settingsCache.getFile(urlpath, false).getAbsolutePath();
		}
		return absolutulrPluginInCache;
	}

	/**
	 * Kept for existing callers; all settings-bitmap overloads end here and delegate to
	 * GBImageLoader with the SETTINGS origin.
	 */
	@Override
	@Deprecated
	public Bitmap getSettingsBitmap(String name, int reqWidth, int reqHeight) {
		return GBImageLoader.Companion.init().loadBitmap(name, GBImageLoader.BitmapOriginType.SETTINGS, reqWidth, reqHeight);
	}

	/**
	 * Blurs a sub-rectangle of a settings image and memoizes the result. The key holds each ratio
	 * as a truncated integer percentage, so "bg" with ratios 0.1, 0.25, 0.5, 0.75 becomes
	 * "bg_blur_10_25_50_75"; the radius is not part of the key, so calls differing only in radius
	 * share one entry.
	 */
	private Bitmap getSettingsBitmapWithBlur(Context context, String name, int reqWidth, int reqHeight, int radius, double xRatio,
											 double yRatio, double widthRatio, double heightRatio) {
		if (name == null || "".equals(name)) {
			GBLog.w(TAG, "Empty bitmap requested");
			return null;
		}
		Bitmap bm = null;
		try {
			String keyBlur = name + "_blur_" + (int) (100 * xRatio) + "_" + (int) (100 * yRatio) + "_" + (int) (100 * widthRatio) + "_"
					+ (int) (100 * heightRatio);
			bm = memCache.getBitmapFromMemCache(keyBlur, reqWidth, reqHeight);
			if (bm == null) {
				bm = getSettingsBitmap(name);
				// The rectangle comes from the source size: a 400x300 image with the ratios above
				// gives x 40, y 75, width 200, height 225, using floor for x and y and round for
				// width and height. If the source bitmap is null, getWidth throws, the catch logs,
				// and null is returned.
				bm = Blur.fastblur(context, bm, radius, (int) Math.floor(bm.getWidth() * xRatio), (int) Math.floor(bm.getHeight() * yRatio), (int) Math
						.round(bm.getWidth() * widthRatio), (int) Math.round(bm.getHeight() * heightRatio));

				// Stored after blurring, so the next call with the same name and ratios skips both
				// the decode and the blur.
				memCache.addBitmapToCache(keyBlur, bm, reqWidth, reqHeight);
			}
		} catch (Exception e) {
			GBLog.w(TAG, "Cannot load bitmap " + name);
			bm = null;
		}

		return bm;
	}

	/**
	 * Wraps the bitmap in a BitmapDrawable even when the bitmap is null.
	 */
	@Override
	public Drawable getSettingsDrawable(String name, int reqWidth, int reqHeight) {
		Drawable drawable = new BitmapDrawable(GBApplication.getAppResources(), getSettingsBitmap(name, reqWidth, reqHeight));
		return drawable;
	}

	/**
	 * Private helper; the public overload below fixes both size arguments to -1.
	 */
	private Drawable getSettingsDrawableWithBlur(Context context, String name, int reqWidth, int reqHeight, int radius, double xRatio,
												 double yRatio, double widthRatio, double heightRatio) {
		Drawable drawable = new BitmapDrawable(GBApplication.getAppResources(), getSettingsBitmapWithBlur(context, name, reqWidth, reqHeight,
				radius, xRatio, yRatio, widthRatio, heightRatio));
		return drawable;
	}

	/**
	 * Passes -1 for both dimensions, the same sentinel the other size-less overloads pass down.
	 */
	@Override
	public Bitmap getSettingsBitmap(String name) {
		return getSettingsBitmap(name, -1, -1);
	}

	@Override
	public Drawable getSettingsDrawable(String name) {
		return getSettingsDrawable(name, -1, -1);
	}

	@Override
	public Drawable getSettingsDrawableWithBlur(Context context, String name, int radius, double xRatio, double yRatio, double widthRatio,
												double heightRatio) {
		return getSettingsDrawableWithBlur(context, name, -1, -1, radius, xRatio, yRatio, widthRatio, heightRatio);
	}

	/**
	 * Reads "<lang>_timestamp" from the settings cache; returns -1 when the file is absent or not
	 * a number, so processLanguages treats the language as outdated against any larger server
	 * timestamp.
	 */
	private long getLanguagesTimestamp(String lang) {
		long timestamp = -1;
		try {
			String data = settingsCache.getText(lang + "_timestamp", false);
			if (data != null) {
				timestamp = Long.parseLong(data);
			}
		} catch (Exception e) {
			GBLog.w(TAG, "Fail to get settings timestamp from file");
		}
		return timestamp;
	}

	/**
	 * Resolves the content source from settings: subSectionPos -1 means the section's own source,
	 * any other value picks that subsection's. The request then saves its id list, uses no sorting
	 * name, is not a load-more call, and uses geolocation only if the source asks for it.
	 */
	@Override
	public void getItems(final ItemsListener listener, final String sectionId, final int subSectionPos, final boolean fromCache) {

		GBContentSource source;
		if (subSectionPos == -1) {
			source = Settings.getGbsettingsSectionsContentsourceObject(sectionId);
		} else {
			source = Settings.getGbsettingsSectionsSubsectionsContentsourceObject(sectionId, subSectionPos);
		}

		String url = source.getRequestString();

		GBLog.d(TAG, "Section " + sectionId + " subsection " + subSectionPos + " url = " + url);
		getItems(listener, url, sectionId, subSectionPos, null, fromCache, false, true, false, source.useGeoloc());
	}

	/**
	 * Dispatch point for item lists: geolocated sources go to ItemsByGeolocDownloadRunnable, which
	 * takes no extended-timeout flag and uses its own timeout; others go to ItemsDownloadRunnable.
	 * Both run on the shared pool at priority 0.
	 */
	@Override
	public void getItems(ItemsListener listener, String url, String sectionId, int subSectionPos, String MapSortingName, boolean fromCache, boolean isRTLM, boolean saveCorrespondancyList, boolean extendedTO, boolean useGeoloc) {
		if (useGeoloc) {
			getItemsByGeoloc(listener, url, sectionId, subSectionPos, MapSortingName, fromCache, isRTLM, saveCorrespondancyList);
		} else {
			GBThreadPoolExecutor.instance().execute(new ItemsDownloadRunnable(url, listener, sectionId, subSectionPos, MapSortingName, 0, fromCache, isRTLM, saveCorrespondancyList, extendedTO));
		}
	}

	/**
	 * The search URL comes from the section settings, not from its content source; the request is
	 * section-level, unsorted, and saves its id list.
	 */
	@Override
	public void searchUsers(ItemsListener listener, String sectionId, int subSectionPos, boolean fromCache, Map<String, String> params) {
		String url = Settings.getGbsettingsSectionsSearchurl(sectionId);

		GBLog.d(TAG, "Section " + sectionId + " subsection " + subSectionPos + " url = " + url);
		searchUsers(listener, url, sectionId, subSectionPos, null, fromCache, false, true, false, params);
	}

	/**
	 * Posts params to the URL; results share the items cache and the id-list naming with regular
	 * items.
	 */
	@Override
	public void searchUsers(ItemsListener listener, String url, String sectionId, int subSectionPos, String MapSortingName, boolean fromCache, boolean isRTLM, boolean saveCorrespondancyList, boolean extendedTO, Map<String, String> params) {
		GBThreadPoolExecutor.instance().execute(new UsersDownloadRunnable(url, listener, sectionId, subSectionPos, MapSortingName, 0, fromCache, isRTLM, saveCorrespondancyList, extendedTO, params));
	}

	/**
	 * Geolocated user search; params are posted after the "[GEOLOC]" placeholder in the URL has
	 * been replaced.
	 */
	@Override
	public void searchUsersByGeoloc(ItemsListener listener, String url, String sectionId, int subSectionPos, String MapSortingName, boolean fromCache, boolean isRTLM, boolean saveCorrespondancyList, Map<String, String> params) {
		GBThreadPoolExecutor.instance().execute(new UsersByGeolocDownloadRunnable(url, listener, sectionId, subSectionPos, MapSortingName, 0, fromCache, isRTLM, saveCorrespondancyList, params));
	}

	/**
	 * Loads one page of push history. When no device token is stored the method returns without
	 * scheduling anything, so the listener gets neither callback.
	 */
	@Override
	public void getPushs(PushsListener listener, String sectionId, int page, boolean isRTLM, boolean fromCache, boolean saveCorrespondancyList, boolean extendedTO) {

		// 1. On récupère le token stocké dans la préférence
		String token;
		Context context = GBApplication.getAppContext();

		SharedPreferences settings = context.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, 0);
		token = settings.getString("deviceToken", "");
		if(!token.isEmpty()) {
			String mUrl;
			//2. On récupère l'url du webservice et on la complète
			String APIPUSH_BASEURL = PushAPIUtils.PUSH_API_BASE_URL+"history/";
			Integer nbPushByPage;
			nbPushByPage = Settings.getGbsettingsSectionsPushhistoryPushnotificationscount(sectionId);
			// Example: page 2 with a configured count of 20 yields
			// ".../history/?webzine_id=…&token=…&page=2&count=20&user_id=…&date_limit=…", with
			// appendQueryParameter encoding each value.
			mUrl = Uri.parse(APIPUSH_BASEURL)
					.buildUpon()
					.appendQueryParameter("webzine_id", Settings.getWebzineid())
					.appendQueryParameter("token", token)
					.appendQueryParameter("page", String.valueOf(page))
					.appendQueryParameter("count", String.valueOf(nbPushByPage))
					.appendQueryParameter("user_id", GBAppUser.instance().getUserId())
					.appendQueryParameter("date_limit", GBAppUser.instance().getCreatedAt())
					.build().toString();
			// Priority 0; the runnable itself rejects pages below 1.
			GBThreadPoolExecutor.instance().execute(new PushDownloadRunnable(mUrl, page, listener, sectionId, 0, fromCache, isRTLM, saveCorrespondancyList, extendedTO));
		}
	}

	/**
	 * Reads one item from the items cache; null or empty ids are refused with a log and null.
	 */
	@Override
	public GBItem getItemFromCacheForDetails(String id) {
		if (Utils.isStringValid(id)) {
			return itemsCache.getGBItemById(id);
		} else {
			GBLog.d(TAG, "getItemsFromCacheForDetails Problem");
			return null;
		}
	}

	@Override
	public List<GBItem> getItemsFromCacheForDetails(ArrayList<String> ids) {
		return getItemsInCacheWithIdsList(ids);
	}

	/**
	 * The userId argument is passed to CommentsDownloadRunnable as its request URL; videCache adds
	 * the cache-bypass query parameter there.
	 */
	@Override
	public void getComments(ItemsListener listener, String userId, boolean videCache) {
		GBThreadPoolExecutor.instance().execute(new CommentsDownloadRunnable(userId, listener, 0, videCache));
	}

	/**
	 * Reads the id list for the section, subsection and sorting, then loads those items. Returns
	 * null when the list file is missing or empty, so callers must test for null and not only for
	 * an empty list.
	 */
	private List<GBItem> getItemsInCache(String sectionId, int subSectionPos, String mapSortingID) {
		String filename = getCorrespondancyFilename(sectionId, subSectionPos, mapSortingID);
		if (!itemsCache.getFile(filename, false).exists()) {
			GBLog.d(TAG, "No correspondancy file for section " + sectionId + " and subsection " + subSectionPos);
			return null;
		}
		// The unchecked cast relies on the runnables having stored a List<String> under this name.
		List<String> ids = (List<String>) itemsCache.getObject(filename);
		if (ids != null && !ids.isEmpty()) {
			return itemsCache.getItemsById(ids);
		} else {
			GBLog.d(TAG, "Correspondancy file " + filename + " is empty");
			return null;
		}
	}

	/**
	 * Null or empty ids return null; items that cannot be loaded are only logged, so the result
	 * can be shorter than the id list.
	 */
	private List<GBItem> getItemsInCacheWithIdsList(ArrayList<String> ids) {
		if (ids != null && !ids.isEmpty()) {
			List<GBItem> items = itemsCache.getItemsById(ids);
			if (items.size() != ids.size()) {
				GBLog.i(TAG, "some items were not retrieved");
			}
			return items;
		} else {
			GBLog.d(TAG, "getItemsInCacheWithIdsList Problem");
			return null;
		}
	}

	/**
	 * Page infos sit beside the id list under the ".pageinfo" name; null when none was ever saved.
	 */
	private GBPageinfos getPageinfosInCache(String sectionId, int subSectionPos, String MapSortingName) {
		String filename = getPageInfosFilename(sectionId, subSectionPos, MapSortingName);
		if (!itemsCache.getFile(filename, false).exists()) {
			GBLog.d(TAG, "No page infos for section " + sectionId + " and subsection " + subSectionPos);
			return null;
		}
		return (GBPageinfos) itemsCache.getObject(filename);
	}

	/**
	 * Shortcut with fading on, disk caching on and no blur.
	 */
	@Override
	@Deprecated
	public void loadItemImage(String url, ImageView imageView, Bitmap defaultBitmap) {
		loadItemImage(url, imageView, defaultBitmap, true, true, false);
	}

	@Override
	@Deprecated
	public void loadItemImage(String url, ImageView imageView, Bitmap defaultBitmap, boolean doFading, boolean saveImageInCache, boolean applyBlur) {
		loadItemImage(url, imageView, defaultBitmap, doFading, saveImageInCache, applyBlur, null);
	}

	/**
	 * Adds resize on; all view image overloads end in the eight-argument version below.
	 */
	@Override
	@Deprecated
	public void loadItemImage(String url, ImageView imageView, Bitmap defaultBitmap, boolean doFading, boolean saveImageInCache, boolean applyBlur, final OnLoadItemImageListener listener) {
		loadItemImage(url, imageView, defaultBitmap, doFading, saveImageInCache, applyBlur, true, listener);
	}

	/**
	 * Translates the flags into a GBImageLoader chain: caching, resize and the default bitmap are
	 * set first, then the fade and blur plugins are added in that order, and the listener is
	 * adapted before loadImage starts the work.
	 */
	@Deprecated
	public void loadItemImage(String url, ImageView imageView, Bitmap defaultBitmap, boolean doFading, boolean saveImageInCache, boolean applyBlur, boolean doResize, final OnLoadItemImageListener onLoadItemImageListener) {

		GBImageLoader imageLoader = GBImageLoader.Companion.init().url(url).displayInto(imageView);
		if (saveImageInCache) {
			imageLoader.useCache();
		}

		if (!doResize) {
			imageLoader.noResize();
		}

		imageLoader.defaultBitmap(defaultBitmap);

		if (doFading) {
			imageLoader.addImagePlugin(new FadeDisplayImagePlugin());
		}

		if (applyBlur) {
			imageLoader.addImagePlugin(new BlurImagePlugin());
		}

		// Adapts the loader's file events to OnLoadItemImageListener; the start event is ignored
		// and a null listener turns every event into a no-op.
		imageLoader.listener(new ImageFileListener() {
			@Override
			public void onImageFileLoadStarted() {

			}

			@Override
			public void onImageFileLoadSuccess(GBImageResponse response) {
				if (onLoadItemImageListener != null) {
					onLoadItemImageListener.onImageLoadedSuccess();
				}

			}

			@Override
			public void onImageFileLoadFailed(GBImageResponse response) {
				if (onLoadItemImageListener != null) {
					onLoadItemImageListener.onImageLoadedFailed();
				}

			}
		});

		imageLoader.loadImage();
	}

	/**
	 * Loads a Bitmap for a caller that wants the bitmap itself rather than a view. A null listener
	 * returns at once; a null, empty or "null" URL (any case) fails immediately on the caller's
	 * thread.
	 */
	@Override
	public void loadItemImageBitmap(String url, final OnLoadItemImageBitmapListener listener) {
		if (listener == null) {
			return;
		}

		if (url == null || "null".equalsIgnoreCase(url) || "".equals(url)) {
			listener.onImageLoadFailed(url);
		} else {

			Bitmap bmp = null;
			// A memory hit calls onImageLoaded synchronously on the caller's thread. On a miss the
			// answer comes from ImageDownloadRunnable: HTTP failures are posted to the main
			// thread, while success and decode failures are delivered on the pool thread.
			if (memCache != null) {
				bmp = memCache.getBitmapFromMemCache(url, -1, -1);
			}

			if (bmp != null) {
				listener.onImageLoaded(url, bmp);
			} else {
				ImageDownloadRunnable runnable = new ImageDownloadRunnable(url, true, listener);
				// The FutureTask carries a null result and no reference to it is kept, so the
				// download cannot be cancelled from here.
				FutureTask<Bitmap> futureTask = new FutureTask<Bitmap>(runnable, null);
				GBThreadPoolExecutor.instance().execute(futureTask);
			}
		}
	}

	/**
	 * Reads a raw resource as text; any exception gives null.
	 */
	@Override
	public String getStringFromResources(int id) {
		try {
			return Utils.getTextFromStream(GBApplication.getAppResources().openRawResource(id));
		} catch (Exception e) {
			GBLog.e(TAG, "Impossible to get static file", e);
		}
		return null;
	}

	/**
	 * The memory-cache key is the string returned by res.getString(id); decoding and caching run
	 * only on a miss, and any exception is logged and gives null.
	 */
	public Bitmap getBitmapFromResources(int id, int reqWidth, int reqHeight) {
		try {
			Resources res = GBApplication.getAppResources();
			String key = res.getString(id);
			Bitmap bmp = memCache.getBitmapFromMemCache(key, reqWidth, reqHeight);
			if (bmp == null) {
				bmp = ImageResizer.decodeSampledBitmapFromResource(res, id, reqWidth, reqHeight);
				memCache.addBitmapToCache(key, bmp, reqWidth, reqHeight);
			}
			return bmp;
		} catch (Exception e) {
			GBLog.e(TAG, "Impossible to get bitmap from resources", e);
		}
		return null;
	}

	@Override
	public Bitmap getBitmapFromResources(int id) {
		return getBitmapFromResources(id, -1, -1);
	}

	/**
	 * Tracks the bookmark event first, so it is recorded even when the item is already a favorite
	 * and false is returned.
	 */
	@Override
	public boolean addFavorite(GBItem item, String sectionId) {
		Map<String, String> favesList = getFavoritesIds();

		StatsManager.getInstance().trackEvent("item", "Bookmarked", item.getTitle());

		// New favorites go first: the map {a: s1, b: s2} plus item c in section s3 is rewritten as
		// {c: s3, a: s1, b: s2}. The id map is saved before the item file, so if the item write
		// fails the id stays and getFavorites skips it.
		if (!favesList.containsKey(item.getId())) {
			// Ajout de l'id en premier
			Map<String, String> newFavesList = new LinkedHashMap<String, String>();
			newFavesList.put(item.getId(), sectionId);
			newFavesList.putAll(favesList);

			// On sauvegarde la nouvelle liste
			GBLog.d(TAG, "Ajout du favoris " + item.getId() + " dans section " + sectionId);
			favoritesCache.saveObject(newFavesList, "favorites");

			// Puis on enregistre l'item
			favoritesCache.saveGBItem(item);
			return true;
		}

		GBLog.w(TAG, "Can't add an item already in favorites!");
		return false;
	}

	/**
	 * Returns an empty LinkedHashMap when no favorites file exists; otherwise the stored object is
	 * cast to LinkedHashMap, so whatever was saved under "favorites" must be one.
	 */
	private Map<String, String> getFavoritesIds() {
		Map<String, String> result = null;
		if (!favoritesCache.getFile("favorites", false).exists()) {
			GBLog.d(TAG, "No favorites yet");
			result = new LinkedHashMap<String, String>();
		} else {
			result = (LinkedHashMap<String, String>) favoritesCache.getObject("favorites");
		}

		return result;
	}

	/**
	 * Keeps the id map's order, newest first, in a LinkedHashMap keyed by item; ids whose item
	 * file can no longer be read are left out.
	 */
	@Override
	public Map<GBItem, String> getFavorites() {
		Map<GBItem, String> result = new LinkedHashMap<GBItem, String>();
		Map<String, String> favIds = getFavoritesIds();
		for (Map.Entry<String, String> entry : favIds.entrySet()) {
			GBItem item = favoritesCache.getGBItemById(entry.getKey());
			if (item != null) {
				result.put(item, entry.getValue());
			}
		}
		return result;
	}

	@Override
	public List<GBItem> getFavoritesFromCacheForDetails(ArrayList<String> ids) {
		return getFavoritesInCacheWithIdsList(ids);
	}

	/**
	 * Same contract as getItemsInCacheWithIdsList but against the favorites cache.
	 */
	public List<GBItem> getFavoritesInCacheWithIdsList(ArrayList<String> ids) {
		if (ids != null && !ids.isEmpty()) {
			List<GBItem> items = favoritesCache.getItemsById(ids);
			if (items.size() != ids.size()) {
				GBLog.i(TAG, "some items were not retrieved");
			}
			return items;
		} else {
			GBLog.d(TAG, "getItemsInCacheWithIdsList Problem");
			return null;
		}
	}

	/**
	 * Tracks the unbookmark event before the check, then removes the id, saves the map and deletes
	 * the item file. Returns false when the id was not a favorite.
	 */
	@Override
	public boolean deleteFavorite(GBItem item) {
		Map<String, String> favesList = getFavoritesIds();

		StatsManager.getInstance().trackEvent("item", "Unbookmarked", item.getTitle());

		if (favesList.containsKey(item.getId())) {
			// Suppression de l'id
			favesList.remove(item.getId());

			// On sauvegarde la nouvelle liste
			favoritesCache.saveObject(favesList, "favorites");

			// Puis on supprime l'item
			favoritesCache.deleteGBItemWithId(item.getId());
			return true;
		} else {
			GBLog.w(TAG, "Can't remove an item missing from favorites!");
		}

		return false;
	}

	/**
	 * Reads the favorites map from disk twice, once for the log and once for the result.
	 */
	@Override
	public boolean isFavorite(GBItem item) {
		GBLog.d(TAG, "Is favorite ? " + getFavoritesIds().containsKey(item.getId()));
		return getFavoritesIds().containsKey(item.getId());
	}

	/**
	 * Returns -1 when "settings_timestamp" is absent or unparsable; doInBackground treats any
	 * value above -1 as a successful start.
	 */
	@Override
	public long getSettingsTimestamp() {
		long timestamp = -1;
		try {
			String data = settingsCache.getText("settings_timestamp");
			if (data != null) {
				timestamp = Long.parseLong(data);
			}
		} catch (Exception e) {
			GBLog.e(TAG, "Fail to get settings timestamp from file", e);
		}
		return timestamp;
	}

	/**
	 * Stored as decimal text; processSettings writes seconds since the epoch here after a
	 * successful update.
	 */
	@Override
	public boolean setSettingsTimestamp(long timestamp) {
		GBLog.d(TAG, "New timestamp " + timestamp);
		return settingsCache.saveText(String.valueOf(timestamp), "settings_timestamp");
	}

	/**
	 * Overwrites the whole settings JSON text; getSettings reparses it on every call.
	 */
	public void saveSettings(JsonNode jsonSettings) {
		settingsCache.saveText(jsonSettings.toString(), "settings_json");
	}

	/**
	 * Creates a fresh ObjectMapper per call; any read or parse failure returns null.
	 */
	@Override
	public JsonNode getSettings() {
		String data = settingsCache.getText("settings_json");
		JsonNode settings = null;
		try {
			ObjectMapper mapper = new ObjectMapper();
			settings = mapper.readValue(data, JsonNode.class);
		} catch (Exception e) {
			GBLog.e(TAG, "Impossible to get settings");
		}
		return settings;
	}

	/**
	 * Parses the text saved by retrieveAndSaveGeoPushsList; null when it was never saved or is not
	 * a JSON object.
	 */
	@Override
	public JSONObject getGeopushs() {
		JSONObject data = null;
		try {
			data = new JSONObject(geopushsCache.getText("geopushs"));
		} catch (Exception e) {
			GBLog.e(TAG, "Impossible to get geopushs");
		}
		return data;
	}

	/**
	 * Null lists are ignored, leaving any earlier stored geofences in place.
	 */
	@Override
	public void saveGeofences(List<?> geofences) {
		if (geofences != null) {
			geopushsCache.saveObject(geofences, "geofences");
		}
	}

	@Override
	public List<?> getActiveGeopushs() {
		List<?> data = null;
		try {
			data = (List<?>) geopushsCache.getObject("activeGeofences");
		} catch (Exception e) {
			GBLog.e(TAG, "Impossible to get active geopushs");
		}
		return data;
	}

	/**
	 * Flattens the SparseArray in ascending key order and drops the keys; getActiveGeopushs
	 * returns this list.
	 */
	@Override
	public void saveActiveGeopushs(SparseArray<Geopush> activeGeofences) {
		List<Geopush> list = new ArrayList<Geopush>();

		int len = activeGeofences.size();
		for (int i = 0; i < len; i++) {
			list.add((Geopush) activeGeofences.get(activeGeofences.keyAt(i)));
		}

		geopushsCache.saveObject(list, "activeGeofences");
	}

	@Override
	public List<?> getGeofences() {
		List<?> data = null;
		try {
			data = (List<?>) geopushsCache.getObject("geofences");
		} catch (Exception e) {
			GBLog.e(TAG, "Impossible to get geofences");
		}
		return data;
	}

	/**
	 * Runs PushSettingsDownloadRunnable on the shared pool; the callback is held weakly.
	 */
	@Override
	public void loadProfilePushSettings(PushSettingsCallback callback) {
		GBThreadPoolExecutor.instance().execute(new PushSettingsDownloadRunnable(callback));
	}

	/**
	 * Language files are named "<lang>__json" with a double underscore, the same name the settings
	 * cleanup excludes for the current language.
	 */
	private void saveLanguage(JsonNode jsonLanguage, String lang) {
		String name = lang + "__json";
		settingsCache.saveText(jsonLanguage.toString(), name, false);
	}

	/**
	 * Null when the language file is missing or not valid JSON.
	 */
	@Override
	public JsonNode getLanguage(String lang) {
		String name = lang + "__json";
		String data = settingsCache.getText(name, false);
		JsonNode language = null;
		try {
			ObjectMapper mapper = new ObjectMapper();
			language = mapper.readValue(data, JsonNode.class);
		} catch (Exception e) {
			GBLog.e(TAG, "Impossible to get languages");
		}
		return language;
	}

	/**
	 * Builds the id-list file name. When subSectionNum is -1 and the section has exactly one
	 * subsection, subsection 0's title is used, so section-level and first-subsection requests
	 * share a file. Example: section "12", title "News", sorting "date" gives
	 * "section_12_News_date.correspondancy"; no title and no sorting gives
	 * "section_12.correspondancy".
	 */
	private String getCorrespondancyFilename(String sectionId, int subSectionNum, String MapSortingName) {
		String subsectionTitle = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subSectionNum == -1 && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) == 1 ? 0 : subSectionNum);
		String filename;
		if (subsectionTitle != null) {
			filename = "section_" + sectionId + "_" + subsectionTitle;
		} else {
			filename = "section_" + sectionId;
		}
		if (Utils.isStringValid(MapSortingName)) {
			filename = filename + "_" + MapSortingName;
		}
		filename = filename + ".correspondancy";

		GBLog.d(TAG, "Correspondancy name is " + filename);
		return filename;
	}

	/**
	 * Same naming rule as getCorrespondancyFilename with the ".pageinfo" suffix, so a listing's
	 * page infos sit beside its id list.
	 */
	private String getPageInfosFilename(String sectionId, int subSectionNum, String MapSortingName) {
		String filename;
		String subsectionTitle = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subSectionNum == -1 && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) == 1 ? 0 : subSectionNum);
		if (subsectionTitle != null) {
			filename = "section_" + sectionId + "_" + subsectionTitle;
		} else {
			filename = "section_" + sectionId;
		}
		if (Utils.isStringValid(MapSortingName)) {
			filename = filename + "_" + MapSortingName;
		}
		filename = filename + ".pageinfo";

		GBLog.d(TAG, "Pageinfos name is " + filename);
		return filename;
	}

	/**
	 * Downloads an item image into the items cache unless a file for the URL already exists, then
	 * reports the file path. The listener is weak, and a download failure returns without any
	 * callback.
	 */
	@Override
	public void getItemPhoto(final String itemId, final String url, final ImageListener listener, int maxWidth, int maxHeight) {

		final WeakReference<ImageListener> listenerRef = new WeakReference<IDataManager.ImageListener>(listener);

		// new Handler() binds to the calling thread's looper, so this method must be called from a
		// thread that has one; the path is delivered on that thread.
		final Handler h = new Handler();
		Runnable r = new Runnable() {
			@Override
			public void run() {
				boolean success;
				if (!itemsCache.getFile(url, false).exists()) {
					HttpResult result = GBNetworkManager.instance().get(url, null);
					if (!result.is2XX()) {
						GBLog.e(TAG, "Image download went wrong");
						return;
					} else {
						success = saveImageWaitingDataStream(result.getDownloadStream(), url);

					}
				} else {
					success = true;
				}
				// The listener is checked before posting and again inside the posted runnable,
				// because it may be collected in between.
				if (success && listenerRef.get() != null) {
					h.post(new Runnable() {
						@Override
						public void run() {
							if (listenerRef.get() != null)
								listenerRef.get().imageRetrieved(itemId, itemsCache.getFile(url, false).getAbsolutePath());
						}
					});
				}
			}
		};
		GBThreadPoolExecutor.instance().execute(r);
	}

	/**
	 * Copies the whole stream into memory, then hands a fresh stream to the cache; returns the
	 * cache's save result, or false on any exception.
	 */
	private boolean saveImageWaitingDataStream(InputStream input, String filenameOfTheImage) {
		boolean success = false;
		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			IOUtils.copy(input, output);
			InputStream input2 = new ByteArrayInputStream(output.toByteArray());
			success = itemsCache.saveDataStream(input2, filenameOfTheImage);

			output.flush();
			output.close();
		} catch (Exception e) {
			GBLog.e(TAG, "could not copy image");
		}
		return success;
	}

	/**
	 * Empties the content cache only; favorites, settings, plugins and pushes stay.
	 */
	@Override
	public void clearItemsCache() {
		if (itemsCache != null) {
			itemsCache.emptyCache();
		}
	}

	@Override
	public void clearPluginCache() {
		if (pluginCache != null) {
			pluginCache.emptyCache();
		}
	}

	/**
	 * Plugin data is stored and read under caller-chosen file names in the plugin cache.
	 */
	@Override
	public void savePluginDataRequest(String data, String filname) {
		pluginCache.saveText(data, filname);

	}

	@Override
	public String getPluginDataRequest(String filname) {
		return pluginCache.getData(filname, true);
	}

	@Override
	public void savePluginDataMedia(InputStream stream, String filname) {
		pluginCache.saveDataStream(stream, filname);
	}

	@Override
	public String getPluginAbsoluteMediaPath(String filname) {
		String path = pluginCache.getFile(filname, false).getAbsolutePath();
		GBLog.d(TAG, "path of Plugin file = " + path);
		return path;
	}

	/**
	 * Any exception while reading the item becomes null.
	 */
	@Override
	public GBItem getItemByIdInCache(String id) {
		GBItem item;
		try {
			item = itemsCache.getGBItemById(id);
		}
		catch (Exception e) {
			item = null;
		}
		return item;
	}

	/**
	 * Push files are named "<id>.push"; any read or cast failure gives null.
	 */
	public GBPush getPushByIdInCache(String id) {
		GBPush push;
		String idFileName = id + ".push";
		try {
			push = (GBPush) pushsCache.getObject(idFileName);
		}
		catch (Exception e) {
			push = null;
		}
		return push;
	}

	/**
	 * URL mode: with no section or item id, OneItemDownloadRunnable uses the URL as given and has
	 * no cache fallback on failure.
	 */
	@Override
	public void getItemByUrl(OneItemListener listener, String url, GBLinkContextBundle contextBundle) {
		getItem(null, null, listener, url, contextBundle);
	}

	/**
	 * Id mode: the runnable builds the get_item URL itself and can fall back to the cached item.
	 */
	@Override
	public void getItemById(OneItemListener listener, String sectionId, String itemId, GBLinkContextBundle contextBundle) {
		getItem(sectionId, itemId, listener, null, contextBundle);
	}

	private void getItem(String sectionId, String itemId, OneItemListener listener, String url, GBLinkContextBundle contextBundle) {
		GBThreadPoolExecutor.instance().execute(new OneItemDownloadRunnable(sectionId, itemId, url, listener, contextBundle));
	}

	/**
	 * Builds the user-by-id URL and fetches it on the pool; the user is saved in the items cache.
	 */
	@Override
	public void getUser(String userId, OneItemListener listener, GBLinkContextBundle contextBundle) {
		String url = GBApiUserClassicRequestUtils.getUserByIdUrl(userId);
		GBThreadPoolExecutor.instance().execute(new OneUserDownloadRunnable(url, listener, contextBundle));
	}

	/**
	 * Used by getItems when the content source needs geolocation; this entry has no
	 * extended-timeout flag.
	 */
	public void getItemsByGeoloc(ItemsListener listener, String url, String sectionId, int subSectionPos, String MapSortingName, boolean fromCache, boolean isRTLM, boolean saveCorrespondancyList) {
		GBThreadPoolExecutor.instance().execute(new ItemsByGeolocDownloadRunnable(url, listener, sectionId, subSectionPos, MapSortingName, 0, fromCache, isRTLM, saveCorrespondancyList));
	}

	/**
	 * Rebuilds one page of pushes from its id list; entries whose file is missing or unreadable
	 * come back null and are removed, so the result can be shorter than the list.
	 */
	private List<GBPush> getPushsInCache(String sectionId, int page, String userId) {
		String filename = getCorrespondancyFilenameForPushs(sectionId, page, userId);
		if (!pushsCache.getFile(filename, false).exists()) {
			GBLog.d(TAG, "No correspondancy file for section " + sectionId + " page " + page + " userid " + userId);
			return null;
		}
		List<String> ids = (List<String>) pushsCache.getObject(filename);
		if (ids != null && !ids.isEmpty()) {
			List<GBPush> pushs = new ArrayList<GBPush>(ids.size());
			GBLog.d(TAG, "Correspondancy file " + filename + " contains " + ids.size() + " pushs");
			String pushFileName;
			for (String id : ids) {
				pushFileName = id + ".push";
				pushs.add((GBPush) pushsCache.getObject(pushFileName));
			}
			pushs.removeAll(Collections.singleton(null));
			return pushs;
		} else {
			GBLog.d(TAG, "Correspondancy file " + filename + " is empty");
			return null;
		}
	}

	/**
	 * Example: section "7", page 2, user "u1" gives "section_7_2_u1.correspondancy", stored in the
	 * push cache and not the items cache.
	 */
	private String getCorrespondancyFilenameForPushs(String sectionId, int page, String userId) {
		String filename;
		filename = "section_" + sectionId + "_" + page + "_" + userId + ".correspondancy";
		GBLog.d(TAG, "Correspondancy name is " + filename);
		return filename;
	}

	/**
	 * Several sections in one POST; the map keys are section ids and also the keys expected in the
	 * JSON response.
	 */
	@Override
	public void getAggregatedItems(ItemsAggregatListener listener, String url, Map<String, String> mapAPIParams, boolean fromCache, final boolean saveCorrespondancyList, final boolean extendedTO) {
		GBThreadPoolExecutor.instance().execute(new ItemsAggregateDownloadRunnable(url, listener, mapAPIParams, 0, fromCache, saveCorrespondancyList, extendedTO));
	}

	/**
	 * Removes nulls from the caller's list in place, so it must be a mutable list; each remaining
	 * item is then written to the items cache.
	 */
	@Override
	public void saveItemsIntoCache(List<? extends GBItem> items) {
		if (items != null) {
			items.removeAll(Collections.singleton(null));
			for (GBItem item : items) {
				itemsCache.saveGBItem(item);
			}
		}
	}

	@Override
	public BitmapCache getBitmapCache() {
		return memCache;
	}

	/**
	 * Fetches several sections in one POST. It can report twice: once with cached lists, then with
	 * the fresh response, after which each section's id list is rewritten and items no longer
	 * listed are deleted.
	 */
	private class ItemsAggregateDownloadRunnable extends DownloadRunnable {

		/**
		 * Uses ItemsDownloadRunnable's simple name, so its log lines appear under that tag.
		 */
		private final String TAG = ItemsDownloadRunnable.class.getSimpleName();
		/**
		 * Fixed at -1 and empty, so the cache file names used are the section-level names of each
		 * section.
		 */
		private int mSubsectionIndex = -1;
		private String mSortingName = "";
		private WeakReference<ItemsAggregatListener> mListener;
		private boolean useCache;
		private boolean saveCorrespondancyList;
		private boolean useExtendedTimeout;

		Map<String, String> aggregatedParams;

		public ItemsAggregateDownloadRunnable(String url, ItemsAggregatListener listener, Map<String, String> params, int priority, boolean fromCache, boolean saveCorrespondancyList, boolean extendedTO) {
			super(priority, url);
			mListener = new WeakReference<ItemsAggregatListener>(listener);
			useCache = fromCache;
			this.saveCorrespondancyList = saveCorrespondancyList;
			useExtendedTimeout = extendedTO;
			// Copied into a new map, so later changes to the caller's map do not affect this
			// request; the caller's map must not be null.
			this.aggregatedParams = new HashMap<String, String>(params);
		}

		@Override
		public void run() {

			if (!Utils.isStringValid(mUrl)) {
				GBLog.w(TAG, "No url valid for Aggregation system");
				return;
			}

			Set<String> sectionIds = aggregatedParams.keySet();

			// ITEMS IN CACHE

			if (useCache) {

				// Data cache
				ItemsAggregatedContainer container = new ItemsAggregatedContainer();

				// Sections with no cached list are left out; nothing is posted when none of them
				// has cached items.
				Map<String, List<GBItem>> itemsMap = new HashMap<String, List<GBItem>>();
				List<GBItem> itemsTemp;
				for (String sectionId : sectionIds) {
					itemsTemp = getItemsInCache(sectionId, mSubsectionIndex, mSortingName);
					if (itemsTemp != null && !itemsTemp.isEmpty()) {
						itemsMap.put(sectionId, itemsTemp);
					}
				}

				if (!itemsMap.isEmpty()) {
					container.itemsByIdMap = itemsMap;
					notifyItemsRetrieved(container);
				}
			}

			// ITEMS ONLINE

			GBLog.d(TAG, "Refreshing items AGGREGATED");
			// 10000 when an extended timeout is asked for, -1 otherwise; the push, users and items
			// runnables use the same convention.
			int extendedTO = useExtendedTimeout ? 10000 : -1;
			HttpResult result = GBNetworkManager.instance().postWithJson(getUrl(), Utils.convertMapToJson(aggregatedParams), null, extendedTO);
			if (!result.is2XX()) {
				GBLog.e(TAG, "Items download went wrong, HTTP code " + result.getHTTPCode());
				notifyItemsNotRetrieved();
				return;
			}

			JSONObject json;
			try {
				// An unreadable body is replaced with a stat "ko" object, which sends the flow to
				// the failure branch below instead of throwing.
				json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
			} catch (Exception e) {
				try {
					json = new JSONObject("{\"stat\" : \"ko\"}");
				} catch (Exception e2) {
					GBLog.e(TAG, "Problem downloading items", e2);
					notifyItemsNotRetrieved();
					return;
				}
			}

			GBItem item;
			try {
				String stat = json.getString("stat");
				if ("ok".equals(stat)) {

					ItemsAggregatedContainer container = new ItemsAggregatedContainer();

					Map<String, List<GBItem>> itemsMap = new HashMap<String, List<GBItem>>();

					for (String sectionId : sectionIds) {

						// On commence par récupérer la liste des items déjà connus
						String correspondanceFilename = getCorrespondancyFilename(sectionId, mSubsectionIndex, mSortingName);
						List<String> oldIds;
						// Previous ids for this section; the copy made next is what pruning
						// compares against.
						if (!itemsCache.getFile(correspondanceFilename, false).exists()) {
							oldIds = new ArrayList<String>();
						} else {
							oldIds = (List<String>) itemsCache.getObject(correspondanceFilename);
						}
						List<String> savedOldIds = new ArrayList<String>(oldIds);

						List<GBItem> items = null;
						// A section id missing from the response throws here, which fails the
						// whole request even though earlier sections were already saved.
						JSONArray jsonItems = json.getJSONArray(sectionId);
						items = new LinkedList<GBItem>();
						List<String> itemsId = new ArrayList<String>();
						// Entries the factory rejects with null are dropped without counting.
						for (int i = 0; i < jsonItems.length(); i++) {
							// On crée l'item
							item = GBItemFactory.createItem(jsonItems.getJSONObject(i));
							if (item != null) {
								itemsId.add(item.getId());
								items.add(item);
								// On le sauvegarde
								itemsCache.saveGBItem(item);
							}
						}

						// On remplace la liste des items déjà connus par la nouvelle liste d'ids
						if (saveCorrespondancyList) {
							// Overwrites the id list with this response's order; with
							// saveCorrespondancyList false the old list stays and no pruning
							// happens.
							itemsCache.saveObject(itemsId, getCorrespondancyFilename(sectionId, mSubsectionIndex, mSortingName));
						}

						// Finalement, on transmet pour affichage

						if (!items.isEmpty()) {
							itemsMap.put(sectionId, items);
						}

						GBLog.i(TAG, "Flush cache START");

						if (saveCorrespondancyList) {
							// Deletes files of ids that were listed before but not now: old [a, b,
							// c] and new [b, d] remove a and c. Skipped when either list is empty,
							// so an empty response deletes no files.
							if (itemsId.size() != 0 && savedOldIds.size() != 0) {
								for (String id : itemsId) {
									if (savedOldIds.contains(id)) {
										savedOldIds.remove(id);
									}
								}

								if (savedOldIds.size() != 0) {
									removeOldItemsFromCacheWithList(savedOldIds);
								}
							}
						}
					}

					// Sections with no items in the response are absent from the map.
					container.itemsByIdMap = new HashMap<String, List<GBItem>>(itemsMap);

					GBLog.i(TAG, "Flush cache END");

					notifyItemsRetrieved(container);
				} else {
					notifyItemsNotRetrieved();
				}
			} catch (Exception e) {
				GBLog.e(TAG, "Problem downloading items", e);
				notifyItemsNotRetrieved();
			}
		}

		/**
		 * For each stale id that can still be read, collects its image URLs by type plus its item
		 * file name; types other than article, photo, sound and video contribute only the item
		 * file.
		 */
		private void removeOldItemsFromCacheWithList(List<String> savedOldIds) {
			ArrayList<String> filesInCacheToDelete = new ArrayList<String>();

			for (String idItem : savedOldIds) {
				GBItem itemTmp = getItemByIdInCache(idItem);
				if (itemTmp != null) {
					if (itemTmp.getType().equals("article")) {
						GBArticle arti = (GBArticle) itemTmp;
						for (GBItemPhoto img : arti.getImages()) {
							if (img != null)
								filesInCacheToDelete.add(img.getUrl());
						}
						filesInCacheToDelete.add(arti.getThumbnail());
						filesInCacheToDelete.add(arti.getLargeThumbnail());
					} else if (itemTmp.getType().equals("photo")) {
						GBPhoto photItem = (GBPhoto) itemTmp;
						for (GBPhoto.GBPhotoImage img : photItem.getImages()) {
							if (img != null)
								filesInCacheToDelete.add(img.getUrl());
						}
					} else if (itemTmp.getType().equals("sound")) {
						GBSound soundItem = (GBSound) itemTmp;
						for (GBItemPhoto img : soundItem.getImages()) {
							if (img != null)
								filesInCacheToDelete.add(img.getUrl());
						}
						filesInCacheToDelete.add(soundItem.getThumbnail());
					} else if (itemTmp.getType().equals("video")) {
						GBVideo videoItem = (GBVideo) itemTmp;
						filesInCacheToDelete.add(videoItem.getThumbnail());
						filesInCacheToDelete.add(videoItem.getLargeThumbnail());
						filesInCacheToDelete.add(videoItem.getImage());
					}

					filesInCacheToDelete.add(itemsCache.getItemFileNameWithId(idItem));
				}
			}

			GBLog.i(TAG, "number items to delete " + filesInCacheToDelete.size());

			deleteItemsInCache(filesInCacheToDelete);
		}

		/**
		 * Null entries, such as an absent thumbnail, are skipped.
		 */
		private void deleteItemsInCache(ArrayList<String> listToDel) {
			for (String idImageToDel : listToDel) {
				if (idImageToDel != null) {
					itemsCache.deleteFile(idImageToDel, true);
				}
			}
		}

		/**
		 * The listener is fetched once and captured, so the posted callback still runs if the weak
		 * reference clears before it executes; nothing is posted if it was already cleared.
		 */
		private void notifyItemsRetrieved(final ItemsAggregatedContainer container) {
			final ItemsAggregatListener itemsListener = mListener.get();
			if (itemsListener != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						GBLog.d(TAG, "Notify items retrieved");
						itemsListener.itemsRetrieved(container);
					}
				});
			}
		}

		private void notifyItemsNotRetrieved() {
			final ItemsAggregatListener itemsListener = mListener.get();
			if (itemsListener != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						GBLog.d(TAG, "Notify items not retrieved");
						itemsListener.itemsNotRetrieved();
					}
				});
			}
		}

	}

	/**
	 * Builds push opt-in data from two API calls: the list of auto-pushes, keeping active ones,
	 * then the user's opted-out ids, which disable matching settings. Results are grouped by
	 * section for the callback.
	 */
	private class PushSettingsDownloadRunnable extends DownloadRunnable {

		private final String TAG = PushSettingsDownloadRunnable.class.getSimpleName();
		private WeakReference<PushSettingsCallback> mListener;

		public PushSettingsDownloadRunnable(PushSettingsCallback listener) {
			// No URL is given; run() builds both request URLs from PushAPIUtils.
			super(0, null);
			mListener = new WeakReference<PushSettingsCallback>(listener);
		}

		@Override
		public void run() {
			HttpResult res;

			// On récupère le token stocké dans la préférence
			String pushToken;
			Context context = GBApplication.getAppContext();
			SharedPreferences settings = context.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, 0);
			pushToken = settings.getString("deviceToken", "");

			// Without a stored device token the opt-out lookup cannot be made, so the error
			// callback fires before any request.
			if(pushToken.isEmpty()) {
				notifySettingsError(Languages.getSomethingWrongHappened());
				return ;
			}

			Map<String, String> params = new ArrayMap<>();
			// The same map is reused; the second request adds token and user_id to the webzine id.
			params.put("webzine_id", Settings.getWebzineid());

			// GET listAutoPush with webzine_id
			String urlListAutoPush = PushAPIUtils.PUSH_API_BASE_URL+"listAutoPush/";
			// Sent with the push API auth headers and a 10 * 1000 timeout value.
			res = GBNetworkManager.instance().get(urlListAutoPush, params, PushAPIUtils.getAuthHeaders(), 10 * 1000);

			if(!res.is2XX()) {
				notifySettingsError(Languages.getSomethingWrongHappened());
				return ;
			}

			JSONObject json = null;
			Map<String, GBPushSetting> mapActiveSettings = null;
			try {
				json = new JSONObject(Utils.getTextFromStream(res.getDownloadStream()));
				// Map de tous les pushs actifs
				JSONArray jsonSettings = json.getJSONArray("result");
				mapActiveSettings = new LinkedHashMap<>();
				GBPushSetting push;
				int i = 0;
				int length = jsonSettings.length();
				while(i < length) {
					// Keeps only active settings, keyed by id in response order. Example: result
					// [{id 5, active}, {id 6, inactive}] leaves {"5": setting 5}.
					push = new GBPushSetting(jsonSettings.getJSONObject(i));
					if(push.isActive())
						mapActiveSettings.put(push.getId(), new GBPushSetting(jsonSettings.getJSONObject(i)));
					i++;
				}
			} catch (JSONException e) {
				notifySettingsError(Languages.getSomethingWrongHappened());
				return ;
			}

			// On récupère la liste des push optout
			// GET optedOutAutoPush with webzine_id, token and user_id
			params.put("token", pushToken);
			params.put("user_id", GBAppUser.instance().getUserId());

			String urlOptOutAutoPush = PushAPIUtils.PUSH_API_BASE_URL+"optedOutAutoPush/";
			res = GBNetworkManager.instance().get(urlOptOutAutoPush, params, PushAPIUtils.getAuthHeaders(), 10 * 1000);

			if(!res.is2XX()) {
				notifySettingsError(Languages.getSomethingWrongHappened());
				return;
			}

			try {
				json = new JSONObject(Utils.getTextFromStream(res.getDownloadStream()));
				json = json.getJSONObject("result");
			} catch (JSONException e) {
				notifySettingsError(Languages.getSomethingWrongHappened());
				return;
			}
			try {
				JSONArray jsonSettings = json.getJSONArray("excluded_autopushes");
				String settingId;
				int i = 0;
				int length = jsonSettings.length();
				while(i < length) {
					// Excluded ids arrive as integers and are turned into strings to match the map
					// keys; ids not among the active settings are ignored.
					settingId = String.valueOf(jsonSettings.getInt(i));
					// On ne modifie que ceux présents dans les settings actifs
					if(mapActiveSettings.containsKey(settingId))
						mapActiveSettings.get(settingId).setIsEnabled(false);
					i++;
				}

				// Groups the remaining settings by section id, keeping the order of first
				// appearance.
				final LinkedHashMap<String, List<GBPushSetting>> mapPushSettingsToLoad = new LinkedHashMap<>();
				String idSection;
				for(GBPushSetting setting : mapActiveSettings.values()){
					idSection = setting.getSectionId();
					if(!mapPushSettingsToLoad.containsKey(idSection))
						mapPushSettingsToLoad.put(idSection, new ArrayList<GBPushSetting>());
					mapPushSettingsToLoad.get(idSection).add(setting);
				}

				notifySettingsLoaded(mapPushSettingsToLoad);
			} catch (JSONException e) {
				notifySettingsError(Languages.getSomethingWrongHappened());
			}
		}

		private void notifySettingsLoaded(final Map<String, List<GBPushSetting>> pushSettingsMap) {
			final PushSettingsCallback pushSettingsCallback = mListener.get();
			if (pushSettingsCallback != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						GBLog.d(TAG, "settings loaded");
						pushSettingsCallback.onSettingsLoaded(pushSettingsMap);
					}
				});
			}
		}

		private void notifySettingsError(final String error) {
			final PushSettingsCallback pushSettingsCallback = mListener.get();
			if (pushSettingsCallback != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						GBLog.d(TAG, "settings error");
						pushSettingsCallback.onError(error);
					}
				});
			}
		}
	}

	/**
	 * Loads one page of push history; pages start at 1. Pushes are cached per id and listed per
	 * section, page and user, with pruning after a full refresh.
	 */
	private class PushDownloadRunnable extends DownloadRunnable {

		private final String TAG = PushDownloadRunnable.class.getSimpleName();
		private WeakReference<PushsListener> mListener;
		private String mSectionId;
		private boolean useCache;
		private boolean isRTLM;
		private boolean saveCorrespondancyList;
		private int mPage;
		private boolean useExtendedTimeout;

		public PushDownloadRunnable(String url, int page, PushsListener listener, String sectionId, int priority, boolean fromCache, boolean isRTLM, boolean saveCorrespondancyList, boolean extendedTO) {
			super(priority, url);
			mPage = page;
			mListener = new WeakReference<PushsListener>(listener);
			mSectionId = sectionId;
			useCache = fromCache;
			this.isRTLM = isRTLM;
			this.saveCorrespondancyList = saveCorrespondancyList;
			useExtendedTimeout = extendedTO;
		}

		@Override
		public void run() {

			if (!Utils.isStringValid(mUrl)) {
				return;
			}

			// Page 0 or below reports failure without any request.
			if(mPage<=0) {
				notifyPushsNotRetrieved();
				return;
			}

			// Items from cache

			if (useCache) {
				PushsContainer container = new PushsContainer();
				// The cached list is keyed by the current user id, so a different user reads a
				// different list.
				container.pushs = getPushsInCache(mSectionId, mPage, GBAppUser.instance().getUserId());
				if (container.pushs != null && !container.pushs.isEmpty()) {
					GBLog.d(TAG, container.pushs.size() + " pushs retrieved from cache");
					container.isLoadMore = isRTLM;
					notifyPushsRetrieved(container);
				}
			}

			// Items online

			GBLog.d(TAG, "Refreshing pushs");
			int extendedTO = useExtendedTimeout ? 10000 : -1;
			// Sent with the push API auth headers; the URL already carries token, page and count.
			HttpResult result = GBNetworkManager.instance().get(getUrl(), null, PushAPIUtils.getAuthHeaders(), extendedTO);
			if (!result.is2XX()) {
				GBLog.e(TAG, "pushs download went wrong, HTTP code " + result.getHTTPCode());
				notifyPushsNotRetrieved();
				return;
			}

			// On commence par récupérer la liste des push déjà connus
			String correspondanceFilename = getCorrespondancyFilenameForPushs(mSectionId, mPage, GBAppUser.instance().getUserId());
			List<String> oldIds;
			if (!pushsCache.getFile(correspondanceFilename, false).exists()) {
				oldIds = new ArrayList<String>();
			} else {
				oldIds = (List<String>) pushsCache.getObject(correspondanceFilename);
			}

			List<String> savedOldIds = new ArrayList<String>(oldIds.size());
			savedOldIds.addAll(oldIds);

			JSONObject json = null;
			try {
				// A parse failure leaves json null, which reaches the failure branch below.
				json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
			} catch (Exception e) {
			}

			GBPush push;
			try {
				if (json != null) {
					PushsContainer container = new PushsContainer();
					container.isLoadMore = isRTLM;

					JSONArray jsonItems = json.getJSONArray("result");
					List<GBPush> pushs = new LinkedList<GBPush>();

					// A refresh starts a new id list; load-more (isRTLM) appends to the stored
					// list, and pushes are not checked for duplicates either way.
					if (!isRTLM) {
						oldIds = new ArrayList<String>();
					}

					for (int i = 0; i < jsonItems.length(); i++) {
						push = new GBPush(jsonItems.getJSONObject(i));
						oldIds.add(push.getId());
						pushs.add(push);
						// On le sauvegarde
						pushsCache.saveObject(push, push.getId() + ".push");
					}

					// On modifie la liste des pushs déjà connus avec la nouvelle liste d'ids
					if (saveCorrespondancyList) {
						pushsCache.saveObject(oldIds, getCorrespondancyFilenameForPushs(mSectionId, mPage, GBAppUser.instance().getUserId()));
					}
					container.pushs = pushs;
					// Example: page 3 with last_page_index 3 gives nextPage -1, meaning no more
					// pages; page 2 gives nextPage 3.
					if (mPage == (json.getInt("last_page_index"))){
						container.nextPage = -1;
					} else {
						container.nextPage = mPage + 1;
					}

					GBLog.i(TAG, "Flush cache START");

					// Pruning runs only on a refresh that saves its list, as in the item
					// runnables.
					if (!isRTLM && saveCorrespondancyList) {
						if (oldIds.size() != 0 && savedOldIds.size() != 0) {
							for (String id : oldIds) {
								if (savedOldIds.contains(id)) {
									savedOldIds.remove(id);
								}
							}

							if (savedOldIds.size() != 0) {
								removeOldPushsFromCacheWithList(savedOldIds);
							}
						}
					}

					GBLog.i(TAG, "Flush cache END");

					notifyPushsRetrieved(container);
				} else {
					notifyPushsNotRetrieved();
				}
			} catch (Exception e) {
				GBLog.e(TAG, "Problem downloading pushs", e);
				notifyPushsNotRetrieved();
			}
		}

		/**
		 * Deletes two names for each stale push: the bare id and "<id>.push". Ids whose push file
		 * cannot be read are skipped.
		 */
		private void removeOldPushsFromCacheWithList(List<String> savedOldIds) {
			ArrayList<String> filesInCacheToDelete = new ArrayList<String>();

			for (String idPush : savedOldIds) {
				GBPush pushTmp= getPushByIdInCache(idPush);
				if (pushTmp!=null){
					filesInCacheToDelete.add(pushTmp.getId());
					filesInCacheToDelete.add(idPush + ".push");
				}
			}

			GBLog.i(TAG, "number pushs to delete " + filesInCacheToDelete.size());

			deletePushsInCache(filesInCacheToDelete);
		}

		private void deletePushsInCache(ArrayList<String> listToDel) {
			for (String idImageToDel : listToDel) {
				if (idImageToDel != null) {
					pushsCache.deleteFile(idImageToDel, true);
				}
			}
		}

		/**
		 * Same weak-listener, main-thread posting pattern as the item runnables.
		 */
		private void notifyPushsRetrieved(final PushsContainer container) {
			final PushsListener PushsListener = mListener.get();
			if (PushsListener != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						GBLog.d(TAG, "Notify pushs retrieved");
						PushsListener.pushsRetrieved(container);
					}
				});
			}
		}

		private void notifyPushsNotRetrieved() {
			final PushsListener PushsListener = mListener.get();
			if (PushsListener != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						GBLog.d(TAG, "Notify pushs not retrieved");
						PushsListener.pushsNotRetrieved();
					}
				});
			}
		}

	}

	/**
	 * User search that needs a position: run() reports cached users, asks for one location update,
	 * then POSTs params with the "[GEOLOC]" placeholder filled in. Ids already in the list are
	 * skipped, unlike in UsersDownloadRunnable.
	 */
	private class UsersByGeolocDownloadRunnable extends DownloadRunnable {

		/**
		 * Uses ItemsByGeolocDownloadRunnable's simple name as its tag.
		 */
		private final String TAG = ItemsByGeolocDownloadRunnable.class.getSimpleName();
		private WeakReference<ItemsListener> mListener;
		private String mSectionId;
		private int mSubsectionIndex = 0;
		private String mSortingName = "";
		private boolean useCache;
		private boolean isRTLM;
		private boolean saveCorrespondancyList;
		private Map<String, String> mParams;

		public UsersByGeolocDownloadRunnable(String url, ItemsListener listener, String sectionId, int subsectionIndex, String sortingName, int priority, boolean fromCache, boolean isRTLM, boolean saveCorrespondancyList, Map<String, String> params) {
			super(priority, url);
			mListener = new WeakReference<ItemsListener>(listener);
			mSectionId = sectionId;
			mSubsectionIndex = subsectionIndex;
			mSortingName = sortingName;
			useCache = fromCache;
			this.isRTLM = isRTLM;
			this.saveCorrespondancyList = saveCorrespondancyList;
			mParams = params;
		}

		@Override
		public void run() {

			// A missing URL returns without any callback.
			if (!Utils.isStringValid(mUrl)) {
				GBLog.w(TAG, "No items to download for section " + mSectionId + " and subsection " + mSubsectionIndex);
				return;
			}

			// Items from cache

			if (useCache) {
				ItemsContainer container = new ItemsContainer();
				container.items = getItemsInCache(mSectionId, mSubsectionIndex, mSortingName);
				container.infos = getPageinfosInCache(mSectionId, mSubsectionIndex, mSortingName);
				if (container.items != null && !container.items.isEmpty()) {
					GBLog.d(TAG, container.items.size() + " items retrieved from cache");
					container.isLoadMore = isRTLM;
					notifyItemsRetrieved(container);
				}
			}

			GBLog.d(TAG, "Refreshing items");
			GBLog.d(TAG, "before");
			// Both callbacks start a new thread for requestAPI, so the request runs whether a fix
			// arrived or not and does not block the callback's thread; run() returns right after
			// registering, freeing the pool thread.
			GBGeolocManager.getInstance().updateSinglePosition(3000, new GBGeolocManager.GBGeolocationUpdateListener() {

				@Override
				public void onGeolocSuccess(Location newLocation) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							GBLog.d(TAG, "onGeolocSuccess");
							requestAPI();
						}

					}).start();
				}

				@Override
				public void onGeolocFailed() {
					new Thread(new Runnable() {
						@Override
						public void run() {
							GBLog.d(TAG, "onGeolocFailed");
							requestAPI();
						}

					}).start();

				}
			});
		}

		private void requestAPI() {
			GBLog.d(TAG, "after");
			Location loc = GBGeolocManager.getInstance().getLastLocation();
			String url = null;
			// Uses the last known location, not the one handed to the callback. With none,
			// "[GEOLOC]" becomes ",": a URL ending "pos=[GEOLOC]" becomes "pos=," instead of
			// "pos=48.85,2.35".
			if (loc == null) {
				url = getUrl().replace("[GEOLOC]", ",");
			} else {
				url = getUrl().replace("[GEOLOC]", loc.getLatitude() + "," + loc.getLongitude());
			}

			// POST with a 15000 timeout value and the caller's params.
			HttpResult result = GBNetworkManager.instance().post(url, mParams, 15000);

			if (!result.is2XX()) {
				GBLog.e(TAG, "Items download went wrong, HTTP code " + result.getHTTPCode());
				notifyItemsNotRetrieved();
				return;
			}

			// On commence par récupérer la liste des items déjà connus
			String correspondanceFilename = getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName);
			List<String> oldIds;
			if (!itemsCache.getFile(correspondanceFilename, false).exists()) {
				oldIds = new ArrayList<String>();
			} else {
				oldIds = (List<String>) itemsCache.getObject(correspondanceFilename);
			}

			List<String> savedOldIds = new ArrayList<String>(oldIds.size());
			savedOldIds.addAll(oldIds);

			JSONObject json;
			try {
				json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
			} catch (Exception e) {
				try {
					json = new JSONObject("{\"stat\" : \"ko\"}");
				} catch (Exception e2) {
					GBLog.e(TAG, "Problem downloading items", e2);
					notifyItemsNotRetrieved();
					return;
				}
			}

			GBItem item;
			try {
				String stat = json.getString("stat");
				if ("ok".equals(stat)) {

					ItemsContainer container = new ItemsContainer();
					container.isLoadMore = isRTLM;

					JSONArray jsonItems = null;
					String userId = null;
					boolean isUserData = false;
					// A "users" key switches to user items and loads the signed-in user id so that
					// user can be filtered out; otherwise "items" must exist or the request fails.
					if (json.has("users")) {
						jsonItems = json.getJSONArray("users");
						isUserData = true;
						userId = GBAppUser.instance().getUserId();
					} else { // "items" key is retrieved every other time
						jsonItems = json.getJSONArray("items");
					}

					List<GBItem> items = new LinkedList<GBItem>();

					if (!isRTLM) {
						oldIds = new ArrayList<String>();
					}

					for (int i = 0; i < jsonItems.length(); i++) {
						item = null;
						if (isUserData) {
							item = GBItemFactory.createUserItem(jsonItems.getJSONObject(i));
						} else {
							item = GBItemFactory.createItem(jsonItems.getJSONObject(i));
						}
						// Skips the signed-in user: an entry whose unformatted id equals the
						// current user id, ignoring case, is left out. With no valid user id
						// nothing is filtered.
						if (item != null && (!isUserData || !Utils.isStringValid(userId) || !userId.equalsIgnoreCase(item.getUnformattedId()))) {
							// On load-more this skips users already listed; on refresh it only
							// removes repeats inside this response.
							if (!oldIds.contains(item.getId())) {
								oldIds.add(item.getId());
								items.add(item);
								// On le sauvegarde
								itemsCache.saveGBItem(item);
							}
						}
					}

					// On modifie la liste des items déjà connus avec la nouvelle liste d'ids
					if (saveCorrespondancyList) {
						itemsCache.saveObject(oldIds, getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName));
					}
					container.items = items;
					if (json.has("next_page")) {
						// Pagination continues unless next_page is empty, "false" or "no" in any
						// case, or the page yielded no items. Example: "2" continues, "False"
						// stops. Sandbox builds get the local parameter added to the original
						// next_page value.
						String page = json.getString("next_page").toLowerCase();

						// On continue à paginer tant que la valeur de next_page n'est ni nulle, ni "false", ni "no"
						if (Utils.isStringNonNull(page) && !page.equals("false") && !page.equals("no") && (items.size() != 0)) {
							if (GBApplication.isSandboxApp()) {
								container.nextPage = Utils.addLocalParameterToQueryString(json.getString("next_page"));
							} else {
								container.nextPage = json.getString("next_page");
							}
						}
					}

					try {
						// page_info wins over account_info; either is saved beside the id list and
						// returned in the container, and a bad object only logs.
						if (json.has("page_info")) {
							GBPageinfos pageInfos;
							pageInfos = GBPageInfosFactory.createItem(json.getJSONObject("page_info"));
							if (pageInfos != null) {
								itemsCache.saveObject(pageInfos, getPageInfosFilename(mSectionId, mSubsectionIndex, mSortingName));
							}
							container.infos = pageInfos;
						} else if (json.has("account_info")) {
							GBPageinfos pageInfos;
							pageInfos = GBPageInfosFactory.createItem(json.getJSONObject("account_info"));
							if (pageInfos != null) {
								itemsCache.saveObject(pageInfos, getPageInfosFilename(mSectionId, mSubsectionIndex, mSortingName));
							}
							container.infos = pageInfos;
						} else {
							GBLog.i(TAG, "No page infos for these items");
						}
					} catch (JSONException e) {
						GBLog.e(TAG, "Error retrieving page infos for these items", e);
					}

					GBLog.i(TAG, "Flush cache START");

					if (!isRTLM && saveCorrespondancyList) {
						if (oldIds.size() != 0 && savedOldIds.size() != 0) {
							for (String id : oldIds) {
								if (savedOldIds.contains(id)) {
									savedOldIds.remove(id);
								}
							}

							if (savedOldIds.size() != 0) {
								removeOldItemsFromCacheWithList(savedOldIds);
							}
						}
					}

					GBLog.i(TAG, "Flush cache END");

					notifyItemsRetrieved(container);
				} else {
					notifyItemsNotRetrieved();
				}
			} catch (Exception e) {
				GBLog.e(TAG, "Problem downloading items", e);
				notifyItemsNotRetrieved();
			}

		}

		/**
		 * Also removes the profile photo of stale user entries, as ItemsByGeolocDownloadRunnable
		 * does; UsersDownloadRunnable and ItemsDownloadRunnable delete only the item file for
		 * users.
		 */
		private void removeOldItemsFromCacheWithList(List<String> savedOldIds) {
			ArrayList<String> filesInCacheToDelete = new ArrayList<String>();

			for (String idItem : savedOldIds) {
				GBItem itemTmp = getItemByIdInCache(idItem);
				if (itemTmp != null) {
					if (itemTmp.getType().equals("article")) {
						GBArticle arti = (GBArticle) itemTmp;
						for (GBItemPhoto img : arti.getImages()) {
							if (img != null)
								filesInCacheToDelete.add(img.getUrl());
						}
						filesInCacheToDelete.add(arti.getThumbnail());
						filesInCacheToDelete.add(arti.getLargeThumbnail());
					} else if (itemTmp.getType().equals("photo")) {
						GBPhoto photItem = (GBPhoto) itemTmp;
						for (GBPhoto.GBPhotoImage img : photItem.getImages()) {
							if (img != null)
								filesInCacheToDelete.add(img.getUrl());
						}
					} else if (itemTmp.getType().equals("sound")) {
						GBSound soundItem = (GBSound) itemTmp;
						for (GBItemPhoto img : soundItem.getImages()) {
							if (img != null)
								filesInCacheToDelete.add(img.getUrl());
						}
						filesInCacheToDelete.add(soundItem.getThumbnail());
					} else if (itemTmp.getType().equals("video")) {
						GBVideo videoItem = (GBVideo) itemTmp;
						filesInCacheToDelete.add(videoItem.getThumbnail());
						filesInCacheToDelete.add(videoItem.getLargeThumbnail());
						filesInCacheToDelete.add(videoItem.getImage());
					} else if (itemTmp.getType().equals("user")) {
						GBUser userItem = (GBUser) itemTmp;
						filesInCacheToDelete.add(userItem.getUrlPhoto());
					}

					filesInCacheToDelete.add(itemsCache.getItemFileNameWithId(idItem));
				}
			}

			GBLog.i(TAG, "number items to delete " + filesInCacheToDelete.size());

			deleteItemsInCache(filesInCacheToDelete);
		}

		private void deleteItemsInCache(ArrayList<String> listToDel) {
			for (String idImageToDel : listToDel) {
				if (idImageToDel != null) {
					itemsCache.deleteFile(idImageToDel, true);
				}
			}
		}

		private void notifyItemsRetrieved(final ItemsContainer container) {
			final ItemsListener itemsListener = mListener.get();
			if (itemsListener != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						GBLog.d(TAG, "Notify items retrieved");
						itemsListener.itemsRetrieved(container);
					}
				});
			}
		}

		private void notifyItemsNotRetrieved() {
			final ItemsListener itemsListener = mListener.get();
			if (itemsListener != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						GBLog.d(TAG, "Notify items not retrieved");
						itemsListener.itemsNotRetrieved();
					}
				});
			}
		}

	}

	/**
	 * User search by POST. Reports cached users first when asked, then posts params, filters out
	 * the signed-in user and stores the results.
	 */
	private class UsersDownloadRunnable extends DownloadRunnable {

		private final String TAG = ItemsDownloadRunnable.class.getSimpleName();
		private WeakReference<ItemsListener> mListener;
		private String mSectionId;
		private int mSubsectionIndex = 0;
		private String mSortingName = "";
		private boolean useCache;
		private boolean isRTLM;
		private boolean saveCorrespondancyList;
		private boolean useExtendedTimeout;
		private Map<String, String> mParams;

		public UsersDownloadRunnable(String url, ItemsListener listener, String sectionId, int subsectionIndex, String sortingName, int priority, boolean fromCache, boolean isRTLM, boolean saveCorrespondancyList, boolean extendedTO, Map<String, String> params) {
			super(priority, url);
			mListener = new WeakReference<ItemsListener>(listener);
			mSectionId = sectionId;
			mSubsectionIndex = subsectionIndex;
			mSortingName = sortingName;
			useCache = fromCache;
			this.isRTLM = isRTLM;
			this.saveCorrespondancyList = saveCorrespondancyList;
			useExtendedTimeout = extendedTO;
			mParams = params;
		}

		@Override
		public void run() {

			if (!Utils.isStringValid(mUrl)) {
				GBLog.w(TAG, "No items to download for section " + mSectionId + " and subsection " + mSubsectionIndex);
				return;
			}

			// Items from cache
			if (useCache) {
				ItemsContainer container = new ItemsContainer();
				container.items = getItemsInCache(mSectionId, mSubsectionIndex, mSortingName);
				container.infos = getPageinfosInCache(mSectionId, mSubsectionIndex, mSortingName);
				if (container.items != null && !container.items.isEmpty()) {
					GBLog.d(TAG, container.items.size() + " items retrieved from cache");
					container.isLoadMore = isRTLM;
					notifyItemsRetrieved(container);
				}
			}

			// Items online
			GBLog.d(TAG, "Refreshing items");
			int extendedTO = useExtendedTimeout ? 10000 : -1;
			// POST with mParams and the timeout chosen from useExtendedTimeout.
			HttpResult result = GBNetworkManager.instance().post(getUrl(), mParams, extendedTO);
			if (!result.is2XX()) {
				GBLog.e(TAG, "Items download went wrong, HTTP code " + result.getHTTPCode());
				notifyItemsNotRetrieved();
				return;
			}

			// On commence par récupérer la liste des items déjà connus
			String correspondanceFilename = getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName);
			List<String> oldIds;
			if (!itemsCache.getFile(correspondanceFilename, false).exists()) {
				oldIds = new ArrayList<String>();
			} else {
				oldIds = (List<String>) itemsCache.getObject(correspondanceFilename);
			}

			List<String> savedOldIds = new ArrayList<String>(oldIds.size());
			savedOldIds.addAll(oldIds);

			JSONObject json;
			try {
				json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
			} catch (Exception e) {
				try {
					json = new JSONObject("{\"stat\" : \"ko\"}");
				} catch (Exception e2) {
					GBLog.e(TAG, "Problem downloading items", e2);
					notifyItemsNotRetrieved();
					return;
				}
			}

			GBItem item;
			try {
				String stat = json.getString("stat");
				if ("ok".equals(stat)) {

					ItemsContainer container = new ItemsContainer();
					container.isLoadMore = isRTLM;

					JSONArray jsonItems = null;
					String userId = null;
					boolean isUserData = false;
					if (json.has("users")) {
						jsonItems = json.getJSONArray("users");
						isUserData = true;
						userId = GBAppUser.instance().getUserId();
					} else { // "items" key is retrieved every other time
						jsonItems = json.getJSONArray("items");
					}

					List<GBItem> items = new LinkedList<GBItem>();

					if (!isRTLM) {
						oldIds = new ArrayList<String>();
					}

					for (int i = 0; i < jsonItems.length(); i++) {
						item = null;
						if (isUserData) {
							item = GBItemFactory.createUserItem(jsonItems.getJSONObject(i));
						} else {
							item = GBItemFactory.createItem(jsonItems.getJSONObject(i));
						}
						// No duplicate check here: on load-more an id already listed is appended
						// again.
						if (item != null && (!isUserData || !Utils.isStringValid(userId) || !userId.equalsIgnoreCase(item.getUnformattedId()))) {
							oldIds.add(item.getId());
							items.add(item);
							// On le sauvegarde
							itemsCache.saveGBItem(item);
						}
					}

					// On modifie la liste des items déjà connus avec la nouvelle liste d'ids
					if (saveCorrespondancyList) {
						itemsCache.saveObject(oldIds, getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName));
					}
					container.items = items;
					if (json.has("next_page")) {
						String page = json.getString("next_page").toLowerCase();

						// On continue à paginer tant que la valeur de next_page n'est ni nulle, ni "false", ni "no"
						if (Utils.isStringNonNull(page) && !page.equals("false") && !page.equals("no") && (items.size() != 0)) {
							if (GBApplication.isSandboxApp()) {
								container.nextPage = Utils.addLocalParameterToQueryString(json.getString("next_page"));
							} else {
								container.nextPage = json.getString("next_page");
							}
						}
					}

					try {
						if (json.has("page_info")) {
							GBPageinfos pageInfos;
							pageInfos = GBPageInfosFactory.createItem(json.getJSONObject("page_info"));
							if (pageInfos != null) {
								itemsCache.saveObject(pageInfos, getPageInfosFilename(mSectionId, mSubsectionIndex, mSortingName));
							}
							container.infos = pageInfos;
						} else if (json.has("account_info")) {
							GBPageinfos pageInfos;
							pageInfos = GBPageInfosFactory.createItem(json.getJSONObject("account_info"));
							if (pageInfos != null) {
								itemsCache.saveObject(pageInfos, getPageInfosFilename(mSectionId, mSubsectionIndex, mSortingName));
							}
							container.infos = pageInfos;
						} else {
							GBLog.i(TAG, "No page infos for these items");
						}
					} catch (JSONException e) {
						GBLog.e(TAG, "Error retrieving page infos for these items", e);
					}

					GBLog.i(TAG, "Flush cache START");

					if (!isRTLM && saveCorrespondancyList) {
						if (oldIds.size() != 0 && savedOldIds.size() != 0) {
							for (String id : oldIds) {
								if (savedOldIds.contains(id)) {
									savedOldIds.remove(id);
								}
							}

							if (savedOldIds.size() != 0) {
								removeOldItemsFromCacheWithList(savedOldIds);
							}
						}
					}

					GBLog.i(TAG, "Flush cache END");

					notifyItemsRetrieved(container);
				} else {
					notifyItemsNotRetrieved();
				}
			} catch (Exception e) {
				GBLog.e(TAG, "Problem downloading items", e);
				notifyItemsNotRetrieved();
			}

		}

		private void removeOldItemsFromCacheWithList(List<String> savedOldIds) {
			ArrayList<String> filesInCacheToDelete = new ArrayList<String>();

			for (String idItem : savedOldIds) {
				GBItem itemTmp = getItemByIdInCache(idItem);
				if (itemTmp != null) {
					if (itemTmp.getType().equals("article")) {
						GBArticle arti = (GBArticle) itemTmp;
						for (GBItemPhoto img : arti.getImages()) {
							if (img != null)
								filesInCacheToDelete.add(img.getUrl());
						}
						filesInCacheToDelete.add(arti.getThumbnail());
						filesInCacheToDelete.add(arti.getLargeThumbnail());
					} else if (itemTmp.getType().equals("photo")) {
						GBPhoto photItem = (GBPhoto) itemTmp;
						for (GBPhoto.GBPhotoImage img : photItem.getImages()) {
							if (img != null)
								filesInCacheToDelete.add(img.getUrl());
						}
					} else if (itemTmp.getType().equals("sound")) {
						GBSound soundItem = (GBSound) itemTmp;
						for (GBItemPhoto img : soundItem.getImages()) {
							if (img != null)
								filesInCacheToDelete.add(img.getUrl());
						}
						filesInCacheToDelete.add(soundItem.getThumbnail());
					} else if (itemTmp.getType().equals("video")) {
						GBVideo videoItem = (GBVideo) itemTmp;
						filesInCacheToDelete.add(videoItem.getThumbnail());
						filesInCacheToDelete.add(videoItem.getLargeThumbnail());
						filesInCacheToDelete.add(videoItem.getImage());
					}

					filesInCacheToDelete.add(itemsCache.getItemFileNameWithId(idItem));
				}
			}

			GBLog.i(TAG, "number items to delete " + filesInCacheToDelete.size());

			deleteItemsInCache(filesInCacheToDelete);
		}

		private void deleteItemsInCache(ArrayList<String> listToDel) {
			for (String idImageToDel : listToDel) {
				if (idImageToDel != null) {
					itemsCache.deleteFile(idImageToDel, true);
				}
			}
		}

		private void notifyItemsRetrieved(final ItemsContainer container) {
			final ItemsListener itemsListener = mListener.get();
			if (itemsListener != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						GBLog.d(TAG, "Notify items retrieved");
						itemsListener.itemsRetrieved(container);
					}
				});
			}
		}

		private void notifyItemsNotRetrieved() {
			final ItemsListener itemsListener = mListener.get();
			if (itemsListener != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						GBLog.d(TAG, "Notify items not retrieved");
						itemsListener.itemsNotRetrieved();
					}
				});
			}
		}

	}

	/**
	 * Item list for geolocated sources. Waits for a single location update before a GET with a
	 * 30000 timeout value; the position is put into the URL only for unsorted or "nearby"
	 * listings.
	 */
	private class ItemsByGeolocDownloadRunnable extends DownloadRunnable {

		private final String TAG = ItemsByGeolocDownloadRunnable.class.getSimpleName();
		private WeakReference<ItemsListener> mListener;
		private String mSectionId;
		private int mSubsectionIndex = 0;
		private String mSortingName = "";
		private boolean useCache;
		private boolean isRTLM;
		private boolean saveCorrespondancyList;

		public ItemsByGeolocDownloadRunnable(String url, ItemsListener listener, String sectionId, int subsectionIndex, String sortingName, int priority, boolean fromCache, boolean isRTLM, boolean saveCorrespondancyList) {
			super(priority, url);
			// Logs the constructing thread, which is the caller of getItemsByGeoloc, not the pool
			// thread.
			GBLog.d(TAG, "On ItemsByGeolocDownloadRunnable created. Thread: " + Thread.currentThread().getName() + Thread.currentThread().getId());
			mListener = new WeakReference<ItemsListener>(listener);
			mSectionId = sectionId;
			mSubsectionIndex = subsectionIndex;
			mSortingName = sortingName;
			useCache = fromCache;
			this.isRTLM = isRTLM;
			this.saveCorrespondancyList = saveCorrespondancyList;
		}

		@Override
		public void run() {

			if (!Utils.isStringValid(mUrl)) {
				GBLog.w(TAG, "No items to download for section " + mSectionId + " and subsection " + mSubsectionIndex);
				return;
			}

			// Items from cache

			if (useCache) {
				ItemsContainer container = new ItemsContainer();
				container.items = getItemsInCache(mSectionId, mSubsectionIndex, mSortingName);
				container.infos = getPageinfosInCache(mSectionId, mSubsectionIndex, mSortingName);
				if (container.items != null && !container.items.isEmpty()) {
					GBLog.d(TAG, container.items.size() + " items retrieved from cache");
					container.isLoadMore = isRTLM;
					notifyItemsRetrieved(container);
				}
			}

			GBLog.d(TAG, "Refreshing items");
			GBLog.d(TAG, "before");
			// Same pattern as the geolocated user search: a fresh thread per callback runs
			// requestAPI whether or not a fix arrived.
			GBGeolocManager.getInstance().updateSinglePosition(3000, new GBGeolocManager.GBGeolocationUpdateListener() {

				@Override
				public void onGeolocSuccess(Location newLocation) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							GBLog.d(TAG, "onGeolocSuccess");
							requestAPI();
						}

					}).start();
				}

				@Override
				public void onGeolocFailed() {
					new Thread(new Runnable() {
						@Override
						public void run() {
							GBLog.d(TAG, "onGeolocFailed");
							requestAPI();
						}

					}).start();

				}
			});
		}

		private void requestAPI() {
			GBLog.d(TAG, "after");
			Location loc = GBGeolocManager.getInstance().getLastLocation();
			String url = null;
			// Example: sorting "date" sends the URL unchanged; an empty sorting name or "nearby"
			// passes the URL and last location to GBContentSource.putGeolocInUrl.
			if (!Utils.isStringValid(mSortingName) || mSortingName.equals("nearby")) {
				url = GBContentSource.putGeolocInUrl(getUrl(), loc);
			} else {
				url = getUrl();
			}

			// Plain GET with no headers; this runnable has no extended-timeout option.
			HttpResult result = GBNetworkManager.instance().get(url, null, null, 30000);

			if (!result.is2XX()) {
				GBLog.e(TAG, "Items download went wrong, HTTP code " + result.getHTTPCode());
				notifyItemsNotRetrieved();
				return;
			}

			JSONObject json;

			// On commence par récupérer la liste des items déjà connus
			String correspondanceFilename = getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName);
			// Starts empty and is replaced only by a stored list.
			List<String> oldIds = new ArrayList<String>();
			if (itemsCache.getFile(correspondanceFilename, false).exists()) {
				oldIds = (List<String>) itemsCache.getObject(correspondanceFilename);
			}

			List<String> savedOldIds = new ArrayList<String>();

			// A stored list that reads back as null leaves savedOldIds empty, which also disables
			// pruning for this pass.
			if (oldIds != null) {
				savedOldIds.addAll(oldIds);
			}

			try {
				json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
			} catch (Exception e) {
				try {
					json = new JSONObject("{\"stat\" : \"ko\"}");
				} catch (Exception e2) {
					GBLog.e(TAG, "Problem downloading items", e2);
					notifyItemsNotRetrieved();
					return;
				}
			}

			GBItem item;
			try {
				String stat = json.getString("stat");
				if ("ok".equals(stat)) {

					ItemsContainer container = new ItemsContainer();
					container.isLoadMore = isRTLM;

					JSONArray jsonItems = null;
					String userId = null;
					boolean isUserData = false;
					if (json.has("users")) {
						jsonItems = json.getJSONArray("users");
						isUserData = true;
						userId = GBAppUser.instance().getUserId();
					} else { // "items" key is retrieved every other time
						jsonItems = json.getJSONArray("items");
					}

					List<GBItem> items = new LinkedList<GBItem>();

					if (!isRTLM) {
						oldIds = new ArrayList<String>();
					}

					for (int i = 0; i < jsonItems.length(); i++) {
						item = null;
						if (isUserData) {
							item = GBItemFactory.createUserItem(jsonItems.getJSONObject(i));
						} else {
							item = GBItemFactory.createItem(jsonItems.getJSONObject(i));
						}
						if (item != null && (!isUserData || !Utils.isStringValid(userId) || !userId.equalsIgnoreCase(item.getUnformattedId()))) {
							// Same dedup rule as the geolocated user search.
							if (!oldIds.contains(item.getId())) {
								oldIds.add(item.getId());
								items.add(item);
								// On le sauvegarde
								itemsCache.saveGBItem(item);
							}
						}
					}

					// On modifie la liste des items déjà connus avec la nouvelle liste d'ids
					if (saveCorrespondancyList) {
						itemsCache.saveObject(oldIds, getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName));
					}
					container.items = items;
					if (json.has("next_page")) {
						String page = json.getString("next_page").toLowerCase();

						// On continue à paginer tant que la valeur de next_page n'est ni nulle, ni "false", ni "no"
						if (Utils.isStringNonNull(page) && !page.equals("false") && !page.equals("no") && (items.size() != 0)) {
							if (GBApplication.isSandboxApp()) {
								container.nextPage = Utils.addLocalParameterToQueryString(json.getString("next_page"));
							} else {
								container.nextPage = json.getString("next_page");
							}
						}
					}

					try {
						if (json.has("page_info")) {
							GBPageinfos pageInfos;
							pageInfos = GBPageInfosFactory.createItem(json.getJSONObject("page_info"));
							if (pageInfos != null) {
								itemsCache.saveObject(pageInfos, getPageInfosFilename(mSectionId, mSubsectionIndex, mSortingName));
							}
							container.infos = pageInfos;
						} else if (json.has("account_info")) {
							GBPageinfos pageInfos;
							pageInfos = GBPageInfosFactory.createItem(json.getJSONObject("account_info"));
							if (pageInfos != null) {
								itemsCache.saveObject(pageInfos, getPageInfosFilename(mSectionId, mSubsectionIndex, mSortingName));
							}
							container.infos = pageInfos;
						} else {
							GBLog.i(TAG, "No page infos for these items");
						}
					} catch (JSONException e) {
						GBLog.e(TAG, "Error retrieving page infos for these items", e);
					}

					GBLog.i(TAG, "Flush cache START");

					if (!isRTLM && saveCorrespondancyList) {
						if (oldIds.size() != 0 && savedOldIds.size() != 0) {
							for (String id : oldIds) {
								if (savedOldIds.contains(id)) {
									savedOldIds.remove(id);
								}
							}

							if (savedOldIds.size() != 0) {
								removeOldItemsFromCacheWithList(savedOldIds);
							}
						}
					}

					GBLog.i(TAG, "Flush cache END");

					notifyItemsRetrieved(container);
				} else {
					notifyItemsNotRetrieved();
				}
			} catch (Exception e) {
				GBLog.e(TAG, "Problem downloading items", e);
				notifyItemsNotRetrieved();
			}

		}

		private void removeOldItemsFromCacheWithList(List<String> savedOldIds) {
			ArrayList<String> filesInCacheToDelete = new ArrayList<String>();

			for (String idItem : savedOldIds) {
				GBItem itemTmp = getItemByIdInCache(idItem);
				if (itemTmp != null) {
					if (itemTmp.getType().equals("article")) {
						GBArticle arti = (GBArticle) itemTmp;
						for (GBItemPhoto img : arti.getImages()) {
							if (img != null)
								filesInCacheToDelete.add(img.getUrl());
						}
						filesInCacheToDelete.add(arti.getThumbnail());
						filesInCacheToDelete.add(arti.getLargeThumbnail());
					} else if (itemTmp.getType().equals("photo")) {
						GBPhoto photItem = (GBPhoto) itemTmp;
						for (GBPhoto.GBPhotoImage img : photItem.getImages()) {
							if (img != null)
								filesInCacheToDelete.add(img.getUrl());
						}
					} else if (itemTmp.getType().equals("sound")) {
						GBSound soundItem = (GBSound) itemTmp;
						for (GBItemPhoto img : soundItem.getImages()) {
							if (img != null)
								filesInCacheToDelete.add(img.getUrl());
						}
						filesInCacheToDelete.add(soundItem.getThumbnail());
					} else if (itemTmp.getType().equals("video")) {
						GBVideo videoItem = (GBVideo) itemTmp;
						filesInCacheToDelete.add(videoItem.getThumbnail());
						filesInCacheToDelete.add(videoItem.getLargeThumbnail());
						filesInCacheToDelete.add(videoItem.getImage());
					} else if (itemTmp.getType().equals("user")) {
						GBUser userItem = (GBUser) itemTmp;
						filesInCacheToDelete.add(userItem.getUrlPhoto());
					}

					filesInCacheToDelete.add(itemsCache.getItemFileNameWithId(idItem));
				}
			}

			GBLog.i(TAG, "number items to delete " + filesInCacheToDelete.size());

			deleteItemsInCache(filesInCacheToDelete);
		}

		private void deleteItemsInCache(ArrayList<String> listToDel) {
			for (String idImageToDel : listToDel) {
				if (idImageToDel != null) {
					itemsCache.deleteFile(idImageToDel, true);
				}
			}
		}

		private void notifyItemsRetrieved(final ItemsContainer container) {
			final ItemsListener itemsListener = mListener.get();
			if (itemsListener != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						GBLog.d(TAG, "Notify items retrieved");
						itemsListener.itemsRetrieved(container);
					}
				});
			}
		}

		private void notifyItemsNotRetrieved() {
			final ItemsListener itemsListener = mListener.get();
			if (itemsListener != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						GBLog.d(TAG, "Notify items not retrieved");
						itemsListener.itemsNotRetrieved();
					}
				});
			}
		}

	}

	/**
	 * Main item-list loader: optional cached report, GET with optional extended timeout, per-item
	 * tolerant parsing, id list and page info saving, then pruning of items that left the list.
	 */
	private class ItemsDownloadRunnable extends DownloadRunnable {

		private final String TAG = ItemsDownloadRunnable.class.getSimpleName();
		private WeakReference<ItemsListener> mListener;
		private String mSectionId;
		private int mSubsectionIndex = -1;
		private String mSortingName = "";
		private boolean useCache;
		private boolean isRTLM;
		private boolean saveCorrespondancyList;
		private boolean useExtendedTimeout;

		public ItemsDownloadRunnable(String url, ItemsListener listener, String sectionId, int subsectionIndex, String sortingName,
                                     int priority, boolean fromCache, boolean isRTLM, boolean saveCorrespondancyList, boolean extendedTO) {
			super(priority, url);
			mListener = new WeakReference<ItemsListener>(listener);
			mSectionId = sectionId;
			mSubsectionIndex = subsectionIndex;
			mSortingName = sortingName;
			useCache = fromCache;
			this.isRTLM = isRTLM;
			this.saveCorrespondancyList = saveCorrespondancyList;
			useExtendedTimeout = extendedTO;
		}

		@Override
		public void run() {
			if (!Utils.isStringValid(mUrl)) {
				GBLog.w(TAG, "No items to download for section " + mSectionId + " and subsection " + mSubsectionIndex);
				return;
			}

			// Items from cache
			if (useCache) {
				ItemsContainer container = new ItemsContainer();
				container.items = getItemsInCache(mSectionId, mSubsectionIndex, mSortingName);
				container.infos = getPageinfosInCache(mSectionId, mSubsectionIndex, mSortingName);
				if (container.items != null && !container.items.isEmpty()) {
					GBLog.d(TAG, container.items.size() + " items retrieved from cache");
					container.isLoadMore = isRTLM;
					notifyItemsRetrieved(container);
				}
			}

			// Items online
			GBLog.d(TAG, "Refreshing items");
			// 10000 for extended timeouts, otherwise -1.
			int timeout = useExtendedTimeout ? 10000 : -1;

			HttpResult result = GBNetworkManager.instance().get(getUrl(), null, null, timeout);
			if (!result.is2XX()) {
				GBLog.e(TAG, "Items download went wrong, HTTP code " + result.getHTTPCode());
				notifyItemsNotRetrieved();
				return;
			}

			// On commence par récupérer la liste des items déjà connus
			String correspondanceFilename = getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName);
			List<String> oldIds;
			if (!itemsCache.getFile(correspondanceFilename, false).exists()) {
				oldIds = new ArrayList<String>();
			} else {
				oldIds = (List<String>) itemsCache.getObject(correspondanceFilename);
			}

			List<String> savedOldIds = new ArrayList<String>(oldIds.size());
			savedOldIds.addAll(oldIds);

			JSONObject json;
			try {
				json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
			} catch (Exception e) {
				try {
					json = new JSONObject("{\"stat\" : \"ko\"}");
				} catch (Exception e2) {
					GBLog.e(TAG, "Problem downloading items", e2);
					notifyItemsNotRetrieved();
					return;
				}
			}

			GBItem item;
			try {
				String stat = json.getString("stat");
				if ("ok".equals(stat)) {

					ItemsContainer container = new ItemsContainer();
					container.isLoadMore = isRTLM;

					int nbDatasFetched = 0;
					JSONArray jsonItems = null;
					String userId = null;
					boolean isUserData = false;
					if (json.has("users")) {
						jsonItems = json.getJSONArray("users");
						isUserData = true;
						userId = GBAppUser.instance().getUserId();
					} else { // "items" key is retrieved every other time
						jsonItems = json.getJSONArray("items");
					}
					// Number of entries in the response, counted before filtering.
					nbDatasFetched = jsonItems.length();

					List<GBItem> items = new LinkedList<GBItem>();

					if (!isRTLM) {
						oldIds = new ArrayList<String>();
					}

					for (int i = 0; i < nbDatasFetched; i++) {
						item = null;
						// Each entry is parsed in its own try, so one malformed item is logged and
						// skipped instead of failing the whole page.
						try {
							if (isUserData) {
								item = GBItemFactory.createUserItem(jsonItems.getJSONObject(i));
							} else {
								item = GBItemFactory.createItem(jsonItems.getJSONObject(i));
							}
						} catch (Exception e) {
							GBLog.e(TAG, e.getMessage(), e);
						}
						if (item != null && (!isUserData || !Utils.isStringValid(userId) || !userId.equalsIgnoreCase(item.getUnformattedId()))) {
							oldIds.add(item.getId());
							items.add(item);
							// On le sauvegarde
							itemsCache.saveGBItem(item);
						}
					}

					// On modifie la liste des items déjà connus avec la nouvelle
					// liste d'ids
					if (saveCorrespondancyList) {
						itemsCache.saveObject(oldIds, getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName));
					}
					container.items = items;
					if (json.has("next_page")) {
						String page = json.getString("next_page").toLowerCase();

						// On continue à paginer tant que la valeur de next_page n'est ni nulle, ni "false", ni "no"
						if (Utils.isStringNonNull(page) && !page.equals("false") && !page.equals("no") && (items.size() != 0)) {
							if (GBApplication.isSandboxApp()) {
								container.nextPage = Utils.addLocalParameterToQueryString(json.getString("next_page"));
							} else {
								container.nextPage = json.getString("next_page");
							}
						}
					}

					try {
						if (json.has("page_info")) {
							GBPageinfos pageInfos;
							pageInfos = GBPageInfosFactory.createItem(json.getJSONObject("page_info"));
							if (pageInfos != null) {
								itemsCache.saveObject(pageInfos, getPageInfosFilename(mSectionId, mSubsectionIndex, mSortingName));
							}
							container.infos = pageInfos;
						} else if (json.has("account_info")) {
							GBPageinfos pageInfos;
							pageInfos = GBPageInfosFactory.createItem(json.getJSONObject("account_info"));
							if (pageInfos != null) {
								itemsCache.saveObject(pageInfos, getPageInfosFilename(mSectionId, mSubsectionIndex, mSortingName));
							}
							container.infos = pageInfos;
						} else {
							GBLog.i(TAG, "No page infos for these items");
						}
					} catch (JSONException e) {
						GBLog.e(TAG, "Error retrieving page infos for these items", e);
					}

					GBLog.i(TAG, "Flush cache START");

					// Example: stored [a, b, c], refreshed [c, d]: a and b lose their item files
					// and images; on load-more nothing is deleted.
					if (!isRTLM && saveCorrespondancyList) {
						if (oldIds.size() != 0 && savedOldIds.size() != 0) {
							for (String id : oldIds) {
								if (savedOldIds.contains(id)) {
									savedOldIds.remove(id);
								}
							}

							if (savedOldIds.size() != 0) {
								removeOldItemsFromCacheWithList(savedOldIds);
							}
						}
					}

					GBLog.i(TAG, "Flush cache END");

					notifyItemsRetrieved(container);
				} else {
					notifyItemsNotRetrieved();
				}
			} catch (Exception e) {
				GBLog.e(TAG, "Problem downloading items", e);
				notifyItemsNotRetrieved();
			}

		}

		private void removeOldItemsFromCacheWithList(List<String> savedOldIds) {
			ArrayList<String> filesInCacheToDelete = new ArrayList<String>();

			for (String idItem : savedOldIds) {
				GBItem itemTmp = getItemByIdInCache(idItem);
				if (itemTmp != null) {
					if (itemTmp.getType().equals("article")) {
						GBArticle arti = (GBArticle) itemTmp;
						for (GBItemPhoto img : arti.getImages()) {
							if (img != null)
								filesInCacheToDelete.add(img.getUrl());
						}
						filesInCacheToDelete.add(arti.getThumbnail());
						filesInCacheToDelete.add(arti.getLargeThumbnail());
					} else if (itemTmp.getType().equals("photo")) {
						GBPhoto photItem = (GBPhoto) itemTmp;
						for (GBPhoto.GBPhotoImage img : photItem.getImages()) {
							if (img != null)
								filesInCacheToDelete.add(img.getUrl());
						}
					} else if (itemTmp.getType().equals("sound")) {
						GBSound soundItem = (GBSound) itemTmp;
						for (GBItemPhoto img : soundItem.getImages()) {
							if (img != null)
								filesInCacheToDelete.add(img.getUrl());
						}
						filesInCacheToDelete.add(soundItem.getThumbnail());
					} else if (itemTmp.getType().equals("video")) {
						GBVideo videoItem = (GBVideo) itemTmp;
						filesInCacheToDelete.add(videoItem.getThumbnail());
						filesInCacheToDelete.add(videoItem.getLargeThumbnail());
						filesInCacheToDelete.add(videoItem.getImage());
					}

					filesInCacheToDelete.add(itemsCache.getItemFileNameWithId(idItem));
				}
			}

			GBLog.i(TAG, "number items to delete " + filesInCacheToDelete.size());

			deleteItemsInCache(filesInCacheToDelete);
		}

		private void deleteItemsInCache(ArrayList<String> listToDel) {
			for (String idImageToDel : listToDel) {
				if (idImageToDel != null) {
					itemsCache.deleteFile(idImageToDel, true);
				}
			}
		}

		private void notifyItemsRetrieved(final ItemsContainer container) {
			final ItemsListener itemsListener = mListener.get();
			if (itemsListener != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						GBLog.d(TAG, "Notify items retrieved");
						itemsListener.itemsRetrieved(container);
					}
				});
			}
		}

		private void notifyItemsNotRetrieved() {
			final ItemsListener itemsListener = mListener.get();
			if (itemsListener != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						GBLog.d(TAG, "Notify items not retrieved");
						itemsListener.itemsNotRetrieved();
					}
				});
			}
		}

	}

	/**
	 * Fetches comments with no caching or saving; items go straight to the listener on the main
	 * thread.
	 */
	private class CommentsDownloadRunnable extends DownloadRunnable {

		/**
		 * Uses ItemsDownloadRunnable's simple name as its tag.
		 */
		private final String TAG = ItemsDownloadRunnable.class.getSimpleName();
		private WeakReference<ItemsListener> mListener;
		private boolean mVideCache;

		public CommentsDownloadRunnable(String url, ItemsListener listener, int priority, boolean videCache) {
			super(priority, url);
			mVideCache = videCache;
			mListener = new WeakReference<ItemsListener>(listener);
		}

		@Override
		public void run() {

			if (!Utils.isStringValid(mUrl)) {
				GBLog.w(TAG, "No comments to download");
				return;
			}

			String currentUrl = null;

			currentUrl = getUrl();

			// Cas spécifique du suffixe vide_cache=1
			if (mVideCache) {
				// Appends "?vide_cache=1" without looking for an existing query; the sandbox step
				// then adds "&local=1", giving for example "u?vide_cache=1&local=1".
				currentUrl = currentUrl + "?vide_cache=1";
			}

			if (GBApplication.isSandboxApp()) {
				currentUrl = currentUrl + ((currentUrl.contains("?")) ? "&local=1" : "?local=1");
			}

			HttpResult result = GBNetworkManager.instance().get(currentUrl, null);

			if (!result.is2XX()) {
				GBLog.e(TAG, "Comments download went wrong, HTTP code " + result.getHTTPCode());
				notifyItemsNotRetrieved();
				return;
			}

			JSONObject json;
			try {
				json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));

				String stat = json.getString("stat");
				// When stat is not "ok" neither callback is posted.
				if ("ok".equals(stat)) {
					ItemsContainer container = new ItemsContainer();

					JSONArray jsonItems = null;
					boolean isUserData = false;
					if (json.has("users")) {
						jsonItems = json.getJSONArray("users");
						isUserData = true;
					} else { // "items" key is retrieved every other time
						jsonItems = json.getJSONArray("items");
					}

					List<GBItem> items = new LinkedList<GBItem>();

					GBItem item;
					for (int i = 0; i < jsonItems.length(); i++) {
						item = null;
						if (isUserData) {
							item = GBItemFactory.createUserItem(jsonItems.getJSONObject(i));
						} else {
							item = GBItemFactory.createItem(jsonItems.getJSONObject(i));
						}
						// Entries the factory rejects are dropped; no user filtering is applied
						// here.
						if (item != null) {
							items.add(item);
						}
					}

					container.items = items;
					if (json.has("next_page")) {
						String page = json.getString("next_page").toLowerCase();

						// On continue à paginer tant que la valeur de next_page n'est ni nulle, ni "false", ni "no"
						if (Utils.isStringNonNull(page) && !page.equals("false") && !page.equals("no") && (items.size() != 0)) {
							if (GBApplication.isSandboxApp()) {
								container.nextPage = Utils.addLocalParameterToQueryString(json.getString("next_page"));
							} else {
								container.nextPage = json.getString("next_page");
							}
						}
					}

					notifyItemsRetrieved(container);

				}
			} catch (Exception e) {
				GBLog.e(TAG, "Problem downloading comments", e);
				notifyItemsNotRetrieved();
			}
		}

		private void notifyItemsRetrieved(final ItemsContainer container) {
			final ItemsListener itemsListener = mListener.get();
			if (itemsListener != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						GBLog.d(TAG, "Notify items retrieved");
						itemsListener.itemsRetrieved(container);
					}
				});
			}
		}

		private void notifyItemsNotRetrieved() {
			final ItemsListener itemsListener = mListener.get();
			if (itemsListener != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						GBLog.d(TAG, "Notify items not retrieved");
						itemsListener.itemsNotRetrieved();
					}
				});
			}
		}
	}

	/**
	 * Downloads one image for a view or a bitmap listener. With the constructor shown no ImageView
	 * is attached, so the disk-cache read is skipped and the download runs because the bitmap
	 * listener is set.
	 */
	public class ImageDownloadRunnable extends DownloadRunnable {

		private final String TAG = ImageDownloadRunnable.class.getSimpleName();
		private OnLoadItemImageBitmapListener mOnLoadItemImageBitmapListener;
		private OnLoadItemImageListener mOnLoadItemImageListener;
		/**
		 * Fade length passed to TransitionDrawable.startTransition, in milliseconds.
		 */
		private int mFadingTime = 300;
		private boolean mSaveImageInCache = false;
		private boolean mApplyBlur = false;

		private boolean mDoResize = true;
		/**
		 * Starts empty, so getAttachedImageView returns null until a view is attached.
		 */
		private WeakReference<ImageView> mImage = new WeakReference<ImageView>(null);
		private int mDecodedWidth = -1;
		private int mDecodedHeight = -1;

		private boolean mDoFading = false;

		/**
		 * Takes cache saving from the caller, turns blur and resize off and leaves fading off; the
		 * view listener stays null.
		 */
		public ImageDownloadRunnable(String url, boolean saveImageInCache, OnLoadItemImageBitmapListener listener) {
			super(0, url);

			mSaveImageInCache = saveImageInCache;
			mApplyBlur = false;
			mDoResize = false;
			mOnLoadItemImageBitmapListener = listener;
		}

		@Override
		public void run() {

			// Stops before any work when the pool thread was interrupted.
			if (Thread.currentThread().isInterrupted()) {
				return;
			}

			Bitmap bm = null;

			// Image from file cache

			if (getAttachedImageView() != null) {
				// The disk-cache read happens only for an attached view; the file is decoded at
				// mDecodedWidth x mDecodedHeight.
				if (itemsCache.getFile(getUrl(), false).exists()) {
					bm = ImageResizer.decodeSampledBitmapFromFile(itemsCache.getFile(getUrl(), false).getAbsolutePath(), mDecodedWidth,
							mDecodedHeight);
					GBLog.d(TAG, "Thumb " + getUrl() + " retrieved from disk cache");
				}
			}

			// Image online

			if (bm == null && (getAttachedImageView() != null || mOnLoadItemImageBitmapListener != null)) {
				GBLog.d(TAG, "[" + getUrl() + "]");
				HttpResult result = GBNetworkManager.instance().get(getUrl(), null);
				if (!result.is2XX()) {
					// HTTP failure callbacks are posted to the main thread; this is the only
					// failure path in run() that posts.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (mOnLoadItemImageListener != null) {
								mOnLoadItemImageListener.onImageLoadedFailed();
							}
							if (mOnLoadItemImageBitmapListener != null) {
								mOnLoadItemImageBitmapListener.onImageLoadFailed(getUrl());
							}

						}
					});
					GBLog.e(TAG, "Thumb download went wrong");
					return;
				} else {
					// The download is saved under its URL, decoded from disk, then deleted again
					// when the caller did not ask for caching, so the disk copy is temporary.
					saveImageWaitingDataStream(result.getDownloadStream(), getUrl());
					bm = itemsCache.getBitmap(getUrl(), mDecodedWidth, mDecodedHeight);
					if (!mSaveImageInCache) {
						itemsCache.deleteFile(getUrl(), true);
					}
				}
			}

			if (bm != null) {
				if (mApplyBlur) {
					// Blurred bitmaps are stored under the URL with "blur" appended, apart from
					// the plain version.
					bm = Blur.fastblur(GBApplication.getAppContext(), bm, 20);
					memCache.addBitmapToCache(getUrl() + "blur", bm, mDecodedWidth, mDecodedHeight, mDoResize);
				} else {
					memCache.addBitmapToCache(getUrl(), bm, mDecodedWidth, mDecodedHeight, mDoResize);
				}

				setImageBitmap(bm);
			} else {
				// A decode failure notifies on the pool thread, unlike the HTTP failure above.
				if (mOnLoadItemImageBitmapListener != null) {
					mOnLoadItemImageBitmapListener.onImageLoadFailed(getUrl());
				}
			}

		}

		/**
		 * Calls the bitmap listener first, on the pool thread, before the pause check; only the
		 * view update waits for mPauseWork and goes through the main thread.
		 */
		private void setImageBitmap(final Bitmap bitmap) {
			if (mOnLoadItemImageBitmapListener != null) {
				mOnLoadItemImageBitmapListener.onImageLoaded(getUrl(), bitmap);
			}
			if (Thread.currentThread().isInterrupted()) {
				GBLog.d(TAG, "INTERRUPTED");
			} else {
				try {
					// Waits in a loop because wait can return before the flag changes; an
					// interrupt while waiting abandons the view update.
					synchronized (mPauseWorkLock) {
						while (mPauseWork) {
							GBLog.d(TAG, "WAIT");
							mPauseWorkLock.wait();
						}
					}
				} catch (InterruptedException e) {
					GBLog.d(TAG, "Interrupted");
					return;
				}

				// Rechecked after the wait, since the view may have been bound to another task
				// meanwhile.
				final ImageView imageView = getAttachedImageView();
				if (imageView != null) {
					GBLog.v(TAG, "Drawable set!");

					synchronized (mUpdateUiLock) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (mOnLoadItemImageListener != null) {
									mOnLoadItemImageListener.onImageLoadedSuccess();
								}
								imageView.setVisibility(ImageView.VISIBLE);
								// Fades from transparent to the new bitmap over mFadingTime, not
								// from the previous image.
								if (mDoFading) {
									final Resources res = GBApplication.getAppResources();

									Drawable previousDrawable = new ColorDrawable(Color.TRANSPARENT);
									Drawable newDrawable = new BitmapDrawable(res, bitmap);
									Drawable[] layers = { previousDrawable, newDrawable };

									TransitionDrawable td = new TransitionDrawable(layers);
									imageView.setImageDrawable(td);
									td.startTransition(mFadingTime);
								} else {
									imageView.setImageBitmap(bitmap);
								}
							}
						});
					}
				}
			}
		}

		/**
		 * Returns the view only while its drawable still points back to this runnable, so a view
		 * reused for another URL does not receive this bitmap.
		 */
		private ImageView getAttachedImageView() {
			ImageView img = mImage.get();

			DownloadRunnable bitmapWorkerTask = DataManager.getRunnable(img);
			if (this == bitmapWorkerTask) {
				return img;
			}

			return null;
		}
	}

	/**
	 * Fetches one user by URL with a 10000 timeout value and caches it. The HTTP status is not
	 * tested; a body that is not JSON with stat "ok" and a "user" object ends in the not-retrieved
	 * callback.
	 */
	private class OneUserDownloadRunnable extends DownloadRunnable {

		/**
		 * Uses OneItemDownloadRunnable's simple name as its tag.
		 */
		private final String TAG = OneItemDownloadRunnable.class.getSimpleName();
		private WeakReference<OneItemListener> mListener;
		private GBLinkContextBundle mContextBundle;

		public OneUserDownloadRunnable(String url, OneItemListener listener, GBLinkContextBundle contextBundle) {
			super(0, url);
			mListener = new WeakReference<OneItemListener>(listener);
			mContextBundle = contextBundle;
		}

		@Override
		public void run() {

			if (!Utils.isStringValid(mUrl)) {
				GBLog.w(TAG, "No item to download");
				return;
			}

			GBLog.d(TAG, "Downloading one item");

			HttpResult result = GBNetworkManager.instance().get(getUrl(), null, null, 10000);

			JSONObject json;
			try {
				json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
				String stat = json.getString("stat");
				GBLog.i(TAG, json.toString());
				if ("ok".equals(stat)) {
					GBLog.i(TAG, "stats are ok");
					GBItem item = GBItemFactory.createUserItem(json.getJSONObject("user"));
					if (item != null) {
						GBLog.d(TAG, "item well created");
						// On le sauvegarde
						itemsCache.saveGBItem(item);
						notifyItemRetrieved(item);

					} else {
						GBLog.d(TAG, "items list is empty");
						notifyItemNotRetrieved();
					}
				} else {
					notifyItemNotRetrieved();
				}

			} catch (Exception e) {
				GBLog.e(TAG, "Problem downloading items", e);
				notifyItemNotRetrieved();
			}

		}

		private void notifyItemRetrieved(final GBItem item) {
			final OneItemListener itemListener = mListener.get();
			if (itemListener != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						GBLog.d(TAG, "Notify item retrieved");
						itemListener.itemRetrieved(mContextBundle, item);
					}
				});
			}
		}

		private void notifyItemNotRetrieved() {
			final OneItemListener itemListener = mListener.get();
			if (itemListener != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						GBLog.d(TAG, "Notify item not retrieved");
						itemListener.itemNotRetrieved(mContextBundle);
					}
				});
			}
		}

	}

	/**
	 * Fetches one item either by section and item id or by a given URL, caches it, and on failure
	 * falls back to the cached copy when an item id is known.
	 */
	private class OneItemDownloadRunnable extends DownloadRunnable {

		private final String TAG = OneItemDownloadRunnable.class.getSimpleName();
		private WeakReference<OneItemListener> mListener;
		private String mSectionId;
		private String mItemId;
		private GBLinkContextBundle mContextBundle;

		public OneItemDownloadRunnable(String sectionId, String id, String url, OneItemListener listener, GBLinkContextBundle contextBundle) {
			super(0, url);
			mSectionId = sectionId;
			mItemId = id;
			mListener = new WeakReference<OneItemListener>(listener);
			mContextBundle = contextBundle;
		}

		@Override
		public void run() {

			// With both ids set the URL is rebuilt and any given URL is ignored. Example: webzine
			// "w1", section "12", item "345" gives base + "/front/get_item/w1/12/345/", plus
			// "?local=1" in sandbox builds.
			if (mSectionId != null && mItemId != null) {
				mUrl = Settings.getBaseUrl() + String.format("/front/get_item/%s/%s/%s/", Settings.getWebzineid(), mSectionId, mItemId);

				if (GBApplication.isSandboxApp()) {
					mUrl = mUrl + "?local=1";
				}

			} else if (!Utils.isStringValid(mUrl)) {
				GBLog.w(TAG, "No item to download");
				return;
			}

			GBLog.d(TAG, "Downloading one item");

			// The HTTP status is not tested; failures surface as parse errors in the try below.
			HttpResult result = GBNetworkManager.instance().get(getUrl(), null, null, 10000);

			JSONObject json;
			try {
				json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
				String stat = json.getString("stat");
				GBLog.i(TAG, json.toString());
				if ("ok".equals(stat)) {
					GBLog.i(TAG, "stats are ok");
					JSONArray jsonItems = json.getJSONArray("items");

					// Only the first entry is used; an empty array throws and ends in
					// notifyItemNotRetrieved, which can still answer from the cache.
					GBItem item = GBItemFactory.createItem(jsonItems.getJSONObject(0));
					if (item != null) {
						GBLog.d(TAG, "item well created");
						// On le sauvegarde
						itemsCache.saveGBItem(item);
						notifyItemRetrieved(item);

					} else {
						GBLog.d(TAG, "items list is empty");
						notifyItemNotRetrieved();
					}
				} else {
					notifyItemNotRetrieved();
				}

			} catch (Exception e) {
				GBLog.e(TAG, "Problem downloading items", e);
				notifyItemNotRetrieved();
			}

		}

		private void notifyItemRetrieved(final GBItem item) {
			final OneItemListener itemListener = mListener.get();
			if (itemListener != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						GBLog.d(TAG, "Notify item retrieved");
						itemListener.itemRetrieved(mContextBundle, item);
					}
				});
			}
		}

		/**
		 * Offline fallback: with an item id, a cached item is delivered as a success. URL requests
		 * have no id and go straight to the failure callback.
		 */
		private void notifyItemNotRetrieved() {

			// Cas spécifique de l'ouverture en offline de l'item : S'il est trouvé en cache, utilise la version en cache

			if (Utils.isStringValid(mItemId)) {
				GBItem item = getItemByIdInCache(mItemId);
				if (item != null) {
					notifyItemRetrieved(item);
					return;
				}
			}

			// Puis dans le cas où l'item n'est pas trouvé en cache OU dans le cas de l'ouverture d'une URL qui n'est pas trouvée

			final OneItemListener itemListener = mListener.get();
			if (itemListener != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						GBLog.d(TAG, "Notify item not retrieved");
						itemListener.itemNotRetrieved(mContextBundle);
					}
				});
			}
		}

	}

	/**
	 * Startup pipeline run off the main thread: preload assets outside sandbox, refresh settings
	 * and their files, refresh languages, then loyalty, geopush, notification-channel and user
	 * steps; onPostExecute reports whether any settings timestamp exists.
	 */
	private class LaunchAsyncTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Results of the settings and language steps, read later in doInBackground.
		 */
		private boolean initSettingsOk = false;
		private boolean initLanguagesOk = false;

		private WeakReference<InitListener> listener = null;

		public LaunchAsyncTask(InitListener listener) {
			this.listener = new WeakReference<IDataManager.InitListener>(listener);
		}

		/**
		 * Integer percentage: 7 of 20 gives 35; max must be non-zero. Called on the background
		 * thread, so onInitProgress also runs there and not on the main thread.
		 */
		private void showProgression(int value, int max) {
			int prog = value * 100 / max;
			GBLog.i(TAG, String.format("Progression %d/%d (%d%%)", value, max, prog));
			InitListener initListener = listener.get();
			if (initListener != null) {
				initListener.onInitProgress(prog);
			}
		}

		/**
		 * Mutates the given set: URLs whose file already exists are removed, leaving only those to
		 * download. Returns the cache file name of every URL, present or not, so the caller keeps
		 * those files out of cleanup. Iterates over an array copy because removing from the set
		 * while iterating it would throw.
		 */
		private ArrayList<String> removeFilesInCacheAndRetrieveAllFilesName(Set<String> fileStringsList) {

			// 1. Correspondance des index
			String tmpList[] = new String[fileStringsList.size()];
			fileStringsList.toArray(tmpList);
			ArrayList<String> allFilesInCache = new ArrayList<String>();

			String fileUrl;
			File fileInSettings;

			// 2. Remove files in cache of the list and put other files in a List
			for (int index = 0; index < tmpList.length; index++) {
				fileUrl = tmpList[index];

				fileInSettings = settingsCache.getFile(fileUrl, false);
				allFilesInCache.add(fileInSettings.getName());
				if (fileInSettings.exists())
					fileStringsList.remove(fileUrl);
			}
			return allFilesInCache;
		}

		/**
		 * Like the method above but leaves the set untouched, so every HTML URL is downloaded
		 * again on each settings update.
		 */
		private ArrayList<String> retrieveFilesNamesFromUrl(Set<String> fileStringsList) {

			// 1. Correspondance des index
			String tmpList[] = new String[fileStringsList.size()];
			fileStringsList.toArray(tmpList);
			ArrayList<String> allFilesInCache = new ArrayList<String>();

			String fileUrl;
			File fileInSettings;

			// 2. Put the file names in a List
			for (int index = 0; index < tmpList.length; index++) {

				fileUrl = tmpList[index];

				fileInSettings = settingsCache.getFile(fileUrl, false);
				allFilesInCache.add(fileInSettings.getName());
			}
			return allFilesInCache;
		}

		/**
		 * Plugins are pruned by comparing URLs with those saved in "settings_plugin_urls", not by
		 * file existence. Returned names drop the leading "/": "/plugins/42/app.js" becomes
		 * "plugins/42/app.js". URLs that getPluginFilenameFromUrl rejects add no name.
		 */
		private ArrayList<String> removePluginsFilesInCacheAndRetrieveAllFileNames(Set<String> fileStringsList) throws UnsupportedEncodingException {

			// 1. Correspondance des index
			String tmpList[] = new String[fileStringsList.size()];
			fileStringsList.toArray(tmpList);

			Set<String> pluginsUrlInCache = getPluginsUrlFromTextFileInCache();
			ArrayList<String> allPluginsFileNames = new ArrayList<String>();

			String fileUrl;

			// Remove files in cache of the list and put other files in a List
			for (int index = 0; index < tmpList.length; index++) {
				fileUrl = tmpList[index];
				if (pluginsUrlInCache != null && pluginsUrlInCache.contains(fileUrl)) {
					fileStringsList.remove(fileUrl);
				}

				String pluginNameFileName = getPluginFilenameFromUrl(fileUrl);
				if (pluginNameFileName != null)
					allPluginsFileNames.add(pluginNameFileName.substring(1));
			}
			return allPluginsFileNames;
		}

		/**
		 * Maps a plugin URL to its cache path. The first pattern takes the text after the last "/"
		 * and before "?", which is URL-decoded. Example: ".../section/42/app%20main.js?v=3" gives
		 * "/plugins/42/app main.js"; ".../root/scratch/data.json" gives "/scratch/data.json".
		 * Other URLs, and names that leave their folder, return null.
		 */
		private String getPluginFilenameFromUrl(String fileUrl) throws UnsupportedEncodingException {

			Pattern pattern = Pattern.compile(".*/([^\\?]+)");
			Pattern patternSectionId = Pattern.compile("section/(\\d+)/");
			Matcher matcher = pattern.matcher(fileUrl);
			Matcher matcherSectionID = patternSectionId.matcher(fileUrl);
			String fileNamePlugin = "";
			if (matcher.find()) {
				String decodedName = java.net.URLDecoder.decode(matcher.group(1), "UTF-8");
				if (matcherSectionID.find()) {
					String folder = "/plugins/" + matcherSectionID.group(1) + "/";
					if (!isInsideSettingsFolder(folder, decodedName)) {
						return null;
					}
					fileNamePlugin += folder + decodedName;
				}
				else {
					if (fileUrl.contains("root/scratch/")) {
						if (!isInsideSettingsFolder("/scratch/", decodedName)) {
							return null;
						}
						fileNamePlugin += "/scratch/" + decodedName;
					} else
						return null;
				}
			} else {
				return null;
			}
			return fileNamePlugin;
		}

		/**
		 * Resolves both paths canonically and requires the target to lie strictly inside the base
		 * folder: "../x", or a name resolving to the folder itself, returns false, as does any
		 * exception.
		 */
		private boolean isInsideSettingsFolder(String folder, String name) {
			try {
				File base = settingsCache.getFile(folder, false, false).getCanonicalFile();
				File target = new File(base, name).getCanonicalFile();
				return target.getPath().startsWith(base.getPath() + File.separator);
			} catch (Exception e) {
				GBLog.w(TAG, "Invalid plugin file name " + name);
				return false;
			}
		}

		/**
		 * Lists root file names of the settings cache minus bookkeeping files (current language
		 * JSON and timestamp, settings JSON and timestamp, plugin URL list, app version); the rest
		 * are deletion candidates once referenced names are removed.
		 */
		private ArrayList<String> getAllSettingsFilesInCachesWithoutJsonsAndTimestamps() {

			// 1. Récupère la liste des fichiers dans la cache
			ArrayList<String> listFilesInSettingsNames = settingsCache.getAllFilesNamesInCacheRootDirectory();
			if (listFilesInSettingsNames.size() != 0) {
				// 2. Supprime les timestamps et les jsons de la liste
				String strToTestFileHashmap[] = { Settings.getLang() + "_timestamp", Settings.getLang() + "__json", "settings_json", "settings_timestamp", "settings_plugin_urls", "gbapp_version" };
				String nameFilePath, fileName;
				for (String strToTest : strToTestFileHashmap) {

					// Both name forms from getFile are checked; the first one found in the list is
					// removed.
					nameFilePath = settingsCache.getFile(strToTest, false).getName(); // recupere le nom du fichier dans la cache settings
					if (listFilesInSettingsNames.contains(nameFilePath)) // est ce que la liste des fichiers contient le nom
					{
						listFilesInSettingsNames.remove(nameFilePath);
					}
					else {
						fileName = settingsCache.getFile(strToTest, false, false).getName();
						if (listFilesInSettingsNames.contains(fileName))
							listFilesInSettingsNames.remove(fileName);
					}

				}

			}

			return listFilesInSettingsNames;
		}

		/**
		 * Deletes by name; null names are skipped.
		 */
		private void deleteAllSettingsUnusedFiles(ArrayList<String> unUsed) {
			for (String nameFileToDel : unUsed) {
				if (nameFileToDel != null)
					settingsCache.deleteFile(nameFileToDel, false);
			}
		}

		/**
		 * Returns null instead of an empty set when the file is missing, empty or unreadable, so
		 * callers test for null.
		 */
		private Set<String> getPluginsUrlFromTextFileInCache() {

			File savePlugFilesUrl = settingsCache.getFile("settings_plugin_urls", false);
			Set<String> pluginsUrlInCache = new HashSet<String>();

			// Si le fichier existe, on récupère les urls des précédents settings
			if (savePlugFilesUrl.exists()) {
				BufferedReader pluginsUrlInCacheFile;
				String currentPluginUrl;

				try {
					pluginsUrlInCacheFile = new BufferedReader(new FileReader(savePlugFilesUrl));

					while ((currentPluginUrl = pluginsUrlInCacheFile.readLine()) != null) {
						pluginsUrlInCache.add(currentPluginUrl);
					}
					pluginsUrlInCacheFile.close();
				} catch (Exception e) {
					GBLog.e(TAG, "problem while reading plugins urls in cache", e);
				}

			}

			if (pluginsUrlInCache.size() == 0)
				return null;
			else
				return pluginsUrlInCache;
		}

		/**
		 * Writes one URL per line; FileWriter(File) replaces the previous contents, and a write
		 * failure is only logged.
		 */
		private void savePluginfilesUrlsInCachesettingsCache(Set<String> fileStringsList) {

			String tmpList[] = new String[fileStringsList.size()];
			fileStringsList.toArray(tmpList);

			FileWriter pluginsUrl;
			try {
				pluginsUrl = new FileWriter(settingsCache.getFile("settings_plugin_urls", true));
				for (String url : fileStringsList)
					pluginsUrl.write(url + "\n");

				pluginsUrl.close();
			} catch (Exception e) {
				GBLog.e(TAG, "Can't writing plugins url in text file", e);
			}

		}

		private boolean startNewDownloadSettingsPlugins(Map<String, String> map) {

			GBLog.d(TAG, "New Download process with  " + map.size() + " plugin files");

			try {
				String filename = null;

				HttpResult result = GBNetworkManager.instance().post(GBApplication.getAppBaseUrl() + "/apiv3/getPublishedFiles",
						getParamsForPublishedFiles(map.keySet()), 20 * 1000, false);

				if (result.is2XX()) {

					BufferedReader buffer;
					String pathPlugin, base64;
					byte[] data;
					buffer = new BufferedReader(new InputStreamReader(result.getDownloadStream()));

					// Starts as "" so the loop body runs once before the first read; "" matches no
					// prefix and, with no file selected, nothing is saved.
					base64 = "";
					while (base64 != null) {
						if (base64.startsWith("http://") || base64.startsWith("https://")) {
							pathPlugin = map.get(base64);
							// A URL missing from the map, or a path rejected by
							// getPluginFilenameFromUrl, clears the target so following data lines
							// are skipped.
							if (Utils.isStringValid(pathPlugin)) {
								filename = getPluginFilenameFromUrl(pathPlugin);
							}
							else {
								filename = null;
							}
						}
						else if (base64.contentEquals("----------------")) {
							filename = null;
						}
						else {
							if (Utils.isStringValid(filename)) {
								data = Base64.decode(base64, Base64.DEFAULT);
								settingsCache.saveData(data, filename, false);
							}
						}
						base64 = buffer.readLine();
					}
					buffer.close();
				}
				else {
					GBLog.w(TAG, "Impossible to submit POST request");
					return false;
				}
			} catch (Exception e) {
				GBLog.e(TAG, "Eror while posting UploadTicket ", e);
				return false;
			}

			return true;
		}

		/**
		 * Joins all URLs into one "files[]" value: {u1, u2} becomes "&files[]=u1&files[]=u2", then
		 * the first "&files[]=" is stripped, giving "u1&files[]=u2".
		 */
		private Map<String, String> getParamsForPublishedFiles(Set<String> params) {

			Map<String, String> paramsForPublishedFiles = new LinkedHashMap<String, String>();
			paramsForPublishedFiles.put("format", "text");

			String fileNameUrl;

			StringBuilder filesNamesArray = new StringBuilder();
			for (Iterator<String> iterator = params.iterator(); iterator.hasNext();) {
				fileNameUrl = iterator.next();
				filesNamesArray.append("&files[]=" + fileNameUrl);
			}

			paramsForPublishedFiles.put("files[]", filesNamesArray.toString().replaceFirst("&files\\[\\]=", ""));

			return paramsForPublishedFiles;
		}

		/**
		 * Maps each absolute URL to its original relative form; two relative strings resolving to
		 * the same absolute URL collapse into one entry.
		 */
		private Map<String, String> getSettingsResourceAbsoluteUrlMap(Set<String> params, String baseUrl) {
			Map<String, String> returnedMap = new HashMap<String, String>();
			String currentUrlUnformatted;
			for (String key : params) {
				currentUrlUnformatted = key;
				returnedMap.put(GBLinksManager.buildAbsoluteUrl(currentUrlUnformatted, baseUrl), currentUrlUnformatted);
			}
			return returnedMap;
		}

		// First, download the settings
		// If their timestamp is not newer than the cached one, skip
		// Otherwise, download all the files they reference
		private boolean processSettings() {
			// Returns false on a download failure or any exception. A full update saves the JSON,
			// writes a device-time timestamp in seconds and deletes settings files that are no
			// longer referenced.
			try {

				GBLog.important(TAG, "processing settings");
				HttpResult result;
				JsonNode settings = null;
				// The cached timestamp is device time in seconds, written at the end of an earlier
				// update, and is compared with the server's Last-Modified timestamp.
				long timestamp = getSettingsTimestamp();
				boolean downloadOK = false;
				String baseCommentReg = "Attempt #";

				// Attempt loop bounded by CommonConstants.NB_AUTHENT_RETRY; each pass rebuilds
				// params and reads the app version code.
				for (int i = 1; i <= CommonConstants.NB_AUTHENT_RETRY; i++) {
					// "10" is sent as the version when the package lookup fails.
					String appVersion = "10";
					GBLog.important(TAG, baseCommentReg + i + " to get settings");
					String settingsURL;
					Map<String, String> params = new HashMap<String, String>(2);
					params.put("platform", "android");

					try {
						appVersion = String.valueOf(GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0).versionCode);
					} catch (PackageManager.NameNotFoundException e) {
						GBLog.e(TAG, "problem with binary version", e);
					}

					// Sandbox builds call the local-settings endpoint without a version; others
					// use the custom settings URL, or the default getSettings endpoint when that
					// URL does not start with "http".
					if (GBApplication.isSandboxApp()) {
						settingsURL = "/apiv4/getLocalSettings";
						result = GBNetworkManager.instance().get(GBApplication.getAppBaseUrl() + settingsURL, params);
					} else {
						GBLog.important(TAG, "binaryVersion = " + appVersion);
						params.put("version", appVersion);
						settingsURL = GBApplication.getAppCustomSettingsUrl();

						if (!settingsURL.startsWith("http")) {
							settingsURL = GBApplication.getAppBaseUrl() + "/apiv4/getSettings";
						}
						GBLog.important(TAG, "settingsURL = " + settingsURL);
						result = GBNetworkManager.instance().get(settingsURL, params);
					}

					if (!result.is2XX()) {
						GBLog.e(TAG, "Settings impossible to download");
						return false;
					}

					// An inactive app stops here and reports success without touching cached
					// settings.
					GBApplication.setAppActive(isAppActive(result));

					if (!GBApplication.isAppActive()) {
						return true;
					}

					GBLog.important(TAG, "Old settings timestamp : " + timestamp + ", new : " + result.getLastModifiedTimestamp());
					// Downloads only when the cached timestamp is older: cached 1000 against
					// server 1200 updates, while 1200 against 1200 returns true at once.
					if (timestamp < result.getLastModifiedTimestamp()) {
						GBLog.important(TAG, "According to timestamp, settings need update");
					}
					else {
						GBLog.important(TAG, "According to timestamp, settings up to date");
						return true;
					}
					// The body is parsed into a Jackson tree; a parse error reaches the outer
					// catch and fails the update.
					String strFromStream = Utils.getTextFromStream(result.getDownloadStream());
					ObjectMapper mapper = new ObjectMapper();
					settings = mapper.readValue(strFromStream, JsonNode.class);
					downloadOK = true;
					break;
				}

				if (!downloadOK) {
					GBLog.e(TAG, "Impossible to download settings");
					return false;
				}

				// Relative resource URLs gathered below are resolved against this base.
				String resourceBaseURL = GBLinksManager.getResourceBaseURLFromSettings(settings);

				Set<String> imagesUrl;
				// Screens that use 3x images collect the 3x URL set; others the "imageUrl" values.
				if (UiUtils.useImages3x()) {
					imagesUrl = Settings.getImages3xUrlFromJson(settings);
				} else {
					imagesUrl = Settings.getStringValuesFromJson(settings, "imageUrl");
				}
				Set<String> urlFont = Settings.getStringValuesFromJson(settings, "urlFont");
				Set<String> localFontUrl = Settings.getStringValuesFromJson(settings, "localFont");
				urlFont.addAll(localFontUrl);
				Set<String> urlHTML = Settings.getStringValuesFromJson(settings, "sectionUrl");

				// Plugin file URLs come from every "files" array, gathered into one set.
				Set<String> urlPlugin = Settings.getArrayStringValuesFromJson(settings, "files");

				Set<String> controllerFilesFromSectionUrl = Settings.getStringValuesFromJson(settings, "controllerUrl");

				Set<String> geoJsonFromScratchUrl = Settings.getStringValuesFromJson(settings, "geoJsonUrl");
				Set<String> kmlFromScratchUrl = Settings.getStringValuesFromJson(settings, "kmlUrl");

				// COPY REFERENCES

				ArrayList<String> allSettingsFilesInCache = getAllSettingsFilesInCachesWithoutJsonsAndTimestamps();
				// allSettingsFilesInCache starts as every non-bookkeeping file; names still
				// referenced are removed in step 2, and what remains is deleted after a full
				// update.
				ArrayList<String> filesName = new ArrayList<String>();

				// ASSEMBLING LISTS for IMAGES, FONTS, PDF..., PLUGINS, SCRATCH,

				// 1 clean HTML - PDF URL List and Fetch Files names to compare
				filesName.addAll(removeFilesInCacheAndRetrieveAllFilesName(imagesUrl));
				// Each call both prunes its set down to files still missing and returns names to
				// keep.
				filesName.addAll(removeFilesInCacheAndRetrieveAllFilesName(urlFont));
				filesName.addAll(removeFilesInCacheAndRetrieveAllFilesName(controllerFilesFromSectionUrl));
				filesName.addAll(retrieveFilesNamesFromUrl(urlHTML));

				filesName.addAll(removeFilesInCacheAndRetrieveAllFilesName(geoJsonFromScratchUrl));
				filesName.addAll(removeFilesInCacheAndRetrieveAllFilesName(kmlFromScratchUrl));

				// 1bis clean Plugins Lists
				Set<String> tmpUrlPlugins = new HashSet<String>(urlPlugin.size());

				// The full plugin URL list is copied before pruning, so the saved
				// "settings_plugin_urls" file lists every plugin, including those already cached.
				for (String item : urlPlugin) {
					tmpUrlPlugins.add(item);
				}

				filesName.addAll(removePluginsFilesInCacheAndRetrieveAllFileNames(urlPlugin));

				// 2 get The list of files to remove
				for (String name : filesName) {
					if (allSettingsFilesInCache.contains(name)) {
						allSettingsFilesInCache.remove(name);
					}
				}

				// 3.Calcul le nombre total de telechargements
				int nbDownloadsExpected = imagesUrl.size() + urlFont.size() + urlHTML.size() + urlPlugin.size() + controllerFilesFromSectionUrl
						.size() + geoJsonFromScratchUrl.size() + kmlFromScratchUrl.size();
				// nbDownloadsExpected uses the set sizes after pruning, so it counts only files
				// still to fetch plus all HTML files.
				String url;

				currentDownloadIndex = 0;

				/*
				 * BIGS DOWNLOADS - LISTING / MAPPING AND PROCESSING
				 */

				ActivityManager actManager = (ActivityManager) GBApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
				// A memory class above 64 (megabytes, as ActivityManager reports it) enables the
				// batch plugin download.
				GBLog.important(TAG, "memory of app :" + actManager.getMemoryClass());

				boolean largeDownloadEnabled = false;
				if (actManager.getMemoryClass() > 64) {
					largeDownloadEnabled = true;
				}

				// DESIGN IMAGES
				Map<String, String> imagesUrlFormatted = getSettingsResourceAbsoluteUrlMap(imagesUrl, resourceBaseURL);
				GBImageLoader gbImageLoader = GBImageLoader.Companion.init();
				// The plugin reports progress through this callback, which reads the shared
				// currentDownloadIndex.
				gbImageLoader.addImagePlugin(new DownloadSettingsImagePlugin(settings, imagesUrlFormatted, () -> {
					showProgression(currentDownloadIndex, nbDownloadsExpected);
				}));
				gbImageLoader.runPlugins();
				GBLog.important(TAG, "Design processed");

				// FONTS
				Map<String, String> urlFontFormatted = getSettingsResourceAbsoluteUrlMap(urlFont, resourceBaseURL);
				InputStream input;
				String localFontPath;

				for (String currentFile : urlFontFormatted.keySet()) {
					url = currentFile;
					localFontPath = urlFontFormatted.get(url);
					// Fonts already cached are skipped and do not advance progress.
					if (settingsCache.getFile(localFontPath, false).exists()) {
						GBLog.d(TAG, "Font " + localFontPath.replaceAll(".*/", "") + " already exists in cache, no need to download");
					} else {

						result = null;
						GBLog.d(TAG, "Downloading " + url);

						result = GBNetworkManager.instance().get(url, null);
						if (!result.is2XX()) {
							// Outside sandbox a failed font aborts the whole update, leaving the
							// old settings JSON and timestamp; sandbox builds log and continue.
							if (!GBApplication.isSandboxApp()) {
								GBLog.important(TAG, "Fail to download mImage: " + url);
								GBLog.e(TAG, "Fail to download font");
								return false;
							} else {
								GBLog.e(TAG, "404 on " + url);
							}
						}
						if (result.is2XX()) {
							input = result.getDownloadStream();
							settingsCache.saveDataStream(input, localFontPath);
						}
						showProgression(++currentDownloadIndex, nbDownloadsExpected);
					}
				}
				GBLog.important(TAG, "Fonts processed");

				// HTML
				Map<String, String> urlHTMLFormatted = getSettingsResourceAbsoluteUrlMap(urlHTML, resourceBaseURL);
				GBLog.d(TAG, urlHTMLFormatted.size() + " Html file(s) to download");
				String dataStream, htmlSectionId;
				for (String currentFile : urlHTMLFormatted.keySet()) {
					url = currentFile;
					htmlSectionId = urlHTMLFormatted.get(url);
					result = null;
					GBLog.d(TAG, "Downloading " + url);
					result = GBNetworkManager.instance().get(url, null);
					if (!result.is2XX()) {
						GBLog.w(TAG, String.format("Fail to download HTML file %s, error %d. Still we continue initialization...", url, result
								.getHTTPCode()));
					}
					else {
						input = result.getDownloadStream();
						dataStream = Utils.getTextFromStream(input);
						// A body containing "goto_error" is treated as an error page and not
						// saved, so the previous copy of that file stays.
						if (dataStream != null && !dataStream.contains("goto_error")) {
							settingsCache.saveText(dataStream, htmlSectionId);
						}
						else {
							GBLog.e(TAG, "Error in HTML file " + htmlSectionId);
						}
					}
					showProgression(++currentDownloadIndex, nbDownloadsExpected);
				}

				// PLUGINS
				GBLog.d(TAG, urlPlugin.size() + " Plugin file(s) to download");

				Set<String> tmpUrlPluginsEncode = new HashSet<String>(urlPlugin.size());

				String expectedFileName, urlDecoded;

				for (String item : urlPlugin) {
					// Decoded URLs build the download map, while tmpUrlPlugins keeps the original
					// strings for "settings_plugin_urls".
					urlDecoded = URLDecoder.decode(item, "UTF-8");
					tmpUrlPluginsEncode.add(urlDecoded);
				}

				Map<String, String> urlPluginFormatted = getSettingsResourceAbsoluteUrlMap(tmpUrlPluginsEncode, resourceBaseURL);
				// The batch path needs both a high memory class and more than 5 plugin files; if
				// the batch fails, files are fetched one by one as below.
				if (largeDownloadEnabled && urlPluginFormatted.size() > 5) {
					if (startNewDownloadSettingsPlugins(urlPluginFormatted)) {
						// Progress jumps by the whole plugin count after a successful batch.
						currentDownloadIndex += tmpUrlPluginsEncode.size();
						showProgression(currentDownloadIndex, nbDownloadsExpected);
					}
					else {
						byte[] fileAsBinary;

						for (String currentPlugin : urlPluginFormatted.keySet()) { // contient une liste des urls des plugins (section et scratch)
							expectedFileName = getPluginFilenameFromUrl(urlPluginFormatted.get(currentPlugin)); // recupere le nom du plugin en fonction de l'url (section/id ou scratch)

							if (expectedFileName != null) {

								GBLog.d(TAG, "Downloading " + currentPlugin);
								result = null;
								result = GBNetworkManager.instance().get(currentPlugin, null);
								if (!result.is2XX()) {
									GBLog.w(TAG, String.format("Fail to download HTML file %s, error %d. Still we continue initialization...", currentPlugin, result
											.getHTTPCode()));
								}
								else {
									fileAsBinary = Utils.getBinaryFromStream(result.getDownloadStream());
									if (fileAsBinary == null)
										GBLog.e(TAG, "Error in plugin file " + currentPlugin);
									else {
										if (expectedFileName != null)
											settingsCache.saveData(fileAsBinary, expectedFileName, false);
									}
								}
							}
							showProgression(++currentDownloadIndex, nbDownloadsExpected);
						}
					}
				}
				else {
					byte[] fileAsBinary;

					// Per-file path: files whose URL maps to no allowed path are not requested but
					// still advance progress.
					for (String currentPlugin : urlPluginFormatted.keySet()) { // contient une liste des urls des plugins (section et scratch)
						expectedFileName = getPluginFilenameFromUrl(urlPluginFormatted.get(currentPlugin)); // recupere le nom du plugin en fonction de l'url (section/id ou scratch)

						if (expectedFileName != null) {

							GBLog.d(TAG, "Downloading " + currentPlugin);
							result = null;
							result = GBNetworkManager.instance().get(currentPlugin, null);
							if (!result.is2XX()) {
								GBLog.w(TAG, String.format("Fail to download HTML file %s, error %d. Still we continue initialization...", currentPlugin, result
										.getHTTPCode()));
							}
							else {
								fileAsBinary = Utils.getBinaryFromStream(result.getDownloadStream());
								if (fileAsBinary == null)
									GBLog.e(TAG, "Error in plugin file " + currentPlugin);
								else {
									if (expectedFileName != null)
										settingsCache.saveData(fileAsBinary, expectedFileName, false);
								}
							}
						}
						showProgression(++currentDownloadIndex, nbDownloadsExpected);
					}
				}

				GBLog.important(TAG, "Plugins processed");
				// Saved after the downloads even when some plugin files failed, so those URLs
				// count as cached on the next update.
				savePluginfilesUrlsInCachesettingsCache(tmpUrlPlugins); // SAVE PLUGIN PATHS IN A TEXT FILE

				// FILES DECLARED IN SCRATCH FOLDER with mobile checkbox option
				Map<String, String> controllerFilesFromSectionUrlFormatted = getSettingsResourceAbsoluteUrlMap(controllerFilesFromSectionUrl, resourceBaseURL);
				GBLog.d(TAG, controllerFilesFromSectionUrlFormatted.size() + " Controller from scratch file(s) to download");
				// Controller, GeoJSON and KML files follow the HTML rules: failures are logged,
				// error pages are not saved, and progress advances per file.
				for (String currentFile : controllerFilesFromSectionUrlFormatted.keySet()) {
					url = currentFile;
					htmlSectionId = controllerFilesFromSectionUrlFormatted.get(url);
					result = null;
					GBLog.d(TAG, "Downloading " + url);
					result = GBNetworkManager.instance().get(url, null);
					if (!result.is2XX()) {
						GBLog.w(TAG, String.format("Fail to download HTML file %s, error %d. Still we continue initialization...", url, result
								.getHTTPCode()));
					}
					else {
						input = result.getDownloadStream();
						dataStream = Utils.getTextFromStream(input);
						if (dataStream != null && !dataStream.contains("goto_error")) {
							settingsCache.saveText(dataStream, htmlSectionId);
						}
						else {
							GBLog.e(TAG, "Error in HTML file " + url);
						}
					}
					showProgression(++currentDownloadIndex, nbDownloadsExpected);
				}

				// GeoJSON FILES DECLARED IN SCRATCH FOLDER with mobile checkbox option
				Map<String, String> controllerGeoJSONFromSectionUrlFormatted = getSettingsResourceAbsoluteUrlMap(geoJsonFromScratchUrl, resourceBaseURL);
				GBLog.d(TAG, geoJsonFromScratchUrl.size() + " Controller from scratch file(s) to download");
				for (String currentFile : controllerGeoJSONFromSectionUrlFormatted.keySet()) {
					url = currentFile;
					htmlSectionId = controllerGeoJSONFromSectionUrlFormatted.get(url);
					result = null;
					GBLog.d(TAG, "Downloading " + url);
					result = GBNetworkManager.instance().get(url, null);
					if (!result.is2XX()) {
						GBLog.w(TAG, String.format("Fail to download HTML file %s, error %d. Still we continue initialization...", url, result
								.getHTTPCode()));
					}
					else {
						input = result.getDownloadStream();
						dataStream = Utils.getTextFromStream(input);
						if (dataStream != null && !dataStream.contains("goto_error")) {
							settingsCache.saveText(dataStream, htmlSectionId);
						}
						else {
							GBLog.e(TAG, "Error in HTML file " + url);
						}
					}
					showProgression(++currentDownloadIndex, nbDownloadsExpected);
				}

				// KML FILES DECLARED IN SCRATCH FOLDER with mobile checkbox option
				Map<String, String> controllerKMLFromSectionUrlFormatted = getSettingsResourceAbsoluteUrlMap(kmlFromScratchUrl, resourceBaseURL);
				GBLog.d(TAG, controllerKMLFromSectionUrlFormatted.size() + " Controller from scratch file(s) to download");
				for (String currentFile : controllerKMLFromSectionUrlFormatted.keySet()) {
					url = currentFile;
					htmlSectionId = controllerKMLFromSectionUrlFormatted.get(url);
					result = null;
					GBLog.d(TAG, "Downloading " + url);
					result = GBNetworkManager.instance().get(url, null);
					if (!result.is2XX()) {
						GBLog.w(TAG, String.format("Fail to download HTML file %s, error %d. Still we continue initialization...", url, result
								.getHTTPCode()));
					}
					else {
						input = result.getDownloadStream();
						dataStream = Utils.getTextFromStream(input);
						if (dataStream != null && !dataStream.contains("goto_error")) {
							settingsCache.saveText(dataStream, htmlSectionId);
						}
						else {
							GBLog.e(TAG, "Error in HTML file " + url);
						}
					}
					showProgression(++currentDownloadIndex, nbDownloadsExpected);
				}

				// 5 The App is updated
				saveSettings(settings);
				// Settings are saved and invalidated before the timestamp is written, so readers
				// reload the new JSON.
				Settings.invalidateSettings();

				// 6 The app's settings timestamp is updated
				long newTimeStamp = System.currentTimeMillis() / 1000L;
				// Timestamp in seconds of device time.
				setSettingsTimestamp(newTimeStamp);
				GBLog.important(TAG, "nb files to delete from settings cache = " + allSettingsFilesInCache.size());

				// 7 Garbage Collector delete old images and jsons
				if (allSettingsFilesInCache.size() != 0) {
					deleteAllSettingsUnusedFiles(allSettingsFilesInCache);
				}

				// Reset data for Commerce
				if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
					// Commerce data is reset only after a full settings update, not when settings
					// were already up to date.
					GBCommerceModuleManager.getInstance().getBridgeImplementation().resetCommerceModule();
				}

			} catch (Exception e)
			{
				GBLog.e(TAG, "Settings failed to update", e);
				return false;
			}

			return true;
		}

		/**
		 * A missing header means active; only a first value of exactly "NO", case-sensitive, marks
		 * the app inactive.
		 */
		public boolean isAppActive(HttpResult result) {
			List<String> headersList = result.getHeader("X-GB-Active");
			if (headersList != null && !headersList.isEmpty()) {
				String activeStatut = headersList.get(0);
				if (!activeStatut.contentEquals("NO")) {
					return true;
				} else {
					return false;
				}
			}
			return true;
		}

		/**
		 * Downloads all language packs when the server copy is newer than the current language's
		 * timestamp. A 401 moves to the next attempt; other non-2xx statuses fail at once.
		 */
		private boolean processLanguages() {
			try {

			String lang = Settings.getLang();
				long timestamp = getLanguagesTimestamp(lang);


			boolean downloadOK = false;
			JsonNode jsonLanguages = null;

				for (int i = 1; i <= CommonConstants.NB_AUTHENT_RETRY; i++) {
					GBLog.d(TAG, "Attempt #" + i + " to get languages");

				Map<String, String> params = new HashMap<String, String>(1);
				params.put("lg", lang);
				HttpResult result = GBNetworkManager.instance().get(GBApplication.getAppBaseUrl() + "/apiv3/getLanguage", params);
					if (result.getHTTPCode() == 401) {
						continue;
					} else if (!result.is2XX()) {
						GBLog.e(TAG, "Languages impossible to download");
						return false;
					}

					GBLog.d(TAG, "Old language timestamp : " + timestamp + ", new : " + result.getLastModifiedTimestamp());
					if (timestamp < result.getLastModifiedTimestamp()) {
						GBLog.i(TAG, "According to timestamp, language needs update");
					} else {
						GBLog.i(TAG, "According to timestamp, language up to date");
						return true;
					}

				String strFromStream = Utils.getTextFromStream(result.getDownloadStream());
				ObjectMapper mapper = new ObjectMapper();
					jsonLanguages = mapper.readValue(strFromStream, JsonNode.class);
					downloadOK = true;
					break;
				}
				if (downloadOK) {
					// Each top-level field is a language code whose value is saved as
					// "<code>__json".
					Iterator<Map.Entry<String, JsonNode>> it = jsonLanguages.fields();
					while (it.hasNext()) {
						Map.Entry<String, JsonNode> entry = it.next();
						saveLanguage(entry.getValue(), entry.getKey());
					}
				} else {
					GBLog.e(TAG, "Impossible to download languages");
					return false;
				}

				// Remap languages with new data
				Languages.invalidateLanguage();

				// Only the current language gets a timestamp, though every language JSON was
				// rewritten.
				long newTimeStamp = System.currentTimeMillis() / 1000L;
				settingsCache.saveText(String.valueOf(newTimeStamp), lang + "_timestamp", false);
			} catch (Exception e) {
				GBLog.e(TAG, "Languages failed to update", e);
				return false;
			}
			return true;
		}

		/**
		 * Saved only when PushAPIUtils returns a stream; a null leaves the previous list.
		 */
		private void retrieveAndSaveGeoPushsList() {
			InputStream in = PushAPIUtils.getGeopushList();
			if (in != null) {
				geopushsCache.saveDataStream(in, "geopushs");
			}
		}

		/**
		 * Each asset file becomes a preloaded list: its items are saved and their ids stored under
		 * the asset file name. An exception from list returns false; unreadable files are skipped
		 * silently.
		 */
		private boolean copyContentAssetFolderInCache(String folderName) {
			AssetManager assetManager = GBApplication.getAppAssetManager();
			try {
				String[] files = assetManager.list(folderName);
				String name;
				JSONObject json;
				for (String file : files) {
					name = file;
					json = retrieveContentJsonObject(assetManager, folderName + "/" + name);
					createAndSavePreloadedObjects(json, name);
				}
				return true;
			} catch (Exception e) {
				GBLog.e(TAG, "Failed to copy asset folder " + folderName, e);
				return false;
			}
		}

		/**
		 * Null when the asset cannot be read, is not JSON, or its stat is not "ok".
		 */
		private JSONObject retrieveContentJsonObject(AssetManager assetManager, String path) {
			JSONObject json = null;
			try {
				InputStream is = assetManager.open(path);
				json = new JSONObject(Utils.getTextFromStream(is));
				if ("ok".equals(json.optString("stat", ""))) {
					return json;
				}
			} catch (Exception e) {
			}

			return null;
		}

		/**
		 * Null JSON is ignored; a missing "items" array or a save failure is only logged.
		 */
		private void createAndSavePreloadedObjects(JSONObject json, String name) {

			if (json == null) {
				return;
			}

			try {
				JSONArray jsonItems = json.getJSONArray("items");

				ArrayList<String> idsAndroid = new ArrayList<String>();

				GBItem item = null;
				for (int i = 0; i < jsonItems.length(); i++) {

					item = GBItemFactory.createItem(jsonItems.getJSONObject(i));
					if (item != null) {
						idsAndroid.add(item.getId());
						// On le sauvegarde
						itemsCache.saveGBItem(item);
					}
				}

				// On sauvegarde la liste d'ids
				itemsCache.saveObject(idsAndroid, name, false);
			} catch (Exception e) {
				GBLog.e(TAG, "Problem copying preloaded items", e);
			}
		}

		/**
		 * Copies bundled sounds into the downloads cache under their asset names.
		 */
		private boolean copySoundAssetFolderInCache(String folderName) {
			AssetManager assetManager = GBApplication.getAppAssetManager();
			try {
				String[] files = assetManager.list(folderName);
				String name;
				for (String file : files) {
					name = file;
					copyPreloadedSoundToCache(assetManager, folderName + "/" + name, name);
				}
				return true;
			} catch (Exception e) {
				GBLog.e(TAG, "Failed to copy asset folder " + folderName, e);
				return false;
			}
		}

		private void copyPreloadedSoundToCache(AssetManager assetManager, String path, String name) {
			try {
				InputStream is = assetManager.open(path);
				// The downloads cache belongs to GBDownloadManager, not to this class.
				DiskCache downloads = GBDownloadManager.instance().getDownloadsCache();
				downloads.saveDataStream(is, name, false);

			} catch (Exception e) {
				GBLog.e(TAG, "Problem copying preloaded items", e);
			}
		}

		/**
		 * -1 when "gbapp_version" is absent or not an integer, so the first launch after install
		 * compares the app version against -1.
		 */
		private int getPreviousAppVersion() {
			int previousVersion = -1;
			try {
				previousVersion = Integer.valueOf(settingsCache.getText("gbapp_version"));
			}
			catch (Exception e) {
				GBLog.d(TAG, "couldn't retrieve previous app version from settings cache");
			}
			return previousVersion;
		}

		/**
		 * Runs the one-off favorites migration. The flag is written at the end whatever happened,
		 * so a failed migration is not retried.
		 */
		@Deprecated
		private void migrateV3FavesToV4() {
			SharedPreferences prefs = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix()+ CommonConstants.APP_START_SHARED_PREFERENCES, 0);
			// Migration of favorites v3 to v4 if necessary
			if (prefs.getBoolean(CommonConstants.FAVORITES_MIGRATED_FROM_V3_TO_V4, false) == false && itemsCache.cacheExists()) {
				try {
					GBLog.important(TAG, "Migration of favorites from v3 to v4");

					com.obvizo.v2.models.GBItemFactory.createItem(new JSONObject());
					// Get previous maps data
					Map<String, String> favesList;
					try {
						// Old favorites lived in the items cache under "favorites"; an unreadable
						// map is treated as empty.
						if (!itemsCache.getFile("favorites", false).exists()) {
							GBLog.d(TAG, "No favorites yet");
							favesList = new LinkedHashMap<String, String>();
						} else {
							favesList = (LinkedHashMap<String, String>) itemsCache.getObject("favorites");
						}
					} catch (Exception e) // unserializable
					{
						GBLog.e(TAG, "MIGRATIONOF FAVORITES CAN'T BE DONE: no faves hashmap found");
						// then, just empty the cache
						favesList = new LinkedHashMap<String, String>();
					}

					if(!favesList.isEmpty()) {
						Map<com.obvizo.v2.models.GBItem, String> tmpFaveList = new LinkedHashMap<com.obvizo.v2.models.GBItem, String>();
						for (Map.Entry<String, String> entry : favesList.entrySet()) { // Preparing the "more complex Map"
							// Old items are read as "<id>.item" with the legacy loader; those that
							// cannot be read are dropped.
							com.obvizo.v2.models.GBItem itemLoaded = (com.obvizo.v2.models.GBItem) itemsCache.getOldFaveObject(entry.getKey() + ".item");
							if (itemLoaded != null) {
								tmpFaveList.put(itemLoaded, entry.getValue()); // Key-Value
							}
						}

						// Clear cache on the whole
						clearItemsCache();

						// recreate a clean favoritesCache Object
						if(!tmpFaveList.isEmpty()) {
							for (Map.Entry<com.obvizo.v2.models.GBItem, String> entryFavorite : tmpFaveList.entrySet()) {
								com.obvizo.v2.models.GBItem faveTMP = entryFavorite.getKey();
								try {
									GBItem faveItemConverted = GBItemFactory.createItem(faveTMP.createJsonObject());
									// addFavorite prepends, so walking the old order a, b, c
									// stores them as c, b, a.
									addFavorite(faveItemConverted, entryFavorite.getValue());
								} catch (Exception e) {
									GBLog.e(TAG, "Migration of favorites: Impossible to create new GBItem from old one");
								}
							}
						}
					}
					else
					{
						// Clear cache on the whole
						clearItemsCache();
					}
				} catch (Exception e) {
					GBLog.important(TAG, "Migration of favorites from v3 to v4 WENT WRONG");
				}
			}

			// Either action proceeded on either cases
			prefs.edit().putBoolean(CommonConstants.FAVORITES_MIGRATED_FROM_V3_TO_V4, true).commit();
		}

		/**
		 * Decides from the stored app version whether bundled assets must be copied again.
		 * Settings are copied first, favorites are migrated next, then content, images and sounds.
		 */
		private void launchPreloadCopyProcess()
		{
			int appVersion = Utils.getAppVersion();
			// A newer app version forces both copies even when the caches exist.
			boolean isUpdate = appVersion > getPreviousAppVersion();

			// Settings and design
			boolean shouldCopySettings = !settingsCache.cacheExists() || isUpdate;
			if (shouldCopySettings) {
				GBLog.important(TAG, "Copying settings from assets to cache");
				// Empties the settings cache, writes the version marker, then calls initCache;
				// "focal_images.json" is read from the cache afterwards.
				settingsCache.emptyCache();
				settingsCache.saveText(String.valueOf(appVersion), "gbapp_version");
				settingsCache.initCache();
				GBImageLoader gbImageLoader = GBImageLoader.Companion.init();
				gbImageLoader.addImagePlugin(new PreloadImagesPlugin(null, settingsCache.getData("focal_images.json", true)));
				gbImageLoader.runPlugins();

				// Settings and focal-point data are reset so they reload from the new cache.
				Settings.reset();
				SettingsFocalPointImagesManager.reset();
				GBLog.important(TAG, "Copying settings from assets to cache FINISH");
			}

			// Then, do this immediately
			migrateV3FavesToV4();

			// Content
			boolean shouldCopyContent = !itemsCache.cacheExists() || isUpdate;
			// Content uses the same rule as settings: a missing items cache or an app update
			// triggers the copy.
			if (shouldCopyContent) {
				GBLog.important(TAG, "Copying content from assets to cache");
				copyContentAssetFolderInCache("cache/content");

				GBImageLoader gbImageLoader = GBImageLoader.Companion.init();
				gbImageLoader.addImagePlugin(new PreloadImagesPlugin("cache/contentImages", null));
				gbImageLoader.runPlugins();
				GBLog.important(TAG, "Copying content from assets to cache FINISH");

				// Sound
				GBLog.important(TAG, "Copying podcasts from assets to cache");
				copySoundAssetFolderInCache("cache/contentSounds");
				GBLog.important(TAG, "Copying podcasts from assets to cache FINISH");
			}
		}

		@Override
		protected Boolean doInBackground(Void... none) {

			// Init cache if it's first instantiate or if we launch a new app version (to emulate an updatable cache)

			if (!GBApplication.isSandboxApp()) {
				// Sandbox builds skip the preload and rely on downloads.
				launchPreloadCopyProcess();
			}

			// Languages are processed even when the settings step fails.
			initSettingsOk = processSettings();
			if (!initSettingsOk) {
				GBLog.important(TAG, "Settings init KO");
			}

			initLanguagesOk = processLanguages();
			if (!initLanguagesOk) {
				GBLog.important(TAG, "Languages init KO");
			}

			// Loyalty calls read settings, which may be the cached ones when this launch's update
			// failed.
			if (Settings.isModulePresent(SettingsConstants.ModuleType.LOYALTY)) {
				LoyaltyManager.instance().getRewardListGeoTargetAPI(GBApplication.getAppContext());
			}

			if (Settings.isModulePresent(SettingsConstants.ModuleType.LOYALTY) && Settings.getGbsettingsSectionsClubcardenabled(Settings.getLoyaltyCardPunchSectionId())) {
				LoyaltyManager.instance().getUserClubCardDetailsAPI();
			}

			// The geopush list needs a successful settings step and beacons or geofences enabled.
			if (initSettingsOk && ((!Settings.getGbsettingsBeaconDisabled()) || (!Settings.getGbsettingsGeofenceDisabled()))) {
				retrieveAndSaveGeoPushsList();
			}

			// Update the notification channels on launch
			if (initSettingsOk) {
				// Adds the message channel only when a chat section exists and chat push is
				// enabled.
				if (Utils.isStringValid(Settings.getChatSectionId()) && Settings.getGbsettingsChatpushenabled()) {
					NotificationUtils.checkNotificationChannels("default_channel",
							"message_channel");
				} else {
					NotificationUtils.checkNotificationChannels("default_channel");
				}
			}

			// Success means any settings timestamp exists, so a device with settings from an
			// earlier launch still starts when this launch's downloads fail.
			boolean returnValue = (getSettingsTimestamp() > -1);

			// The backend user is fetched synchronously here, on the background thread.
			if(returnValue) {
				// Si le chargement du Settings s'est fait correctement on peut récupérer le user de l'API Back-End
				GBApiUserManager.instance().doGetuserSynchronously();
			}

			return returnValue;
		}

		/**
		 * Runs on the main thread; a collected listener gets nothing.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			InitListener list = this.listener.get();
			if (list != null) {
				list.onInitDone(result);
			}
		}
	}

	/**
	 * Callbacks for view-bound loads; on the loader path they are driven by GBImageLoader events.
	 */
	public interface OnLoadItemImageListener {
		void onImageLoadedSuccess();

		void onImageLoadedFailed();
	}

	/**
	 * The failure callback receives the URL as passed, which may be null or empty.
	 */
	public interface OnLoadItemImageBitmapListener {
		void onImageLoaded(String url, Bitmap bitmapLoaded);

		void onImageLoadFailed(String url);
	}

	/**
	 * Marks a view as being loaded by a runnable; it holds the runnable weakly, so getRunnable
	 * returns null once it is collected and getAttachedImageView then treats the view as detached.
	 */
	private static class AsyncDrawable extends BitmapDrawable {

		private WeakReference<DownloadRunnable> mRunnable;

		public DownloadRunnable getRunnable() {
			return mRunnable.get();
		}
	}

}
