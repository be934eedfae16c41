/*
 * Requests one Facebook native ad and reports the outcome to an AdsManagerListener. The
 * constructor starts the work: it takes the first FACEBOOK item of the ads strategy, loads a
 * NativeAd with that item's identifier and waits for the Facebook callbacks, or, when the strategy
 * has no such item, logs and reports failure at once.
 */
package com.obvizo.v2.ads.core;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.data.AdItem;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;
import com.obvizo.v2.modules.ads.interfaces.IAdsBannerManager;

// Asks Facebook for a native ad for the strategy's Facebook item; the list shows it in its second row
public class FacebookNativeAdsManager implements IAdsBannerManager, NativeAdListener {

	private static final String TAG = FacebookNativeAdsManager.class.getSimpleName();

	private static final int NATIVE_AD_INDEX = 1;

	private final AdsManagerListener mListener;
	private NativeAd mNativeAd;

	public FacebookNativeAdsManager(Activity activity, AdsManagerListener listener) {
		mListener = listener;
		for (AdItem item : AdsStrategy.getInstance().getStrategyAdItems()) {
			if (item.getType() == SettingsConstants.AdType.FACEBOOK) {
				mNativeAd = new NativeAd(activity, item.getIdentifier());
				mNativeAd.setAdListener(this);
				mNativeAd.loadAd();
				return;
			}
		}
		GBLog.i(TAG, "No Facebook item in the ads strategy");
		mListener.onAdFailed();
	}

	@Override
	public void onAdLoaded(Ad ad) {
		// On load, the same NativeAd is wrapped by FacebookManager together with NATIVE_AD_INDEX
		// before being handed to the listener.
		mListener.onAdExists(FacebookManager.getInstance().createGBNativeAd(mNativeAd, NATIVE_AD_INDEX));
	}

	@Override
	public void onError(Ad ad, AdError adError) {
		GBLog.i(TAG, "Facebook native ad failed to load");
		mListener.onAdFailed();
	}

	/**
	 * Clicks, impressions and media downloads need no handling here, and the banner refresh and
	 * stop calls do nothing for native ads.
	 */
	@Override
	public void onAdClicked(Ad ad) {
	}

	@Override
	public void onLoggingImpression(Ad ad) {
	}

	@Override
	public void onMediaDownloaded(Ad ad) {
	}

	@Override
	public void refreshBanner(Activity activity) {
	}

	@Override
	public void stopBanner() {
	}
}
