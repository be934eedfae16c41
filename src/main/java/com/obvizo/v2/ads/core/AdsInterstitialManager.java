/*
 * Singleton that shows interstitial ads by counting user actions. initManager builds one handler
 * from the first AdsStrategy item and preloads it when the handler allows. onUserAction then shows
 * the ad, or starts loading it, each time the count reaches the settings frequency. The manager
 * passes itself as listener to the ad modules, but its callbacks do nothing except log the two
 * failures.
 */
package com.obvizo.v2.ads.core;

import android.view.View;

import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem;
import com.obvizo.v2.ads.core.providers.dfp.DfpAdItem;
import com.obvizo.v2.ads.core.providers.facebook.FacebookItem;
import com.obvizo.v2.ads.core.providers.internal.InternalAdItem;
import com.obvizo.v2.ads.module.ads.admob.GBAdmobModuleManager;
import com.obvizo.v2.ads.module.ads.facebook.GBFacebookAdModuleManager;
import com.obvizo.v2.ads.module.ads.internal.GBInternalAdModuleManager;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.data.AdItem;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;

import java.util.ArrayList;

public class AdsInterstitialManager implements AdsHandlerListener {

	private static final String TAG = AdsInterstitialManager.class.getSimpleName();

	private static AdsInterstitialManager sInstance;

	private AbstractAdHandler mHandler;
	private int mUserActionCount;

	public static AdsInterstitialManager getInstance() {
		return getInstance(false);
	}

	/**
	 * reset true replaces the instance, dropping the old one's counter and handler.
	 */
	public static synchronized AdsInterstitialManager getInstance(boolean reset) {
		if (sInstance == null || reset) {
			sInstance = new AdsInterstitialManager();
		}
		return sInstance;
	}

	public void initManager() {
		// Clearing first means an empty strategy or an unknown type leaves no handler, and then
		// onUserAction does nothing.
		mUserActionCount = 0;
		mHandler = null;
		ArrayList<AdItem> items = AdsStrategy.getInstance().getStrategyAdItems();
		if (items.isEmpty()) {
			return;
		}
		// Only the first strategy item is used.
		mHandler = buildHandler(items.get(0));
		if (mHandler != null && mHandler.canPreload()) {
			mHandler.initPreLoad(false);
		}
	}

	public void onUserAction(String moduleId) {
		int frequency = Settings.getGbsettingsInterstitialFrequency();
		// Ignored calls don't advance the count; a frequency of 0 or below turns interstitials
		// off.
		if (mHandler == null || frequency <= 0 || Settings.getGbsettingsSectionsAdsDisabled(moduleId)) {
			return;
		}
		mUserActionCount++;
		// With frequency 3, the third counted action resets the count to 0 and shows the ad if it
		// is preloaded; otherwise it asks the handler to load.
		if (mUserActionCount >= frequency) {
			mUserActionCount = 0;
			GBLog.d(TAG, "Showing interstitial after user actions in " + moduleId);
			if (mHandler.isPreloaded()) {
				mHandler.showInterstitial();
			} else {
				mHandler.initPreLoad(true);
			}
		}
	}

	private AbstractAdHandler buildHandler(AdItem item) {
		switch (item.getType()) {
			case INTERNAL:
				// Each branch creates the ad through its module bridge with this manager as
				// listener, then reads the handler back from that bridge, so the create call must
				// come first. The item is cast to the class that matches its type.
				GBInternalAdModuleManager.getInstance().getBridgeImplementation().createAd((InternalAdItem) item, this);
				return GBInternalAdModuleManager.getInstance().getBridgeImplementation().getAdHandler();
			case ADMOB:
				GBAdmobModuleManager.getInstance().getBridgeImplementation().createAdAdmod((AdmobAdItem) item, this);
				return GBAdmobModuleManager.getInstance().getBridgeImplementation().getAdmodHandler();
			case DFP:
				GBAdmobModuleManager.getInstance().getBridgeImplementation().createAdDfp((DfpAdItem) item, this);
				return GBAdmobModuleManager.getInstance().getBridgeImplementation().getDfpHandler();
			case FACEBOOK:
				GBFacebookAdModuleManager.getInstance().getBridgeImplementation().createAd((FacebookItem) item, this);
				return GBFacebookAdModuleManager.getInstance().getBridgeImplementation().getAdHandler();
			// Any other type gives null, which leaves the manager inactive.
			default:
				return null;
		}
	}

	@Override
	public void didGetSplash(View view, boolean needCustomCloseButton, boolean needExpireTime, AbstractAdHandler handler) {
	}

	@Override
	public void didFailGetSplash() {
		GBLog.d(TAG, "didFailGetSplash");
	}

	@Override
	public void didGetBanner(View view) {
	}

	@Override
	public void didFailGetBanner() {
		GBLog.d(TAG, "didFailGetBanner");
	}

	@Override
	public void didGetNativeAd(GBNativeAd ad) {
	}

	@Override
	public void didClosed() {
	}
}
