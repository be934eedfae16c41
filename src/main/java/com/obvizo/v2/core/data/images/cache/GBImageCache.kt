/*
 * Keeps decoded image data in an in-memory LRU cache, where both the capacity and each entry's
 * size are counted in kilobytes. ImageCacheParams sets the capacity, and the constructor builds
 * the cache from it once. Callers then add and look up entries by a key built from the file name,
 * with the view width and height added for resized images.
 */
package com.obvizo.v2.core.data.images.cache

import androidx.collection.LruCache
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.images.models.GBImageData
import kotlin.math.roundToInt

/**
 * Manages the Memory Cache used for image caching.
 */
class GBImageCache (cacheParams: ImageCacheParams) {

    //region - ########## VARIABLES ##########

    //Memory Cache
    private var mMemoryCache: LruCache<String, GBImageData?>? = null

    //endregion

    //region - ########## INIT ##########

    class ImageCacheParams {
        /**
         * The default capacity is 5120 KB.
         */
        var memCacheSize = 1024 * 5 // 5MB
            private set

        fun setMemCacheSizePercent(percent: Float) {
            // Rejects values outside 0.02 to 0.8. For example, 0.1 with a 512 MB max heap gives
            // 0.1 × 536870912 / 1024, which rounds to 53687 KB.
            if (percent < 0.02f || percent > 0.8f) {
                throw IllegalArgumentException("setMemCacheSizePercent - percent must be "
                                               + "between 0.02 and 0.8 (inclusive)")
            }
            // maxMemory is in bytes, dividing by 1024 gives the size in kilobytes
            memCacheSize = (percent * Runtime.getRuntime().maxMemory() / 1024).roundToInt()
        }
    }

    companion object {}

    init {
        init(cacheParams)
    }

    private fun init(cacheParams: ImageCacheParams) {
        GBLog.i("GBImageCache", "Memory cache created (size = " + cacheParams.memCacheSize + ")")
        mMemoryCache = object : LruCache<String, GBImageData?>(cacheParams.memCacheSize) {
            // The size is in kilobytes, as memCacheSize
            override fun sizeOf(key: String, value: GBImageData): Int =
                maxOf(1, (value.mBitmap?.byteCount ?: value.mImageByteArray?.size ?: 0) / 1024)
        }
    }

    //endregion

    //region - ########## CACHE GETTER AND SETTERS ##########

    fun addImageDataToCache(fileName: String?, gbImageData: GBImageData?, doResize: Boolean) {
        if (fileName != null && gbImageData != null) {
            val formattedName = formatNameForMemCache(fileName, gbImageData.mViewWidth, gbImageData.mViewHeight, doResize)
            // An entry already stored under the key is kept and not replaced.
            if (mMemoryCache?.get(formattedName) == null) {
                mMemoryCache?.put(formattedName, gbImageData)
            }
        }
    }

    fun getImageDataFromCache(fileName: String, width: Int, height: Int, doResize: Boolean): GBImageData? {
        if (mMemoryCache != null) {
            mMemoryCache?.get(formatNameForMemCache(fileName, width, height, doResize))?.let {
                return it
            }
        }
        return null
    }

    //Resized images need special names
    private fun formatNameForMemCache(fileName: String, width: Int, height: Int, doResize: Boolean): String {
        if (doResize) {
            // The parts are joined with no separator, so "a.png" at 120×80 becomes "a.png12080".
            return fileName + width + height
        }
        return fileName
    }

    //endregion
}
