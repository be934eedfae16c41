/*
 * App-wide constants: a server address and settings override read from system properties, app
 * identity strings, a retry count, SharedPreferences file names, a migration key, a date format
 * index and a two-value mode enum.
 */
package com.obvizo.v2;

public class CommonConstants {

    // The app's server: set with the system property obvizo.baseUrl, this machine by default
    public static final String BASE_URL = System.getProperty("obvizo.baseUrl", "http://127.0.0.1:8080");
    // A full url here replaces BASE_URL + "/apiv4/getSettings"
    public static final String CUSTOM_SETTINGS_URL = System.getProperty("obvizo.settingsUrl", "");

    public static final String APP_ID = "migrantes";
    public static final String APP_NAME = "Migrantes";
    public static final String WM_API_KEY = "migrantes";
    public static final String WM_API_SECRET = "migrantes";
    public static final String DEEP_LINKING_CUSTOM_SCHEME = "migrantes://";

    public static final int NB_AUTHENT_RETRY = 3;

    /**
     * These are base file names; the FCM classes prefix STAT_SHARED_PREFERENCES with
     * GBApplication.getSandboxDirPrefix() before opening it.
     */
    public static final String APP_GENERAL_SHARED_PREFERENCES = "GBGeneralPreferences";
    public static final String APP_START_SHARED_PREFERENCES = "GBAppStartPreferences";
    public static final String STAT_SHARED_PREFERENCES = "GBStatPreferences";
    public static final String CURRENT_PLAYING_SHARED_PREFERENCES = "GBCurrentPlayingPreferences";
    public static final String SOCIAL_NETWORK_SHARED_PREFERENCES = "GBSocialNetworkPreferences";
    public static final String FACEBOOK_SHARED_PREFERENCES = "GBFacebookPreferences";
    public static final String TWITTER_SHARED_PREFERENCES = "GBTwitterPreferences";

    public static final String FAVORITES_MIGRATED_FROM_V3_TO_V4 = "favorites_migrated_from_v3_to_v4";

    // Date formats of the language file (Languages.getGB_DATETXT1..9)
    public static final int DATE_OUTPUT_FORMATTER_GB_DATETXT4 = 4;

    public enum MinimalMode {
        COLOR
        ,PICTURE
    }
}
