/*
 * An immutable holder of one stream track's details, filled by a single constructor call; being
 * Serializable, it can travel in an Intent or Bundle extra.
 */
package com.obvizo.v2.core.common.music.utils;

import java.io.Serializable;

public class IceCastMetadata implements Serializable {

    private final String mStreamTitle;
    private final String mArtist;
    private final String mTitle;
    private final String mPurchaseUrl;
    private final String mCoverartUrl;
    private final long mDuration;

    public IceCastMetadata(String streamTitle, String artist, String title, String purchaseUrl, String coverartUrl, long duration) {
        // A null stream title or cover art URL is stored as an empty string, so those two getters
        // never return null, while artist, title and purchase URL keep a null as given.
        mStreamTitle = streamTitle != null ? streamTitle : "";
        mArtist = artist;
        mTitle = title;
        mPurchaseUrl = purchaseUrl;
        mCoverartUrl = coverartUrl != null ? coverartUrl : "";
        mDuration = duration;
    }

    public String getStreamTitle() {
        return mStreamTitle;
    }

    public String getArtist() {
        return mArtist;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getPurchaseUrl() {
        return mPurchaseUrl;
    }

    public String getCoverartUrl() {
        return mCoverartUrl;
    }

    public long getDuration() {
        return mDuration;
    }
}
