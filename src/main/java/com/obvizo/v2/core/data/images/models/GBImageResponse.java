/*
 * Result holder of an image load, filled through setters with the HTTP result, the image data and
 * whether it came from the cache.
 */
package com.obvizo.v2.core.data.images.models;

import com.obvizo.v2.core.common.utils.network.HttpResult;

public class GBImageResponse {

    private HttpResult mHttpResponse;
    private GBImageData mImageData;
    /**
     * Defaults to false, so only the cache path needs to set it.
     */
    private boolean mFromCache = false;

    public HttpResult getHttpResponse() {
        return mHttpResponse;
    }

    public void setHttpResponse(HttpResult httpResponse) {
        mHttpResponse = httpResponse;
    }

    public void setImageData(GBImageData imageData) {
        mImageData = imageData;
    }

    public boolean isFromCache() {
        return mFromCache;
    }

    public void setFromCache(boolean fromCache) {
        mFromCache = fromCache;
    }
}
