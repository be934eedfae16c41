/*
 * Serves internal ads (page banners, home widget banners and rectangles, and splash screens) for
 * one InternalAdItem. Each request first refreshes the item from the app's getAdSettings JSON,
 * picks a random image URL, downloads it, sizes it into an ImageView, attaches a click action and
 * reports the view or a failure to the AdsHandlerListener. The parsed settings are kept in static
 * fields shared by every instance and reused for 5 seconds; after that, the next request resets
 * the item's campaign and fetches again. Settings and image downloads block the calling thread;
 * only click pingbacks and preloading run on AsyncTasks. Each successful load stamps
 * mLastTimeAdHasBeenRefreshed, which throttles refreshAdViewBanner to one reload per 15 seconds.
 */
package com.obvizo.v2.ad.internal.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.migrantes.R;
import com.obvizo.v2.ads.core.AbsAdUserActionHandler;
import com.obvizo.v2.ads.core.AdInterstitialActivity;
import com.obvizo.v2.ads.core.providers.internal.InternalAdItem;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

public class InternalHandler extends AbsAdUserActionHandler {

	private static final String TAG = InternalHandler.class.getSimpleName();

	private AdsHandlerListener mListener;
	private InternalAdItem mItem = null;
	/**
	 * -1 means no ad view has been produced yet; every successful banner, widget or splash load
	 * stores the current wall-clock time here.
	 */
	private long mLastTimeAdHasBeenRefreshed = -1;

	public InternalHandler(InternalAdItem itemToUpdate, AdsHandlerListener listener) {
		mItem = itemToUpdate;
		mListener = listener;
	}

	/**
	 * Dispatches on the widget slot id; any id other than "homeRectangle", including unknown ones,
	 * gets the home banner.
	 */
	@Override
	public void getWidgetAdContent(final Activity activity, String idAd) {
		switch (idAd){
			case "homeBanner" :
				getWidgetBanner(activity);
				break;
			case "homeRectangle":
				getWidgetRectangle(activity);
				break;
			default:
				getWidgetBanner(activity);
				break;
		}
	}

	private void getWidgetRectangle(final Activity activity) {
		// A settings failure is reported to the listener inside this call, and the method then
		// continues with whatever rectangle lists mItem currently holds.
		getBannersAndSplashes(mItem);
		if (mItem != null) {
			final ArrayList<String> imgs = mItem.getHomeRectangleImageUrl();
			final ArrayList<String> bannerLinkUrl = mItem.getHomeRectangleLinkUrl();
			final ArrayList<String> bannerInternalUrl = mItem.getHomeRectangleInternalUrl();
			if(imgs == null || imgs.size() == 0){
				if (mListener != null) {
					mListener.didFailGetBanner();
				}
				return;
			}
			Random rand = new Random();
			// One index serves all three lists, so image, link and internal link are matched by
			// position; with 3 images the index is 0, 1 or 2.
			final int index = rand.nextInt(imgs.size());
			ImageView banner = loadBitmap(imgs.get(index), activity, "homeRectangle");
			if (banner != null ) {
				// An internal link takes precedence: the click sends a GET to the link URL as a
				// pingback, then routes the internal URL through the links manager in a webview
				// context. Without one, a non-empty link URL opens the default browser; with
				// neither, the image gets no click listener.
				if(bannerInternalUrl != null && bannerInternalUrl.size() > 0 && bannerInternalUrl.get(index) != null && bannerInternalUrl.get(index).length() > 0){
					banner.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							//Pingback must be sent (getUrl)
							if(bannerLinkUrl != null && bannerLinkUrl.size() != 0 && Utils.isStringValid(bannerLinkUrl.get(index))){
								// The pingback runs on an AsyncTask so the click handler on the UI
								// thread does not wait on the network; its result is ignored.
								new AsyncTask<String, Void, Void>() {
									@Override
									protected Void doInBackground(String... params) {
										GBNetworkManager.instance().get(bannerLinkUrl.get(index), null);
										return null;
									}
								}.execute();
							}
							
							GBLinksManager.instance().processInternalLink(bannerInternalUrl.get(index), GBLinkContextBundle.createWebviewContext(activity, bannerInternalUrl.get(index), null));
						}
					});
				} else if (bannerLinkUrl != null && bannerLinkUrl.size() != 0 && bannerLinkUrl.get(index) != null && bannerLinkUrl.get(index).length() > 0){
					banner.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							IntentUtils.startDefaultBrowser(activity, bannerLinkUrl.get(index), null);
						}
					});
				}
				// Only a non-null view updates the timestamp, which also postpones the next
				// refreshAdViewBanner reload.
				mLastTimeAdHasBeenRefreshed = System.currentTimeMillis();
				mListener.didGetBanner(banner);
			}else {
				mListener.didFailGetBanner();
			}
		} else {
			GBLog.i(TAG, "item is not defined");
		}
	}

	private void getWidgetBanner(final Activity activity) {
		// Same flow as the rectangle widget, but reads the home banner lists and has loadBitmap
		// size the image as a banner.
		getBannersAndSplashes(mItem);
		if (mItem != null) {
			final ArrayList<String> imgs = mItem.getHomeBannerImageUrl();
			final ArrayList<String> bannerLinkUrl = mItem.getHomeBannerLinkUrl();
			final ArrayList<String> bannerInternalUrl = mItem.getHomeBannerInternalUrl();
			if(imgs == null || imgs.size() == 0){
				if (mListener != null) {
					mListener.didFailGetBanner();
				}
				return;
			}
			Random rand = new Random();
			final int index = rand.nextInt(imgs.size());
			ImageView banner = loadBitmap(imgs.get(index), activity, "homeBanner");
			if (banner != null ) {
				if(bannerInternalUrl != null && bannerInternalUrl.size() > 0 && bannerInternalUrl.get(index) != null && bannerInternalUrl.get(index).length() > 0){
					banner.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							//Pingback must be sent (getUrl)
							if(bannerLinkUrl != null && bannerLinkUrl.size() != 0 && Utils.isStringValid(bannerLinkUrl.get(index))){
								new AsyncTask<String, Void, Void>() {
									@Override
									protected Void doInBackground(String... params) {
										GBNetworkManager.instance().get(bannerLinkUrl.get(index), null);
										return null;
									}
								}.execute();
							}
							
							GBLinksManager.instance().processInternalLink(bannerInternalUrl.get(index), GBLinkContextBundle.createWebviewContext(activity, bannerInternalUrl.get(index), null));
						}
					});
				} else if (bannerLinkUrl != null && bannerLinkUrl.size() != 0 && bannerLinkUrl.get(index) != null && bannerLinkUrl.get(index).length() > 0){
					banner.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							IntentUtils.startDefaultBrowser(activity, bannerLinkUrl.get(index), null);
						}
					});
				}
				mLastTimeAdHasBeenRefreshed = System.currentTimeMillis();
				mListener.didGetBanner(banner);
			}else {
				mListener.didFailGetBanner();
			}
		} else {
			GBLog.i(TAG, "item is not defined");
		}
	}

	@Override
	public void getBanner(final Activity activity) {
		GBLog.v(TAG, "getting internal banner");
		// Unlike refreshAdViewBanner, this path goes through the settings cache before building
		// the view.
		getBannersAndSplashes(mItem);
		downloadBitmapAndSetBanner(activity);
	}

	/** picks a random banner image, loads it and hands the resulting view
	 * to the listener **/
	private void downloadBitmapAndSetBanner(final Activity activity){
		GBLog.v(TAG, "downloadBitmapAndSetBanner");
		if (mItem != null) {
			GBLog.v(TAG, "Setting bitmap in banner");

			// No settings fetch happens here, so a refresh reuses the lists already in mItem and
			// only draws a new random index.
			final ArrayList<String> imgs = mItem.getBannerImageUrl();
			final ArrayList<String> bannerLinkUrl = mItem.getBannerLinkUrl();
			final ArrayList<String> bannerInternalUrl = mItem.getBannerInternalUrl();
			if(imgs == null || imgs.size() == 0){
				if (mListener != null) {
					mListener.didFailGetBanner();
				}
				return;
			}
			Random rand = new Random();
			final int index = rand.nextInt(imgs.size());
			ImageView banner = loadBitmap(imgs.get(index), activity, "banner");
			if (banner != null){
				if(bannerInternalUrl != null && bannerInternalUrl.size() > 0 && bannerInternalUrl.get(index) != null && bannerInternalUrl.get(index).length() > 0){
					banner.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							//Pingback must be sent (getUrl)
							if(bannerLinkUrl != null && bannerLinkUrl.size() != 0 && Utils.isStringValid(bannerLinkUrl.get(index))){
								new AsyncTask<String, Void, Void>() {
									@Override
									protected Void doInBackground(String... params) {
										GBNetworkManager.instance().get(bannerLinkUrl.get(index), null);
										return null;
									}
								}.execute();
							}
							
							GBLinksManager.instance().processInternalLink(bannerInternalUrl.get(index), GBLinkContextBundle.createWebviewContext(activity, bannerInternalUrl.get(index), null));
						}
					});
				} else if (bannerLinkUrl != null && bannerLinkUrl.size() != 0 && bannerLinkUrl.get(index) != null && bannerLinkUrl.get(index).length() > 0){
					banner.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							IntentUtils.startDefaultBrowser(activity, bannerLinkUrl.get(index), null);
						}
					});
				}
				mLastTimeAdHasBeenRefreshed = System.currentTimeMillis();
				mListener.didGetBanner(banner);
			}else {
				mListener.didFailGetBanner();
			}
		} else {
			GBLog.i(TAG, "item is not defined");
		}
	}

	private void downloadBitmapAndSetSplash(final Activity activity){
		GBLog.v(TAG, "downloadBitmapAndSetSplash");
		if (mItem != null) {
			GBLog.v(TAG, "Setting bitmap in splash");

			// Mirrors the banner flow with the splash lists and splash callbacks; a click also
			// finishes the activity hosting the view, closing the splash after the target is
			// opened.
			final ArrayList<String> imgs = mItem.getSplashImageUrl();
			final ArrayList<String> splashLinkUrl = mItem.getSplashLinkUrl();
			final ArrayList<String> splashInternalLinkUrl = mItem.getSplashInternalUrl();
			if(imgs == null || imgs.size() == 0){
				if (mListener != null) {
					mListener.didFailGetSplash();
				}
				return;
			}
			Random rand = new Random();
			final int index = rand.nextInt(imgs.size());
			ImageView banner = loadBitmap(imgs.get(index), activity, "splash");
			if(banner != null){

				// The pingback check here tests null and length directly, so any non-empty link
				// URL counts.
				if(splashInternalLinkUrl != null && splashInternalLinkUrl.size() > 0 && splashInternalLinkUrl.get(index) != null && splashInternalLinkUrl.get(index).length() > 0){
					banner.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							//Pingback must be sent (getUrl)
							if(splashLinkUrl != null && splashLinkUrl.size() != 0 && splashLinkUrl.get(index) != null && splashLinkUrl.get(index).length() > 0){
								new AsyncTask<String, Void, Void>() {
									@Override
									protected Void doInBackground(String... params) {
										GBNetworkManager.instance().get(splashLinkUrl.get(index), null);
										return null;
									}
								}.execute();
							}

							GBLinksManager.instance().processInternalLink(splashInternalLinkUrl.get(index),GBLinkContextBundle.createWebviewContext(activity, splashInternalLinkUrl.get(index), null));
							// Finishing happens only when the view's context is an Activity;
							// otherwise the click just opens the link.
							if(v.getContext() instanceof Activity){
								((Activity)v.getContext()).finish();
							}
						}
					});
				} else if(splashLinkUrl != null && splashLinkUrl.size() != 0 && splashLinkUrl.get(index) != null && splashLinkUrl.get(index).length() > 0) {
					banner.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							IntentUtils.startDefaultBrowser(activity, splashLinkUrl.get(index), null);
							if(v.getContext() instanceof Activity){
								((Activity)v.getContext()).finish();
							}
						}
					});
				}
				mLastTimeAdHasBeenRefreshed = System.currentTimeMillis();
				mListener.didGetSplash(banner, true, true, this);
			}else {
				mListener.didFailGetSplash();
			}
		} else {
			GBLog.i(TAG, "item is not defined");
		}
	}

	@Override
	public void getSplash(final Activity activity) {
		// Preloaded items skip the settings fetch, so a splash after initPreLoad uses the lists
		// loaded then and makes only the image request. mItem is dereferenced here before any null
		// check.
		if (!mItem.isPreloadedData()) {
			getBannersAndSplashes(mItem);
		}
		downloadBitmapAndSetSplash(activity);

	}

	/**
	 * Runs synchronously. On a cache miss it resets the campaign, GETs getAdSettings with
	 * platform=android and caches the parsed tree. On a hit or a miss it then merges the node for
	 * the item's campaign id into the item. Any exception is caught and reported as
	 * didFailGetBanner, even when the caller is loading a splash.
	 */
	public void getBannersAndSplashes(InternalAdItem item) {

		String result;
		try {

			if(!isCacheValid()){
				// The reset targets mItem while the later merge targets the argument; every caller
				// here passes mItem, so both refer to the same object.
				mItem.resetCampain();
				HashMap<String, String> params = new HashMap<String, String>(1);
				params.put("platform", "android");

				String url = GBLinksManager.getAppBaseURL() + "/apiv3/getAdSettings";
				HttpResult httpRes = GBNetworkManager.instance().get(url, params);

				// A non-2xx status returns before the cache is touched, so the previous tree, if
				// any, stays in place but is still stale.
				if (!httpRes.is2XX()) {
					GBLog.w(TAG, "Impossible to get campaigns");
					item = null;
					mListener.didFailGetBanner();
					return;
				}

				BufferedReader buffStream = null;
				buffStream = new BufferedReader(new InputStreamReader(httpRes.getDownloadStream()));
				// Only the first line of the body is read, so the JSON is expected on a single
				// line.
				result = buffStream.readLine();
				buffStream.close();
				GBLog.d(TAG, "String received : " +result);
				ObjectMapper mapper = new ObjectMapper();
				// Invalid JSON makes readTree throw; the catch below reports the failure and the
				// cache is not updated.
				JsonNode rootNode = mapper.readTree(result);
				setCampaignsCacheData(rootNode);
			}

			// Also runs on cache hits, so within the 5-second window the item is completed from
			// the shared tree without a network call.
			JsonNode json = getAdItemObject(item.getCampaignId());
			if (json != null) {
				item.completeAdItemWithJson(json);
			}

		} catch (Exception e) {
			GBLog.w(TAG, "Impossible to read result");
			mListener.didFailGetBanner();
		}
	}

	/**
	 * Blocks on the network. Returns null when the URL is malformed, the read fails or the bytes
	 * do not decode to a bitmap, and every caller treats null as a failed load.
	 */
	public ImageView loadBitmap(String imgUrl, Context c, String origin) {
		Bitmap bitmap = null;
		ImageView imageView = null;

		try {

			URL url;
			InputStream is = null;

			url = new URL(imgUrl);

			is = url.openConnection().getInputStream();

			bitmap = BitmapFactory.decodeStream(is);

			if (bitmap != null) {

				DisplayMetrics metrics = c.getResources().getDisplayMetrics();
				ViewGroup.LayoutParams lp = null;

				int currentWidth = metrics.widthPixels;
				imageView = new ImageView(c);

				// Banners span the parent width on black. A bitmap narrower than the screen has
				// its height scaled to fill the width; a wider one keeps its own height.
				if (origin.contentEquals("homeBanner") || origin.contentEquals("banner")) {

					imageView.setBackgroundColor(Color.BLACK);

					int maxH = (int)bitmap.getHeight();
					if (bitmap.getWidth() < currentWidth) {

						GBLog.i(TAG, "resizing");
						maxH = (currentWidth * bitmap.getHeight())/bitmap.getWidth();
					}
					int currentHeight = metrics.heightPixels;
					// The height is capped at 15% of screen height: on a 1080x1920 screen the cap
					// is 288, and a 320x50 image scales to 1080*50/320 = 168, which stays under
					// it.
					int testH = (int)(currentHeight*0.15);
					maxH = Math.min(maxH, testH);
					lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxH);


				} else if(origin.contentEquals("homeRectangle")){
					// The rectangle width comes from a dimension clamped to screen width, and the
					// height is 0.83 of it; a 300 px width gives 249 px.
					int maxW = c.getResources().getDimensionPixelSize(R.dimen.widget_ads_rectangle_width);
					if(maxW > UiUtils.getScreenWidth(c)){
						maxW = UiUtils.getScreenWidth(c);
					}
					int maxH = (int)(maxW * 0.83);
					lp = new ViewGroup.LayoutParams(maxW, maxH);
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				} else if(origin.contentEquals("splash")){
					// A splash fills the parent, and FIT_XY stretches the bitmap without keeping
					// its aspect ratio.
					lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				}
				// Unknown origins keep the image view's default layout params
				if (lp != null) {
					imageView.setLayoutParams(lp);
				}
				imageView.setImageBitmap(bitmap);
			}

		} catch (MalformedURLException e) {
			GBLog.w(TAG, "problem loading image (malformed url)");
		} catch (IOException e) {
			GBLog.w(TAG, e.getMessage());
		}
		return imageView;
	}

	@Override
	public void refreshAdViewBanner(Activity activity) {
		// The first call only starts the clock. Later calls reload once more than 15 s have passed
		// since the last successful load: a load at 0 s followed by calls at 10 s and 16 s skips,
		// then reloads.
		if (mLastTimeAdHasBeenRefreshed != -1) {
			if (System.currentTimeMillis() - mLastTimeAdHasBeenRefreshed > 15 * 1000) {
				GBLog.v(TAG, "refreshing ad");
				downloadBitmapAndSetBanner(activity);
			} else {
				GBLog.v(TAG, "Ad refresh : not yet");
			}
		} else {
			mLastTimeAdHasBeenRefreshed = System.currentTimeMillis();
		}
	}

	/**
	 * Does nothing; pingback and preload tasks already started keep running.
	 */
	@Override
	public void stop() {
		
	}

	/**
	 * Expects the settings shape {"campains": {campaignId: {...}}}. A missing "campains" key
	 * throws, which the caller catches; an unknown campaign id returns null and leaves the item as
	 * it was.
	 */
	private static JsonNode getAdItemObject(String campainId) {
		if(campaignsNodeCached != null){
			return campaignsNodeCached.get("campains").get(campainId);
		} else {
			return null;
		}
	}

	/**
	 * Static, so every handler instance shares one settings tree and one timestamp.
	 */
	private static JsonNode campaignsNodeCached = null;
	private static long campaignsNodeTimestamp = -1;
	/**
	 * Valid only after a store and for under 5000 ms: stored at 1000, a check at 4000 (age 3000)
	 * is a hit, while one at 6500 (age 5500) triggers a new fetch.
	 */
	private static boolean isCacheValid(){
		if(campaignsNodeTimestamp > 0 && Calendar.getInstance().getTimeInMillis()-campaignsNodeTimestamp < 5*1000){
			return true;
		} else {
			return false;
		}
	}
	private static void setCampaignsCacheData(JsonNode node){
		campaignsNodeCached = node;
		// The stamp is taken after parsing, so the 5-second window starts when the tree is stored.
		campaignsNodeTimestamp = Calendar.getInstance().getTimeInMillis();
	}


	@Override
	public boolean showInterstitial() {
		// Opens the interstitial activity for the current item, then takes the return value from
		// the base class.
		AdInterstitialActivity.showAdInterstitialActivity(mItem);
		return super.showInterstitial();
	}

	@Override
	public void initPreLoad(final boolean displayAfterLoad) {
		// The fetch runs on a background thread. onPostExecute runs on the UI thread, where the
		// interstitial is opened only if displayAfterLoad is true, whether or not the fetch
		// succeeded.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				getBannersAndSplashes(mItem);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if(displayAfterLoad){
					showInterstitial();
				}
			}
		}.execute();
	}

	@Override
	public boolean isPreloaded() {
		// True only for a non-null item flagged as preloaded that has at least one splash image
		// URL.
		return mItem != null && mItem.isPreloadedData() && mItem.getSplashImageUrl() != null && !mItem.getSplashImageUrl().isEmpty();
	}

	@Override
	public boolean canPreload() {
		return true;
	}
}
