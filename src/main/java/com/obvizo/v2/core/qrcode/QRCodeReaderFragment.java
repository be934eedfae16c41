/*
 * Shows a full-screen camera scanner inside a navbar section, styled from per-section settings,
 * and acts on the first QR code it decodes. onCreateView reads the section's colors, font and
 * popup settings and builds the scan button and text. It then starts the camera, asks for camera
 * permission or shows a no-camera message, and onRequestPermissionsResult makes the same choice
 * once permission is answered. onQRCodeRead offers the decoded text to the internal link manager
 * first, and otherwise opens it in a browser or through a view intent, either directly or after a
 * confirmation dialog. The mCaughtQr flag, shared by the read callback, the dialog and onResume,
 * lets only one code be handled until scanning is re-armed.
 */
package com.obvizo.v2.core.qrcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;

import java.lang.ref.WeakReference;

public class QRCodeReaderFragment extends SimpleNavbarFragment implements QRCodeReaderView.OnQRCodeReadListener{

    private static final String TAG = QRCodeReaderFragment.class.getSimpleName();

    private QRCodeReaderView mydecoderview = null;
    private ImageButton mScanButton;

    private int mButtonColor, mButtonBackgroundColor;

    private GBSettingsGradient mButtonBackgroundColorGradient;
    private ScaleAnimation mButtonScaleAnimation, mButtonScaleAnimationRevert;

    private TextView myTextView;
    private Typeface mTextFont;
    private int mTextSize, mTextColor;

    private String mPopupText;
    /**
     * mIsButtonPushed is set by the first touch so the scale-up animation plays once per press,
     * and cleared by the click listener, which plays the shrink-back animation.
     */
    private Boolean mIsPopupDisabled = false, mIsButtonPushed = false;

    /**
     * Captured when a code is read and handed to the internal browser helper instead of a strong
     * Activity reference.
     */
    private WeakReference<Activity> mActivityRef;
    /**
     * Kept so an older confirmation dialog can be dismissed before a new one is shown, and on
     * pause and resume.
     */
    private AlertDialog mOpenPromptURL = null;
    /**
     * True from the first decoded code until "No" is tapped or the fragment resumes; while it is
     * true, every further read is ignored.
     */
    private Boolean mCaughtQr = false;

    public QRCodeReaderFragment () {
        recoverBundle(getArguments());
    }

    /**
     * Passes the section id and -1 to createBundle; mSectionId keys every Settings lookup in
     * onCreateView.
     */
    public static QRCodeReaderFragment newInstance (String sectionId) {
        QRCodeReaderFragment fragment = new QRCodeReaderFragment();
        fragment.createBundle(sectionId, -1);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Data
        mButtonColor = Settings.getGbsettingsSectionsButtoncolor(mSectionId);
        mButtonBackgroundColor = Settings.getGbsettingsSectionsButtonbackgroundcolor(mSectionId);
        mButtonBackgroundColorGradient = Settings.getGbsettingsSectionsButtonbackgroundcolorgradient(mSectionId);

        mTextFont = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrlfont(mSectionId));
        mTextSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
        mTextColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);

        mIsPopupDisabled = Settings.getGbsettingsSectionsPopupdisabled(mSectionId);
        mPopupText = Settings.getGbsettingsSectionsPopuptext(mSectionId);

        // Inflate the layout for this fragment
        View navBarParent = super.onCreateView(inflater, container, savedInstanceState);

        View myView;

        // With attachToRoot true, inflate returns the content view itself, so the black background
        // below is set on that container.
        myView = inflater.inflate(R.layout.qr_code_reader_fragment_layout, getContentView(), true);
        myView.setBackgroundColor(Color.BLACK);

        // Grows the button to 120% around its center in 200 ms; fillAfter holds the enlarged size
        // until the 100 ms revert animation shrinks it back to 100%.
        mButtonScaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mButtonScaleAnimation.setFillAfter(true);
        mButtonScaleAnimation.setDuration(200);

        mButtonScaleAnimationRevert = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mButtonScaleAnimationRevert.setFillAfter(true);
        mButtonScaleAnimationRevert.setDuration(100);

        mScanButton = (ImageButton) myView.findViewById(R.id.qr_code_reader_fragment_layout_button);
        mScanButton.setEnabled(true);

        // A gradient background, when enabled, takes precedence over the plain background color.
        if (mButtonBackgroundColorGradient.isEnabled()) {
            mScanButton.setBackground(mButtonBackgroundColorGradient.generateOvalDrawable());
        } else {
            mScanButton.setBackground(UiUtils.createOvalBackground(mButtonBackgroundColor));
        }

        mScanButton.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.bt_qr_code_reader_drawing));
        // MULTIPLY tints the vector icon with the section's button color.
        mScanButton.setColorFilter(mButtonColor, PorterDuff.Mode.MULTIPLY);

        mScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsButtonPushed = false;
                mScanButton.startAnimation(mButtonScaleAnimationRevert);
            }
        });

        mScanButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!mIsButtonPushed) {
                    mIsButtonPushed = true;
                    mScanButton.startAnimation(mButtonScaleAnimation);
                }
                // Returning false leaves the event unconsumed, so the button still handles it and
                // the click listener can fire.
                return false;
            }
        });

        // The decoration reuses the scan drawing at 40% opacity and 60% scale.
        ImageView decorationView = (ImageView) myView.findViewById(R.id.qr_code_reader_fragment_layout_decoration);
        decorationView.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.bt_qr_code_reader_drawing));
        decorationView.setAlpha(0.4f);
        decorationView.setScaleY(0.6f);
        decorationView.setScaleX(0.6f);

        myTextView = (TextView) myView.findViewById(R.id.qr_code_reader_fragment_layout_text);
        myTextView.setTypeface(mTextFont);
        myTextView.setTextColor(mTextColor);
        myTextView.setTextSize(mTextSize);

        // if the device does not have camera gives some explanation
        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            initializeNoCameraAvailable();

        } else {

            // The camera exists here, so either start it now or request permission; the answer
            // arrives in onRequestPermissionsResult.
            if (PermissionsUtils.isCameraPermissionGranted()) {
                initializeCamera ();
            } else {
                PermissionsUtils.requestCameraPermissionFromFragment(this);
            }
        }

        // Return the parent view created by the navbar fragment
        return navBarParent;
    }

    /**
     * Hides the message text, creates the reader view once, and attaches it to the camera
     * container only when that container is empty. This keeps repeated calls from adding a second
     * preview.
     */
    private void initializeCamera () {

        myTextView.setVisibility(View.INVISIBLE);
        RelativeLayout parent = (RelativeLayout) getContentView().findViewById(R.id.qr_code_reader_fragment_layout_camera_view);

        // lazy load the reader view
        if (mydecoderview == null) {
            initializeQRCodeReaderView(getContentView());
        }

        // add it to view hierarchy
        if (parent.getChildCount() == 0) {
            if (mydecoderview != null) {
                // get rid of it from its current parent, if necessary
                if (mydecoderview.getParent() != null) {
                    ((ViewGroup) mydecoderview.getParent()).removeView(mydecoderview);
                }
                parent.addView(mydecoderview);
            }
        }
    }

    /**
     * Checks the hardware again to choose the message: if a camera exists, reaching this point
     * means permission was refused. Clearing mydecoderview makes onResume and onPause skip all
     * camera calls.
     */
    private void initializeNoCameraAvailable() {
        myTextView.setVisibility(View.VISIBLE);
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            myTextView.setText(Languages.getQRCodeNoCameraAuthorization());
        } else {
            myTextView.setText(Languages.getQRCodeNoCamera());
        }
        mydecoderview = null;
    }

    /**
     * Uses the back camera with decoding on and autofocus every 2000 ms, and starts the preview at
     * once.
     */
    private void initializeQRCodeReaderView (View myView) {
        mydecoderview = new QRCodeReaderView(myView.getContext());
        mydecoderview.setOnQRCodeReadListener(this);
        mydecoderview.setBackCamera();
        mydecoderview.setQRDecodingEnabled(true);
        mydecoderview.setFocusableInTouchMode(true);
        mydecoderview.setAutofocusInterval(2000L);
        mydecoderview.startCamera();
    }

    @Override
    public void onQRCodeRead(String text, PointF[] points) {

        if (!mCaughtQr) {
            mActivityRef = new WeakReference<Activity>(getActivity());
            mCaughtQr = true;

            // Stopping the camera ends decoding while the text is being handled.
            mydecoderview.stopCamera();

            try {
                // Internal links are handled here and nothing else runs; mCaughtQr stays true
                // until onResume.
                if (GBLinksManager.instance().processInternalLink(text, GBLinkContextBundle.createWebviewContext(getActivity(), text, mSectionId))) {
                    GBLog.i(TAG, "Internal Link From QR");
                } else {
                    if (mIsPopupDisabled) {
                        if(!text.contains("://")){
                            text = "http://" + text;
                        }

                        if (text.startsWith("http://") || text.startsWith("https://")) {
                            // Web addresses open in the internal browser unless the section's
                            // open-external setting is on, in which case a view intent is used.
                            if (!Settings.getGbsettingsSectionsOpenexternal(mSectionId)) {
                                IntentUtils.openInternalBrowser(mSectionId, text, mActivityRef);
                            } else {
                                IntentUtils.doActionView(getActivity(), text);
                            }
                        } else {
                            IntentUtils.doActionView(getActivity(), text);
                        }
                    } else {
                        String message = mPopupText.replace("[URL]", text);

                        if (mOpenPromptURL != null) {
                            mOpenPromptURL.dismiss();
                        }

                        // A final copy is needed so the anonymous listener can capture the text.
                        final String tmp = text;
                        mOpenPromptURL = new AlertDialog.Builder(getActivity())
                                .setIcon(null)
                                .setMessage(message)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Applies the same normalization and routing as the
                                        // popup-disabled branch, but only after the user confirms.
                                        String text = tmp;

                                        if (!text.contains("://")) {
                                            text = "http://" + text;
                                        }

                                        if (text.startsWith("http://") || text.startsWith("https://")) {
                                            if (!Settings.getGbsettingsSectionsOpenexternal(mSectionId)) {
                                                IntentUtils.openInternalBrowser(mSectionId, text, mActivityRef);
                                            } else {
                                                IntentUtils.doActionView(getActivity(), text);
                                            }
                                        } else {
                                            IntentUtils.doActionView(getActivity(), text);
                                        }
                                        // "Yes" leaves mCaughtQr true, so scanning is re-armed
                                        // only by onResume.
                                        mOpenPromptURL.dismiss();
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // "No" re-arms detection and restarts the preview so
                                        // another code can be scanned.
                                        mCaughtQr = false;
                                        dialog.dismiss();
                                        mydecoderview.startCamera();
                                    }
                                })
                                .setCancelable(false)
                                .show();

                        // The preview restarts after 1500 ms while the dialog is still up, but
                        // mCaughtQr keeps new reads ignored until the user answers.
                        resumePreviewWithDelay(1500);
                    }
                }

            } catch (Exception e) {
                // Exceptions are only logged, and mCaughtQr stays set.
                GBLog.e(TAG, e.toString());
            }
        }
    }

    /**
     * Stops the preview, then restarts it after the delay on the current thread's looper. The
     * restart is skipped if the reader is gone or the fragment is no longer resumed, so the camera
     * is not reopened after onPause.
     */
    private void resumePreviewWithDelay(long delay) {
        mydecoderview.stopCamera();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mydecoderview != null && isResumed()) {
                        mydecoderview.startCamera();
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, e.getMessage(), e);
                }
            }
        }, delay);
    }

    @Override
    public void onResume(){
        super.onResume();
        if (mydecoderview != null) {
            // Resets the reader to wrap-content layout before restarting the preview; it also
            // clears mCaughtQr and closes any open dialog so scanning starts fresh.
            mydecoderview.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            mydecoderview.startCamera();
            mCaughtQr = false;
            if (mOpenPromptURL != null) {
                mOpenPromptURL.dismiss();
            }
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // Releases the camera and closes the dialog only when a reader exists.
        if (mydecoderview != null){
            mydecoderview.stopCamera();

            if (mOpenPromptURL != null) {
                mOpenPromptURL.dismiss();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0 is handled here; any other code goes to the superclass.
        final int PERMISSION_REQUEST_ALL = 0;

        if (requestCode == PERMISSION_REQUEST_ALL) {
            // The camera starts only with exactly one granted result; an empty result array, as
            // from a cancelled request, shows the no-camera message instead.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initializeCamera();
            } else {
                initializeNoCameraAvailable();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
