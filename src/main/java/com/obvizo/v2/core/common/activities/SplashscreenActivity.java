/*
 * Drives app startup behind a splash screen. onCreate starts an AppUpdateManager with this
 * activity as its listener. Its callbacks either block the app (inactive version), show an update
 * dialog, or go straight to DataManager initialization through onCheckUpdateDone. DataManager then
 * reports back through onInitProgress and onInitDone. onInitDone sets up stats and may request
 * location permission before finishInitialization, which starts modules, picks the next screen
 * from the launch intent's extras or data, starts it, and finishes the splash.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obvizo.migrantes.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ShortcutHelper;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.data.stats.UTMParamsManager;
import com.obvizo.v2.core.data.update.AppUpdateManager;
import com.obvizo.v2.core.data.update.GBAppVersion;
import com.obvizo.v2.core.geofence.GBGeofenceManager;
import com.obvizo.v2.core.geopush.GeopushManager;
import com.obvizo.v2.core.geopush.PushAPIUtils;
import com.obvizo.v2.core.notifications.activities.NotificationActivity;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager;

/**
 * Serves as the listener for both the update check and the data initialization, so the order of
 * the startup steps is set by which callback fires.
 */
public class SplashscreenActivity extends Activity implements IDataManager.InitListener, AppUpdateManager.UpdateListener{
    private static final String TAG = SplashscreenActivity.class.getSimpleName();

    private ProgressBar mProgress;
    private GBAppVersion gbAppVersion;
    /**
     * Set to true when the user taps the download button and leaves for the store link. onResume
     * then shows the dialog again, so returning without updating still meets a mandatory update.
     * Showing the dialog clears it.
     */
    private boolean shouldResumeDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashcreen_activity);

        if (GBApplication.isSandboxApp()) {
            ((ImageView) findViewById(R.id.splashcreen_image)).setImageBitmap(GBApplication.getAppSplashscreen());
        }
        mProgress = (ProgressBar) findViewById(R.id.progress);

        // On API 21 and above, the progress bar is pushed below the status bar by a top margin
        // equal to the status bar height. The cast requires the bar's parent in the layout to be a
        // FrameLayout.
        if(Utils.hasLollipop_API21()){
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mProgress.getLayoutParams();
            lp.topMargin = UiUtils.getStatusBarHeight(this);
            mProgress.setLayoutParams(lp);
        }
        // Nothing else starts here; the rest of startup continues only from the UpdateListener
        // callbacks on this activity.
        AppUpdateManager manager  = new AppUpdateManager(this);
        manager.init();
    }

    private void updateRateDialogPreferences() {
        if(Settings.getGbsettingsRatingpopupEnabled()) {
            //  Increment the number of launch of the rating pop-up
            SharedPreferences sharedPreferences = getSharedPreferences(
                    GBApplication.getSandboxDirPrefix()+CommonConstants.APP_START_SHARED_PREFERENCES, 0);
            // The launch counter defaults to 0 when absent and wraps modulo the launching rate
            // plus one. For example, with a rate of 3 it cycles 0, 1, 2, 3, 0; a stored 3 becomes
            // (3 + 1) % 4 = 0. commit() writes synchronously before startup goes on.
            int startCount = sharedPreferences.getInt("GB_START_COUNT", 0);

            sharedPreferences.edit().putInt("GB_START_COUNT", (startCount + 1)
                    % (Settings.getGbsettingsRatingpopupLaunchingrate() + 1)).commit();
        }
    }

    @Override
    public void onInitDone(boolean success) {
        // On success the formatters, rating counter and per-section navigation paths are prepared
        // before any screen is chosen. On failure the user gets a toast and the activity closes.
        if (success) {
            Utils.reinitFormatters();
            updateRateDialogPreferences();
            NavigationAndDetailsFactory.instance().createNavigationPathForEachSection();

            //Init UTMParamsManager before StatManager as if a stat is funnel, the stat will have utm params.
            //UTMParams manage start and end session for its params.
            UTMParamsManager.getInstance().startSession(getIntent(), this);

            // Stats preferences
            final SharedPreferences sharedPreferences = getSharedPreferences(
                    GBApplication.getSandboxDirPrefix()+CommonConstants.STAT_SHARED_PREFERENCES,     
                    0);
            // Ask for the location permission only when the app was killed
            if (sharedPreferences.getBoolean("AppWasKilled", true)) {
                // The permission prompt appears only when the stored "AppWasKilled" flag is true
                // or missing, and the geoloc module is active without the permission granted.
                // Every other path goes straight to finishInitialization.
                if (GBGeolocModuleManager.getInstance().isModuleActivated()) {
                    if (GBGeolocModuleManager.getInstance().getBridgeImplementation().isLocationPermissionGranted()) {
                        finishInitialization();
                    } else {
                        // The user's answer arrives in onRequestPermissionsResult, which continues
                        // startup whatever the answer was.
                        GBGeolocModuleManager.getInstance().getBridgeImplementation().requestLocationPermissionFromActivity(this);
                    }
                } else {
                    finishInitialization();
                }
            } else {
                finishInitialization();
            }
        } else {
            Toast.makeText(GBApplication.getAppContext(), "A problem occured on the first launch. Please retry.",
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void finishInitialization() {
        // When the app is not active, none of the module setup runs and GoneFishingActivity is
        // shown instead.
        if (GBApplication.isAppActive()) {
            StatsManager.getInstance().initStats(this);

            if (AdsModuleManager.getInstance().isModuleActivated()) {
                AdsModuleManager.getInstance().getBridgeImplementation().initAdsModule();
            }
            
            // Geofences are touched only when location is available. If the setting disables them,
            // any existing geofences are reset and removed from the cache rather than left
            // running.
            if (GBGeolocModuleManager.getInstance().isModuleActivated() && GBGeolocModuleManager.getInstance().getBridgeImplementation().isLocationPermissionGranted()) {
				if (!Settings.getGbsettingsGeofenceDisabled()) {
                    GBGeofenceManager.getInstance().initGeofences();
                } else {
                    if(GBGeofenceManager.getInstance().hasGeofences()) {
                        GBGeofenceManager.getInstance().resetGeofences();
                        GBGeofenceManager.getInstance().removeGeofencesFromCache();
                    }
                }
            }

            // Init Commerce module
            if (Settings.getSectionIdForModule(SettingsConstants.ModuleType.PROFILE_COMMERCE) != null
                    && GBCommerceModuleManager.getInstance().isModuleActivated()) {
                GBCommerceModuleManager.getInstance().getBridgeImplementation().initCommerceModule();
            } 
            
            // Init user session
            if (GBAppUser.instance().isValid()) {
                // Update the user geolocation
                GBApiUserManager.instance().doUpdateGeolocAsync();
            }

            final Enum rootType = Settings.getGbsettingsRootType();
            GBLog.i(TAG, "RootType " + rootType.toString());
            // When this returns null, no screen is started, but the splash still finishes at the
            // end.
            Intent toSplashscreen = NavigationAndDetailsFactory.getNavigationIntent(this, null);
            if (toSplashscreen != null) {
                // web page url deep linking
                String pUri = getIntent().getDataString();
                // Push notifications handling
                String pId = getIntent().getStringExtra("notif_id");
                String pSectionId = getIntent().getStringExtra("sectionId");

                // Routing priority is: a push notification id first, then a non-empty sectionId,
                // then a deep-link URI. Without any of these the default navigation intent is used
                // unchanged.
                if (pId != null) {
                    // Push notification opened, we send the statistic
                	int notifType = getIntent().getIntExtra("notifType", 0);
                	// Types 101 and 102 are reported through the geopush ping as "opened". Every
                	// other type goes through the asynchronous push ping.
                	if (notifType == 101 || notifType == 102) {
                		GeopushManager.getInstance().doGeopushPing(pId, "opened");
                		
                	} else {
                		doPushPing(pId);
                	}

                    // Push notification contains url, send the intent to
                    // NotificationActivity
                    final String pUrl = getIntent().getStringExtra(
                            "url");
                    // A URL in the notification replaces the navigation target with
                    // NotificationActivity and carries the url and notifType along.
                    if (pUrl != null) {
                        toSplashscreen = new Intent(this,
                                NotificationActivity.class);
                        toSplashscreen.putExtra("url", pUrl);
                        toSplashscreen.putExtra("notifType", notifType);
                    }

                    // Push notification contains a sectionId:
                    // directly open the intent of this section
                    if (pSectionId != null) {
                        // The sectionId extras go onto whichever intent was chosen above, which
                        // may already be NotificationActivity. With isNotification set, every
                        // extra of the launch intent is copied; otherwise only sectionId is.
                        if (getIntent().getBooleanExtra(
                                "isNotification",
                                false) == true) {
                            toSplashscreen.putExtras(getIntent());
                        } else {
                            toSplashscreen.putExtra("sectionId", pSectionId);
                        }
                    }

                } else if (Utils.isStringValid(pSectionId)) {
                    toSplashscreen.putExtra("sectionId", pSectionId);


                } else if (pUri != null
                        && (pUri.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME)
                        || pUri.startsWith(getString(R.string.deep_link_custom_scheme))
                        || pUri.startsWith("https"))) {
                    toSplashscreen = new Intent(this, DeepLinkActivity.class);
                    toSplashscreen.putExtra("externalLinkIntentData", pUri);
                }
                ShortcutHelper.addShortcuts(getBaseContext());
                startActivity(toSplashscreen);
                // The launch interstitial is started after the main screen, and only when the ads
                // module is active and the setting allows it.
                if (AdsModuleManager.getInstance().isModuleActivated() && Settings.getGbsettingsInterstitialAtLaunch()) AdsModuleManager.getInstance().getBridgeImplementation().startAdInterstitialActivity(this);
            }
        } else {
            Intent intent = new Intent(this, GoneFishingActivity.class);
            startActivity(intent);
        }
        // Runs on every path, so the splash screen is removed from the back stack.
        finish();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code and grant results are ignored. finishInitialization checks the
        // permission again itself before setting up geofences.
        finishInitialization();
    }

    @Override
    public void onInitProgress(final int percentage) {
        // The progress update is posted to the UI thread, so this callback can be called from a
        // background thread.
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                mProgress.setVisibility(View.VISIBLE);
                mProgress.setProgress(percentage);
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Shows the update dialog again after the user returns from the store link.
        if(shouldResumeDialog && gbAppVersion != null){
           showUpdateVersionDialog(gbAppVersion);
        }
    }

    /**
     * Keeps the push ping off the main thread. Any exception is logged and dropped, so a failed
     * ping never affects startup.
     */
    private class doPushAsync extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            try {
                PushAPIUtils.doPushPing(params[0]);
            } catch (Exception e) {
                GBLog.e(TAG, "Error while doing doPing", e);
            }
            return null;
        }

    }

    private void doPushPing(final String pId) {
        new doPushAsync().execute(pId);
    }


    @Override
    public void onCheckUpdateDone() {
        // Starts DataManager with this activity as its InitListener, which leads to onInitProgress
        // and onInitDone.
        DataManager.instance().init(this);
    }

    public void showUpdateVersionDialog(final GBAppVersion gbAppVersion) {
        if(gbAppVersion != null){
            AlertDialog.Builder builder = new AlertDialog.Builder(SplashscreenActivity.this);
            // A mandatory update offers only a download button, and tapping it does not continue
            // startup. A suggested update offers "later", which continues startup, and download,
            // which continues only if the store link cannot be opened.
            if(gbAppVersion.needsUpdate()){
                builder.setMessage(Html.fromHtml(Languages.getAppMandatoryUpdateMessage()));
                builder.setPositiveButton(Languages.getAppHasUpdateDownloadButton(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        shouldResumeDialog = true;
                        if (!GBLinksManager.instance().processLink(SplashscreenActivity.this, gbAppVersion.getStoreUrl(), null)) {
                            GBLog.e(TAG, "Couldn't open the link: from AppVersion " + gbAppVersion.getStoreUrl());
                        }
                    }
                });
            }else if(gbAppVersion.hasSuggestedUpdate()){
                builder.setMessage(Html.fromHtml(Languages.getAppSuggestedUpdateMessage()));
                builder.setPositiveButton(Languages.getAppHasUpdateLaterButton(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onCheckUpdateDone();
                    }
                });
                builder.setNegativeButton(Languages.getAppHasUpdateDownloadButton(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        shouldResumeDialog = true;
                        if (!GBLinksManager.instance().processLink(SplashscreenActivity.this, gbAppVersion.getStoreUrl(), null)) {
                            onCheckUpdateDone();
                        }
                    }
                });
            }
            // For a non-mandatory update, any key dismisses the dialog and continues startup. For
            // a mandatory one, only the release of the back key closes the activity. Returning
            // true consumes every key.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                        KeyEvent event) {
                    if (gbAppVersion == null || !gbAppVersion.needsUpdate()) {
                        dialog.dismiss();
                        onCheckUpdateDone();
                    } else {
                        if ( (keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP) ) {
                            SplashscreenActivity.this.finish();
                        }
                    }
                    return true;
                }
            });
            // Not cancelable, so the back key and touches outside the dialog cannot dismiss it.
            // Only the buttons and the key listener decide what happens next.
            builder.setCancelable(false);
            builder.create();
            builder.show();
            // Clears the resume flag once the dialog is shown, so onResume shows it again only
            // after a later download tap.
            this.shouldResumeDialog = false;
        }else{
            // With no version information there is nothing to show, so startup continues directly.
            onCheckUpdateDone();
        }
    }


    @Override
    public void onUpdateAvailable(GBAppVersion gbAppVersion) {
        this.gbAppVersion = gbAppVersion;
        // An inactive version blocks the app with GoneFishingActivity and closes the splash.
        // Otherwise showUpdateVersionDialog handles the rest, including a null version, which just
        // continues startup.
        if(this.gbAppVersion != null && !this.gbAppVersion.isActive()){
            GoneFishingActivity.startGoneFishingActivity(this);
            finish();
        }else {
            showUpdateVersionDialog(gbAppVersion);
        }
    }

}
