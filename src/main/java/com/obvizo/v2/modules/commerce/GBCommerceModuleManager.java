/*
 * Gives one shared instance that tries, once, to load the commerce bridge by class name and
 * instantiate it through its no-argument constructor. When that class is absent, fails to
 * construct or is not an ICommerceModuleInterface, the failure is only logged and the bridge stays
 * null.
 */
package com.obvizo.v2.modules.commerce;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.modules.commerce.interfaces.ICommerceModuleInterface;

public class GBCommerceModuleManager {

    private static final String TAG = GBCommerceModuleManager.class.getSimpleName();
    private static final String BRIDGE_CLASS_NAME = "com.obvizo.v2.commerce.module.CommerceModuleBridge";

    private static GBCommerceModuleManager sInstance;

    private ICommerceModuleInterface mBridge;

    /**
     * Synchronized so concurrent first calls create one instance and run the reflective lookup
     * only once.
     */
    public static synchronized GBCommerceModuleManager getInstance() {
        if (sInstance == null) {
            sInstance = new GBCommerceModuleManager();
        }
        return sInstance;
    }

    private GBCommerceModuleManager() {
        try {
            mBridge = (ICommerceModuleInterface) Class.forName(BRIDGE_CLASS_NAME).getDeclaredConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            GBLog.i(TAG, "Commerce module not present");
        }
    }

    /**
     * True only when the bridge loaded; check this before using getBridgeImplementation, which
     * otherwise returns null.
     */
    public boolean isModuleActivated() {
        return mBridge != null;
    }

    public ICommerceModuleInterface getBridgeImplementation() {
        return mBridge;
    }
}
