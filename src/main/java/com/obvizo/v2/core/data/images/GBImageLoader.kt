/*
 * Loads an image from a URL into a weakly held ImageView and runs a chain of plugins around the
 * load in three phases: before the HTTP request, before display and after display. Builder-style
 * setters store the settings, and loadImage starts the chain. After the first phase the loader
 * tries the image cache, then starts or joins a shared download, and later results come back
 * through the downloader listener. Each load puts a random UUID in the view's tag, and a result is
 * only shown if the view still holds that tag. The phase, plugin index and current image data are
 * mutable fields, so the order of calls matters.
 */
package com.obvizo.v2.core.data.images

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

import androidx.lifecycle.MutableLiveData

import com.obvizo.migrantes.R
import com.obvizo.v2.core.common.utils.ImageResizer
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.HttpResult
import com.obvizo.v2.core.data.images.cache.ImageCacheManager
import com.obvizo.v2.core.data.images.helpers.GBGifMediaHelper
import com.obvizo.v2.core.data.images.models.GBImageData
import com.obvizo.v2.core.data.images.models.GBImageDiskData
import com.obvizo.v2.core.data.images.models.GBImageRequestTag
import com.obvizo.v2.core.data.images.models.GBImageResponse
import com.obvizo.v2.core.data.images.network.ImageFileDownloader
import com.obvizo.v2.core.data.images.plugins.AbsBaseImagePlugin
import com.obvizo.v2.core.data.images.plugins.AbsSynchronizedImagePlugin
import com.obvizo.v2.core.data.images.plugins.OnNextImagePluginInterface

import java.lang.ref.WeakReference
import java.util.Locale
import java.util.UUID

import kotlinx.coroutines.Job

import org.apache.commons.io.FilenameUtils

/**
 * Acts as the downloader's listener and as the callback that resumes the plugin chain after a
 * synchronized plugin pauses it.
 */
class GBImageLoader : ImageFileDownloader.OnImageDataListener,
    OnNextImagePluginInterface {
    /**
     * Chooses where loadBitmap looks. SETTINGS checks the memory cache, then decodes a file from
     * the settings image cache. DEFAULT asks ImageCacheManager only.
     */
    enum class BitmapOriginType {
        DEFAULT,
        SETTINGS
    }

    /**
     * Phases run in declaration order, and finishPluginExecution moves from each one to the next.
     * AFTER_DISPLAY is the last phase and leads nowhere.
     */
    enum class PluginExecutionState {
        BEFORE_HTTP_REQUEST,
        BEFORE_IMAGE_DISPLAY,
        AFTER_DISPLAY
    }

    /**
     * Position in mPlugins within the current phase. It is reset to 0 whenever a phase starts.
     */
    private var mCurrentImagePluginIndex = 0
    /**
     * A new random UUID for each loadImage call. shouldDisplayImage compares it with the view's
     * tag, so a view that was rebound to another load rejects this one's result.
     */
    private var mImageStringTag: String? = null
    /**
     * Held weakly so the loader does not keep the view alive. Every use checks get() for null.
     */
    var mImageView: WeakReference<ImageView?>? = null
        private set
    private var mImageJob: Job? = null
    /**
     * Set when a before-display plugin returns false. While it is set, finishPluginExecution skips
     * displayImage.
     */
    private var mPluginImageOverrideDisplay = false
    private var mImageFileListener: ImageFileListener? = null
    /**
     * Set by runPlugins. The phases then run with no cache lookup, no download and no display.
     */
    private var mShouldOnlyRunPlugins = false
    private val mImageLoaderParams: ImageLoaderParams = ImageLoaderParams()
    val mFileUrl = MutableLiveData<String>()
    /**
     * Current image data for the load. If it is non-null when the first phase ends, the loader
     * skips the cache and network and handles that data directly.
     */
    val mImageLiveData = MutableLiveData<GBImageData>()
    /**
     * Starts as an empty response and is replaced by the cache-hit or download response.
     * displayImage reads isFromCache from it for the success callback.
     */
    var mGBResponse: GBImageResponse? = GBImageResponse()
        private set
    private val mPlugins: MutableList<AbsBaseImagePlugin> = ArrayList()

    private var mPluginExecutionState = PluginExecutionState.BEFORE_HTTP_REQUEST

    /**
     * The drawable is cleared and the Job and UUID tag are set on the view before any plugin or
     * download runs. This way a result from an earlier load on the same view already fails the tag
     * check.
     */
    fun loadImage() {
        if (mImageView != null && mImageView!!.get() != null) {
            mImageView!!.get()!!.setImageDrawable(null)
            mImageJob = Job()
            mImageStringTag = UUID.randomUUID().toString()
            mImageView!!.get()!!
                .setTag(R.id.GBImageRequestTag, GBImageRequestTag(mImageJob!!, mImageStringTag))
        }

        mCurrentImagePluginIndex = 0
        mPluginExecutionState = PluginExecutionState.BEFORE_HTTP_REQUEST
        executeImagePlugins()
    }

    /**
     * The flow is the same as loadImage, but the first phase leads straight to the before-display
     * plugins and then the after-display plugins, and nothing is loaded or shown.
     */
    fun runPlugins() {
        mShouldOnlyRunPlugins = true
        mCurrentImagePluginIndex = 0
        mPluginExecutionState = PluginExecutionState.BEFORE_HTTP_REQUEST
        executeImagePlugins()
    }

    /**
     * This runs when the first plugin phase ends with no image data. An empty URL resolves at once
     * to a hidden view or the default bitmap. Otherwise a usable cache hit is handled directly,
     * and a miss starts or joins a download.
     */
    private fun initImageLoading() {
        if (!Utils.isStringNonNull(mFileUrl.value)) {
            if (mImageView != null && mImageView!!.get() != null) {
                // Clearing the tag makes later tag checks fail for this view. The default bitmap
                // is still shown, because displayImage does not check the tag for default data.
                mImageView!!.get()!!.tag = null
                if (mImageLoaderParams.mHideIfFails) {
                    mImageView!!.get()!!.visibility = View.GONE
                } else if (mImageLoaderParams.mDefaultBitmap != null) {
                    displayDefaultBitmap()
                }
            }
        } else {
            if (mImageView != null && mImageView!!.get() != null) {
                mImageView!!.get()!!.visibility = View.VISIBLE
            }

            var imageDataFromCache: GBImageData?
            imageDataFromCache = if (mImageView!!.get() != null) {
                ImageCacheManager.getImageDataFromCache(
                    mFileUrl.value!!, mImageView!!.get()!!.width,
                    mImageView!!.get()!!.height, mImageLoaderParams.mDoResize
                )
            } else {
                ImageCacheManager.getImageDataFromCache(
                    mFileUrl.value!!, -1,
                    -1, mImageLoaderParams.mDoResize
                )
            }
            mImageLiveData.value = imageDataFromCache

            // check if image data comes from the cache
            if (mImageLiveData.value != null) {

                // The entry counts as a hit if it holds raw bytes, a decoded bitmap or base64
                // data. An entry with none of these falls through to a download.
                val diskData = mImageLiveData.value as GBImageDiskData?
                if (diskData != null && diskData.mImageByteArray != null
                    || mImageLiveData.value!!.mBitmap != null
                    || diskData != null && diskData.mBase64Data != null
                ) {
                    // A synthetic response marked as from cache, carrying the request URL, so
                    // listeners get the same shape of response as after a download.
                    mGBResponse = GBImageResponse()
                    mGBResponse!!.setFromCache(true)
                    mGBResponse!!.httpResponse = HttpResult()
                    mGBResponse!!.httpResponse!!.setRequestUrl(mFileUrl.value)
                    handleRetrievedImageData(mImageLiveData.value!!, mGBResponse)
                    return
                }
            }

            // The started callback fires only on a cache miss.
            loadStartedCallback()

            // display default bitmap (if it exists)
            if (mImageLoaderParams.mDefaultBitmap != null) {
                displayDefaultBitmap()
            }
            mImageLiveData.value = initImageData(mFileUrl.value)
            val url = mFileUrl.value!!
            // The shared stack removes duplicate downloads. If the URL is already being fetched,
            // this loader registers as an observer instead of starting a second download.
            if (GBImageDownloadManager.isImageInStack(url)) {
                GBImageDownloadManager.registerObserverForImage(url, this)
            } else {
                GBImageDownloadManager.setImageInStack(url)
                val imageFileDownloader = ImageFileDownloader(
                    url,
                    mImageLiveData.value!!,
                    this,
                    mImageLoaderParams.mUseCache,
                    mImageLoaderParams.mDoResize
                )
                // The downloader gets the same Job that loadImage stored in the view tag.
                imageFileDownloader.setJob(mImageJob!!)
                imageFileDownloader.run()
            }
        }
    }

    /**
     * Format comes from the URL extension. Width and height are the view's current size, which is
     * 0 before layout, or -1 with no live view.
     */
    private fun initImageData(imageUrl: String?): GBImageData {
        val imageData = GBImageData()

        // setup file format
        setImageDataFileFormat(imageUrl, imageData)

        // setup view dimensions
        if (mImageView != null && mImageView!!.get() != null) {
            imageData.setViewDimensions(mImageView!!.get()!!.width, mImageView!!.get()!!.height)
        } else {
            imageData.setViewDimensions(-1, -1)
        }
        return imageData
    }

    /**
     * FilenameUtils returns an empty extension when there is none, so only a null URL returns
     * early and leaves the format as it was. Using contains also matches text after the extension:
     * "a.JPG?w=2" gives "jpg?w=2", which maps to JPEG. "anim.gif" maps to GIF, and "pic.webp" or
     * "file" map to PNG.
     */
    private fun setImageDataFileFormat(fileUrl: String?, imageData: GBImageData) {
        val extension = FilenameUtils.getExtension(fileUrl) ?: return
        val format = extension.lowercase(Locale.getDefault())
        when {
            format == "" -> imageData.mFileFormat = GBImageDiskData.FileFormat.PNG
            format.contains("jpg") || format.contains("jpeg") -> imageData.mFileFormat = GBImageDiskData.FileFormat.JPEG
            format.contains("gif") -> imageData.mFileFormat = GBImageDiskData.FileFormat.GIF
            else -> imageData.mFileFormat = GBImageDiskData.FileFormat.PNG
        }
    }

    /**
     * This is the common sink for cache hits, downloads and shared-stack results. GIF data is
     * decoded before display. The before-display phase starts only if the view is still alive and
     * still tagged for this load.
     */
    private fun handleRetrievedImageData(
        imageData: GBImageData,
        gbImageResponse: GBImageResponse?
    ) {
        mImageLiveData.value = imageData
        mGBResponse = gbImageResponse

        if (mImageLiveData.value!!.mFileFormat == GBImageDiskData.FileFormat.GIF) {
            val mediaHelper = GBGifMediaHelper.initMediaHelper(mImageView!!.get())

            mediaHelper.isAnimated(!mImageLoaderParams.mDontAnimate)
            val interimImageData = mImageLiveData.value!!
            mediaHelper.decodeImageData(interimImageData, mFileUrl.value!!)
            // The same object is assigned again after the helper decodes into it, so LiveData
            // observers are notified of the decoded data.
            mImageLiveData.value = interimImageData
        }

        if (mImageView!!.get() == null) return
        if (!shouldDisplayImage(mImageView!!.get(), mImageStringTag)) return

        mPluginExecutionState = PluginExecutionState.BEFORE_IMAGE_DISPLAY
        mCurrentImagePluginIndex = 0
        executeImagePlugins()
    }

    /**
     * Default data is shown without a tag check or callbacks. Other data needs a matching tag, and
     * the tag is cleared once it is shown, so this load cannot display twice. With a null format
     * the bitmap is shown but the success callback is not called. BASE64 shows nothing but still
     * calls the success callback.
     */
    private fun displayImage(imageView: ImageView?, gbImageData: GBImageData?) {
        if (imageView == null || gbImageData == null) return
        if (gbImageData.mIsDefaultData) {
            imageView.setImageBitmap(gbImageData.mBitmap)
            return
        }
        if (!shouldDisplayImage(imageView, mImageStringTag)) return

        imageView.setTag(R.id.GBImageRequestTag, null)
        if (gbImageData.mFileFormat == null) {
            if (gbImageData.mBitmap != null) {
                imageView.setImageBitmap(gbImageData.mBitmap)
            }
            return
        }
        when (gbImageData.mFileFormat) {
            GBImageDiskData.FileFormat.BASE64 -> {}
            GBImageDiskData.FileFormat.GIF -> {
                val mediaHelper = GBGifMediaHelper.initMediaHelper(mImageView!!.get())
                mediaHelper.isAnimated(!mImageLoaderParams.mDontAnimate)
                mediaHelper.addOverlayOnAnimationPause(mImageLoaderParams.mShowPauseOverlay)
                mediaHelper.stopAnimationOnClick(mImageLoaderParams.mStopAnimationOnClick)
                // The helper shows mImageLiveData's value rather than the gbImageData argument.
                // The two are the same when displayImage is called from finishPluginExecution.
                mediaHelper.displayGIF(mImageLiveData.value)
            }
            GBImageDiskData.FileFormat.PNG, GBImageDiskData.FileFormat.JPEG -> {
                if (gbImageData.mBitmap != null) {
                    imageView.setImageBitmap(gbImageData.mBitmap)
                }
            }

            else -> if (gbImageData.mBitmap != null) {
                imageView.setImageBitmap(gbImageData.mBitmap)
            }
        }
        if (!gbImageData.mIsDefaultData) {
            loadSuccessCallback(mGBResponse!!.isFromCache(), mImageLiveData.value, mGBResponse)
        }
    }

    /**
     * The default bitmap is wrapped as data flagged as default and sent through the before-display
     * phase. The plugins see it as well.
     */
    private fun displayDefaultBitmap() {
        val imageData = GBImageData()
        imageData.mBitmap = mImageLoaderParams.mDefaultBitmap
        imageData.mIsDefaultData = true
        mImageLiveData.value = imageData
        mPluginExecutionState = PluginExecutionState.BEFORE_IMAGE_DISPLAY
        mCurrentImagePluginIndex = 0
        executeImagePlugins()
    }

    private fun shouldDisplayImage(imageView: ImageView?, fileUrl: String?): Boolean {
        // The safe cast yields null for a missing or foreign tag, which counts as no match. For
        // example, a view retagged with UUID2 rejects a result from the load that tagged it with
        // UUID1.
        val imageRequestTag = imageView?.getTag(R.id.GBImageRequestTag) as? GBImageRequestTag
        return imageRequestTag != null && imageRequestTag.mUrl != null && imageRequestTag.mUrl == mImageStringTag
    }

    /**
     * Resumes the chain at the plugin after the one that paused it.
     */
    override fun executeNextImagePlugin() {
        mCurrentImagePluginIndex++
        executeImagePlugins()
    }

    /**
     * Plugins run in the order they were added, and each recursive call moves one index forward. A
     * synchronized plugin stops the chain until executeNextImagePlugin is called. With plugins [A,
     * S, B], where S is synchronized, A and S run and the chain waits. The resume call then runs
     * B, reaches index 3 and finishes the phase.
     */
    private fun executeImagePlugins() {
        if (mCurrentImagePluginIndex < mPlugins.size) {
            val imagePlugin = mPlugins[mCurrentImagePluginIndex]
            when (mPluginExecutionState) {
                PluginExecutionState.BEFORE_HTTP_REQUEST -> imagePlugin.runPluginBeforeHTTPRequest()
                // A single false return is enough to stop the display step for this load.
                PluginExecutionState.BEFORE_IMAGE_DISPLAY -> if (!imagePlugin.runPluginBeforeDisplay()) {
                    mPluginImageOverrideDisplay = true
                }
                PluginExecutionState.AFTER_DISPLAY -> imagePlugin.runPluginAfterDisplay()
            }

            // if the plugin is synchronized, then run only one plugin at a time
            if (imagePlugin is AbsSynchronizedImagePlugin) {
            } else {
                mCurrentImagePluginIndex++
                executeImagePlugins()
            }
        } else {
            finishPluginExecution()
        }
    }

    /**
     * Moves to the next phase and either starts loading, displays, or runs the next set of
     * plugins. The index is reset before each new phase walks the list again.
     */
    private fun finishPluginExecution() {
        when (mPluginExecutionState) {
            PluginExecutionState.BEFORE_HTTP_REQUEST -> {
                mPluginExecutionState = PluginExecutionState.BEFORE_IMAGE_DISPLAY
                if (mShouldOnlyRunPlugins) {
                    mCurrentImagePluginIndex = 0
                    executeImagePlugins()
                } else {
                    // Image data that is already present, set by a plugin or left over from an
                    // earlier load on this loader, bypasses the cache and network.
                    if (mImageLiveData.value != null) {
                        handleRetrievedImageData(mImageLiveData.value!!, mGBResponse)
                    } else {
                        initImageLoading()
                    }
                }
            }

            PluginExecutionState.BEFORE_IMAGE_DISPLAY -> {
                mPluginExecutionState = PluginExecutionState.AFTER_DISPLAY
                if (!mShouldOnlyRunPlugins && !mPluginImageOverrideDisplay) {
                    if (mImageView != null && mImageView!!.get() != null) {
                        displayImage(mImageView!!.get(), mImageLiveData.value)
                    }
                }
                mCurrentImagePluginIndex = 0
                executeImagePlugins()
            }

            PluginExecutionState.AFTER_DISPLAY -> {}
        }
    }

    /**
     * A non-null image is required here, otherwise the forced unwrap throws.
     */
    override fun onImageDataDownloadSuccess(
        gbImageData: GBImageData?,
        gbImageResponse: GBImageResponse?
    ) {
        handleRetrievedImageData(gbImageData!!, gbImageResponse)
    }

    override fun onImageDataDownloadFailed(gbImageResponse: GBImageResponse?) {
        loadFailedCallback(gbImageResponse)
    }

    /**
     * The response gets the data and the cache flag before the listener is notified. The listener
     * is cleared even when it is not called, so each load reports success at most once.
     */
    private fun loadSuccessCallback(
        fromCache: Boolean, gbImageData: GBImageData?,
        imageResponse: GBImageResponse?
    ) {
        if (mImageFileListener != null && gbImageData != null) {
            imageResponse?.setImageData(gbImageData)
            imageResponse?.setFromCache(fromCache)
            mImageFileListener?.onImageFileLoadSuccess(imageResponse!!)
        }
        mImageFileListener = null
    }

    /**
     * The view is hidden first if hiding on failure was set. The listener is only notified when a
     * response exists, and is then cleared like on success.
     */
    private fun loadFailedCallback(gbImageResponse: GBImageResponse?) {
        if (mImageLoaderParams.mHideIfFails) {
            if (mImageView != null && mImageView!!.get() != null) {
                mImageView!!.get()!!.visibility = View.GONE
            }
        }
        if (mImageFileListener != null && gbImageResponse != null) {
            mImageFileListener?.onImageFileLoadFailed(gbImageResponse)
        }
        mImageFileListener = null
    }

    private fun loadStartedCallback() {
        if (mImageFileListener != null) {
            mImageFileListener?.onImageFileLoadStarted()
        }
    }

    /**
     * Works synchronously and does not touch the view or the plugins. An invalid name returns
     * null. SETTINGS decodes the file at the requested size on a memory-cache miss. It then stores
     * the bitmap under fileName with those dimensions, so the next call with the same arguments
     * hits the memory cache.
     */
    fun loadBitmap(
        fileName: String?,
        bitmapType: BitmapOriginType,
        width: Int,
        height: Int
    ): Bitmap? {
        if (!Utils.isStringValid(fileName)) {
            return null
        }
        return when (bitmapType) {
            BitmapOriginType.SETTINGS -> {
                var imageData: GBImageData? = null
                if (ImageCacheManager.mMemCache != null) {
                    imageData = ImageCacheManager.mMemCache!!.getImageDataFromCache(
                        fileName!!, width, height, true
                    )
                }
                if (imageData != null && imageData.mBitmap != null) {
                    imageData.mBitmap
                } else {
                    var bitmap: Bitmap?

                    // check settings cache
                    var fileUrl: String? = null
                    if (ImageCacheManager.mSettingsImageCache != null) {
                        val settingsImageFile =
                            ImageCacheManager.mSettingsImageCache!!.getFile(fileName, false)
                        if (settingsImageFile != null) {
                            fileUrl = settingsImageFile.absolutePath
                        }
                    }
                    bitmap = ImageResizer.decodeSampledBitmapFromFile(fileUrl, width, height)

                    // keep the decoded bitmap in the memory cache
                    if (bitmap != null) {
                        val resizedImageData = GBImageData()
                        resizedImageData.mBitmap = bitmap
                        resizedImageData.setViewDimensions(width, height)
                        ImageCacheManager.mMemCache?.addImageDataToCache(
                            fileName!!, resizedImageData, true
                        )
                    }
                    bitmap
                }
            }
            BitmapOriginType.DEFAULT -> {
                ImageCacheManager.getImageDataFromCache(
                    fileName!!, width, height, true
                )?.mBitmap
            }
        }
    }

    /**
     * These setters only store settings and return this, for example
     * GBImageLoader.init()?.url(u)?.displayInto(v)?.loadImage(). Because the return type is
     * nullable, calls are chained with ?.
     */
    fun url(url: String?): GBImageLoader? {
        mFileUrl.value = url
        return this
    }

    fun displayInto(imageView: ImageView): GBImageLoader? {
        mImageView = WeakReference(imageView)
        return this
    }

    fun useCache(): GBImageLoader? {
        // Passed to the downloader on a cache miss.
        mImageLoaderParams.mUseCache = true
        return this
    }

    /**
     * Affects both the cache lookup and the downloader.
     */
    fun noResize(): GBImageLoader? {
        mImageLoaderParams.mDoResize = false
        return this
    }

    /**
     * The listener is one-shot: it is cleared after the first success or failure callback.
     */
    fun listener(imageFileListener: ImageFileListener): GBImageLoader? {
        mImageFileListener = imageFileListener
        return this
    }

    fun defaultBitmap(bitmap: Bitmap?): GBImageLoader? {
        mImageLoaderParams.mDefaultBitmap = bitmap
        return this
    }

    fun hideViewIfFails(): GBImageLoader? {
        mImageLoaderParams.mHideIfFails = true
        return this
    }

    fun addImagePlugin(imagePlugin: AbsBaseImagePlugin): GBImageLoader? {
        // The plugin gets this loader as its resume callback before it is queued. Plugins run in
        // the order they are added.
        imagePlugin.initPlugin(this)
        mPlugins.add(imagePlugin)
        return this
    }

    /**
     * Delivers the result of a download that another loader started for the same URL. Data takes
     * the normal display path, and null data counts as a failure.
     */
    fun onImageRetrievedFromStack(imageData: GBImageData?, imageResponse: GBImageResponse?) {
        if (imageData != null) {
            handleRetrievedImageData(imageData, imageResponse)
        } else {
            loadFailedCallback(imageResponse)
        }
    }

    /**
     * The three GIF flags are vals fixed at false. In this code GIFs are therefore animated, with
     * no pause overlay and no stop-on-click.
     */
    class ImageLoaderParams {
        internal var mDefaultBitmap: Bitmap? = null
        internal var mDoResize = true
        internal var mUseCache = false
        internal val mDontAnimate = false
        internal val mStopAnimationOnClick = false
        internal val mShowPauseOverlay = false
        internal var mHideIfFails = false
    }

    companion object {
        /**
         * Each call returns a new loader with its own plugin list and state.
         */
        fun init(): GBImageLoader? {
            return GBImageLoader()
        }
    }
}
