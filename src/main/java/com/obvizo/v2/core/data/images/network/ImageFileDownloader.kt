/*
 * Downloads one image URL on a background coroutine, decodes the body according to the preset file
 * format, and caches the result. run launches downloadImage on the IO dispatcher under mJob, which
 * is either supplied earlier through setJob or created on the first run. A non-2XX response goes
 * straight to the failure callback. Otherwise the headers are copied into the image data, the body
 * is buffered, decoded and passed to ImageCacheManager. Then, on the main thread, the result is
 * registered with GBImageDownloadManager and the success callback is called. The listener is
 * nulled after either callback, so it fires at most once per downloader.
 */
package com.obvizo.v2.core.data.images.network

import android.graphics.BitmapFactory

import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.common.utils.network.HttpResult
import com.obvizo.v2.core.data.images.GBImageDownloadManager
import com.obvizo.v2.core.data.images.cache.ImageCacheManager
import com.obvizo.v2.core.data.images.models.GBImageData
import com.obvizo.v2.core.data.images.models.GBImageDiskData.FileFormat
import com.obvizo.v2.core.data.images.models.GBImageResponse

import java.io.ByteArrayOutputStream
import java.io.InputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.apache.commons.io.IOUtils

/**
 * Used to download an image through the internet
 */
class ImageFileDownloader (url: String, imageData: GBImageData, imageDataListener: OnImageDataListener, useDiskCache: Boolean, doResize: Boolean) {

    companion object {
        private var TAG = "ImageFileDownloader"
    }

    private var mImageData: GBImageData? = imageData
    private val mUseDiskCache : Boolean? = useDiskCache
    private var mImageResponse : GBImageResponse? = GBImageResponse()
    private val mUrl : String = url
    private var mImageDataListener: OnImageDataListener? = imageDataListener
    private val mDoResize: Boolean = doResize
    private var mJob: Job? = null


    interface OnImageDataListener {
        fun onImageDataDownloadSuccess(gbImageData: GBImageData?, gbImageResponse: GBImageResponse?)
        fun onImageDataDownloadFailed(gbImageResponse: GBImageResponse?)
    }

    fun run() {
        // A job supplied through setJob before this point is reused, so the caller can cancel the
        // download through it. Otherwise a fresh Job is created once and kept.
        if(mJob == null) {
            mJob = Job()
        }
        CoroutineScope(Dispatchers.IO + mJob!!).launch {
            downloadImage()
        }
    }

    suspend fun downloadImage() {
        // Download the image from network
        val httpResponse: HttpResult = GBNetworkManager.instance().get(mUrl, null)
        httpResponse.setRequestUrl(mUrl)
        mImageResponse?.setHttpResponse(httpResponse)

        if (!httpResponse.is2XX()) {
            if (mImageDataListener != null) {
                mImageDataListener?.onImageDataDownloadFailed(mImageResponse)
                mImageDataListener = null
            }
            return
        }
        val imageData = mImageData ?: throw NullPointerException()

        // Here we are saving the response headers of the http request for extra information
        imageData.mHeaders = HashMap()
        var headerValues = ArrayList<String>()
        var key: String
        var value: ArrayList<String>

        val responseHeaders: Map<String, MutableList<String>> = httpResponse.getHeaders()
        for (entry: Map.Entry<String, MutableList<String>> in responseHeaders.entries) {
            key = entry.key
            // Each value list is copied into a new ArrayList, so later changes to the response's
            // lists do not reach the stored headers.
            headerValues = ArrayList(entry.value)

            value = headerValues
            imageData.mHeaders!!.put(key, value)
        }

        val downloadStream = httpResponse.getDownloadStream()
        setAndSaveDownloadedData(downloadStream, mUrl, imageData, mUseDiskCache ?: throw NullPointerException())

        // The cache registration and the success callback both run on the main thread. They happen
        // only while a listener is still attached.
        withContext(Dispatchers.Main) {
            if (mImageDataListener != null) {
                GBImageDownloadManager.setImageInStack(mUrl, mImageData, mImageResponse)
                mImageDataListener?.onImageDataDownloadSuccess(mImageData, mImageResponse)
                mImageDataListener = null
            }

        }
    }


    /**
     * Saves and decodes an image from an [InputStream]
     *
     * @param inputStream : the [InputStream] received via the network connection
     * @param fileUrl : the url of the file which was downloaded
     * @param gbImageData : the result of the download and decoding process
     * @param useDiskCache : if true, the retrieved data will be saved in the disk cache
     */
    private fun setAndSaveDownloadedData(inputStream: InputStream, fileUrl: String, gbImageData: GBImageData, useDiskCache: Boolean) {
        var data: ByteArray
        val baos = ByteArrayOutputStream()
        try {

            // The whole body is buffered in memory before any decoding.
            IOUtils.copy(inputStream, baos)
            data = baos.toByteArray()
            when (gbImageData.mFileFormat) {
                // For BASE64 the bytes are neither decoded nor stored here, but the image data is
                // still passed to the cache.
                FileFormat.BASE64 -> {
                }
                FileFormat.PNG, FileFormat.JPEG -> {
                    val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
                    // When decodeByteArray cannot decode the bytes it returns null. In that case
                    // mBitmap and the dimensions keep their earlier values, and caching still
                    // proceeds.
                    if (bitmap != null) {
                        gbImageData.mBitmap = bitmap
                    }
                }
                FileFormat.GIF -> {
                    // For GIF the raw bytes are kept and no bitmap is decoded.
                    gbImageData.mImageByteArray = data
                }
            }
            ImageCacheManager.saveImageDataInCache(fileUrl, gbImageData, useDiskCache, mDoResize)
            baos.flush()
            baos.close()
        } catch (e: Exception) {
            // Failures in copying, decoding or caching are only logged. downloadImage then goes on
            // to report success to the listener.
            GBLog.e(TAG, "Failed to save image in cache")
        }
    }

    /**
     * Returns this so the call can be chained. The job only takes effect if this is called before
     * run.
     */
    fun setJob(job: Job): ImageFileDownloader {
        mJob = job
        return this
    }
}
