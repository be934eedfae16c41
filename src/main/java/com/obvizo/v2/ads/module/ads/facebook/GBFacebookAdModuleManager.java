/*
 * Lazily created singleton that holds one bridge for the process lifetime and always reports the
 * module as activated.
 */
package com.obvizo.v2.ads.module.ads.facebook;

public class GBFacebookAdModuleManager {

	private static GBFacebookAdModuleManager sInstance;

	private final GBFacebookAdModuleBridge mBridge = new GBFacebookAdModuleBridge();

	/**
	 * synchronized ensures only one instance is created when several threads call this first.
	 */
	public static synchronized GBFacebookAdModuleManager getInstance() {
		if (sInstance == null) {
			sInstance = new GBFacebookAdModuleManager();
		}
		return sInstance;
	}

	public boolean isModuleActivated() {
		return true;
	}

	public GBFacebookAdModuleBridge getBridgeImplementation() {
		return mBridge;
	}
}
