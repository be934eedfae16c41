/*
 * Keeps one handler for each of two ad item kinds, both of the GBAdmobHandler class. Each create
 * call replaces the previous handler of its kind, and each getter returns null until its create
 * method has run.
 */
package com.obvizo.v2.ads.module.ads.admob;

import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem;
import com.obvizo.v2.ads.core.providers.dfp.DfpAdItem;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;

public class GBAdmobModuleBridge {

	private GBAdmobHandler mAdmodHandler;
	private GBAdmobHandler mDfpHandler;

	public void createAdAdmod(AdmobAdItem item, AdsHandlerListener listener) {
		mAdmodHandler = new GBAdmobHandler(item, listener);
	}

	public void createAdDfp(DfpAdItem item, AdsHandlerListener listener) {
		// A DfpAdItem gets the same handler class as the other kind and reports failure in the
		// same way.
		mDfpHandler = new GBAdmobHandler(item, listener);
	}

	public GBAdmobHandler getAdmodHandler() {
		return mAdmodHandler;
	}

	public GBAdmobHandler getDfpHandler() {
		return mDfpHandler;
	}
}
