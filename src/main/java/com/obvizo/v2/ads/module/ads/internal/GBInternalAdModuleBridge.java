/*
 * Holds the InternalHandler built by the most recent createAd call. Later calls replace it, and
 * getAdHandler returns null until createAd has run.
 */
package com.obvizo.v2.ads.module.ads.internal;

import com.obvizo.v2.ad.internal.core.InternalHandler;
import com.obvizo.v2.ads.core.providers.internal.InternalAdItem;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;

public class GBInternalAdModuleBridge {

	private InternalHandler mAdHandler;

	public void createAd(InternalAdItem item, AdsHandlerListener listener) {
		mAdHandler = new InternalHandler(item, listener);
	}

	public InternalHandler getAdHandler() {
		return mAdHandler;
	}
}
