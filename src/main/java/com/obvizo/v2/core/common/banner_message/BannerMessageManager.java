/*
 * Keeps, for each banner id, the LiveData that a banner view observes, so any code can clear one
 * banner or all of them through the shared instance. Views register with attachBannerView and
 * unregister with detachBannerView, and hiding a banner sets its LiveData value to null.
 */
package com.obvizo.v2.core.common.banner_message;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the banner message of each attached {@link BannerMessageView}, by banner id.
 */
public class BannerMessageManager {

    public enum BannerMessageType {
        ERROR,
        WARNING,
        SUCCESS
    }

    public static class BannerMessageData {

        private final BannerMessageType mType;
        private final String mMessage;
        private final long mTimeout;

        public BannerMessageData(BannerMessageType type, String message, long timeout) {
            mType = type;
            mMessage = message;
            mTimeout = timeout;
        }

        public BannerMessageType getType() {
            return mType;
        }

        public String getMessage() {
            return mMessage;
        }

        /**
         * @return the time in milliseconds after which the message hides, 0 to keep it
         */
        public long getTimeout() {
            return mTimeout;
        }

        public boolean isDifferentMessage(BannerMessageData data) {
            // Returns true for a null argument or any field that differs, and two null messages
            // count as equal; for example, the same type and timeout with both messages null gives
            // false.
            return data == null || mType != data.mType || mTimeout != data.mTimeout
                    || (mMessage == null ? data.mMessage != null : !mMessage.equals(data.mMessage));
        }
    }

    private static BannerMessageManager sInstance;

    private final Map<String, MutableLiveData<BannerMessageData>> mBanners = new HashMap<>();

    /**
     * Created on first use; synchronized so that two threads cannot each create an instance.
     */
    public static synchronized BannerMessageManager getInstance() {
        if (sInstance == null) {
            sInstance = new BannerMessageManager();
        }
        return sInstance;
    }

    public void attachBannerView(String bannerId, MutableLiveData<BannerMessageData> bannerLiveData) {
        // Attaching again with the same id replaces the earlier LiveData, which then receives no
        // more updates from this manager.
        mBanners.put(bannerId, bannerLiveData);
    }

    public void detachBannerView(String bannerId) {
        mBanners.remove(bannerId);
    }

    public void hideMessage(String bannerId) {
        MutableLiveData<BannerMessageData> bannerLiveData = mBanners.get(bannerId);
        if (bannerLiveData != null) {
            // LiveData.setValue must run on the main thread, so this method must be called there
            // too.
            bannerLiveData.setValue(null);
        }
    }

    public void hideBanner() {
        for (MutableLiveData<BannerMessageData> bannerLiveData : mBanners.values()) {
            bannerLiveData.setValue(null);
        }
    }
}
