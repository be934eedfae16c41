/*
 * Builds the endpoint URLs of the classic user API by appending fixed /apiv3 paths to
 * GBApplication.getAppBaseUrl(). The base URL is re-read on every call. Only the user lookup puts
 * a value in the URL itself; GBApiUserManager sends the parameters of the other endpoints in the
 * POST body.
 */
package com.obvizo.v2.core.users.data;

import android.net.Uri;

import com.obvizo.v2.GBApplication;

public class GBApiUserClassicRequestUtils {

    public static String getUserByIdUrl(String userId) {
        // Uri.encode escapes the id so that it cannot add query parameters; for example "a b&c"
        // becomes "a%20b%26c".
        return GBApplication.getAppBaseUrl() + "/apiv3/getUser?user_id=" + Uri.encode(userId);
    }

    public static String getUpdateGeolocUrl() {
        // Unlike the other user endpoints, this path sits directly under /apiv3 rather than under
        // /apiv3/user.
        return GBApplication.getAppBaseUrl() + "/apiv3/updateUserGeoloc";
    }

    public static String getLoginUrl() {
        return GBApplication.getAppBaseUrl() + "/apiv3/user/login";
    }

    public static String getCreateUrl() {
        return GBApplication.getAppBaseUrl() + "/apiv3/user/create";
    }

    public static String getIsAvailableUrl() {
        return GBApplication.getAppBaseUrl() + "/apiv3/user/isAvailable";
    }

    public static String getForgotPasswordUrl() {
        return GBApplication.getAppBaseUrl() + "/apiv3/user/forgotPassword";
    }

    public static String getUpdatePasswordUrl() {
        return GBApplication.getAppBaseUrl() + "/apiv3/user/updatePassword";
    }

    public static String getDeleteUrl() {
        return GBApplication.getAppBaseUrl() + "/apiv3/user/delete";
    }

    public static String getLogoutUrl() {
        return GBApplication.getAppBaseUrl() + "/apiv3/user/logout";
    }

    public static String getSocialLoginUrl() {
        return GBApplication.getAppBaseUrl() + "/apiv3/user/socialLogin";
    }

    public static String getUpdateUrl() {
        return GBApplication.getAppBaseUrl() + "/apiv3/user/update";
    }
}
