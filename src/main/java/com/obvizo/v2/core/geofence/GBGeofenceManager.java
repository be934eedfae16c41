/*
 * Follows the geopush zones stored in the cache and notifies the user when the device's location
 * enters one of them. initGeofences turns the cached "geopushs" JSON array into Geopush objects
 * and saves them as the followed list. It then registers this object for network location updates,
 * delivered on the main looper. On each update, every followed zone is tested, the zones that
 * contain the location are saved as the active set, and each zone that was not active on the
 * previous update is handled by onGeofenceEntered, which shows a notification and pings the push
 * API. The followed list and the active set both live in DataManager. resetGeofences stops the
 * updates and empties the active set.
 */
package com.obvizo.v2.core.geofence;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.SparseArray;

import com.obvizo.v2.GBApplication;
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
 * The zones of the geopushs that the app follows, kept in the geopushs cache, and the device's location that enters them
 */
public class GBGeofenceManager implements LocationListener {

    private static final String TAG = GBGeofenceManager.class.getSimpleName();

    // the notification type that SplashscreenActivity pings as a geopush
    private static final int GEOPUSH_NOTIF_TYPE = 101;

    /**
     * Created lazily by the synchronized getInstance, so every caller shares one instance and the
     * one location registration it holds.
     */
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
        // Rebuilt from scratch on each call, so the save below replaces the whole followed list; a
        // missing or empty "geopushs" array saves an empty list.
        List<Geopush> geofences = new ArrayList<>();
        JSONObject geopushs = DataManager.instance().getGeopushs();
        JSONArray list = geopushs != null ? geopushs.optJSONArray("geopushs") : null;
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject geopush = list.optJSONObject(i);
                // Entries that are not JSON objects are skipped rather than failing the whole
                // list.
                if (geopush != null) {
                    geofences.add(new Geopush(geopush));
                }
            }
        }
        DataManager.instance().saveGeofences(geofences);
        GBLog.d(TAG, geofences.size() + " geofences followed");
        // Updates come at most every 60000 ms (60 s) and only after a move of 50 m, and run on the
        // main thread; without location permission the platform throws SecurityException here.
        getLocationManager().requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 50, this, Looper.getMainLooper());
    }

    /**
     * The zones the location is in are the active geopushs: each one not active before is entered
     */
    @Override
    public void onLocationChanged(Location location) {
        // Both lists come back untyped and their elements are cast to Geopush, so the cache must
        // hold only Geopush objects.
        List<?> geofences = DataManager.instance().getGeofences();
        List<?> active = DataManager.instance().getActiveGeopushs();
        // Without a followed list the active set is left as it was.
        if (geofences == null) {
            return;
        }
        SparseArray<Geopush> inside = new SparseArray<>();
        List<String> entered = new ArrayList<>();
        for (Object geofence : geofences) {
            Geopush geopush = (Geopush) geofence;
            if (geopush.contains(location)) {
                // The active set is keyed by the hash code of the zone's id.
                inside.put(geopush.getId().hashCode(), geopush);
                // Only zones missing from the previous active set count as entered: previous {A},
                // location inside A and B gives inside {A, B} and entered [B].
                if (!isActive(active, geopush.getId())) {
                    entered.add(geopush.getId());
                }
            }
        }
        // The new set replaces the old one, so a zone the device left drops out and notifies again
        // when it is re-entered.
        DataManager.instance().saveActiveGeopushs(inside);
        for (String geopushId : entered) {
            onGeofenceEntered(GBApplication.getAppContext(), geopushId);
        }
    }

    /**
     * Linear scan comparing ids; a null list means no zone is active.
     */
    private static boolean isActive(List<?> active, String geopushId) {
        if (active != null) {
            for (Object geopush : active) {
                if (((Geopush) geopush).getId().equals(geopushId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The system location service, fetched through the application context on each call.
     */
    private static LocationManager getLocationManager() {
        return (LocationManager) GBApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The location service tells that the device entered the zone of a geopush: shows it and tells the push API
     */
    public void onGeofenceEntered(Context context, String geopushId) {
        // Looks the id up in the followed list; the first match is notified and queued for a
        // "received" ping. An unknown id is only logged.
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

    /**
     * True only when a followed list is cached and holds at least one zone.
     */
    public boolean hasGeofences() {
        List<?> geofences = DataManager.instance().getGeofences();
        return geofences != null && !geofences.isEmpty();
    }

    /**
     * Stops following the zones: none of them is entered any more
     */
    public void resetGeofences() {
        // Unregisters this listener first, then empties the active set, so after a new
        // initGeofences every zone the device is already inside is notified again.
        getLocationManager().removeUpdates(this);
        DataManager.instance().saveActiveGeopushs(new SparseArray<Geopush>());
    }

    /**
     * Only empties the followed list; location updates keep coming, and onLocationChanged then
     * saves an empty active set.
     */
    public void removeGeofencesFromCache() {
        DataManager.instance().saveGeofences(new ArrayList<Geopush>());
    }
}
