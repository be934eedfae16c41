/*
 * Gives one shared instance that, on first use, loads the ads bridge class by name through
 * reflection and keeps it when the class exists, has a no-argument constructor and implements
 * IAdsModuleInterface. Callers should check isModuleActivated first, since getBridgeImplementation
 * returns null when loading failed.
 */
package com.obvizo.v2.modules.ads;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.modules.ads.interfaces.IAdsModuleInterface;

public class AdsModuleManager {

    private static final String TAG = AdsModuleManager.class.getSimpleName();
    private static final String BRIDGE_CLASS_NAME = "com.obvizo.v2.ads.module.AdsModuleBridge";

    private static AdsModuleManager sInstance;

    private IAdsModuleInterface mBridge;

    public static synchronized AdsModuleManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdsModuleManager();
        }
        return sInstance;
    }

    private AdsModuleManager() {
        try {
            mBridge = (IAdsModuleInterface) Class.forName(BRIDGE_CLASS_NAME).getDeclaredConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            GBLog.i(TAG, "Ads module not present");
        }
    }

    public boolean isModuleActivated() {
        return mBridge != null;
    }

    public IAdsModuleInterface getBridgeImplementation() {
        return mBridge;
    }
}
