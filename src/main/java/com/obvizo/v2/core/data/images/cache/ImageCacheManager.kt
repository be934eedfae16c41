package com.obvizo.v2.core.data.images.cache

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.images.models.GBImageData
import com.obvizo.v2.core.data.images.models.GBImageDiskData
import java.util.UUID

/**
 * Singleton class
 * Manages the different image caches (memory and disk)
 */
object ImageCacheManager {

    //region - ########## VARIABLES ##########

    var mMemCache: GBImageCache? = null
    private set
    var mDiskCache: DiskCache? = null
    private set
    var mSettingsImageCache: DiskCache? = null
       private set
    /** Keep references to loaded gifs. **/
    private var mLoadedGifs: HashMap<String, Drawable>? = null

    //endregion

    //region - ########## INIT ##########

    init {
        //Create Memory Cached (don't use more than 20% of app memory)
        val cacheParams = GBImageCache.ImageCacheParams()
        // 0.2 lies inside the accepted 0.02 to 0.8 range, so this call does not throw.
        cacheParams.setMemCacheSizePercent(0.2f)
        mMemCache = GBImageCache(cacheParams)
        //Create Disk Cache
        mDiskCache = DiskCache(GBApplication.getSandboxDirPrefix() + "images")
        mSettingsImageCache = DiskCache(GBApplication.getSandboxDirPrefix() + "settings")
        mLoadedGifs = HashMap()
    }

    //endregion

    //region - ########## CACHE MANAGMENT ##########

    /**
     * Get the image data from the memory cache and then from the disk cache
     * The resize variable tell us if we need to find an image who already was resized (for media content)
     */
    fun getImageDataFromCache(_fileName: String, width: Int, height: Int, doResize: Boolean): GBImageData? {
        // Every memory and disk key carries this suffix. The save and preload paths append it too,
        // so lookups match.
        val fileName = _fileName + "/imagedata"

        //First try to retrieve in memory cache
        var imageData = mMemCache?.getImageDataFromCache(fileName, width, height, doResize)

        //Not in memory ? Try to retrieve in disk cache
        if (imageData == null && mDiskCache != null) {
            GBLog.d("ImageCacheManager", "Image Data File  " + fileName + " not found in memory cache, try to load from disk cache ")
            // An object of any other type yields null here and counts as a miss.
            val diskObj: GBImageDiskData? = mDiskCache?.getObject(fileName) as? GBImageDiskData
            if (diskObj != null) {
                imageData = GBImageData(diskObj)
                // Must run before the put below, because the memory key for resized images is
                // built from the view width and height.
                imageData.setViewDimensions(width, height)
                imageData.mBitmapPath?.let {
                    imageData.mBitmap = mDiskCache?.getBitmap(
                            imageData.mBitmapPath,
                            imageData.mViewWidth,
                            imageData.mViewHeight)
                }
                //Don't forget to put the image back into memory cache
                mMemCache?.addImageDataToCache(fileName, imageData, doResize)
            }
        }

        if (imageData == null) return getPreloadedImageContent(_fileName, width, height, doResize)

        return imageData
    }

    /**
     * Method to get image data from a preloaded image
     * The preloaded name will be custom with the string "preload" at the end
     * The Resize variable tells us if we need to find an image resize now or if the preload version is OK
     */
    private fun getPreloadedImageContent(fileName: String, width: Int, height: Int, doResize: Boolean): GBImageData? {
        var imagedata: GBImageData? = null
        // The preload bitmap is read under the plain name plus "preload", without the suffix.
        val preLoadedBitmap = mDiskCache?.getBitmap(fileName + "preload", false, width, height)
        if (preLoadedBitmap != null) {
            imagedata = GBImageData()
            imagedata.mFileFormat = GBImageDiskData.FileFormat.PNG
            imagedata.mBitmap = preLoadedBitmap
            //Save the image data into memory cache to optimize
            mMemCache?.addImageDataToCache(fileName + "/imagedata", imagedata, doResize)
        }
        return imagedata
    }


    private fun saveOnDiskCache(fileName: String, imageData: GBImageData) {
        imageData.let {
            // Data without a file format is not written to disk at all.
            if (it.mFileFormat == null || mDiskCache == null) return

            //First we are going to store the image
            if (it.mBitmap != null && it.mFileFormat != null) {
                //PNG images stay PNG, every other format is stored as JPEG
                val compressFormat = if (imageData.mFileFormat == GBImageDiskData.FileFormat.PNG) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
                // A new random name on each save, so every save writes a separate bitmap file.
                imageData.mBitmapPath = fileName + "/bitmap/" + UUID.randomUUID()
                mDiskCache?.saveBitmap(imageData.mBitmap, imageData.mBitmapPath, compressFormat)
            }

            //Store image data
            val imageDiskData = GBImageDiskData()
            imageDiskData.mBitmapPath = imageData.mBitmapPath
            imageDiskData.mFileFormat = imageData.mFileFormat
            imageDiskData.mImageByteArray = imageData.mImageByteArray
            imageDiskData.mHeaders = imageData.mHeaders

            mDiskCache?.saveObject(imageDiskData, fileName)
        }
    }

    fun saveImageDataInCache(fileName: String, imageData: GBImageData?, useDiskCache: Boolean, doResize: Boolean) {
        if (imageData == null) return
        val _fileName = fileName + "/imagedata"
        // Memory is always updated. The disk is written only when useDiskCache is true.
        mMemCache?.addImageDataToCache(_fileName, imageData, doResize)
        if (mDiskCache != null && useDiskCache) {
            saveOnDiskCache(_fileName, imageData)
        }
    }

    //endregion

    //region - ########## GIFS HASHMAP MANAGING ##########

    fun getLoadedGifFromCache(fileName: String): Drawable? {
        return if (mLoadedGifs?.containsKey(fileName) == true) mLoadedGifs?.get(fileName) else null
    }

    fun saveLoadedGifInCache(fileName: String, gifDrawable: Drawable) {
        if (mLoadedGifs == null) mLoadedGifs = HashMap()
        // Saving again under the same name replaces the earlier drawable.
        mLoadedGifs?.put(fileName, gifDrawable)
    }

    //endregion

}
