/*
 * Base for punch-card screens. It holds the current punch card and replaces it whenever a loyalty
 * response or a QR reader broadcast carries a GBPunchCard. The local broadcast receiver is
 * registered in onCreate and unregistered in onDestroy, so it listens for the whole fragment
 * lifetime. Subclasses override refreshUI, style the validation button with
 * setupValidationButtonUI, launch the QR reader through doValidationButtonAction, and use
 * processGoneFishingLayout to switch between the deactivated placeholder and the real content.
 */
package com.obvizo.v2.core.loyalty.punch.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.punch.activities.LoyaltyQRCodeReaderActivity;
import com.obvizo.v2.core.loyalty.views.LoyaltyResponseOverlayDialog;

import java.util.List;

public abstract class LoyaltyListPunchBaseFragment extends SimpleNavbarFragment implements LoyaltyManager.GBLoyaltyApiListener {

    /**
     * This stays null until the first punch card arrives, and the validation button stays disabled
     * until then.
     */
    private GBPunchCard mCurrentGBPunchCard;

    /** Receives the punched card that the QR code reader broadcasts when a punch is done */
    private final BroadcastReceiver mQRCodeResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Object punchCard = intent.getSerializableExtra(LoyaltyQRCodeReaderActivity.RECEIVER_RESULT_EXTRA_PUNCH_CARD_OBJ);
            // Acts only when the result key equals 3 and the extra really is a GBPunchCard. Any
            // other result is ignored.
            if (intent.getIntExtra(LoyaltyQRCodeReaderActivity.RECEIVER_RESULT_EXTRA_KEY, 0) == 3 && punchCard instanceof GBPunchCard) {
                // Routing through onRequestSuccess lets subclass overrides treat a scanned punch
                // exactly like an API response that was not loaded from cache.
                onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH, (GBPunchCard) punchCard, false);
                LoyaltyResponseOverlayDialog.showDialog(getActivity(), Languages.getScanSuccessful(), mSectionId, null);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than in onResume keeps the receiver active while the QR reader
        // activity covers this fragment, which is when the result is broadcast.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mQRCodeResultReceiver,
                new IntentFilter(LoyaltyQRCodeReaderActivity.RECEIVER_RESULT_QRCODE_ACTION));
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the registration made after
        // super.onCreate.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mQRCodeResultReceiver);
        super.onDestroy();
    }

    public String getSectionId() {
        return mSectionId;
    }

    /**
     * Overwrites the inherited section id used by the button action, the dialog and subclasses.
     */
    public void setSectionId(String sectionId) {
        mSectionId = sectionId;
    }

    public GBPunchCard getCurrentGBPunchCard() {
        return mCurrentGBPunchCard;
    }

    protected void refreshUI() {
    }

    protected void setupValidationButtonUI(GBButtonIcon button) {
        button.setText(Languages.getPunches());
        // The button is enabled only when a card is present and reports itself valid.
        button.setEnabled(mCurrentGBPunchCard != null && mCurrentGBPunchCard.isValid());
    }

    protected void doValidationButtonAction(GBPunchCard punchCard) {
        LoyaltyQRCodeReaderActivity.startActivity(getActivity(), mSectionId, punchCard);
    }

    protected void processGoneFishingLayout(GoneFishingCell goneFishingCell, View mainContainer) {
        // Exactly one of the two views is visible: the placeholder when the add-on is deactivated,
        // otherwise the main container.
        boolean deactivated = LoyaltyManager.instance().isAddonDeactivated();
        goneFishingCell.setVisibility(deactivated ? View.VISIBLE : View.GONE);
        mainContainer.setVisibility(deactivated ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel data, boolean loadedFromCache) {
        // Responses of other model types leave the previously held card in place.
        if (data instanceof GBPunchCard) {
            mCurrentGBPunchCard = (GBPunchCard) data;
        }
    }

    @Override
    public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, List<GBBaseModel> data, boolean hasMoreData) {
    }

    @Override
    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String message) {
    }
}
