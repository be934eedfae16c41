/*
 * Shows a confirmation overlay asking whether to redeem a coupon and reports the answer through
 * OnCouponingConfirmationListener. Callers use showDialog, which builds the dialog, runs initUI to
 * store the section ID, coupon and listener, and then shows it. The show triggers onCreate, which
 * reads those stored fields to pick the fonts, thumbnail, texts and button styles from the
 * section's settings. The dialog acts as the base class's finish callback and as the click handler
 * of its two buttons. It turns Yes into onClickYes, and a dismiss or a finished animation into
 * onCancelled.
 */
package com.obvizo.v2.core.couponing.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.loyalty.views.BaseLoyaltyOverlayDialog;
import com.obvizo.v2.data.Settings;

/**
 * Pop-up displayed when the user might redeem an interactive coupon.
 */
public class CouponingConfirmationOverlayDialog extends BaseLoyaltyOverlayDialog implements BaseLoyaltyOverlayDialog.OnLoyaltyOverlayDialogFinish{

    private static final String TAG = CouponingConfirmationOverlayDialog.class.getSimpleName();

    /**
     * Set by initUI before the dialog is shown. onCreate reads it to look up this section's fonts,
     * placeholder thumbnail and button style.
     */
    private String sectionId;

    /**
     * When this is null, onCreate hides the text block and thumbnail and leaves the buttons
     * unstyled, with no click handlers.
     */
    private GBCoupon gbCoupon;

    private OnCouponingConfirmationListener listener;

    public CouponingConfirmationOverlayDialog(Context context){
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with no parent and passed to setCenterContent. The lookups below search this
        // tree.
        ViewGroup viewCenterContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.couponing_popup_confirmation_overlay, null);
        setCenterContent(viewCenterContainer);

        ImageView viewThumbnail = (ImageView) viewCenterContainer.findViewById(R.id.ivCouponingOverlayConfirmationThumbnail);
        ViewGroup viewTextContainer = (ViewGroup) viewCenterContainer.findViewById(R.id.layoutCouponingOverlayConfirmationTextContainer);
        GBTextView viewTVFirstLine = (GBTextView) viewCenterContainer.findViewById(R.id.tvCouponingOverlayConfirmationMessageLine1);
        GBTextView viewTVSecondLine = (GBTextView) viewCenterContainer.findViewById(R.id.tvCouponingOverlayConfirmationMessageLine2);

        //Applying text font.
        GBSettingsFont loyaltyDialogFont = Settings.getGbsettingsSectionsActionScreensConfirmationTextFont(sectionId);
        viewTVFirstLine.setGBSettingsFont(loyaltyDialogFont);
        viewTVSecondLine.setGBSettingsFont(loyaltyDialogFont);

        GBButton btnYes = (GBButton) viewCenterContainer.findViewById(R.id.btnCouponingOverlayConfirmationYes);
        GBButton btnNo = (GBButton) viewCenterContainer.findViewById(R.id.btnCouponingOverlayConfirmationNo);

        if(gbCoupon != null) {

            //Applying thumbnail
            Bitmap placeholderBmp = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));

            // The thumbnail is hidden only when the coupon has no thumbnail and no default
            // placeholder is configured. Otherwise loadItemImage receives the coupon's thumbnail
            // together with the placeholder, which may be null.
            if(Utils.isStringNonNull(gbCoupon.getThumbnail()) == false && placeholderBmp == null){
                viewThumbnail.setVisibility(View.GONE);
            }else{
                viewThumbnail.setVisibility(View.VISIBLE);
                DataManager.instance().loadItemImage(gbCoupon.getThumbnail(), viewThumbnail, placeholderBmp);
            }

            String title = Languages.getRedeemNow();
            // The localized prompt may carry a " [TITLE]" marker. For a prompt of "Redeem
            // [TITLE]", the first line shows "Redeem" and the second shows the coupon title; any
            // text after the marker is dropped. Without the marker, the whole prompt goes on the
            // first line and the second line is hidden.
            int titleSplitterIndex = title.indexOf(" [TITLE]");
            if (titleSplitterIndex > -1){
                title = title.substring(0, titleSplitterIndex);
                viewTVSecondLine.setText(gbCoupon.getTitle());
            } else{
                viewTVSecondLine.setVisibility(View.GONE);
            }

            //Applying text in textviews.
            viewTVFirstLine.setText(title);
            // Keeps the typeface set by the settings font and only forces the weight: normal for
            // the prompt, bold for the coupon title.
            viewTVFirstLine.setTypeface(viewTVFirstLine.getTypeface(), Typeface.NORMAL);
            viewTVSecondLine.setTypeface(viewTVSecondLine.getTypeface(), Typeface.BOLD);

            btnYes.setText(Languages.getYes());
            btnNo.setText(Languages.getNo());

            //Applying buttons' style
            try {
                // Both buttons share one level-1 style. Any exception while reading or applying it
                // is logged, and the buttons keep their inflated look, so the dialog still opens.
                GBSettingsButton confirmationPopupButtonStyle = Settings.getGbsettingsSectionsActionscreensConfirmationConfirmationbutton(sectionId);
                GBButtonGlobalStyleHelper.startHelperButton(btnYes).styleButtonWithLevel(1, confirmationPopupButtonStyle);
                GBButtonGlobalStyleHelper.startHelperButton(btnNo).styleButtonWithLevel(1, confirmationPopupButtonStyle);
            }catch(Exception e){
                GBLog.e(TAG, e.getMessage());
            }

            //Setting listeners.
            btnYes.setOnClickListener(this);
            btnNo.setOnClickListener(this);
        }else{
            // Without a coupon only the buttons stay visible, and no click handlers are set on
            // them.
            viewTextContainer.setVisibility(View.GONE);
            viewThumbnail.setVisibility(View.GONE);
        }
    }

    /**
     * Passes this dialog to the base initUI as its finish callback, then stores the section ID,
     * coupon and listener that onCreate will read. Returns this dialog for chaining.
     */
    public Dialog initUI(final Activity activity, GBCoupon gbCoupon, String sectionId, final OnCouponingConfirmationListener listener) {

        int colorBackground = Settings.getGbsettingsSectionsActionscreensResultBackgroundcolor(sectionId);

        initUI(activity, sectionId, colorBackground, this);
        this.sectionId = sectionId;
        this.gbCoupon = gbCoupon;
        this.listener = listener;

        return this;
    }

    /**
     * Shows a predefined popup.
     * @param activity The activity that will pass as attached activity for context handling.
     * @param sectionId The parent section's ID.
     * @return a <Dialog> object that can be used to customized/chain methods to this instance.
     */
    public static Dialog showDialog(final Activity activity, GBCoupon gbCoupon, String sectionId, final OnCouponingConfirmationListener listener){

        // A null activity is logged and yields null instead of a dialog, so callers must check the
        // result.
        if (activity == null) {
            GBLog.e(TAG, "Impossible to show dialog: no activity attached");
            return null;
        }

        // initUI must run before show(), because show() triggers onCreate, which needs the fields
        // initUI stores.
        final CouponingConfirmationOverlayDialog dialog = new CouponingConfirmationOverlayDialog(activity);
        dialog.initUI(activity, gbCoupon, sectionId, listener);

        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first. No only dismisses the dialog. Yes calls
        // onClickYes and leaves the dialog open, so closing it afterwards is left to the listener
        // or caller.
        super.onClick(v);
        switch(v.getId()){
            case R.id.btnCouponingOverlayConfirmationNo:
            {
                dismiss();
                break;
            }
            case R.id.btnCouponingOverlayConfirmationYes:
            {
                if(listener != null) listener.onClickYes();
                break;
            }
        }

    }

    @Override
    public void onDialogAnimFinished(boolean isAnimatingIn) {
        // isAnimatingIn is ignored, so each animation-finish callback from the base class reaches
        // the listener as onCancelled.
        if(listener != null) listener.onCancelled();
    }

    @Override
    public void onDismiss(DialogInterface arg0) {
        // Runs the base dismiss handling before telling the listener onCancelled.
        super.onDismiss(arg0);
        if(listener != null) listener.onCancelled();
    }

    /**
     * {@link OnCouponingConfirmationListener} is a listener that can notify when the user has made his choice on the bound popup.
     */
    public interface OnCouponingConfirmationListener{
        /**
         * Called when the user taps Yes.
         */
        void onClickYes();
        /**
         * Called on dismiss and on each animation-finish callback.
         */
        void onCancelled();
    }


}
