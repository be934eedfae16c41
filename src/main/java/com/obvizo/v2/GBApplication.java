/*
 * Holds process-wide application state and startup work. onCreate registers a lifecycle handler,
 * clears a fixed set of files once, installs a process-wide HTTPS socket factory, checks Google
 * Play services, starts StatsManager and registers a connectivity receiver. Static getters then
 * give code without a Context the application context, resources and configuration values. They
 * read fields that onCreate assigns, so calls made before it return null or throw. Configuration
 * getters choose between sandbox fields and CommonConstants through isSandboxApp, which returns
 * false, so the CommonConstants values and bundled drawables are what callers get.
 */
package com.obvizo.v2;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.observables.GBApplicationLifecycleHandler;
import com.obvizo.v2.core.common.receivers.NetworkConnectivityChangedReceiver;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.play.core.splitcompat.SplitCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class GBApplication extends MultiDexApplication {

    private static final String TAG = GBApplication.class.getSimpleName();
    /**
     * Null until onCreate assigns it, so getAppContext returns null earlier and getAppResources
     * and getAppAssetManager throw a NullPointerException.
     */
    private static Context context;
    /**
     * Callers raise and lower this count through incrementCounter and decrementCounter. Nothing
     * here clamps it, so unbalanced calls can leave it negative.
     */
    private static int mCounterForBackground = 0;
    // Keep track of how deep we are in the navigation
    private static int mNavigationDepth = 0;
    /**
     * Together with mIsStaging this forms the prefix for the per-app SharedPreferences name. With
     * the defaults "" and false the prefix is empty.
     */
    private static String mCurrentAppId = "";
    private static boolean mIsStaging = false;
    private static Application application;

    /**
     * These sandbox fields are read only when isSandboxApp is true; otherwise the matching
     * CommonConstants value is used.
     */
    private static String mApiKey = null;
    private static String mApiSecret = null;
    private static String mAppName = null;
    private static Bitmap mAppIcon = null;
    private static String mAppSplashscreen = null;
    private static int mDefaultSplash = -1;
    /**
     * Held weakly, so getForegroundActivity must handle both a missing reference and a cleared
     * one.
     */
    private static WeakReference<GBApplicationLifecycleHandler> mApplicationLifecycleHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // The same handler instance receives both per-activity callbacks and process lifecycle
        // events, so its foreground-activity tracking sees both.
        GBApplicationLifecycleHandler mApplicationLifecycleHandler = new GBApplicationLifecycleHandler();
        registerActivityLifecycleCallbacks(mApplicationLifecycleHandler);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(mApplicationLifecycleHandler);
        GBApplication.mApplicationLifecycleHandler = new WeakReference<>(mApplicationLifecycleHandler);
        application = this;
        // Must be set before registerConnectivityBroadcastReceiver, which registers through the
        // static context rather than this.
        context = getApplicationContext();

        handleGoogleMapsIssue();
        try {
            trustGBCertificate();
        } catch (NoSuchAlgorithmException | KeyManagementException ex) {
            GBLog.e(TAG, ex.getMessage(), ex);
        }

        // A missing or outdated Play services install is only logged; startup continues either
        // way.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            GBLog.e(TAG, GooglePlayServicesUtil.getErrorString(resultCode));
        }

        // Initialise the StatsManager early
        StatsManager.getInstance();

        GBLog.important(TAG, "false");

        // Registered on the application context and never unregistered here, so the receiver lives
        // as long as the process.
        registerConnectivityBroadcastReceiver();
    }

    /**
     * Returns null when onCreate has not run yet or the handler has been collected, and otherwise
     * whatever activity the handler reports.
     */
    public static Activity getForegroundActivity() {
        return mApplicationLifecycleHandler != null && mApplicationLifecycleHandler.get() != null
                ? mApplicationLifecycleHandler.get().getForegroundActivity() : null;
    }

    private void handleGoogleMapsIssue() {
        try {
            // Check if we have fixed the issue before
            SharedPreferences prefs = getSharedPreferences("google_bug_154855417", Context.MODE_PRIVATE);
            // The preference flag makes the deletion run once per install. Clearing app data
            // removes the flag, so it runs again.
            if (!prefs.contains("fixed")) {
                // Delete corrupted cache files and mark as fixed
                File filesDir = getFilesDir();
                File cacheFile = new File(filesDir, "ZoomTables.data");
                File cacheFile2 = new File(filesDir, "SavedClientParameters.data.cs");
                // These two names end with the package name, so they depend on the installed
                // package.
                File cacheFile3 = new File(filesDir, "DATA_ServerControlledParametersManager.data." + getBaseContext().getPackageName());
                File cacheFile4 = new File(filesDir, "DATA_ServerControlledParametersManager.data.v1." + getBaseContext().getPackageName());
                cacheFile.delete();
                cacheFile2.delete();
                cacheFile3.delete();
                cacheFile4.delete();
                // The flag is written even when a delete returns false, for example because the
                // file never existed, so later launches skip this block. apply saves it
                // asynchronously.
                prefs.edit().putBoolean("fixed", true).apply();
            }
        } catch (Exception ignored) {
        }
    }

    private void registerConnectivityBroadcastReceiver() {
        BroadcastReceiver networkChangeBroadcastReceiver = new NetworkConnectivityChangedReceiver();
        // The receiver is told which broadcasts it should get through the filter built in
        // NetworkConnectivityChangedReceiver.
        context.registerReceiver(networkChangeBroadcastReceiver, NetworkConnectivityChangedReceiver.getIntentFilters());
    }

    private void trustGBCertificate() throws NoSuchAlgorithmException, KeyManagementException {
        // The array holds only GBTrusterManager, so server checks go through its
        // checkServerTrusted.
        TrustManager[] trustAllCerts = new TrustManager[]{new GBTrusterManager()};
        SSLContext sc = SSLContext.getInstance("TLS");
        // Passing null key managers means no client certificate is offered. Passing null
        // randomness lets the provider use its default source.
        sc.init(null, trustAllCerts, null);
        // This replaces the default factory for every HttpsURLConnection opened afterwards in the
        // process, unless a connection sets its own factory.
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so secondary dex files and split-install code are available before
        // any startup work touches them.
        MultiDex.install(this);
        SplitCompat.install(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static Context getAppContext() {
        return context;
    }

    public static Resources getAppResources() {
        return context.getResources();
    }

    public static AssetManager getAppAssetManager() {
        return context.getAssets();
    }

    public static Application getApplication() {
        return application;
    }

    public static void incrementCounter() {
        mCounterForBackground++;
        GBLog
                .d(TAG, "counterBackground;" + String.valueOf(mCounterForBackground));
    }

    /**
     * The background log line appears only when the count returns exactly to zero. For example,
     * two increments followed by two decrements log it once.
     */
    public static void decrementCounter() {
        mCounterForBackground--;
        GBLog.d(TAG, "counterBackground;" + String.valueOf(mCounterForBackground));
        if (mCounterForBackground == 0) {
            GBLog.d(TAG, "applicatiion is in background");
        }
    }

    public static int getCounterStateForBackground() {
        return mCounterForBackground;
    }

    public static int getNavigationDepth() {
        return mNavigationDepth;
    }

    public static void initNavigationDepth(int navigationDepth) {
        mNavigationDepth = navigationDepth;
    }

    /**
     * Not bounded in either direction. initNavigationDepth resets it to any value, and
     * decrementing from 0 gives -1.
     */
    public static void incrementNavigationDepth() {
        mNavigationDepth++;
        GBLog
                .d(TAG, "navigationDepth;" + String.valueOf(mNavigationDepth));
    }

    public static void decrementNavigationDepth() {
        mNavigationDepth--;
        GBLog
                .d(TAG, "navigationDepth;" + String.valueOf(mNavigationDepth));
    }

    public static String getAppBaseUrl() {
        if (CommonConstants.BASE_URL.startsWith("http"))
            return CommonConstants.BASE_URL;
        else
            return "https://" + CommonConstants.BASE_URL;
    }

    public static String getAppCustomSettingsUrl() {
        return CommonConstants.CUSTOM_SETTINGS_URL;
    }

    /**
     * Example: an id of "42" with staging on gives "42_staging". The defaults give "", leaving the
     * preferences name equal to the constant alone.
     */
    public static String getSandboxDirPrefix() {
        return mCurrentAppId + getSandboxSettingsSuffix();
    }

    public static String getSandboxSettingsSuffix() {
        return mIsStaging ? "_staging" : "";
    }

    /**
     * This and the next two getters return null when isSandboxApp is true and the sandbox fields
     * were never set.
     */
    public static String getApiKey() {
        return isSandboxApp() ? mApiKey : CommonConstants.WM_API_KEY;
    }

    public static String getApiSecretKey() {
        return isSandboxApp() ? mApiSecret : CommonConstants.WM_API_SECRET;
    }

    public static String getAppName() {
        return isSandboxApp() ? mAppName : CommonConstants.APP_NAME;
    }

    public static Bitmap getAppIcon() {
        if (isSandboxApp() && mAppIcon != null) {
            return mAppIcon;
        }

        // Decodes the bundled icon again on each call, so every caller receives a new Bitmap.
        return BitmapFactory.decodeResource(GBApplication.getAppResources(),
                R.drawable.icon);
    }

    /**
     * In sandbox mode it tries the named file under the private "splashscreens" directory. If that
     * file is missing it falls back to the mDefaultSplash resource.
     */
    public static Bitmap getAppSplashscreen() {
        if (isSandboxApp()) {
            if (mAppSplashscreen != null) {
                File splashDir = getAppContext().getDir("splashscreens",
                        Context.MODE_PRIVATE);

                File splashscreenFile = new File(splashDir, mAppSplashscreen);
                FileInputStream fis;
                try {
                    fis = new FileInputStream(splashscreenFile);
                    return BitmapFactory.decodeStream(fis);
                } catch (FileNotFoundException ignored) {
                }
            }

            return BitmapFactory.decodeResource(getAppContext().getResources(),
                    mDefaultSplash);
        } else
            return BitmapFactory.decodeResource(getAppResources(),
                    R.drawable.splash2x);
    }

    /**
     * commit writes the value synchronously before returning. The preferences file name depends on
     * getSandboxDirPrefix, so the same prefix must be in effect when isAppActive reads it.
     */
    public static void setAppActive(boolean aIsActive) {
        getAppContext()
                .getSharedPreferences(
                        getSandboxDirPrefix()
                                + CommonConstants.APP_GENERAL_SHARED_PREFERENCES,
                        Context.MODE_PRIVATE).edit()
                .putBoolean("GB_IS_WEBZINE_ACTIVE", aIsActive)
                .commit();
    }

    /**
     * Defaults to true when setAppActive has never stored a value under this prefix.
     */
    public static boolean isAppActive() {
        return getAppContext().getSharedPreferences(
                getSandboxDirPrefix() + CommonConstants.APP_GENERAL_SHARED_PREFERENCES,
                Context.MODE_PRIVATE).getBoolean(
                "GB_IS_WEBZINE_ACTIVE", true);
    }

    public static boolean isSandboxApp() {
        return false;
    }

    private static class GBTrusterManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            // Stays null if the factory cannot be created or initialised, and that case is
            // rejected below.
            TrustManager[] trustManagers = null;
            try {
                String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                TrustManagerFactory tmf = TrustManagerFactory
                        .getInstance(tmfAlgorithm);
                // Validate against the system trust store
                tmf.init((KeyStore) null);
                trustManagers = tmf.getTrustManagers();
                if (trustManagers.length == 0) {
                    throw new NoSuchAlgorithmException("No trust manager found");
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            }

            // Null here means getInstance or init threw a NoSuchAlgorithmException or a
            // KeyStoreException.
            if (trustManagers == null) {
                throw new CertificateException("Certificate not valid or trusted.");
            }

            // Every system trust manager must accept the chain. The first one that rejects it ends
            // the check.
            for (TrustManager manager : trustManagers) {
                try {
                    ((X509TrustManager) manager).checkServerTrusted(chain, authType);
                } catch (CertificateException e) {
                    // The system manager's exception is replaced by one with a fixed message, so
                    // callers see the same text whatever the reason for rejection.
                    throw new CertificateException("Certificate not valid or trusted.");
                }
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }

}
