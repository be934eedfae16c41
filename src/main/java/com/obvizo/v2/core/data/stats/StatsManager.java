/*
 * Collects app usage statistics and forwards events to the analytics services configured in the
 * app settings (Flurry, Firebase, Countly, the AT Internet tracker and AdWords conversion).
 * Session counters live in static fields and are persisted to a private SharedPreferences file,
 * and per-item view, share, comment and favorite stats are kept in a list cached on disk.
 * getInstance must run first, because it opens the preferences that almost every other method
 * reads. initStats then sets up the trackers, the push token, the ping type and the location, and
 * startTracking/stopTracking bracket each foreground period. A stats ping is posted from an
 * AsyncTask only after both a location result and a push token have been reported, and at most
 * once a day on foreground return.
 */
package com.obvizo.v2.core.data.stats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.webkit.URLUtil;

import com.atinternet.tracker.SetConfigCallback;
import com.atinternet.tracker.Tracker;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.flurry.android.FlurryAgent;
import com.obvizo.migrantes.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.FCMRegistrationService;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.TimeoutableLocationListener;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.commerce.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.data.commerce.models.GBOrder;
import com.obvizo.v2.core.data.commerce.models.GBVariant;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBItemForStats;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;
import com.obvizo.v2.modules.commerce.data.types.BagActionType;
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import ly.count.android.sdk.Countly;

/**
 * Singleton that is also the callback target for TimeoutableLocationListener, which calls
 * onLocationChanged or onLocationFailed after getLocation registers it.
 */
public class StatsManager implements TimeoutableLocationListener.GeolocationListener {

	private static String TAG = "StatsManager";
	
	private static StatsManager singleStatsManager = null;

	/**
	 * Disk cache holding the mItems list under the key "cachedStatsItems", so item stats survive
	 * process restarts.
	 */
	private DiskCache statsCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "stats");
	
	private String mCountlyApiHost;
	private String mCountlyKey;
	private String mFlurryKey;
	/**
	 * Created lazily in startTrackingExternStats, and only when both the AT site id and subdomain
	 * settings are non-null; every tracking method skips it while it is null.
	 */
	private Tracker mXitiTracker;
	private String mGoogleConversionId;
	private String mGoogleConversionLabelPagesViews;
	private String mATTagInfoSiteId;
	private String mATTagInfoSubDomain;

	/**
	 * Shared across the app and created at most once in initTrackers; each Firebase logging method
	 * does nothing while it is null.
	 */
	private static FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * mGotLocation and mGotToken are the two gates checked by
	 * checkIfTokenAndLocationAreReadyForPing; both must be true before a ping is sent.
	 */
	private static boolean mGotLocation;
	private static boolean mGotToken;
	/**
	 * Becomes true after the first startTrackingExternStats call; Countly events and onStop are
	 * skipped until then, so no event reaches Countly before its init.
	 */
	private static boolean mFirstTrackingOcurred;
	
	/**
	 * Assigned only inside getInstance, so static helpers such as getPreviousNBSessions need
	 * getInstance to have run first.
	 */
	private static SharedPreferences mSharedPreferences;

	
	private boolean isTracking;


	/*** trackers et instances de facebook tracking***/
	private static GBSocialUser mFBSocialUser;
	private static GBSocialUser mTWSocialUser;	
	
	/**
	 * json variables
	 */
	private static String mUdid; 
	/**
	 * Ping payload fields, filled by setDeviceInfos and reverseGeocode on the ping thread and
	 * cleared again by initAfterSendingRequest after a successful ping.
	 */
	private static String mDeviceToken;
	private static String mBinaryVersion;
	private static String mJsonVersion;
	private static String mOsVersion;
	private static String mDeviceName;
	private static String mLanguage;
	private static String mCountry;
	private static String mCity;
	/**
	 * mLat and mLng both equal to 0 are treated throughout as "no location": reverse geocoding is
	 * skipped and lat/lng are left out of the ping.
	 */
	private static double mLat;
	private static double mLng;
	private static String mTimezone;
	/**
	 * Ping kind sent to the server: initPingTypeForStats sets 1 when no type is stored yet, 2
	 * after an app upgrade and 0 otherwise.
	 */
	private static int mPingType;
	
	/**
	 * maintaining stat items for the current session and user preferences for stats
	 */

	private static GregorianCalendar mSessionStartGregorianCalendar;
	private static int mNbComments;
	private static int mNbSharings;
	private static int mNbPageViews;
	private static long mSessionTime;
	/**
	 * Per-item stats for the current reporting period. A lookup removes the matching entry, and
	 * the caller appends it back, so an updated entry always moves to the end of the list.
	 */
	private static List<GBItemForStats> mItems = new ArrayList<GBItemForStats>();
	/**
	 * Count of sessions since the last successful ping; saved under "nbSessions" and reset to 1
	 * after each ping.
	 */
	private static int mNbSessions = 0;

	/**
	 * Time of the last stopTracking call, in epoch milliseconds; it stays 0 until the first stop,
	 * so the first startTracking never counts an extra session.
	 */
	private static long mTimeInBackground = 0;

	public enum ContentType
	{
		PRODUCT,
		COLLECTION,
		COUPON
	};

	public enum PaymentMethod
	{
		GOOGLE_PAY("google_pay"),
		MERCADOPAGO("mercado"),
		PAYPAL("paypal"),
		CREDIT_CARD("credit_card"),
		OFFLINE("offline"),
		TEST("test_gateway");

		/**
		 * Lower-case name of the payment method, as passed to stats events.
		 */
		public String payment_name;
		PaymentMethod(String paymentname)
		{
			this.payment_name = paymentname;
		}
	};

	public enum LoginOrSignupMethod
	{
		STANDARD("standard"),
		FACEBOOK("facebook"),
		TWITTER("twitter"),
		APPLE("apple");

		public String name;

		LoginOrSignupMethod(String methodname)
		{
			this.name = methodname;
		}
	}

	public enum CheckoutPath
	{
		ONE_CLICK("1clic"),
		REGULAR("regular");

		public String path_name;

		CheckoutPath(String pathName)
		{
			this.path_name = pathName;
		}
	}

	/**
	 * Order informations used for checkout stats.
	 */
	public static class OrderStatsInfos implements Serializable {
		private double total;
		private String id;
		private double taxAmount;
		private double shippingCost;
		private String promoCode;

		/**
		 * Copies the order values used for checkout stats; it reads order.pricingDetails directly,
		 * so an order without pricing details throws a NullPointerException here.
		 */
		public OrderStatsInfos(GBOrder order) {
			total = order.total;
			id = order.orderNumber;
			taxAmount = 0;
			taxAmount = order.pricingDetails.taxAmount;
			shippingCost = 0;
			shippingCost = order.getShippingCost();

			promoCode = order.promoCode;

		}
	}

	private StatsManager() {
	}

	/**
	 * Get the singleton.
	 *
	 * @return the StatsManager instance
	 */
	public static synchronized StatsManager getInstance() {

		// Only the first call builds the preferences, the UDID and the session count; later calls
		// return the existing instance unchanged.
		if (singleStatsManager == null) {
			mSharedPreferences = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mSharedPreferences.edit();

			// generating uuid if missing
			if (mSharedPreferences.getString("UDID", null) == null) {
				// The seed mixes ANDROID_ID, the SDK level, a random UUID and the current time
				// before SHA-1 hashing. It is generated only when no "UDID" is stored, so the id
				// stays the same until app data is cleared.
				String uuid = "" + Settings.Secure.getString(GBApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID) + Build.VERSION.SDK_INT + UUID.randomUUID() + System.currentTimeMillis();
				uuid = CryptoHelper.toSHA1(uuid);
				GBLog.important(TAG, "generated uuid = " + uuid);

				editor.putString("UDID", uuid);
			}

			/*
			 * for detecting if it is first tracking after application kill, or
			 * simple foreground return
			 */
			editor.putBoolean("AppWasKilled", true);

			// commit writes synchronously, so the UDID is on disk before getDeviceUdid or the ping
			// reads it.
			editor.commit();


			// The stored count is read and then incremented for this launch; for example, a stored
			// 4 becomes 5.
			mNbSessions = mSharedPreferences.getInt("nbSessions", 0);
			mGotLocation = false;
			mGotToken = false;
			mNbSessions++;
			mFirstTrackingOcurred = false;
			singleStatsManager = new StatsManager();

		}

		return singleStatsManager;
	}


	/**
	 * Matches the service name with contentEquals; any name other than the Facebook or Twitter
	 * service returns null, and a null name throws.
	 */
	public static GBSocialUser getSocialUserWithServiceName(String name){
		if (name.contentEquals(GBSocialUser.SERVICE_TYPE_FACEBOOK))
			return mFBSocialUser;
		else if (name.contentEquals(GBSocialUser.SERVICE_TYPE_TWITTER))
			return mTWSocialUser;
		else return null;
	}
	
	/**
	 * Stores the user for the Facebook or Twitter service; any other name is ignored.
	 */
	public static void setSocialUserWithServiceName (String name, GBSocialUser aUser){
		if (name.contentEquals(GBSocialUser.SERVICE_TYPE_FACEBOOK))
			mFBSocialUser  = aUser;
		else if (name.contentEquals(GBSocialUser.SERVICE_TYPE_TWITTER))
			mTWSocialUser = aUser;
	}


	
	/**
	 * Runs when the server answers pingType "ok": the type goes back to 0 and the stored app
	 * version is left unchanged.
	 */
	private static void initPingTypeAfterPingRequest(){
		StatsManager.getInstance().setPingType(0, false);		
	}
	
	
	/**
	 * The getPrevious* helpers read the values last written by saveSessionValues, not the
	 * in-memory counters, so the ping reports only what was saved.
	 */
	private static int getPreviousNBSessions(){
		return mSharedPreferences.getInt("nbSessions", 0);
	}
	
	private static int getPreviousNBComments(){
		return mSharedPreferences.getInt("nbComments", 0);
	}
	
	private static int getPreviousNBSharing(){
		return mSharedPreferences.getInt("nbSharings", 0);
	}
	
	private static int getPreviousPageViews(){
		return mSharedPreferences.getInt("nbPageViews", 0);
	}
	
	private static long getPreviousSessionTime(){
		return mSharedPreferences.getLong("sessionTime", 0);
	}
	

	/**
	 * Country and city are reset to empty strings first, so a failed or skipped lookup never
	 * resends stale values. Only the first address is used, with US locale, and an IOException
	 * leaves both empty.
	 */
	private static void reverseGeocode() {
		mCountry = "";
		mCity = "";

		// A (0,0) position means locationFailed ran or no fix arrived, so no geocoder request is
		// made.
		if (mLng == 0 && mLat ==0)
			return;
		
		Geocoder geocoder = new Geocoder(GBApplication.getAppContext(), Locale.US);
		List<Address> addresses;

		try {
			// Geocoder.getFromLocation is synchronous and may do network I/O, which is why this
			// method runs from doInBackground.
			addresses = geocoder.getFromLocation(mLat, mLng, 1);

			if (addresses == null || addresses.size() == 0)
				return;

			mCountry = addresses.get(0).getCountryCode();
			mCity = addresses.get(0).getLocality();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing if the preferences were never opened; otherwise it loads the UDID and token and
	 * refreshes the device fields for the next ping.
	 */
	private static void setDeviceInfos() {
		if (mSharedPreferences == null)
			return;

		StatsManager.setUdidAndDeviceToken();
		try {
			// Any failure reading the package version falls back to the fixed version string "10".
			mBinaryVersion = String.valueOf(GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0).versionCode);
		} catch (Exception e) {
			e.printStackTrace();
			mBinaryVersion = "10";
		}
		mJsonVersion = String.valueOf(DataManager.instance().getSettingsTimestamp());
		mOsVersion = android.os.Build.VERSION.RELEASE;
		mDeviceName = android.os.Build.MODEL;
		mLanguage = Locale.getDefault().getLanguage();

		Calendar cal = Calendar.getInstance(Locale.getDefault());
		SimpleDateFormat sdf = new SimpleDateFormat("Z", Locale.US);
		// Pattern "Z" formats the current zone offset as sign plus four digits, for example +0100.
		mTimezone = sdf.format(cal.getTime());

		// Reads the type stored by setPingType; the default 0 is used when nothing was stored.
		mPingType = mSharedPreferences.getInt("pingType", 0);
	}

	/**
	 * Sandbox builds never ping. Otherwise the task runs asynchronously and returns at once; the
	 * listener reacts on the main thread.
	 */
	public static void doStatsPing() {

		if (GBApplication.isSandboxApp())
			return;
		
		StatsManagerPingAsyncTask pingAsyncTask = new StatsManagerPingAsyncTask(new PingListener() {
			@Override
			public void onPingSuccessful() {

				GBLog.important(TAG, "pingSuccessful");
				// A successful ping resets the counters and records the ping date, which starts
				// the next 24-hour wait.
				StatsManager.getInstance().initAfterSendingRequest();
			}

			@Override
			public void onPingFailed() {
				// si ca plante
				GBLog.important(TAG, "ping Failed");
				// The flags were already cleared before the ping started. Clearing them here too
				// means a retry needs both a new location and a new token report.
				mGotLocation = false;
				mGotToken = false;
			}
		});
		pingAsyncTask.execute();
	}

	/**
	 * Builds the POST form for the stats ping from the static device fields, so setDeviceInfos and
	 * reverseGeocode must have run just before.
	 */
	public static Map<String, String> getHttpParamsObviZoPing() {
		Map<String, String> bindings = new HashMap<String, String>();

		bindings.put("api_key", StatsManager.getWmApiKey());
		// The signature is the lower-cased MD5 of secret + key + method name, recomputed for each
		// ping.
		bindings.put("api_sig", StatsManager.getApiSigWithMethodName("obvizo.ping"));
		bindings.put("format", "json");
		bindings.put("method", "obvizo.ping");
		bindings.put("webzine_id", com.obvizo.v2.CommonConstants.APP_ID);
		bindings.put("udid", mUdid);
		bindings.put("token", mDeviceToken);

		// post additional params
		bindings.put("platform", "android");
		bindings.put("binary_version", mBinaryVersion);
		bindings.put("json_version", mJsonVersion);

		// "1" only when the installer package name contains the Play Store package; sideloaded or
		// unknown installs send "0".
		if(isFromStore())
			bindings.put("fromStore", "1");
		else 
			bindings.put("fromStore", "0");

		bindings.put("os_version", mOsVersion);
		bindings.put("device_name", mDeviceName);
		bindings.put("language", mLanguage);
		bindings.put("country", mCountry);
		bindings.put("city", mCity);
		// Coordinates are sent only when at least one is non-zero, matching the (0,0) meaning "no
		// location".
		if (mLng != 0 || mLat !=0){
		bindings.put("lat", String.valueOf(mLat));
		bindings.put("lng", String.valueOf(mLng));
		}
		bindings.put("timezone", mTimezone);
		bindings.put("ping_type", String.valueOf(mPingType));
		bindings.put("tablet", "0");

		// user_id is added only for a valid classic user, so anonymous pings carry no user id.
		if (GBAppUser.instance().isValidClassicUser())
			bindings.put("user_id", GBAppUser.instance().getUserId());

		// The events field is a JSON string, built from the saved counters and the current item
		// list.
		bindings.put("events", StatsManager.createEventsObject());
		
		// for loggin params
		
		try {
			// This block only logs the parameters. Values are URL-encoded and nulls shown as empty
			// in the log string, while the returned map keeps the raw values, including any nulls.
			if (!bindings.isEmpty()) {
				StringBuilder sb = new StringBuilder();
				Iterator<Map.Entry<String, String>> iter = bindings.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					String utf8value = URLEncoder.encode((entry.getValue() != null ? entry.getValue() : ""), "UTF-8");
					sb.append(entry.getKey()).append('=').append(utf8value);
					if (iter.hasNext())
						sb.append('&');
				}
				GBLog.bigStringImportant(TAG, sb);
			}
		} catch (Exception e) {
			GBLog.e(TAG, "problem on loggin ping params");
		}
		return bindings;
	}

	/**
	 * Each counter is wrapped by getSimpleInformationValueFormatted, and the per-item array is
	 * added only when mItems is not empty.
	 */
	private static String createEventsObject() {

		ObjectMapper objectMapper = new ObjectMapper();
		ObjectNode event = objectMapper.createObjectNode();

		int nbSession = getPreviousNBSessions();
		// A stored session count of 0 is raised to 1, so the average below never divides by zero.
		if (nbSession == 0)
			nbSession = 1;
		
		event.set("nb_launchs", getSimpleInformationValueFormatted(String.valueOf(nbSession)));
		event.set("page_views", getSimpleInformationValueFormatted(String.valueOf(getPreviousPageViews())));
		// Average session length in whole seconds: 600000 ms saved over 3 sessions gives 600000 /
		// 3 / 1000 = 200. Integer division drops fractions.
		event.set("session_time", getSimpleInformationValueFormatted(String.valueOf(getPreviousSessionTime() / nbSession / 1000))); //in seconds
		event.set("nb_comments", getSimpleInformationValueFormatted(String.valueOf(getPreviousNBComments())));		
		event.set("sharings", getSimpleInformationValueFormatted(String.valueOf(getPreviousNBSharing())));


		if (!mItems.isEmpty()) {
			ArrayNode pageViews = JsonNodeFactory.instance.arrayNode();
			for (int i = 0; i < mItems.size(); i++)
				pageViews.add(createPageViewItem(mItems.get(i)));
			event.set("page_view", pageViews);
		}

		return event.toString();

	}


	/**
	 * One JSON object per tracked item, holding its identity fields and its four per-period
	 * counters.
	 */
	private static JsonNode createPageViewItem(GBItemForStats item) {
		ObjectMapper objectMapper = new ObjectMapper();

		ObjectNode jsonNodeItem = objectMapper.createObjectNode();
		jsonNodeItem.put("item_id", item.getGBItemId());
		jsonNodeItem.put("section_id", item.getItemSectionId());
		jsonNodeItem.put("titre", item.getGBItemTitle());
		jsonNodeItem.put("url", item.getGBItemUrl());
		jsonNodeItem.put("thumb_url", item.getGBItemThumbUrl());
		jsonNodeItem.put("date", item.getGBItemDate());

		jsonNodeItem.put("nb_vues", item.getItemNbViews());
		jsonNodeItem.put("nb_sharings", item.getItemNbSharings());
		jsonNodeItem.put("nb_favoris", item.getItemNbFavorites());
		jsonNodeItem.put("nb_comments", item.getItemNbComments());
		return jsonNodeItem;
	}

	/**
	 * Wraps a value as a one-element array [{"value": value}], the shape used by each counter in
	 * the events object.
	 */
	private static ArrayNode getSimpleInformationValueFormatted(String value) {

		ObjectNode innerNode = JsonNodeFactory.instance.objectNode();
		innerNode.put("value", value);

		ArrayNode array = JsonNodeFactory.instance.arrayNode();
		array.add(innerNode);
		return array;
	}

	/**
	 * Private methods
	 */
	private static boolean isFromStore() {

		// The installer package is null for sideloaded installs, which the null check turns into
		// false.
		Context context = GBApplication.getAppContext();
		String appPackageName = context.getPackageName(); 

		String marketPackageName = context.getPackageManager().getInstallerPackageName(appPackageName);
		if (marketPackageName!= null && marketPackageName.contains("com.android.vending")){
			GBLog.important("FROMSTORE", "true");
			return true;
		}
		GBLog.important("FROMSTORE", "false");
		return false;
	}

	/**
	 * The secret comes first in the hashed string, then the key, then the method name.
	 */
	private static String getApiSigWithMethodName(String methodName) {
		return CryptoHelper.md5(StatsManager.getWmApiSecret() + StatsManager.getWmApiKey() + methodName).toLowerCase();
	}

	private static String getWmApiKey() {
		return GBApplication.getApiKey();
	}

	private static String getWmApiSecret() {
		return GBApplication.getApiSecretKey();
	}

	/**
	 * Returns false for a null response, a response without "stat", or "stat" equal to "fail", and
	 * true for any other parsed response. A "pingType" of "ok" also resets the stored ping type to
	 * 0.
	 */
	private static boolean getResponseStatusBoolean(String response) {

		JsonFactory factory;
		JsonNode jsonResponse;
		if (response != null) {

			ObjectMapper objectMapper = new ObjectMapper();
			factory = objectMapper.getFactory();
			try {

				// Parses the whole first response line as a JSON tree.
				jsonResponse = objectMapper.readTree(factory.createJsonParser(response));

				if (!jsonResponse.has("stat"))
					return false;

				if (jsonResponse.get("stat").textValue().contentEquals("fail")){
					return false;
				}
				
				if (jsonResponse.has("pingType")){
					if (jsonResponse.get("pingType").textValue().contentEquals("ok"))
						StatsManager.initPingTypeAfterPingRequest();
				}
				
				return true;

			} catch (JsonParseException e) {
				e.printStackTrace();
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				return true;
			}
		}
		return false;
	}

	/**
	 * Loads the push token, with "" when none is stored, and the UDID from preferences; it does
	 * nothing if getInstance never ran.
	 */
	private static void setUdidAndDeviceToken() {
		if (mSharedPreferences == null)
			return;

		mDeviceToken = mSharedPreferences.getString("deviceToken", "");
		mUdid = mSharedPreferences.getString("UDID", null);
	}


	/**
	 * Opens the stats preferences itself, so it works before getInstance; it returns null if no
	 * UDID has been generated yet.
	 */
	public static String getDeviceUdid(){

		return GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
				.getString("UDID", null);
	}

	/**
	 * Plain holder for a share event: item name, content type, section id, share method and item
	 * id.
	 */
	public static class SharedStatsItem {
		public String itemName;
		public String contentType;
		public String sectionId;
		public String method;
		public String itemId;
	}

	/**
	 * Interface to implement for receiving dailyPing events
	 */
	public static interface PingListener {
		/**
		 * Both callbacks are invoked from onPostExecute, so on the main thread, and exactly one of
		 * them runs per ping.
		 */
		public void onPingSuccessful();
		public void onPingFailed();
	}

	/**
	 * AsyncTask for ping stats
	 */
	public static class StatsManagerPingAsyncTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * May be null, in which case the ping result is only logged.
		 */
		private PingListener listener = null;


		public StatsManagerPingAsyncTask(PingListener pl){
			listener = pl;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(Void... values) {
			HttpResult result;
			// Starts as false, so any exception during the request reports failure to the
			// listener.
			Boolean statusResponse = false;

			GBLog.important(TAG, "stats process begins");

			// build post request parameters
			setDeviceInfos();
			// Device info and reverse geocoding run here, off the main thread, right before the
			// parameters are built, so the ping carries fresh values.
			reverseGeocode();

			try {
				// A non-2XX response returns false without reading the body.
				result = GBNetworkManager.instance().post("https://api.stats.example/statsapi/stats/v2/", getHttpParamsObviZoPing());

				if (!result.is2XX()) {
					GBLog.w(TAG, "Impossible to submit POST request");
					return false;
				}

				BufferedReader reader = new BufferedReader(new InputStreamReader(result.getDownloadStream()));
				// Only the first line of the body is read and parsed; the status JSON is expected
				// on a single line.
				String message = reader.readLine();
				reader.close();
				GBLog.important(TAG, "String received : " + message);
				statusResponse = getResponseStatusBoolean(message);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return statusResponse;
		}


		@Override
		protected void onPostExecute(Boolean result) {

			GBLog.i(TAG, "PING onPostExecute result: " + result);

			if (listener != null)
			{
				if (result)
					listener.onPingSuccessful();
				else
					listener.onPingFailed();
			}
		}

		
	}

	/***
	 * 
	 * FIREBASE ANALYTICS EVENTS TRACKING
	 * 
	 */

	public static boolean isFirebaseConfigured()
	{
		// True only when the google_app_id resource passes Utils.isStringValid and differs from
		// the fixed literal it is compared with; initTrackers creates Firebase only in that case.
		String id = GBApplication.getAppContext().getResources().getString(R.string.google_app_id);
		return Utils.isStringValid(id) && !id.contentEquals("000000000");
	}

	/**
	 * Tag an "add item cart product" event; a negative quantity is tagged as a removal.
	 */
	private void trackAddToCard(String item_id, String item_name, String item_category, String item_variant, long qtity, double price, String currency) {

		// A negative quantity is logged as a removal of its absolute value, and a quantity of zero
		// logs nothing.
		if (qtity < 0)
		{
			trackRemoveFromCart(item_id, helperFormatLabelString(item_name), item_category, item_variant, qtity, price, currency);
			return;
		}


		if (qtity > 0 && mFirebaseAnalytics != null)
		{
			Bundle paramsFireBase = new Bundle();
			paramsFireBase.putString(FirebaseAnalytics.Param.ITEM_ID, item_id);
			paramsFireBase.putString(FirebaseAnalytics.Param.ITEM_NAME, helperFormatLabelString(item_name));
			paramsFireBase.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, item_category);
			paramsFireBase.putString(FirebaseAnalytics.Param.ITEM_VARIANT, item_variant);
			paramsFireBase.putLong(FirebaseAnalytics.Param.QUANTITY, qtity);
			paramsFireBase.putDouble(FirebaseAnalytics.Param.PRICE, price);
			// The value is quantity times unit price; for example, 2 × 9.5 gives 19.0.
			paramsFireBase.putDouble(FirebaseAnalytics.Param.VALUE, qtity * price);
			paramsFireBase.putString(FirebaseAnalytics.Param.CURRENCY, currency);
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, paramsFireBase);
		}
	}

	/**
	 * Tag an "delete item cart product" event.
	 */
	private void trackRemoveFromCart(String item_id, String item_name, String item_category, String item_variant, long qtity, double price, String currency) {

		// A zero quantity or an unconfigured Firebase logs nothing.
		if (qtity == 0 || mFirebaseAnalytics == null)
			return;

		// The quantity is made positive, so -3 is logged as 3 and the value as price × 3.
		qtity = Math.abs(qtity);

		Bundle paramsFireBase = new Bundle();
		paramsFireBase.putString(FirebaseAnalytics.Param.ITEM_ID, item_id);
		paramsFireBase.putString(FirebaseAnalytics.Param.ITEM_NAME, helperFormatLabelString(item_name));
		paramsFireBase.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, item_category);
		paramsFireBase.putSerializable(FirebaseAnalytics.Param.ITEM_VARIANT, item_variant);
		paramsFireBase.putLong(FirebaseAnalytics.Param.QUANTITY, qtity);
		paramsFireBase.putDouble(FirebaseAnalytics.Param.PRICE, price);
		paramsFireBase.putDouble(FirebaseAnalytics.Param.VALUE, price * qtity);
		paramsFireBase.putString(FirebaseAnalytics.Param.CURRENCY, currency);
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.REMOVE_FROM_CART, paramsFireBase);
	}

	/**
	 * Tag an "action cart product" event for firebase from a product variant.
     */
	public void trackCartEvent(GBVariant item, long qtity, BagActionType action) {

		// Resolves the category from the product's first collection id, maps it to its commerce
		// section and uses that section's title, then delegates to the string overload.
		if (item == null)
			return;

		String section = com.obvizo.v2.data.Settings.getGbsettingsSectionsTitle(com.obvizo.v2.data.Settings.getCommerceSectionId("" + item.product.getCollectionIdFromIndex(0)));
		getInstance().trackCartEvent(item.product.id, item.product.title, section, item.getOptionsTextStats(), qtity, item.price, action);
	}

	/**
	 * Tag an "action cart product" event for firebase.
     */
	public void trackCartEvent(String item_id, String item_name, String item_category, String item_variant, long qtity, double price, BagActionType action) {

		// Nothing is logged while the commerce module is inactive.
		if (!GBCommerceModuleManager.getInstance().isModuleActivated())
			return;

		GBCommerceBaseInfos infos = GBCommerceModuleManager.getInstance().getBridgeImplementation().getCommerceBaseInfos();

		// The currency falls back to "$" unless the commerce base infos supply a valid currency.
		String currency = "$";
		if (infos != null && Utils.isStringValid(infos.currency))
		{
			currency = infos.currency;
		}

		// ADD and UPDATE_QUANTITY both go through trackAddToCard, so a negative quantity change is
		// logged as a removal. Other actions are ignored, and a null action throws.
		switch (action) {
			case ADD:
				trackAddToCard(item_id, item_name, item_category, item_variant, qtity, price, currency);
				break;
			case UPDATE_QUANTITY:
				trackAddToCard(item_id, item_name, item_category, item_variant, qtity, price, currency);
				break;
			case REMOVE:
				trackRemoveFromCart(item_id, item_name, item_category, item_variant, qtity, price, currency);
				break;
		}
	}

	/**
	 * Tag an "login" event.
	 */
	public void trackLogin(String method){
		// Logged only when Firebase is configured; the method string goes in as given.
		if (mFirebaseAnalytics != null)
		{
			Bundle paramsFireBase = new Bundle();
			paramsFireBase.putString(FirebaseAnalytics.Param.METHOD, method);
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, paramsFireBase);
		}
	}

	/**
	 * Tag an "search" event.
	 */
	public void trackSearch(String searchTerm){
		if (mFirebaseAnalytics != null)
		{
			Bundle paramsFireBase = new Bundle();
			paramsFireBase.putString(FirebaseAnalytics.Param.SEARCH_TERM, searchTerm);
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, paramsFireBase);
		}
	}

	/**
	 * Tag an "sign up" event.
	 */
	public void trackSignUp(String method){
		if (mFirebaseAnalytics != null)
		{
			Bundle paramsFireBase = new Bundle();
			paramsFireBase.putString(FirebaseAnalytics.Param.METHOD, method);
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, paramsFireBase);
		}
	}
	/**
	 * get user location latitude
	 * @return
	 */
	public double getLatitude() {
		return mLat;
	}
	
	/**
	 * get user location longitude
	 * @return
	 */
	public double getLongitude() {
		return mLng;
	}

	/**
	 * Public methods
	 */
	public void setGotLocation(boolean got){
		// The value is stored without checking for a pending ping; callers follow up with
		// checkIfTokenAndLocationAreReadyForPing.
		GBLog.important(TAG, "gotLocation" + got);
		mGotLocation = got;

	}

	public void setGotPushToken(boolean got) {
		GBLog.important(TAG, " got device token for push " + got);
		mGotToken = got;
	}

	/**
	 * Resets the ping values and session counters after a successful ping; GBSocialUser is kept.
	 */
	public void initAfterSendingRequest() {

		/*** free json variables ***/
		mUdid = null;
		// The ping payload is cleared so the next ping rebuilds it through setDeviceInfos and
		// reverseGeocode; mLat and mLng go back to the "no location" (0,0).
		mDeviceToken = null;
		mBinaryVersion = null;
		mJsonVersion = null;
		mOsVersion = null;
		mDeviceName = null;
		mLanguage = null;
		mCountry = null;
		mCity = null;
		mLat = 0;
		mLng = 0;
		mTimezone = null;

		mNbComments = 0;
		mNbSharings = 0;
		// Removes only the views that were saved and reported. For example, 12 in memory with 10
		// saved leaves 2 for the next ping, and the result never goes below 0.
		mNbPageViews = Math.max(0, mNbPageViews - getPreviousPageViews());
		// When the ping finishes while tracking is stopped, the start is set to now, so the
		// elapsed time below is about 0.
		if (mSessionStartGregorianCalendar == null)
			mSessionStartGregorianCalendar = new GregorianCalendar();
		
		// Replaces the accumulated time with the time elapsed in the running foreground period.
		mSessionTime =  System.currentTimeMillis() - mSessionStartGregorianCalendar.getTimeInMillis();
		// The current session is counted as the first one of the new reporting period.
		mNbSessions = 1;

		mItems.clear();

		mGotLocation = false;
		mGotToken = false;

		// Counters are saved first, then the ping date, so the daily check in
		// checkIfWeCanSendPingAfterBackgroundReturnAndDoIt measures from this successful ping.
		saveSessionValues();
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong("lastPingRequestDate", System.currentTimeMillis());
		editor.commit();
		GBLog.d(TAG, "init after request OK");
	}

	public void startTracking() {

		// A return after more than 10000 ms in background counts as a new session; for example, 15
		// s away adds one and 5 s away does not.
		isTracking = true;
		
		// if background delta > 10 seconds, we consider 2 sessions.
		if (mTimeInBackground != 0 && System.currentTimeMillis() - mTimeInBackground > 10000) mNbSessions ++;

		// read stats saved by the last session
		getDefaultValuesFromLastSession();

		// Runs after the saved counters are reloaded, so a ping started here reports the values
		// saved by the last stopTracking.
		checkIfWeCanSendPingAfterBackgroundReturnAndDoIt();
		
		// The new foreground period starts only after the counters were reloaded, so the reload
		// cannot erase its time.
		mSessionStartGregorianCalendar = new GregorianCalendar();
		mSessionStartGregorianCalendar.setTimeInMillis(System.currentTimeMillis());

		GBLog.d(TAG, "is now tracking");
	}

	public void stopTracking() {

		
		// Adds this foreground period to mSessionTime and clears the start, so a second stop
		// without a start adds nothing.
		isTracking = false;
		
		if (mSessionStartGregorianCalendar != null) {
			mSessionTime += System.currentTimeMillis() - mSessionStartGregorianCalendar.getTimeInMillis();
		}
		mSessionStartGregorianCalendar = null;

		saveSessionValues();
		// Recorded after saving; the next startTracking uses it for the 10-second new-session
		// rule.
		mTimeInBackground = System.currentTimeMillis();
		GBLog.d(TAG, "sessionTime " + String.valueOf(mSessionTime));
		GBLog.d(TAG, "not tracking anymore");

	}

	/**
	 * Counts the share and forwards it to each configured tracker. In the Firebase event every
	 * field becomes "Not Set" when contentType is not a valid string.
	 */
	private void trackSharing(SharedStatsItem item) {

		mNbSharings++;

		String category = "item";
		String action = "Shared";
		
		// Flurry tracking
		if (mFlurryKey != null) {
			Map<String, String> flurryParams = new HashMap<String, String>();
			flurryParams.put(action, item.itemName);
			FlurryAgent.logEvent(category, flurryParams);
		}

		// Firebase tracking
		if (mFirebaseAnalytics != null) {
			Bundle paramsFireBase = new Bundle();
			paramsFireBase.putString(FirebaseAnalytics.Param.CONTENT_TYPE, Utils.isStringValid(item.contentType) ? item.contentType: "Not Set");
			paramsFireBase.putString(FirebaseAnalytics.Param.ITEM_ID, Utils.isStringValid(item.contentType) ? item.itemId : "Not Set");
			paramsFireBase.putString(FirebaseAnalytics.Param.ITEM_NAME, Utils.isStringValid(item.contentType) ? helperFormatLabelString(item.itemName) : "Not Set");
			paramsFireBase.putString(FirebaseAnalytics.Param.METHOD, Utils.isStringValid(item.contentType) ? item.method : "Not Set");
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, paramsFireBase);
		}


		// Countly tracking
		if (mCountlyApiHost != null && mCountlyKey != null && URLUtil.isValidUrl(mCountlyApiHost) && mFirstTrackingOcurred) {
			if (Utils.areStringValid(item.itemName, action, item.itemName)){
				HashMap<String, String> countlyParams = new HashMap<String, String>();
				countlyParams.put(item.itemName, item.itemName);
				Countly.sharedInstance().events().recordEvent(action, (Map) countlyParams, 1);
			}
		}

		// XITI tracking
		if (mXitiTracker != null) {
			mXitiTracker.Gestures().add(item.itemName, action, item.itemName).sendNavigation();
		}
		
		GBLog.d(TAG, "nbSharings: " + String.valueOf(mNbSharings));
	}

	/**
	 * Counts the comment and sends it as an "item"/"Commented" event with the given label.
	 */
	public void trackComments(String item) {
		mNbComments++;
		trackEvent("item", "Commented", item);
		GBLog.d(TAG, "nbComments: " + String.valueOf(mNbComments));
	}


	/**
	 * Reads the tracker keys from the app settings. A null key disables that tracker in every
	 * later call, so this must run before startTrackingExternStats and the track methods.
	 */
	private void initTrackers() 
	{

			mFlurryKey = com.obvizo.v2.data.Settings.getGbsettingsFlurry();


			
			// Firebase is created only once per process, even when initStats runs again.
			if (mFirebaseAnalytics == null && isFirebaseConfigured())
				mFirebaseAnalytics = FirebaseAnalytics.getInstance(GBApplication.getAppContext());
			mCountlyKey = com.obvizo.v2.data.Settings.getGbsettingsCountlyappkey();
			mCountlyApiHost = com.obvizo.v2.data.Settings.getGbsettingsCountlyapihost();
			mGoogleConversionId = com.obvizo.v2.data.Settings.getGbsettingsGoogleconversionid();
			mGoogleConversionLabelPagesViews = com.obvizo.v2.data.Settings.getGbsettingsGoogleconversionpagesviewsandroid();
			mATTagInfoSiteId = com.obvizo.v2.data.Settings.getGbsettingsAttaginfositeid();
			mATTagInfoSubDomain = com.obvizo.v2.data.Settings.getGbsettingsAttaginfosubdomain();

	}

	/**
	 * Starts each configured external tracker for the activity and marks the first tracking as
	 * done.
	 */
	public void startTrackingExternStats(Activity activity) {

	
		// Flurry tracking
		if (mFlurryKey != null) {
			FlurryAgent.setReportLocation(false);
			FlurryAgent.setCaptureUncaughtExceptions(false);
			FlurryAgent.setLogEvents(true);
			FlurryAgent.setLogEnabled(true);
			FlurryAgent.setLogLevel(Log.VERBOSE);
			FlurryAgent.init(activity, mFlurryKey);

		}

		// Countly tracking
		if (mCountlyApiHost != null && mCountlyKey != null && URLUtil.isValidUrl(mCountlyApiHost)) {
			// Countly is initialized once, on the first call; onStart runs on every call so each
			// activity start is reported.
			if (!mFirstTrackingOcurred)
				Countly.sharedInstance().init(new ly.count.android.sdk.CountlyConfig(activity, mCountlyKey, mCountlyApiHost));
			Countly.sharedInstance().onStart(activity);
		}
		
		// XITI tracking
		if (mATTagInfoSiteId != null && mATTagInfoSubDomain != null) {
			// The AT tracker is built and configured only once; later calls reuse it.
			if (mXitiTracker == null){
				//Create the Tracker instance
				mXitiTracker = new Tracker(GBApplication.getAppContext());
				HashMap<String, Object> config = new HashMap<String, Object>() {
					{
						put("log", mATTagInfoSubDomain);
						put("site", mATTagInfoSiteId);
						put("identifier", "advertisingId");
						put("persistIdentifiedVisitor", false);
						put("enableCrashDetection", false);
						put("sessionBackgroundDuration", 60);
						put("secure", false);
						put("storage", "never");
						put("domain", "xiti.com");
						put("pixelPath", "/hit.xiti");
					}
				};
				mXitiTracker.setConfig(config, false, new SetConfigCallback(){
					@Override
					public void setConfigEnd() {
						GBLog.d("XITI", "Configuration is now set");

					}});
			}
		}
		
		// Set only after the Countly init above, which is why the other Countly calls check this
		// flag.
		mFirstTrackingOcurred = true;
	}

	/**
	 * Counts the view and forwards it to each configured tracker; the AT screen is sent only for a
	 * valid page name.
	 */
	public void trackPageView(String pageName) {

		mNbPageViews++;

		// Flurry tracking
		if (mFlurryKey != null) {
			FlurryAgent.onPageView();
		}
		GBLog.d(TAG, "pageViews: " + String.valueOf(mNbPageViews));

		// Countly tracking
		if (mCountlyApiHost != null && mCountlyKey != null && URLUtil.isValidUrl(mCountlyApiHost) && mFirstTrackingOcurred) {
			HashMap<String, String> countlyParams = new HashMap<String, String>();
			countlyParams.put("pageName", pageName);
			Countly.sharedInstance().events().recordEvent("pageView", (Map) countlyParams, 1);

		}

		// Google conversion tracking of page views
		if (mGoogleConversionId != null && mGoogleConversionLabelPagesViews != null) {
			GBLog.d(TAG, "tracking conversion");
			// Reports a conversion with value "0.00" and the repeatable flag true, so every page
			// view is reported.
			AdWordsConversionReporter.reportWithConversionId(GBApplication.getAppContext(), mGoogleConversionId, mGoogleConversionLabelPagesViews, "0.00", true);
		}

		// XITI tracking
		if (mXitiTracker != null && Utils.isStringValid(pageName) && Utils.isStringValid(pageName)) {
			mXitiTracker.Screens().add(pageName).sendView();
		}

	}

	/**
	 * Sends one event to each configured tracker. Firebase uses the category as the event name and
	 * is skipped when the commerce API is in use.
	 */
	public void trackEvent(String category, String action, String label) {
		// Flurry tracking
		if (mFlurryKey != null) {
			Map<String, String> flurryParams = new HashMap<String, String>();
			flurryParams.put(action, label);
			FlurryAgent.logEvent(category, flurryParams);
		}

		// Firebase tracking
		if (mFirebaseAnalytics != null && !GBApiUserManager.isCommerceAPI()) {
			Bundle paramsFireBase = new Bundle();
			paramsFireBase.putString("label", helperFormatLabelString(label));
			paramsFireBase.putString("action", action);
			mFirebaseAnalytics.logEvent(category, paramsFireBase);
		}
		
		// Countly tracking
		if (mCountlyApiHost != null && mCountlyKey != null && URLUtil.isValidUrl(mCountlyApiHost) && mFirstTrackingOcurred) {
			// Countly needs all three strings valid; the category becomes the key and the label
			// the value of the event segment.
			if (Utils.areStringValid(category, action, label)){
				HashMap<String, String> countlyParams = new HashMap<String, String>();
				countlyParams.put(category, label);
				Countly.sharedInstance().events().recordEvent(action, (Map) countlyParams, 1);
			}
		}

		// XITI tracking
		if (mXitiTracker != null) {
			mXitiTracker.Gestures().add(category, action, label).sendNavigation();
		}
		
		
		if (Utils.areStringValid(category, action, label)){
			if (category.contentEquals("section")){
				if (action.contentEquals("Did Appear")){
					return;
				}
			}
		}

	}

	/**
	 * Flurry ends its session whenever it is configured; Countly stops only when its first start
	 * has happened.
	 */
	public void stopTrackingExternStats(Activity activity) {
		// Flurry tracking
		if (mFlurryKey != null) {
			FlurryAgent.onEndSession(activity);
		}
		// Countly tracking
		if (mCountlyApiHost != null && mCountlyKey != null && URLUtil.isValidUrl(mCountlyApiHost) && mFirstTrackingOcurred) {
			Countly.sharedInstance().onStop();

		}
	}

	/*** Private methods ***/

	private void getDefaultValuesFromLastSession() {

		/*** set tracking value and load preferences ***/
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		// Reloads the counters last saved by saveSessionValues, replacing the in-memory values,
		// and swaps mItems for the list cached on disk.
		editor.putBoolean("isTracking", true);
		editor.commit();
		mNbComments = mSharedPreferences.getInt("nbComments", 0);
		mNbSharings = mSharedPreferences.getInt("nbSharings", 0);
		mNbPageViews = mSharedPreferences.getInt("nbPageViews", 0);
		mSessionTime = mSharedPreferences.getLong("sessionTime", 0);
		mItems = extractGBItemsFromCache();

		GBLog.d(TAG, "preferences extracted");
		GBLog.d(TAG, "nbComments: " + String.valueOf(mNbComments));
		GBLog.d(TAG, "nbSharings: " + String.valueOf(mNbSharings));
		GBLog.d(TAG, "nbPageViews: " + String.valueOf(mNbPageViews));
		GBLog.d(TAG, "sessionTime: " + String.valueOf(mSessionTime));
	}

	/**
	 * Writes every counter and the session count, then the item list to disk. It is called on stop
	 * and after each successful ping.
	 */
	private void saveSessionValues() {

		/*** save values to preferences ***/
		SharedPreferences.Editor editor = mSharedPreferences.edit();

		// save values
		editor.putBoolean("isTracking", false);
		editor.putInt("nbComments", mNbComments);
		editor.putInt("nbPageViews", mNbPageViews);
		editor.putInt("nbSharings", mNbSharings);
		editor.putLong("sessionTime", mSessionTime);
		editor.putInt("nbSessions", mNbSessions);
		editor.commit();
		writeStatsGBitemsToCache();


		GBLog.d(TAG, "preferences saved");
		GBLog.d(TAG, "nbComments: " + String.valueOf(mNbComments));
		GBLog.d(TAG, "nbSharings: " + String.valueOf(mNbSharings));
		GBLog.d(TAG, "nbPageViews: " + String.valueOf(mNbPageViews));
		GBLog.d(TAG, "nbSessions: " + String.valueOf(mNbSessions));

	}

	private void checkIfWeCanSendPingAfterBackgroundReturnAndDoIt() {
		
		// no ping date stored yet: only store the current time

		long now = System.currentTimeMillis();

		// With no ping date stored yet, only the current time is stored, so the daily check starts
		// counting from now.
		if (!mSharedPreferences.contains("lastPingRequestDate")){

			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putLong("lastPingRequestDate", now);
			editor.commit();
			return;
		} 

		// A ping is triggered only when more than 86400000 ms, or 24 hours, have passed since the
		// last stored ping date; getLocation leads to the ping once the token is also ready.
		long lastPingRequest = mSharedPreferences.getLong("lastPingRequestDate", 0);
		
		GBLog.d(TAG, "time for between now and last request" + String.valueOf(now - lastPingRequest));
		 
		// at most one ping per day
		if ((now - lastPingRequest) > 86400000L)
			getLocation();

	}

	private List<GBItemForStats> extractGBItemsFromCache() {

		// The cached object is cast to a list of items; a missing entry gives a new empty list, so
		// mItems is never null after a reload.
		List<GBItemForStats> res = (List<GBItemForStats>) statsCache.getObject("cachedStatsItems");

		return res == null ? new ArrayList<GBItemForStats>() : res;
	}

	private void writeStatsGBitemsToCache(){

		// A null list is saved as an empty list, so the next reload finds a valid entry.
		if (mItems != null)
			statsCache.saveObject(mItems, "cachedStatsItems");
		else
			statsCache.saveObject(new ArrayList<GBItemForStats>(), "cachedStatsItems");
	}
	
	private static LocationManager mLocationManager;

	/**
	 * Asks the enabled providers for a fix. Every failure path goes through locationFailed, which
	 * still marks the location as received with (0,0), so the ping is never blocked by missing
	 * location.
	 */
	private void getLocation() {

		if (!GBGeolocModuleManager.getInstance().isModuleActivated())
		{
			locationFailed();
			return;
		}


		if (!GBGeolocModuleManager.getInstance().getBridgeImplementation().isLocationPermissionGranted())
		{
			locationFailed();
			return;
		}
		boolean isBestLocationOK = false;

		mLocationManager = (LocationManager) GBApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);

		// set timeout
		try {

			// define location providers
			TimeoutableLocationListener timeOutLocationListener = new TimeoutableLocationListener(mLocationManager, 10000, this);
			// One listener with a 10000 ms timeout is shared by the GPS and network providers,
			// asking for updates every 1000 ms or 100 m.
			if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 100, timeOutLocationListener);
				GBLog.i(TAG, "GPS Provider OK");
				isBestLocationOK = true;
			}

			if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 100, timeOutLocationListener);
				GBLog.i(TAG, "Network Provider OK");
				isBestLocationOK = true;
			}

			// With neither provider enabled, no updates were requested, so the failure path runs
			// immediately.
			if (!isBestLocationOK){
				GBLog.important(TAG, "not located: no provider available");
				locationFailed();
			}


		} catch (Exception e) {
			GBLog.i(TAG, "not located");
			locationFailed();
		}
		

	}

	public boolean getIfStatManagerIsTracking(){
		return isTracking;
	}

	/*** Public methods ***/

	@Override
	public void onLocationFailed(String provider) {
		// Timeout from the listener, handled the same way as a missing provider.
		GBLog.important(TAG, "not located : time out");
		locationFailed();
	}

	@Override
	public void onLocationChanged(Location location) {

		GBLog.important(TAG, "Location changed");
		// Only fixes with a nonzero accuracy under 5000 m are kept; any other fix is ignored and
		// the ping keeps waiting for a better fix or the timeout.
		if (location.getAccuracy() < 5000 && location.getAccuracy() != 0) {
			mLat = location.getLatitude();
			mLng = location.getLongitude();
			GBLog.important(TAG, "Accuracy of position ok");
			trackLocation(location);
			setGotLocation(true);
			checkIfTokenAndLocationAreReadyForPing();
			return;
		} 
	}
	
	private void trackLocation(Location location) {
	}

	/**
	 * Clears the coordinates so the ping omits lat/lng and the geocoder is skipped, yet still
	 * counts the location step as done.
	 */
	private void locationFailed() {
		GBLog.important(TAG, "location failed");
		mLat = 0;
		mLng = 0;
		setGotLocation(true);
		checkIfTokenAndLocationAreReadyForPing();
	}


	/**
	 * Stores the ping type. When asked, it also stores the current version code, which
	 * isAppUpgrade later compares against.
	 */
	private void setPingType(int type, boolean addAppVersion){

		mPingType = type;
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		edit.putInt("pingType", type);
		
		if (addAppVersion)
			edit.putInt("AppVersionCode", setAppVersion());
		edit.commit();
		GBLog.important(TAG, "pingType = " + String.valueOf(type));
		
	}
	
	/**
	 * Returns 0 when the package info cannot be read.
	 */
	private int setAppVersion(){
		int appVersioncode = 0;
		try {
			appVersioncode = GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		GBLog.d(TAG, "AppVersionCode = " + String.valueOf(appVersioncode));
		return appVersioncode;
	}
	

	/**
	 * An existing entry for this item and subsection gets one more view and moves to the end of
	 * the list; otherwise a new entry is added. An item-detail event is also sent.
	 */
	public void checkListAndAddItemForStats(GBItem gbItem, String sectionId, String subSectionId){


		GBItemForStats stat = getItemIfItAlreadyExistInStatItemsList(gbItem, subSectionId);
		
		if (stat == null)
			mItems.add(new GBItemForStats(gbItem, subSectionId, sectionId));
		else{
			stat.addItemNbViews();
			mItems.add(stat);
		}
		
		getInstance().trackEvent("item_detail_view", "Did Appear", gbItem.getTitle());
	}

	/**
	 * Counts the share everywhere, but the per-item counter grows only when the item already has
	 * an entry in mItems.
	 */
	public void trackItemShared(StatsManager.SharedStatsItem  gbItemForStats){

		trackSharing(gbItemForStats);
		GBItemForStats stat = getItemIfItAlreadyExistInStatItemsList(gbItemForStats.itemId, gbItemForStats.sectionId);
		
		if (stat != null){
			stat.addItemNbSharings();
			mItems.add(stat);
		}
	}
	
	/**
	 * Same as sharing: the global comment count always grows, and the item entry only if it
	 * exists.
	 */
	public void trackItemCommented(String itemId, String subSectionId, String gbItemForStatsTitle){

		trackComments(gbItemForStatsTitle);
		GBItemForStats stat = getItemIfItAlreadyExistInStatItemsList(itemId, subSectionId);
		
		if (stat != null){
			stat.addItemNbComments();
			mItems.add(stat);
		}
	}
	
	/**
	 * Adds a favorite to the existing entry for this item and section, or creates one with a
	 * single favorite.
	 */
	public void trackItemFavorite(GBItem gbItem, String sectionId, String subsectionId){

		GBItemForStats stat = getItemIfItAlreadyExistInStatItemsList(gbItem, sectionId);
		
		if (stat != null){
			stat.addItemNbFavorites();
			mItems.add(stat);
		}
		else{
			stat = new GBItemForStats(gbItem, sectionId, subsectionId);
			stat.addItemNbFavorites();
			mItems.add(stat);
		}

	}
	
	/**
	 * Linear search for the first entry with the same item id and section id. The match is removed
	 * from mItems and returned, so the caller must add it back; an empty list or no match gives
	 * null.
	 */
	private GBItemForStats getItemIfItAlreadyExistInStatItemsList(GBItem gbItem, String sectionId){
		GBLog.v(TAG, "checkItem");
		if (mItems.size() == 0)
			return null;

		boolean finded = true;
		GBItemForStats statItemFinded = null;

		for (int i = 0; i < mItems.size() && finded; i++) {

			GBItemForStats itemInList = mItems.get(i);
			if (itemInList.getGBItemId().contentEquals(gbItem.getId()) && itemInList.getItemSectionId().contentEquals(sectionId)) {
				statItemFinded = itemInList;
				mItems.remove(i);
				finded = false;
				return statItemFinded;
			}
		}
		return statItemFinded;
	}

	/**
	 * Same search keyed by a raw item id string instead of an item object.
	 */
	private GBItemForStats getItemIfItAlreadyExistInStatItemsList(String gbItemId, String sectionId){
		GBLog.v(TAG, "checkItem");
		if (mItems.size() == 0)
			return null;

		boolean finded = true;
		GBItemForStats statItemFinded = null;

		for (int i = 0; i < mItems.size() && finded; i++) {

			GBItemForStats itemInList = mItems.get(i);
			if (itemInList.getGBItemId().contentEquals(gbItemId) && itemInList.getItemSectionId().contentEquals(sectionId)) {
				statItemFinded = itemInList;
				mItems.remove(i);
				finded = false;
				return statItemFinded;
			}
		}
		return statItemFinded;
	}
	
	private void checkIfTokenAndLocationAreReadyForPing() {

		// Both flags are cleared before the ping starts, so a later location or token report
		// cannot start a second ping while this one runs.
		if (mGotLocation && mGotToken) {
			mGotLocation = false;
			mGotToken = false;
			doStatsPing();
			return;
		}

	}
	
	/**
	 * Initializes the trackers, the push registration, the ping type and the location.
	 */
	public void initStats(Context context) {

		/*** set appWasKilled to false ***/
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		// Clears the cold-start flag, then sets up trackers, push, the ping type and the location,
		// in that order; the location step may end in the first ping.
		editor.putBoolean("AppWasKilled", false);
		editor.commit();
		initTrackers();
		initPush(context);
		initPingTypeForStats(context);
		getLocation();

	}

	/**
	 * No stored type marks a first ping (1) and stores the version. A stored 0 becomes 2 after an
	 * upgrade. A stored 1 or 2 stays until the server answers "ok".
	 */
	private void initPingTypeForStats(Context context){

		if (!mSharedPreferences.contains("pingType"))
		{
			// first ping
			getInstance().setPingType(1, true);
		}
		else{

			if (mSharedPreferences.getInt("pingType", 1) == 0)
			{
				if (isAppUpgrade(context))
					getInstance().setPingType(2, true);
				else
					getInstance().setPingType(0, false);
			}
				
		}
	}

	private boolean isAppUpgrade(Context context){
	
		int applicationVersionCode = 0;
		try {
			applicationVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// Stored version 0 is used when none was saved, so with no stored version any positive
		// version code counts as an upgrade.
		return mSharedPreferences.getInt("AppVersionCode", 0) < applicationVersionCode;
	}

	/**
	 * Sandbox apps and devices marked unregistered use an empty token and are ready at once. A
	 * stored token with no upgrade is reused; otherwise registration starts and setDeviceToken
	 * completes the step.
	 */
	private void initPush(Context context) {

		if (GBApplication.isSandboxApp() ||  mSharedPreferences.getBoolean("deviceUnregistered", false)) {
			mDeviceToken = "";
			setGotPushToken(true);
			return;
		}

		if (Utils.isStringValid(mSharedPreferences.getString("deviceToken", "")) && !isAppUpgrade(context)) {
			GBLog.d(TAG, "PUSH: no registration");
			setGotPushToken(true);
		} else {
			setGotPushToken(false);
			StatsManager.getInstance().registerDeviceForPush(true);
		}
	}
	
	
	/**
	 * Registers the device for push notifications.
	 */
	public void registerDeviceForPush(boolean toPing) {
		// Starts FCMRegistrationService with register true. pingServer carries the caller's flag,
		// and any error starting the service is only logged.
		try {
			GBLog.important(TAG, "PUSH: registering");
			GBApplication.getAppContext().startService(
					new Intent(GBApplication.getAppContext(), FCMRegistrationService.class).putExtra("register", true).putExtra("pingServer", toPing).putExtra("offline", false));

		} catch (Exception e) {
			GBLog.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Unregisters the device from push notifications.
	 */
	public void unregisterDeviceForPush() {
		// Starts the same service with register false; the stored token is not touched here.
		try {
			GBLog.important(TAG, "PUSH: unregistering");
			GBApplication.getAppContext().startService(new Intent(GBApplication.getAppContext(), FCMRegistrationService.class).putExtra("register", false).putExtra("offline", false));

		} catch (Exception e) {
			GBLog.e(TAG, e.getMessage(), e);
		}
	}


	/**
	 * Stores the new token and marks the push step as done; if the location is already in, this
	 * call starts the ping.
	 */
	public void setDeviceToken(String deviceToken) {
		mDeviceToken = deviceToken;
		setGotPushToken(true);
		GBLog.important(TAG, "device token for push: " + mDeviceToken);
		checkIfTokenAndLocationAreReadyForPing();

	}

	public void setGotFbSocialUser(boolean got) {
	}

	/**
	 * Epoch milliseconds of the last stopTracking call, or 0 before the first stop.
	 */
	public long getTimeInBackground() {
		return mTimeInBackground;
	}

	private static String helperFormatLabelString(String item)
	{
		// Cuts valid labels to their first 100 characters; for example, a 150-character title
		// keeps characters 0 to 99. Invalid or shorter strings come back unchanged.
		return Utils.isStringValid(item) && item.length() > 100 ? item.substring(0, 100) : item;
	}
}
