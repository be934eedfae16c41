/*
 * Holds a native ad's display texts, its position index and the Facebook NativeAd it came from,
 * all filled in through setters by whoever builds it. Getters exist only for the call to action,
 * advertiser name, sponsored label and index.
 */
package com.obvizo.v2.modules.ads.data;

import com.facebook.ads.NativeAd;

public class GBNativeAd {

    private String mType;
    private String mCallToAction;
    private String mAdvertiserName;
    private String mSponsoredTranslation;
    /**
     * Position of the ad as set by the caller; no range is checked here.
     */
    private int mIndex;
    private NativeAd mFacebookNativeAd;

    public void setType(String type) {
        mType = type;
    }

    public void setCallToAction(String callToAction) {
        mCallToAction = callToAction;
    }

    public void setAdvertiserName(String advertiserName) {
        mAdvertiserName = advertiserName;
    }

    public void setSponsoredTranslation(String sponsoredTranslation) {
        mSponsoredTranslation = sponsoredTranslation;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setFacebookNativeAd(NativeAd facebookNativeAd) {
        mFacebookNativeAd = facebookNativeAd;
    }

    public String getCallToAction() {
        return mCallToAction;
    }

    public String getAdvertiserName() {
        return mAdvertiserName;
    }

    public String getSponsoredTranslation() {
        return mSponsoredTranslation;
    }

    public int getIndex() {
        return mIndex;
    }
}
