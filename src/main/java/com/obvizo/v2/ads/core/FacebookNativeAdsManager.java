package com.obvizo.v2.ads.core;

import android.app.Activity;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;
import com.obvizo.v2.modules.ads.interfaces.IAdsBannerManager;

// Facebook Audience Network is only a stand-in here: no native ad is ever delivered
public class FacebookNativeAdsManager implements IAdsBannerManager {

	private static final String TAG = FacebookNativeAdsManager.class.getSimpleName();

	private final AdsManagerListener mListener;

	public FacebookNativeAdsManager(Activity activity, AdsManagerListener listener) {
		mListener = listener;
		GBLog.i(TAG, "No Facebook native ad available");
		mListener.onAdFailed();
	}

	@Override
	public void refreshBanner(Activity activity) {
	}

	@Override
	public void stopBanner() {
	}
}
