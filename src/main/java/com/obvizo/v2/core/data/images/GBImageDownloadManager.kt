/*
 * Tracks image downloads in progress by URL so other loaders can wait for one instead of fetching
 * again. The first setImageInStack call for a URL registers it as pending; the next call stores
 * the result, notifies every registered loader and drops the entry.
 */
package com.obvizo.v2.core.data.images

import com.obvizo.v2.core.data.images.models.GBImageData
import com.obvizo.v2.core.data.images.models.GBImageResponse

object GBImageDownloadManager {

    private val mImageStack = ArrayList<ImageDownloadState>()

    fun isImageInStack(imageUrl: String) : Boolean {
        getImageFromStack(imageUrl)?.let {
            return true
        }
        return false
    }

    private fun getImageFromStack(imageUrl: String) : ImageDownloadState? {
        return mImageStack.firstOrNull { it.imageUrl.contentEquals(imageUrl) }
    }

    /**
     * Does nothing when the URL is not pending, so observers must register after the first
     * setImageInStack call.
     */
    fun registerObserverForImage(imageUrl: String, imageLoader: GBImageLoader) {
        getImageFromStack(imageUrl)?.observers?.add(imageLoader)
    }

    private fun notifyObservers(imageDownloadState: ImageDownloadState) {
        imageDownloadState.observers.forEach { it.onImageRetrievedFromStack(imageDownloadState.imageData, imageDownloadState.imageResponse) }
    }

    fun setImageInStack(imageUrl: String,
                        imageData : GBImageData? = null,
                        imageResponse : GBImageResponse? = null) {
        getImageFromStack(imageUrl)?.let {
            it.imageData = imageData
            it.imageResponse = imageResponse

            notifyObservers(it)

            mImageStack.remove(it)
        } ?: run {
            mImageStack.add(ImageDownloadState(imageUrl))
        }
    }
}
