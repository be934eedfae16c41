/*
 * Loads a settings image for the loader's ImageView before any HTTP request. It reads the image
 * either from the memory and settings disk caches or as a focal-point bitmap sized to the view. As
 * a synchronized plugin, each path must end in finishExecution so the loader moves on to its next
 * plugin. The default path finishes at once. The focal-point path waits until the view is measured
 * and a background load has posted its result on the main thread.
 */
package com.obvizo.v2.core.data.images.plugins

import android.graphics.Bitmap
import android.view.ViewTreeObserver
import android.webkit.URLUtil
import android.widget.ImageView

import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.ImageResizer
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.images.cache.ImageCacheManager
import com.obvizo.v2.core.data.images.models.GBImageData
import com.obvizo.v2.core.data.settingsfocalpoint.SettingsFocalPointImagesManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DisplaySettingsImagePlugin(private val imageName: String?, private val imageType: ImageType) :
    AbsSynchronizedImagePlugin() {
    val TAG: String = "DisplaySettingsImagePlugin"

    enum class ImageType {
        DEFAULT, FOCALPOINT
    }

    /**
     * Both stay -1, and that value is what the cache lookup and the decoder receive as target
     * width and height.
     */
    private var mWidth: Int
    private var mHeight: Int

    init {
        mWidth = -1
        mHeight = -1
    }

    override fun runPluginBeforeHTTPRequest() {
        // A valid URL is also published to the loader's file URL live data; this does not stop the
        // image load below.
        if (URLUtil.isValidUrl(imageName))
            if (mImageLoader?.mFileUrl != null) mImageLoader?.mFileUrl?.setValue(imageName)

        if (Utils.isStringValid(imageName)) {
            val imageView = mImageLoader?.mImageView?.get()
            if (imageView != null) {
                // Only names that pass isStringValid and a still-referenced ImageView get here;
                // any other case falls through to finishExecution at the end.
                when (imageType) {
                    ImageType.DEFAULT -> {
                        // Loads synchronously, posting null if both caches miss, then hands over
                        // to the next plugin.
                        mImageLoader?.mImageLiveData?.setValue(getSettingsImageDataFromUrl(imageName!!))
                        finishExecution()
                        return
                    }

                    ImageType.FOCALPOINT -> {
                        // Returns without finishing, because the asynchronous load calls
                        // finishExecution once it is done.
                        getSettingsFocalImageData()
                        return
                    }

                }
            }
        }

        finishExecution()
    }

    /**
     * Retrieve a settings image from its url in the cache system
     * @param imageUrl : url of the settings image
     * @return a ImageData object containing the bitmap, or null if cache retrieval failed
     */
    private fun getSettingsImageDataFromUrl(imageUrl: String): GBImageData? {
        // Get the image from MemCache
        var imageData: GBImageData? = null
        // The memory cache is tried first; a disk hit is decoded and added back to memory so later
        // lookups skip decoding.
        if (ImageCacheManager.mMemCache != null) {
            imageData = ImageCacheManager.mMemCache!!.getImageDataFromCache(imageUrl, mWidth, mHeight, true)
        }

        // If the image is not in mem cache, get it from the settings image disk cache
        if (imageData == null) {
            // A missing disk cache or file gives a null path, which is passed to the decoder
            // unchanged.
            val fileName: String? =
                ImageCacheManager.mSettingsImageCache?.getFile(imageUrl, false)?.absolutePath

            val bitmap: Bitmap? =
                ImageResizer.decodeSampledBitmapFromFile(fileName, mWidth, mHeight)

            if (bitmap != null) {
                imageData = GBImageData()
                imageData.mBitmap = bitmap
                imageData.setViewDimensions(mWidth, mHeight)

                // Add the image to Mem Cache
                if (ImageCacheManager.mMemCache != null) {
                    ImageCacheManager.mMemCache!!.addImageDataToCache(imageUrl, imageData, true)
                }
            }
        }

        return imageData
    }

    private fun getSettingsFocalImageData() {
        // When our view is correctly instantiated and drawable, we can start working !
        val imageView = mImageLoader?.mImageView?.get()!!
        // A view that is already measured loads at once; otherwise a pre-draw listener waits for a
        // positive measured height.
        if (imageView.measuredHeight > 0) {
            loadImageBySettingsImageId()
        } else {
            // Wait until the view has been measured before loading the image
            val imageView = mImageLoader?.mImageView?.get()!!
            val listenerTreeView = imageView.getViewTreeObserver()

            if (listenerTreeView != null) {
                listenerTreeView.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        // When our view is correctly instantiated and drawable, we can start working !
                        val imageView = mImageLoader?.mImageView?.get()

                        // Until the height is positive, the listener stays registered and returns
                        // true so drawing goes on; if removing it fails, this is only logged.
                        if (imageView?.measuredHeight!! > 0) {
                            loadImageBySettingsImageId()

                            try {
                                mImageLoader?.mImageView?.get()!!
                                    .getViewTreeObserver()
                                    ?.removeOnPreDrawListener(this)
                            } catch (e: Exception) {
                                GBLog.e(TAG, "Failed to remove imageview onPreDrawListener")
                            }
                        }

                        return true
                    }
                })
            }
        }
    }

    private fun loadImageBySettingsImageId() {
        // The bitmap is built on the IO dispatcher, while the live data assignment and
        // finishExecution run on Main, since a LiveData value can only be set from the main
        // thread.
        CoroutineScope(Dispatchers.IO).launch {
            val data = getFocalImageData(mImageLoader?.mImageView?.get())

            withContext(Dispatchers.Main) {
                mImageLoader?.mImageLiveData?.value = data
                finishExecution()
            }
        }
    }

    private suspend fun getFocalImageData(imageView: ImageView?): GBImageData? {
        if (imageView != null) {
            // The view's current width and height set the size of the focal-point bitmap.
            val bmp: Bitmap? =
                SettingsFocalPointImagesManager.getInstance()
                    .getFocalPointBitmap(
                        this.imageName,
                        imageView.width,
                        imageView.height
                    )

            if (bmp != null) {
                val data = GBImageData()
                data.mBitmap = bmp
                return data
            }
        }

        // Null comes back when the view is gone or no bitmap is produced, and that null is still
        // posted to the live data.
        return null
    }
}
