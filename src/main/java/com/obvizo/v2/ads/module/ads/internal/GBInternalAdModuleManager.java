/*
 * Process-wide singleton, created on first request, that owns a single bridge and reports the
 * module as always activated.
 */
package com.obvizo.v2.ads.module.ads.internal;

public class GBInternalAdModuleManager {

	private static GBInternalAdModuleManager sInstance;

	private final GBInternalAdModuleBridge mBridge = new GBInternalAdModuleBridge();

	/**
	 * synchronized keeps concurrent first calls from building two instances.
	 */
	public static synchronized GBInternalAdModuleManager getInstance() {
		if (sInstance == null) {
			sInstance = new GBInternalAdModuleManager();
		}
		return sInstance;
	}

	public boolean isModuleActivated() {
		return true;
	}

	public GBInternalAdModuleBridge getBridgeImplementation() {
		return mBridge;
	}
}
