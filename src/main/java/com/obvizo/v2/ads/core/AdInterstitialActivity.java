/*
 * Shows a full-screen splash or interstitial ad and closes itself after a timeout, the close
 * button or an ad callback. When started with an ad item identifier, onCreate asks
 * AdsSplashManager to show that item; otherwise the manager picks a splash through initManager.
 * The manager reports back through onSplashExists, onSplashFailed or onClosedAd. A single Runnable
 * on mHandler calls finish(). Every finish() goes through showPopupOrFinish, which may open a like
 * dialog and then a rate dialog before the activity really ends. onStart and onStop keep the
 * app-wide started counter and stats tracking in step.
 */
package com.obvizo.v2.ads.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.obvizo.migrantes.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.DefaultDialogFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.data.AdItem;
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;

public class AdInterstitialActivity extends FragmentActivity implements AdsSplashManagerListener {

    private static final String TAG = AdInterstitialActivity.class.getSimpleName();

    private RelativeLayout splashAd;
    private ImageView closeButton;

    /**
     * In charge of hiding splash after a certain time.
     */
    private Handler mHandler;
    private Runnable mActivityRunnable;
    /**
     * Set once a splash view is delivered, so onResume stops arming the 6-second fallback timer;
     * it is never reset.
     */
    private boolean mSplashShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_interstital_activity);

        // Sandbox apps show the app splash image
        if(GBApplication.isSandboxApp()){
            ((ImageView)findViewById(R.id.splashcreen_image)).setImageBitmap(GBApplication.getAppSplashscreen());
        }
        mHandler = new Handler();

        //Creating runnable to kill interstitial after a delay
        mActivityRunnable = new Runnable() {
            @Override
            public void run() {
                GBLog.v(TAG, "Runnable will finish activity or remove splash");
                // This calls the overridden finish(), so a timeout can still lead to the rating
                // popup instead of closing at once.
                finish();
            }
        };

        closeButton = (ImageView) findViewById(R.id.close_splash_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        splashAd = (RelativeLayout) findViewById(R.id.splash_ad);

        // The key must match the one written by showAdInterstitialActivity.
        String aditemIdentifier = getIntent().getStringExtra("EXTRA_ADITEM_IDENTIFIER");
        AdsSplashManager splashManager = new AdsSplashManager(this, this);

        // With an identifier, the default splash image is cleared and only that item is shown; an
        // identifier unknown to AdsStrategy finishes the activity.
        if (Utils.isStringValid(aditemIdentifier)) {
            ((ImageView) findViewById(R.id.splashcreen_image)).setImageDrawable(null);

            AdItem item = AdsStrategy.getInstance().getAditemByIdentifier(aditemIdentifier);

            if (item != null) {
                splashManager.showInterstitialAds(item);
            } else {
                finish();
            }

        } else {
            splashManager.initManager();
        }
    }

    @Override
    public void onStart() {
        // Pairs with decrementCounter in onStop, where tracking stops only once the counter falls
        // back to zero.
        GBApplication.incrementCounter();
        if (StatsManager.getInstance().getIfStatManagerIsTracking() == false)
            StatsManager.getInstance().startTracking();
        StatsManager.getInstance().startTrackingExternStats(this);
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHandler != null && mActivityRunnable != null) {
            if (!mSplashShown) {
                // If no splash has arrived when the activity resumes, it closes 6000 ms later. A
                // missing handler or runnable finishes the activity immediately.
                mHandler.postDelayed(mActivityRunnable, 6000);
            }
        } else {
            finish();
        }
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        if (GBApplication.getCounterStateForBackground() == 0)
            StatsManager.getInstance().stopTracking();
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }

    @Override
    public void onSplashExists(final View splashView, final boolean needCustomCloseButton, boolean needExpireDisplay, AbstractAdHandler handler) {
        mSplashShown = true;
        if (mHandler != null && mActivityRunnable != null) {
            // removeCallbacks drops every pending post of the runnable, including the 6-second
            // fallback, whichever onResume posted it.
            mHandler.removeCallbacks(mActivityRunnable);
        }

        if (splashView != null) {
            // runOnUiThread runs the block at once on the UI thread, or posts it there from any
            // other thread, so addView always happens on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    splashAd.addView(splashView);

                    if (needCustomCloseButton) {
                        closeButton.setVisibility(View.VISIBLE);
                        // Without bringToFront, the ad view just added to the RelativeLayout could
                        // cover the close button.
                        closeButton.bringToFront();
                    }

                }
            });
        }

        if (needExpireDisplay) {
            if (mHandler != null && mActivityRunnable != null) {
                // With needExpireDisplay, a delivered splash closes 5000 ms after this callback;
                // otherwise it stays until the user or the ad closes it.
                mHandler.postDelayed(mActivityRunnable, 5000);
            }
        }


    }

    @Override
    public void onSplashFailed() {
        if (mHandler != null && mActivityRunnable != null) {
            GBLog.d(TAG, "Removing Callback in splash failed");
            mHandler.removeCallbacks(mActivityRunnable);
        }
        finish();
    }

    @Override
    public void onClosedAd() {
        if (mHandler != null && mActivityRunnable != null) {
            GBLog.d(TAG, "Removing Callback in splash closed");
            mHandler.removeCallbacks(mActivityRunnable);
        }
        finish();
    }

    @Override
    public void finish() {
        // All internal and external finish requests pass through the popup check; only
        // super.finish() actually ends the activity.
        showPopupOrFinish();
    }

    /**
     * finish() is overridden, so there is no way of telling whether it is called by the creator
     * of the activity or by its internal logic. Either way, the rating popup is shown if needed
     * before the activity really finishes.
     */
    private void showPopupOrFinish() {
        SharedPreferences sharedPrefs = getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.APP_START_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // The count defaults to 0 when absent. For example, with the popup enabled, a launching
        // rate of 3 and a count of 5, the like dialog opens instead of finishing.
        final int startCount = sharedPrefs.getInt("GB_START_COUNT", 0);
        int launchingRate = Settings.getGbsettingsRatingpopupLaunchingrate();
        boolean isEnabled = Settings.getGbsettingsRatingpopupEnabled();

        //Check Disable Popup Tag, forget it if the app was updated.
        boolean disableRate = sharedPrefs.getBoolean("GB_DISABLE_POPUP", false);
        // After an update the stored flag is ignored but not rewritten, so the popup can show
        // again until the user disables it anew.
        if (Utils.wasAppUpdated(this)) {
            disableRate = false;
        }

        if (isEnabled && startCount >= launchingRate && !disableRate) {
            displayLikeDialog();
        } else {
            super.finish();
        }
    }

    /**
     * Display the like dialog
     */
    private void displayLikeDialog() {
        // Avoids adding a dialog to an activity that is already finishing.
        if (isFinishing()) {
            return;
        }
        DefaultDialogFragment dialog = DefaultDialogFragment.newInstance(Settings.getGbsettingsRatingpopupPopupliketitle(),
                Languages.getPopupLikeText(),
                Languages.getYes(),
                Languages.getNo());

        dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Yes does not finish here; the rate dialog's buttons do.
                displayRateDialog();
            }
        });
        dialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Feedback mail is offered only when an address is configured, but the popup is
                // disabled and the activity finishes either way.
                String mail = Settings.getGbsettingsRatingpopupEmail();
                if (mail != null && mail.length() > 0)
                    IntentUtils.sendMail(AdInterstitialActivity.this, "App Feedback",
                            "", mail);
                stopShowingPopup();
                // Calling super.finish() directly skips the overridden finish(), which would
                // otherwise re-run the popup check and could reopen the dialog.
                AdInterstitialActivity.super.finish();
            }
        });

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.add(dialog, "");
        // commitAllowingStateLoss avoids the exception a normal commit throws once state is saved,
        // such as when the timer fires in the background.
        ft.commitAllowingStateLoss();
    }

    /**
     * Prevents the rating popup from being shown again
     */
    private void stopShowingPopup() {
        // Writes the same preferences file and key that showPopupOrFinish reads; apply() writes in
        // the background.
        SharedPreferences sharedPrefs = getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.APP_START_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("GB_DISABLE_POPUP", true);
        editor.apply();
    }

    /**
     * Displays the rate dialog when on like dialog the "Yes" button is selected
     */
    private void displayRateDialog() {
        String title = Settings.getGbsettingsRatingpopupPopupratetitle();
        String content = Languages.getPopupRateText();
        String remindText = Languages.getPopupAskLaterText();

        DefaultDialogFragment dialog = DefaultDialogFragment.newInstance(title, content, Languages.getYes(), Languages.getNo(),remindText);

        dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String rateUrl = Utils.getAppUrlInStore();
                IntentUtils.doActionView(AdInterstitialActivity.this, rateUrl);
                // After opening the store page, the popup is disabled so it is not asked again.
                stopShowingPopup();
                AdInterstitialActivity.super.finish();
            }
        });
        dialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                stopShowingPopup();
                AdInterstitialActivity.super.finish();
            }
        });

        dialog.setOnNeutralButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // "Ask later" finishes without setting the disable flag, so the popup can appear
                // at a later finish.
                AdInterstitialActivity.super.finish();
            }
        });

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.add(dialog, "");
        ft.commitAllowingStateLoss();
    }

    /**
     * Display the activity
     */
    public static void showAdInterstitialActivity(AdItem ad) {
        Intent intent = new Intent(GBApplication.getAppContext(), AdInterstitialActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_ADITEM_IDENTIFIER", ad.getIdentifier());
        GBApplication.getAppContext().startActivity(intent);
    }

}
