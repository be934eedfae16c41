/*
 * Reports what happened to a geopush to the push API's geopushPing endpoint. Each call queues one
 * GET on the shared thread pool and returns at once, so callers such as the location callback
 * never wait on the network. A failed ping is only logged.
 */
package com.obvizo.v2.core.geopush;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.data.Settings;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistics of the geopushs (pushs sent when the device enters a zone)
 */
public class GeopushManager {

    private static final String TAG = GeopushManager.class.getSimpleName();

    /**
     * Created lazily by the synchronized getInstance; holds no state besides itself.
     */
    private static GeopushManager sInstance;

    public static synchronized GeopushManager getInstance() {
        if (sInstance == null) {
            sInstance = new GeopushManager();
        }
        return sInstance;
    }

    /**
     * Tells the push API what happened to the geopush ("received", "opened")
     */
    public void doGeopushPing(final String geopushId, final String action) {
        // The request runs on a pool thread because this is called from the location callback on
        // the main thread.
        GBThreadPoolExecutor.instance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("webzine_id", Settings.getWebzineid());
                params.put("geopush_id", geopushId);
                params.put("action", action);
                // The stored device token, or "" when none has been saved; the ping is sent either
                // way.
                params.put("token", PushAPIUtils.getDeviceToken());
                params.put("platform", "android");
                // Timeout is 10 * 1000 = 10 s; the Basic auth headers come from PushAPIUtils.
                HttpResult result = GBNetworkManager.instance().get(PushAPIUtils.PUSH_API_BASE_URL + "geopushPing/", params, PushAPIUtils.getAuthHeaders(), 10 * 1000);
                // A non-2xx reply is logged and not retried, so that event is lost to the
                // statistics.
                if (!result.is2XX()) {
                    GBLog.w(TAG, "Geopush ping failed for " + geopushId + " (" + result.getHTTPCode() + ")");
                }
            }
        });
    }
}
