package com.obvizo.v2.core.geofence;

import android.util.SparseArray;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.geopush.Geopush;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The zones of the geopushs that the app follows, kept in the geopushs cache
 */
public class GBGeofenceManager {

    private static final String TAG = GBGeofenceManager.class.getSimpleName();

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
