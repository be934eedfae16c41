package com.obvizo.v2.core.users.data;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests of the app's user API (the classic one; GBApiCommerceUserManager speaks to the commerce one)
 */
public class GBApiUserManager {

    private static final String TAG = GBApiUserManager.class.getSimpleName();
    private static final String KEY_JWT = "jwt";

    protected static GBApiUserManager mInstance;

    public static synchronized GBApiUserManager instance() {
        if (mInstance == null) {
            mInstance = new GBApiUserManager();
        }
        return mInstance;
    }

    public static boolean isCommerceAPI() {
        return Settings.getSectionIdForModule(SettingsConstants.ModuleType.PROFILE_COMMERCE) != null;
    }

    public String getSavedJWT() {
        return GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.APP_GENERAL_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .getString(KEY_JWT, "");
    }

    public void saveJWT(String jwt) {
        GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.APP_GENERAL_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .edit().putString(KEY_JWT, jwt).apply();
    }

    public void doLocalLogout() {
        GBAppUser.instance().clear();
        saveJWT("");
    }

    public boolean isLoggedIn() {
        return GBAppUser.instance().isValid();
    }

    public void doGetuserSynchronously() {
        if (shouldGetUser()) {
            String error = doGetUserAndGetError();
            if (error != null) {
                GBLog.w(TAG, "Cannot refresh the user: " + error);
            }
        }
    }

    public void doUpdateGeolocAsync() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return doUpdateGeoloc();
            }

            @Override
            protected void onPostExecute(String error) {
                if (error != null) {
                    GBLog.w(TAG, "Cannot update the user location: " + error);
                }
            }
        }.execute();
    }

    protected boolean shouldGetUser() {
        return GBAppUser.instance().isValid() && GBNetworkManager.isNetworkAvailable();
    }

    protected String doGetUserAndGetError() {
        try {
            HttpResult result = GBNetworkManager.instance().get(GBApiUserClassicRequestUtils.getUserByIdUrl(GBAppUser.instance().getUserId()), null);
            JSONObject json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
            if (result.is2XX() && "ok".equals(json.optString("stat")) && json.optJSONObject("user") != null) {
                refreshUserWithJson(json.getJSONObject("user"));
                return null;
            }
        } catch (Exception e) {
            GBLog.e(TAG, "Error while getting the user", e);
        }
        return getErrorString();
    }

    protected String doUpdateGeoloc() {
        if (!GBGeolocModuleManager.getInstance().isModuleActivated()
                || !GBGeolocModuleManager.getInstance().getBridgeImplementation().isLocationPermissionGranted()) {
            return null;
        }
        try {
            LocationManager locationManager = (LocationManager) GBApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (location == null) {
                return null;
            }
            Map<String, String> params = new HashMap<>();
            params.put("user_id", GBAppUser.instance().getUserId());
            params.put("lat", String.valueOf(location.getLatitude()));
            params.put("lng", String.valueOf(location.getLongitude()));
            HttpResult result = GBNetworkManager.instance().post(GBApiUserClassicRequestUtils.getUpdateGeolocUrl(), params);
            return result.is2XX() ? null : getErrorString();
        } catch (SecurityException e) {
            GBLog.e(TAG, "No permission for the location", e);
            return getErrorString();
        }
    }

    protected void refreshUserWithJson(JSONObject json) {
        GBAppUser.instance().updateWithJson(json);
    }

    protected String getErrorString() {
        return Languages.getSomethingWrongHappened();
    }
}
