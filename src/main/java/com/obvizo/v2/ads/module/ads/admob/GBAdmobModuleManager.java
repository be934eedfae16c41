/*
 * Lazily created process-wide singleton that owns one bridge for its whole life and always reports
 * the module as active.
 */
package com.obvizo.v2.ads.module.ads.admob;

public class GBAdmobModuleManager {

	private static GBAdmobModuleManager sInstance;

	private final GBAdmobModuleBridge mBridge = new GBAdmobModuleBridge();

	/**
	 * synchronized stops two threads from each creating an instance on first use.
	 */
	public static synchronized GBAdmobModuleManager getInstance() {
		if (sInstance == null) {
			sInstance = new GBAdmobModuleManager();
		}
		return sInstance;
	}

	public boolean isModuleActivated() {
		return true;
	}

	public GBAdmobModuleBridge getBridgeImplementation() {
		return mBridge;
	}
}
