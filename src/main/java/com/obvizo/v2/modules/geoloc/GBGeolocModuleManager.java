/*
 * Gives one shared instance that tries, once, to load the geoloc bridge by class name and build it
 * through its no-argument constructor. Any failure, whether a missing class, a constructor error
 * or a type mismatch, is logged and leaves the bridge null.
 */
package com.obvizo.v2.modules.geoloc;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.modules.geoloc.interfaces.IGeolocModuleInterface;

public class GBGeolocModuleManager {

    private static final String TAG = GBGeolocModuleManager.class.getSimpleName();
    private static final String BRIDGE_CLASS_NAME = "com.obvizo.v2.geoloc.module.GeolocModuleBridge";

    private static GBGeolocModuleManager sInstance;

    private IGeolocModuleInterface mBridge;

    public static synchronized GBGeolocModuleManager getInstance() {
        if (sInstance == null) {
            sInstance = new GBGeolocModuleManager();
        }
        return sInstance;
    }

    private GBGeolocModuleManager() {
        try {
            mBridge = (IGeolocModuleInterface) Class.forName(BRIDGE_CLASS_NAME).getDeclaredConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            GBLog.i(TAG, "Geoloc module not present");
        }
    }

    public boolean isModuleActivated() {
        return mBridge != null;
    }

    /**
     * Returns null when the bridge did not load; isModuleActivated tells which case applies.
     */
    public IGeolocModuleInterface getBridgeImplementation() {
        return mBridge;
    }
}
