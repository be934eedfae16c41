/*
 * Shows a result overlay after a coupon has been handled: the coupon thumbnail, a check icon, and
 * a message chosen by the coupon's validation mode. The overlay closes itself after four seconds.
 * The static showDialog overloads create the dialog, run initUI to store the section ID and coupon
 * and hand the finish listener to the base class, then show it at once or after a delay. onCreate,
 * triggered by that show, builds the view from the stored fields and starts the auto-dismiss
 * timer. onStop cancels that timer if the dialog stops earlier.
 */
package com.obvizo.v2.core.couponing.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.loyalty.views.BaseLoyaltyOverlayDialog;
import com.obvizo.v2.data.Settings;

/**
 * Pop-up displayed after coupon redeem. It displays the according image,
 * icon & text depending on the type of coupon
 */
public class CouponingResponseOverlayDialog extends BaseLoyaltyOverlayDialog{

    private static final String TAG = CouponingResponseOverlayDialog.class.getSimpleName();

    /**
     * Set by initUI and read in onCreate, so it must be in place before show().
     */
    private String sectionId;

    private GBCoupon gbCoupon;
    private GBTextView viewTVFirstLine;
    private GBTextView viewTVSecondLine;
    private GBTextView viewTVThirdLine;
    private ImageView viewIVThumbnail;
    private ImageView viewIVIcon;
    private ViewGroup viewTextContainer;

    /**
     * Created in onCreate. Both fields are nulled once the timer fires or onStop cancels it, so a
     * non-null pair means a dismiss is still pending.
     */
    private Handler mAutoDismissHandler;
    private Runnable mAutoDismissRunnable;

    public CouponingResponseOverlayDialog(Context context){
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewGroup viewCenterContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.couponing_popup_response_overlay, null);
        setCenterContent(viewCenterContainer);

        //Retrieves all views for future display or hide.
        viewIVThumbnail = (ImageView) viewCenterContainer.findViewById(R.id.ivCouponingOverlayResponseThumbnail);
        viewIVIcon = (ImageView) viewCenterContainer.findViewById(R.id.ivCouponingOverlayResponseIcon);
        viewTextContainer = (ViewGroup) viewCenterContainer.findViewById(R.id.layoutCouponingOverlayResponseTextContainer);
        viewTVFirstLine = (GBTextView) viewCenterContainer.findViewById(R.id.tvCouponingOverlayResponseMessageLine1);
        viewTVSecondLine = (GBTextView) viewCenterContainer.findViewById(R.id.tvCouponingOverlayResponseMessageLine2);
        viewTVThirdLine = (GBTextView) viewCenterContainer.findViewById(R.id.tvCouponingOverlayResponseMessageLine3);

        //Applying text font.
        GBSettingsFont loyaltyDialogFont = Settings.getGbsettingsSectionsActionScreensResultTextFont(sectionId);
        viewTVFirstLine.setGBSettingsFont(loyaltyDialogFont);
        viewTVSecondLine.setGBSettingsFont(loyaltyDialogFont);
        viewTVThirdLine.setGBSettingsFont(loyaltyDialogFont);

        //Applying text style.
        viewTVFirstLine.setTypeface(viewTVFirstLine.getTypeface(), Typeface.NORMAL);
        // Only the weight is forced: the middle line, which holds the coupon title or notice, is
        // bold, and the lines around it are normal.
        viewTVSecondLine.setTypeface(viewTVSecondLine.getTypeface(), Typeface.BOLD);
        viewTVThirdLine.setTypeface(viewTVThirdLine.getTypeface(), Typeface.NORMAL);


        if(gbCoupon != null) {

            //Applying thumbnail
            if(Utils.isStringNonNull(gbCoupon.getThumbnail())){
                viewIVThumbnail.setVisibility(View.VISIBLE);
                DataManager.instance().loadItemImage(gbCoupon.getThumbnail(), viewIVThumbnail, null);
            }else{
                viewIVThumbnail.setVisibility(View.GONE);
            }

            // Only REDEEM and PROMO_CODE change the text lines. For any other mode they keep the
            // visibility of the inflated layout.
            switch (gbCoupon.getValidationProcessModeType()){
                case REDEEM:
                {

                    viewTVFirstLine.setVisibility(View.VISIBLE);
                    viewTVSecondLine.setVisibility(View.VISIBLE);
                    viewTVThirdLine.setVisibility(View.VISIBLE);

                    //title potentially contains 3 parts: firstTitlePart [TITLE] secondTitlePart
                    String title = Languages.getTheCouponHadBeenRedeemed();
                    // Here the marker has a space on both sides. For "Coupon [TITLE] redeemed",
                    // the first line is "Coupon", the coupon title fills the second, and the third
                    // is "redeemed". If the marker is missing both parts are empty. If either part
                    // is empty, the first and third lines are hidden, leaving only the coupon
                    // title.
                    int titleSplitterIndex = title.indexOf(" [TITLE] ");
                    String firstTitlePart = titleSplitterIndex > -1 ? title.substring(0, titleSplitterIndex) : "";
                    String secondTitlePart = titleSplitterIndex > -1 ? title.substring(titleSplitterIndex + " [TITLE] ".length()) : "";

                    if (Utils.isStringNonNull(firstTitlePart) && Utils.isStringNonNull(secondTitlePart)){

                        //This text is split into 3 TextViews, one for each part of the title (firstTitlePart + coupon title + secondTitlePart)
                        viewTVFirstLine.setText(firstTitlePart);
                        viewTVThirdLine.setText(secondTitlePart);

                        // Screen readers hear the coupon title followed by the text after the
                        // marker, without the first part.
                        AccessibilityUtils.Companion.announceAccessibilityEvent(getContext(), gbCoupon.getTitle() + " " + secondTitlePart);
                    }else{
                        viewTVFirstLine.setVisibility(View.GONE);
                        viewTVThirdLine.setVisibility(View.GONE);
                    }
                    viewTVSecondLine.setText(gbCoupon.getTitle());

                    break;
                }
                case PROMO_CODE:
                {
                    // A promo code shows only the clipboard notice on the middle line; the coupon
                    // title is not displayed.
                    viewTVFirstLine.setVisibility(View.GONE);
                    viewTVSecondLine.setVisibility(View.VISIBLE);
                    viewTVThirdLine.setVisibility(View.GONE);

                    viewTVSecondLine.setText(Languages.getCodeAddedToClipboard());

                    break;
                }
            }
        }else{
            viewTextContainer.setVisibility(View.GONE);
            viewIVThumbnail.setVisibility(View.GONE);
        }

        // The check icon and its tint are applied whether or not a coupon was given. The tint uses
        // the section ID from the inherited getSectionId.
        Drawable icon = DataManager.getVectorDrawableFromResource(R.drawable.loyalty_punch_overlay_check_icon);
        viewIVIcon.setImageDrawable(icon);
        viewIVIcon.setColorFilter(Settings.getGbsettingsSectionsActionscreensResultIconcolor(getSectionId()), PorterDuff.Mode.MULTIPLY);

        mAutoDismissHandler = new Handler();
        mAutoDismissRunnable = new Runnable(){

            @Override
            public void run() {
                // Does nothing if the dialog is no longer showing. The fields are cleared before
                // dismiss(), so the onStop that dismiss triggers finds nothing left to cancel.
                if(isShowing()){
                    if(mAutoDismissHandler != null && mAutoDismissRunnable != null){
                        mAutoDismissRunnable = null;
                        mAutoDismissHandler = null;
                        dismiss();
                    }
                }
            }
        };

        // The overlay closes on its own 4000 ms after onCreate runs.
        mAutoDismissHandler.postDelayed(mAutoDismissRunnable, 4000);
    }

    /**
     * The listener is only handed to the base initUI and is never called by this class; it is null
     * when the three-argument showDialog is used. Returns this dialog for chaining.
     */
    public Dialog initUI(Activity activity, GBCoupon gbCoupon, String sectionId, final OnLoyaltyOverlayDialogFinish listener) {
        int colorBackground = Settings.getGbsettingsSectionsActionscreensResultBackgroundcolor(sectionId);

        initUI(activity, sectionId, colorBackground, listener);
        this.sectionId = sectionId;
        this.gbCoupon = gbCoupon;

        return this;
    }

    //Shows Coupon redeeming pop-up with no delay and no listener for after it's dismissed
    public static Dialog showDialog(Activity activity, GBCoupon gbCoupon, String sectionId){
        return showDialog(activity, gbCoupon, sectionId, 0, null);
    }

    //Shows Coupon redeeming pop-up with no delay
    public static Dialog showDialog(Activity activity, GBCoupon gbCoupon, String sectionId, final OnLoyaltyOverlayDialogFinish listener){
        return showDialog(activity, gbCoupon, sectionId, 0, listener);
    }

    //Shows Coupon redeeming pop-up
    public static Dialog showDialog(final Activity activity, GBCoupon gbCoupon, String sectionId, long delay, final OnLoyaltyOverlayDialogFinish listener){

        // A null activity is logged and null is returned, so callers must check the result.
        if (activity == null) {
            GBLog.e(TAG, "Impossible to show dialog: no activity attached");
            return null;
        }

        final CouponingResponseOverlayDialog dialog = new CouponingResponseOverlayDialog(activity);
        dialog.initUI(activity, gbCoupon, sectionId, listener);

        // A delay of zero or less shows the dialog immediately.
        if(delay <= 0){
            dialog.show();
        }else{
            // The Handler binds to the calling thread's Looper, so this must run on a thread that
            // has one. The dialog is returned before it appears. The delayed show is skipped if
            // the dialog is already showing or the activity is finishing by then.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(dialog != null && dialog.isShowing() == false && activity.isFinishing() == false){
                        dialog.show();
                    }
                }
            }, delay);
        }

        return dialog;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping before the four seconds are up removes the pending auto-dismiss. The null
        // checks skip this when the timer has already fired.
        if(mAutoDismissHandler != null && mAutoDismissRunnable != null) {
            mAutoDismissHandler.removeCallbacks(mAutoDismissRunnable);
            mAutoDismissHandler = null;
            mAutoDismissRunnable = null;
        }
    }
}
