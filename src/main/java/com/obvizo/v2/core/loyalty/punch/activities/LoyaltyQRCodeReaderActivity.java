/*
 * Scans a QR code with the back camera, keeps the most recently decoded text, and sends it as a
 * punch request only when the user taps the scan button and the text matches the punch card's
 * reward validation URL. onCreate reads the section id and punch card from the intent, builds the
 * UI, then either opens the camera or asks for camera permission. onRequestPermissionsResult
 * finishes that setup. The reader callback writes mLastTextReaded and onClick reads it.
 * LoyaltyManager answers through the listener callbacks, and the outcome leaves the screen as a
 * local broadcast that carries a numeric state: 2 when the user cancels, 3 when the punch is done.
 */
package com.obvizo.v2.core.loyalty.punch.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView.OnQRCodeReadListener;
import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager.GBLoyaltyApiListener;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager.GBLoyaltyApiRequestType;
import com.obvizo.v2.data.Settings;

import java.util.List;

/**
 * This class is used to read the QRCode to do the Loyalty Punch
 */
public class LoyaltyQRCodeReaderActivity extends GBNavbarActivity implements OnQRCodeReadListener, View.OnClickListener, GBLoyaltyApiListener {

    /**
     * Log tag for every GBLog call in this class.
     */
    private static final String TAG = LoyaltyQRCodeReaderActivity.class.getSimpleName();

    /** Intent Key for the section Id in order to start this Activity **/
    public static final String EXTRA_SECTION_ID = LoyaltyQRCodeReaderActivity.class.getName() + ".EXTRA_SECTION_ID";
    /** Intent Key for the punch card object in order to start this Activity **/
    public static final String EXTRA_PUNCHARD_OBJ = LoyaltyQRCodeReaderActivity.class.getName() + ".EXTRA_PUNCHARD_OBJ";

    /*
     * ------------------------------------------------------------------------
     * Broadcast receiver keys
     * ------------------------------------------------------------------------
     */
    /** Intent Filter Key in order to catch broadcast results from this activity **/
    public static final String RECEIVER_RESULT_QRCODE_ACTION         = LoyaltyQRCodeReaderActivity.class.getName() + ".RECEIVER_RESULT_QRCODE_ACTION";
    /** Extra Key use to determine the QRCodeState broadcasted in the result **/
    public static final String RECEIVER_RESULT_EXTRA_KEY 		     = LoyaltyQRCodeReaderActivity.class.getName() + ".RECEIVER_RESULT_EXTRA_KEY";
    /** Extra Key use to pass the punched card object when doing a punch **/
    public static final String RECEIVER_RESULT_EXTRA_PUNCH_CARD_OBJ  = LoyaltyQRCodeReaderActivity.EXTRA_PUNCHARD_OBJ;
    /*
     * ------------------------------------------------------------------------
     */

    /** QR code element responsible for drawing the QR Code **/
    private QRCodeReaderView mQRCodeView;
    /** Managed Views **/
    private TextView   mTextViewInfo;
    /**
     * Disabled while a punch request is in flight, so a second tap cannot send a duplicate
     * request; onRequestFailed enables it again.
     */
    private ImageButton    mButtonScan;
    private ViewGroup  mViewGroupCenterContainer;
    private ImageView  mImageViewCenterFrame;
    /** Last text readed each time a QR Code is Scanned **/
    private String mLastTextReaded;
    /** GB Section Identifier **/
    private String mSectionId;
    /** Represents the PunchCard Obj used for the doing a punch request **/
    private GBPunchCard mGBPunchCard;

    /**
     * Expects both extras that startActivity puts in the intent. They are read before any view is
     * built, because the section id drives the navbar button and all colour settings below.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retrieving params passed in the extra
        Bundle lExtras = getIntent().getExtras();
        mSectionId     = lExtras.getString(EXTRA_SECTION_ID);
        // The punch card is used both to validate the scanned text and as the payload of the punch
        // request.
        mGBPunchCard   = (GBPunchCard) lExtras.getSerializable(EXTRA_PUNCHARD_OBJ);

        // Draw content and apply skin
        getLayoutInflater().inflate(R.layout.loyalty_qrcode_reader_activity, mContent, true);
        mNavBar.setTitle(Languages.getQRCodeScan(), true);
        CommonNavbarButton lNavBarButton = CommonNavbarButton.createBackButton(getBaseContext(), mSectionId);
        mNavBar.addLeftButton(lNavBarButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result state 2: cancelled by the user
                finishWithResult(2, null, null);
                // Runs after finishWithResult has already called finish, so this replaces the
                // default exit animation with a top-to-bottom swipe.
                overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
            }
        });

        // Find the managed views
        mTextViewInfo               = (TextView)  findViewById(R.id.tvLoyaltyQRCodeReaderTextInfo);
        mButtonScan                 = (ImageButton)findViewById(R.id.ibLoyaltyQRCodeReaderScanButton);
        mViewGroupCenterContainer   = (ViewGroup) findViewById(R.id.layoutLoyaltyQRCodeReaderCenterContainer);
        mImageViewCenterFrame       = (ImageView) findViewById(R.id.ivLoyaltyQRCodeReaderFrameImage);

        // Settings the scan button and quare frame border image
        mImageViewCenterFrame.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.bt_qr_code_reader_drawing));
        // The frame image is dimmed to 40% opacity and shrunk to 60% of its size, so it reads as a
        // guide over the camera preview.
        mImageViewCenterFrame.setAlpha(0.40F);
        mImageViewCenterFrame.setScaleY(0.6f);
        mImageViewCenterFrame.setScaleX(0.6f);

        // Scan button
        mButtonScan.setEnabled(true);
        mButtonScan.setContentDescription(Languages.getAccessibilityLoyaltyScanButton());

        // Retrieving colors
        int lBackgroundColor = Settings.getGbsettingsSectionsActionscreensQrcodeButtonbackgroundcolor(mSectionId);
        GBSettingsGradient lBackgroundColorGradient = Settings.getGbsettingsSectionsActionscreensQrcodeButtonbackgroundcolorgradient(mSectionId);
        int lIconsCalendarWidgetColor = Settings.getGbsettingsSectionsActionscreensQrcodeButtoncolor(mSectionId);

        // Setting graphics
        if (lBackgroundColorGradient.isEnabled()) {
            mButtonScan.setBackground(lBackgroundColorGradient.generateOvalDrawable());
        } else {
            mButtonScan.setBackground(UiUtils.createOvalBackground(lBackgroundColor));
        }

        mButtonScan.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.bt_qr_code_reader_drawing));
        // MULTIPLY tints the vector icon with the configured button colour.
        mButtonScan.setColorFilter(lIconsCalendarWidgetColor, PorterDuff.Mode.MULTIPLY);
        // Gives press feedback by growing the button to 1.2x on down and restoring 1x on up.
        // Returning false leaves the event unconsumed, so the click listener still fires.
        mButtonScan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mButtonScan.setScaleX(1.2f);
                        mButtonScan.setScaleY(1.2f);
                        break;
                    case MotionEvent.ACTION_UP:
                        mButtonScan.setScaleX(1f);
                        mButtonScan.setScaleY(1f);
                        break;
                }
                return false;
            }
        });

        mButtonScan.setOnClickListener(this);

        // With no camera feature at all, only the info text is shown. When permission is missing,
        // the request's answer arrives in onRequestPermissionsResult, which treats request code 0
        // as the camera result.
        if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            if (PermissionsUtils.isCameraPermissionGranted()) {
                setupQRCodeReaderCameraLayout(true);
            } else {
                PermissionsUtils.requestCameraPermissionFromActivity(this);
            }
        }else{
            initializeNoCameraAvailable();
        }
    }

    @Override
    public void onStart() {
        // Counts started activities app-wide and makes sure stats tracking is running while this
        // screen is visible.
        GBApplication.incrementCounter();
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
        }
        StatsManager.getInstance().startTrackingExternStats(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        // A counter of zero after this stop means no activity is started any more, so stats
        // tracking is stopped.
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // The camera is stopped first so the preview freezes on the code being submitted. There
        // are three outcomes: a valid text starts the punch request, an invalid text or no text
        // shows a toast and restarts the preview after 1.5 s. mLastTextReaded is not cleared here,
        // so a later tap reuses the previous text unless a new code has been decoded.
        if (v.getId() == R.id.ibLoyaltyQRCodeReaderScanButton) {
            // Pause/Stop camera
            if (mQRCodeView != null) {
                mQRCodeView.stopCamera();
            }

            // Do request punch card operation
            if (mLastTextReaded != null && !mLastTextReaded.isEmpty()) {
                if (validateUrlReaded(mLastTextReaded))  {
                    mButtonScan.setEnabled(false);
                    LoyaltyManager.instance().doPunchRequest(getBaseContext(), this, mGBPunchCard, mLastTextReaded, mSectionId);
                } else {
                    // The qr Code isn't valid. This throw a Toast, don't hide the button, and the qr Code View.
                    Toast.makeText(getBaseContext(), Languages.getQRCodeIsInvalid(), Toast.LENGTH_SHORT).show();
                    resumePreviewWithDelay(1500);
                }
            } else {
                Toast.makeText(getBaseContext(), Languages.getNoQrCodeFound(), Toast.LENGTH_SHORT).show();
                resumePreviewWithDelay(1500);
            }
        }
    }

    /**
     * Validate the given <code>url</code> based on {@link GBReward#getQrcodeValidationUrl()}
     * 
     * @param url to validate
     * 
     */
    private boolean validateUrlReaded(String url) {
        if (url != null && mGBPunchCard.getGBReward().getQrcodeValidationUrl() != null) {
            String lValidContent = mGBPunchCard.getGBReward().getQrcodeValidationUrl();
            if (lValidContent.startsWith("http") && url.startsWith("http")) {
                // Remove any occurence of HTTP:// or HTTPS:// from both urls and remove the obvizo domain suffixes before comparing
                url = url.replaceAll("([hH][tT][tT][pP][sS]?):\\/\\/", "");
                lValidContent = lValidContent.replaceAll("([hH][tT][tT][pP][sS]?):\\/\\/", "");
                lValidContent = lValidContent.replace(".obvizo.com", "");
                lValidContent = lValidContent.replace(".obvizo.app", "");
                url = url.replace(".obvizo.com", "");
                url = url.replace(".obvizo.app", "");
            }

            return url.equalsIgnoreCase(lValidContent);
        }
        return false;
    }

    /**
     * This do local response when an error happen calling {@link LoyaltyManager#instance()#doPunchRequest()}
     */
    private void responseWithNoPunchCardAvailable() {
        // Fallback used by onRequestFailed when the failure carries no message of its own.
        Toast.makeText(getBaseContext(), Languages.getNoPunchCardAvailable(), Toast.LENGTH_SHORT).show();
        resumePreviewWithDelay(1500);
    }

    /*
     * ------------------------------------------------------------------------
     * Add listeners to LoyaltyManager api calls
     * ------------------------------------------------------------------------
     */
    @Override
    public void onRequestSuccess(GBLoyaltyApiRequestType type, GBBaseModel model, boolean loadedFromCache) {
        // Only a punch result whose model is a GBPunchCard ends the screen. The card returned by
        // the server is passed on, not the one received in the intent.
        if (type == GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH && model instanceof GBPunchCard) {
            GBPunchCard lGBPunchCard = (GBPunchCard) model;
            // Result state 3: punch done
            finishWithResult(3, mLastTextReaded, lGBPunchCard);
        }
    }

    @Override
    public void onRequestListSuccess(GBLoyaltyApiRequestType type, List<GBBaseModel> arrayListGBBaseModel, boolean arg2) { /* Not used */ }

    @Override
    public void onRequestFailed(GBLoyaltyApiRequestType type, String errorMessage) {
        // Re-enables the scan button so the user can retry. A non-empty server message is shown as
        // is, and any other failure shows the generic no-punch-card text.
        if (type == GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH) {
            GBLog.e(TAG, "Error Message: " + errorMessage);
            mButtonScan.setEnabled(true);
            if (Utils.isStringNonNull(errorMessage)) {
                Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
                resumePreviewWithDelay(1500);
            } else {
                responseWithNoPunchCardAvailable();
            }
        }
    }
    /*
     * ----------------------------------------------------------
     */

    /** Resume the preview after a delay **/
    private void resumePreviewWithDelay(long timeDelay) {
        // The camera is stopped at once and restarted after timeDelay ms on the thread that
        // created the Handler. The null check inside run covers onDestroy having cleared
        // mQRCodeView before the delay ends, and any exception from startCamera is only logged.
        if (mQRCodeView != null)
            mQRCodeView.stopCamera();

        new Handler().postDelayed(new Runnable(){
            public void run() {
                try {
                    if (mQRCodeView != null)
                        mQRCodeView.startCamera(); // Resume Camera
                } catch (Exception e) {
                    GBLog.e(TAG, e.getMessage(), e);
                }
            }
        }, timeDelay);
    }

    /**
     * False means the camera exists but permission was refused, which leads to the info text
     * instead of a preview.
     */
    private void setupQRCodeReaderCameraLayout(boolean hasCameraPermission) {
        if (hasCameraPermission) {
            initializeCamera();
        } else {
            initializeNoCameraAvailable();
        }
    }

    private void initializeCamera() {
        mTextViewInfo.setVisibility(View.GONE);
        // The view is created only once, so calling this again after a permission result cannot
        // add a second reader to the container.
        if(mQRCodeView == null){
            // Settup QRCodeReaderView
            mQRCodeView = new QRCodeReaderView(this);
            mQRCodeView.setOnQRCodeReadListener(this);
            mQRCodeView.setBackCamera();
            mQRCodeView.setQRDecodingEnabled(true);
            mQRCodeView.setFocusableInTouchMode(true);
            // Value is in milliseconds.
            mQRCodeView.setAutofocusInterval(2000L);// Set autofocus every 2 seconds
            mQRCodeView.startCamera();
            // Add in the center container
            mViewGroupCenterContainer.addView(mQRCodeView);
        }
    }

    private void initializeNoCameraAvailable(){
        mTextViewInfo.setVisibility(View.VISIBLE);
        // Tells apart a device that has a camera but no permission from a device with no camera,
        // and shows a different message for each.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            mTextViewInfo.setText(Languages.getQRCodeNoCameraAuthorization());
        } else {
            mTextViewInfo.setText(Languages.getQRCodeNoCamera());
        }
    }
    /*
     * ------------------------------------------------------------------------
     * Implements for OnQRCodeReadListener
     * ------------------------------------------------------------------------
     */
    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        // Called by the reader for each decoded frame. Only the latest non-empty text is kept, and
        // nothing is sent until the scan button is tapped.
        GBLog.d(TAG, "onQRCodeRead found a new text: " + text);
        if (text != null  && !text.isEmpty()) {
            // Save the last text readed
            mLastTextReaded = text;
        }
    }
    /*
     * ----------------------------------------------------------
     */

    /** Handel Permissions Results **/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0: // Camera permission request
                // Permission counts as granted only when exactly one result came back and it is
                // PERMISSION_GRANTED. An empty array, for example when the request was
                // interrupted, is treated as a refusal.
                setupQRCodeReaderCameraLayout((grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED));
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /** Finish Activity using LocalBroadcastManager by passing punch card** **/
    private void finishWithResult(int resultState, String textReaded, GBPunchCard gbPunchCard) {
        // The activity is finished before the broadcast is sent, and receivers registered on
        // RECEIVER_RESULT_QRCODE_ACTION get the state as an int. Only state 3 adds the scanned
        // text under the literal key "RESULT_URL_KEY" and the punched card; state 2 carries the
        // state alone.
        finish();

        Intent lIntent = new Intent(RECEIVER_RESULT_QRCODE_ACTION);
        lIntent.putExtra(RECEIVER_RESULT_EXTRA_KEY, resultState);
        if (resultState == 3) {
            lIntent.putExtra("RESULT_URL_KEY", textReaded);
            lIntent.putExtra(RECEIVER_RESULT_EXTRA_PUNCH_CARD_OBJ, gbPunchCard);
        }
        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(lIntent);
    }

    @Override
    protected void onDestroy() {
        // Clearing the reference also makes any pending delayed restart from
        // resumePreviewWithDelay do nothing.
        if (mQRCodeView != null) {
            mQRCodeView.stopCamera();
            mQRCodeView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean isNavbarCollapsed() {
        // Reports this screen's navbar as collapsed to GBNavbarActivity.
        return true;
    }

    /** Method used to lunch this activity without the need to pass everything in the intent **/
    public static void startActivity(Activity activityContext, String sectionId, GBPunchCard gbPunchCard) {
        // simple test before starting Activity
        if (sectionId == null || gbPunchCard == null) return;

        // Start Activity
        Intent lIntent = new Intent(activityContext, LoyaltyQRCodeReaderActivity.class);
        // onCreate reads both extras. A null section id or card makes the method above return
        // without starting the activity.
        lIntent.putExtra(LoyaltyQRCodeReaderActivity.EXTRA_SECTION_ID, sectionId);
        lIntent.putExtra(LoyaltyQRCodeReaderActivity.EXTRA_PUNCHARD_OBJ, gbPunchCard);
        // NEW_TASK is set on the intent before it is started from the given activity.
        lIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activityContext.startActivity(lIntent);
    }
}
