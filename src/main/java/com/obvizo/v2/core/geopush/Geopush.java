/*
 * Immutable zone parsed from one geopush JSON object, holding an id, a center, a radius in meters
 * and a message; contains measures the distance from the center to a location and accepts it when
 * that distance is within the radius, the boundary included.
 */
package com.obvizo.v2.core.geopush;

import android.location.Location;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A geopush: a push shown when the device enters a zone. { "id": "..", "lat": 0.0, "lng": 0.0, "radius": 100, "message": ".." }
 */
public class Geopush implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String mId;
    private final double mLatitude;
    private final double mLongitude;
    private final float mRadius;
    private final String mMessage;

    public Geopush(JSONObject json) {
        // optString returns "" when the key is missing, so the id is never null.
        mId = json.optString("id");
        // optDouble without a fallback gives NaN when the key is missing; the comparison in
        // contains is then false, so such a zone is never entered.
        mLatitude = json.optDouble("lat");
        mLongitude = json.optDouble("lng");
        // Radius defaults to 100 meters and is narrowed to float to match the float distance.
        mRadius = (float) json.optDouble("radius", 100);
        mMessage = json.optString("message");
    }

    public String getId() {
        return mId;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean contains(Location location) {
        float[] distance = new float[1];
        // distanceBetween writes the distance in meters into distance[0]: with radius 100, a
        // device 80 m away is inside and one 120 m away is not.
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), mLatitude, mLongitude, distance);
        return distance[0] <= mRadius;
    }
}
