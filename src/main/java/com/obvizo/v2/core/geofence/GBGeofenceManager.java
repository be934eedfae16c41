package com.obvizo.v2.core.geofence;

import android.content.Context;
import android.util.SparseArray;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.geopush.Geopush;
import com.obvizo.v2.core.geopush.GeopushManager;
import com.obvizo.v2.core.notifications.utils.NotificationUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The zones of the geopushs that the app follows, kept in the geopushs cache
 */
public class GBGeofenceManager {

    private static final String TAG = GBGeofenceManager.class.getSimpleName();

    // the notification type that SplashscreenActivity pings as a geopush
    private static final int GEOPUSH_NOTIF_TYPE = 101;

    private static GBGeofenceManager sInstance;

    public static synchronized GBGeofenceManager getInstance() {
        if (sInstance == null) {
            sInstance = new GBGeofenceManager();
        }
        return sInstance;
    }

    /**
     * Follows the zones of the geopushs downloaded with the settings
     */
    public void initGeofences() {
        List<Geopush> geofences = new ArrayList<>();
        JSONObject geopushs = DataManager.instance().getGeopushs();
        JSONArray list = geopushs != null ? geopushs.optJSONArray("geopushs") : null;
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject geopush = list.optJSONObject(i);
                if (geopush != null) {
                    geofences.add(new Geopush(geopush));
                }
            }
        }
        DataManager.instance().saveGeofences(geofences);
        GBLog.d(TAG, geofences.size() + " geofences followed");
    }

    /**
     * The location service tells that the device entered the zone of a geopush: shows it and tells the push API
     */
    public void onGeofenceEntered(Context context, String geopushId) {
        List<?> geofences = DataManager.instance().getGeofences();
        if (geofences == null) {
            return;
        }
        for (Object geofence : geofences) {
            Geopush geopush = (Geopush) geofence;
            if (geopush.getId().equals(geopushId)) {
                NotificationUtils.generateNotification(context, GEOPUSH_NOTIF_TYPE, geopush.getMessage(), geopushId, null, null, null, null, null, null);
                GeopushManager.getInstance().doGeopushPing(geopushId, "received");
                return;
            }
        }
        GBLog.w(TAG, "Unknown geofence " + geopushId);
    }

    public boolean hasGeofences() {
        List<?> geofences = DataManager.instance().getGeofences();
        return geofences != null && !geofences.isEmpty();
    }

    /**
     * Stops following the zones: none of them is entered any more
     */
    public void resetGeofences() {
        DataManager.instance().saveActiveGeopushs(new SparseArray<Geopush>());
    }

    public void removeGeofencesFromCache() {
        DataManager.instance().saveGeofences(new ArrayList<Geopush>());
    }
}
