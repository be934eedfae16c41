/*
 * Callback that receives stream metadata lists, or errors flagged as fatal.
 */
package com.obvizo.v2.core.common.music.utils;

public interface IMetadataListener {

    void onIceCastMetadata(MetadataList metaDataList);

    void onError(String message, boolean isFatal);
}
