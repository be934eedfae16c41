/*
 * Handles banner and splash requests for an ad item by logging the item's identifier and reporting
 * failure to the listener at once. Refreshing the banner and stopping do nothing, since no ad view
 * or request is ever created.
 */
package com.obvizo.v2.ads.module.ads.admob;

import android.app.Activity;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.modules.ads.data.AdItem;
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;

// Google Mobile Ads is not part of this build: its units never deliver an ad
public class GBAdmobHandler extends AbstractAdHandler {

	private static final String TAG = GBAdmobHandler.class.getSimpleName();

	private final AdItem mItem;
	private final AdsHandlerListener mListener;

	public GBAdmobHandler(AdItem item, AdsHandlerListener listener) {
		mItem = item;
		mListener = listener;
	}

	@Override
	public void getBanner(Activity activity) {
		GBLog.i(TAG, "No Google ad for unit " + mItem.getIdentifier());
		// The failure callback runs on the caller's thread before getBanner returns, so a listener
		// that starts another request does so from inside this call.
		mListener.didFailGetBanner();
	}

	@Override
	public void getSplash(Activity activity) {
		GBLog.i(TAG, "No Google interstitial for unit " + mItem.getIdentifier());
		// As with banners, the splash failure is reported synchronously, with no delay or retry.
		mListener.didFailGetSplash();
	}

	@Override
	public void refreshAdViewBanner(Activity activity) {
	}

	@Override
	public void stop() {
	}
}
