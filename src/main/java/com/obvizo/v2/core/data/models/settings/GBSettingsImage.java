/*
 * Chooses one image URL from a settings node: the 3x variant replaces the normal URL when it is
 * valid and UiUtils.useImages3x() returns true. An image id is kept as well.
 */
package com.obvizo.v2.core.data.models.settings;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;

/**
 * An image of the settings: { "imageUrl": "/images/x.png", "imageUrl3x": "/images/x@3x.png", "imageId": "x" }
 */
public class GBSettingsImage {

    private String mImageUrl;
    private String mImageId;

    public GBSettingsImage(JsonNode node) {
        if (node == null || !node.isObject()) {
            return;
        }
        mImageUrl = node.path("imageUrl").asText(null);
        String imageUrl3x = node.path("imageUrl3x").asText(null);
        // Both conditions must hold; otherwise the normal URL is kept, which can be null.
        if (Utils.isStringValid(imageUrl3x) && UiUtils.useImages3x()) {
            mImageUrl = imageUrl3x;
        }
        mImageId = node.path("imageId").asText(null);
    }

    /**
     * Validity depends only on the chosen URL, not on the image id.
     */
    public boolean isValid() {
        return Utils.isStringValid(mImageUrl);
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getImageId() {
        return mImageId;
    }
}
