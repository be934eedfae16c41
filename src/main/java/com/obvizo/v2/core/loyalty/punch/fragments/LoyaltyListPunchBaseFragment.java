package com.obvizo.v2.core.loyalty.punch.fragments;

import android.view.View;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.punch.activities.LoyaltyQRCodeReaderActivity;

import java.util.List;

public abstract class LoyaltyListPunchBaseFragment extends SimpleNavbarFragment implements LoyaltyManager.GBLoyaltyApiListener {

    private GBPunchCard mCurrentGBPunchCard;

    public String getSectionId() {
        return mSectionId;
    }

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
        button.setEnabled(mCurrentGBPunchCard != null && mCurrentGBPunchCard.isValid());
    }

    protected void doValidationButtonAction(GBPunchCard punchCard) {
        LoyaltyQRCodeReaderActivity.startActivity(getActivity(), mSectionId, punchCard);
    }

    protected void processGoneFishingLayout(GoneFishingCell goneFishingCell, View mainContainer) {
        boolean deactivated = LoyaltyManager.instance().isAddonDeactivated();
        goneFishingCell.setVisibility(deactivated ? View.VISIBLE : View.GONE);
        mainContainer.setVisibility(deactivated ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel data, boolean loadedFromCache) {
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
