/*
 * Holds the latest handler built by createAd. Each call replaces the previous handler, and
 * getAdHandler returns null before the first call.
 */
package com.obvizo.v2.ads.module.ads.facebook;

import com.obvizo.v2.ads.core.providers.facebook.FacebookItem;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;

public class GBFacebookAdModuleBridge {

	private GBFacebookAdHandler mAdHandler;

	public void createAd(FacebookItem item, AdsHandlerListener listener) {
		mAdHandler = new GBFacebookAdHandler(item, listener);
	}

	public GBFacebookAdHandler getAdHandler() {
		return mAdHandler;
	}
}
