package com.obvizo.v2.core.users.data;

import android.net.Uri;

import com.obvizo.v2.GBApplication;

public class GBApiUserClassicRequestUtils {

    public static String getUserByIdUrl(String userId) {
        return GBApplication.getAppBaseUrl() + "/apiv3/getUser?user_id=" + Uri.encode(userId);
    }

    public static String getUpdateGeolocUrl() {
        return GBApplication.getAppBaseUrl() + "/apiv3/updateUserGeoloc";
    }
}
