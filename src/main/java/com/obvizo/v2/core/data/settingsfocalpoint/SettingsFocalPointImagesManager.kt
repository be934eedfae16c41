/*
 * Keeps a map from image id to a settings image url and focal point, saved in a disk cache and
 * rebuilt when the manager is created, and uses it to crop cached settings images around that
 * point. fetchSettingsImageIds and preloadFromJsondata both go through save, which writes the JSON
 * and then re-parses that same text into the map. The map therefore mirrors what was written,
 * except that entries without a url are dropped and focal values are clamped. getFocalPointBitmap
 * reads the map, tries the memory cache first, then decodes the file from the settings image
 * cache, crops and scales it, and stores the result back in the memory cache. Access goes through
 * the synchronized singleton, and reset drops it so the next getInstance reloads the saved data
 * from disk.
 */
package com.obvizo.v2.core.data.settingsfocalpoint

import android.graphics.Bitmap
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.JsonNodeFactory
import com.fasterxml.jackson.databind.node.ObjectNode
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.ImageResizer
import com.obvizo.v2.core.data.images.cache.ImageCacheManager
import com.obvizo.v2.core.data.images.models.GBImageData
import kotlin.math.roundToInt

/**
 * Knows the settings images referenced by an id and their focal point,
 * and crops them around that point to fill a view.
 * Focal data: { "<imageId>": { "imageUrl": "...", "focalX": 0.5, "focalY": 0.5 }, ... }
 */
class SettingsFocalPointImagesManager private constructor() {

    companion object {
        private const val TAG = "SettingsFocalPointImagesManager"
        private const val FOCAL_IMAGES_FILE = "focal_images"
        private const val KEY_IMAGE_ID = "imageId"
        private const val KEY_IMAGE_URL = "imageUrl"
        private const val KEY_FOCAL_X = "focalX"
        private const val KEY_FOCAL_Y = "focalY"

        private var mInstance: SettingsFocalPointImagesManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): SettingsFocalPointImagesManager {
            if (mInstance == null) {
                mInstance = SettingsFocalPointImagesManager()
            }
            return mInstance!!
        }

        @JvmStatic
        @Synchronized
        fun reset() {
            mInstance = null
        }
    }

    /**
     * focalX and focalY are fractions of the image width and height, clamped to 0..1 by
     * parseFocalData.
     */
    private class FocalImage(val url: String, val focalX: Double, val focalY: Double)

    private val mCache = DiskCache(GBApplication.getSandboxDirPrefix() + "focalpoints")
    /**
     * Replaced as a whole on each save and never merged, so each fetch or preload discards the
     * previous entries.
     */
    private var mImages: Map<String, FocalImage> = HashMap()

    init {
        /**
         * Restores the last saved focal data; with nothing saved the map stays empty.
         */
        val data = mCache.getData(FOCAL_IMAGES_FILE, true)
        if (!data.isNullOrEmpty()) {
            mImages = parseFocalData(data)
        }
    }

    /**
     * Records every image of the settings that has an id, with its url and focal point
     */
    fun fetchSettingsImageIds(settings: JsonNode?) {
        if (settings == null) return
        // A fresh object, so images absent from these settings drop out of the map once it is
        // saved; settings with no images save an empty object and clear the map.
        val focalData = JsonNodeFactory.instance.objectNode()
        collectImages(settings, focalData)
        GBLog.d(TAG, focalData.size().toString() + " settings images with an id")
        save(focalData)
    }

    /**
     * Loads the focal data shipped with the preloaded settings
     */
    fun preloadFromJsondata(jsonData: String) {
        try {
            val focalData = ObjectMapper().readTree(jsonData)
            // Only an object root is accepted; an array or scalar is ignored without a log, and a
            // parse error leaves the current data untouched.
            if (focalData is ObjectNode) {
                save(focalData)
            }
        } catch (e: Exception) {
            GBLog.e(TAG, "Invalid preloaded focal images data", e)
        }
    }

    /**
     * The settings image of this id, cropped around its focal point to the ratio of width x height
     */
    fun getFocalPointBitmap(imageId: String?, width: Int, height: Int): Bitmap? {
        if (imageId == null) return null
        val image = mImages[imageId] ?: return null
        // Keyed by url rather than id, so two ids sharing a url share one cached bitmap; the
        // prefix keeps this key from ever equalling the bare url.
        val memKey = "focal_" + image.url
        ImageCacheManager.mMemCache?.getImageDataFromCache(memKey, width, height, true)?.mBitmap?.let {
            return it
        }

        // Only images already in the settings image cache are used; nothing is downloaded here, so
        // a missing file gives null.
        val file = ImageCacheManager.mSettingsImageCache?.getFile(image.url, false) ?: return null
        if (!file.exists()) return null
        val source = ImageResizer.decodeSampledBitmapFromFile(file.absolutePath, width, height) ?: return null

        var bitmap = source
        // With a zero or negative target size, the decoded image is returned and cached uncropped.
        if (width > 0 && height > 0) {
            val targetRatio = width.toDouble() / height
            var cropWidth = source.width
            var cropHeight = source.height
            // A source wider than the target trims its width, otherwise its height, so the crop
            // keeps one full side. Example: a 1000x500 source for a 300x300 view has ratio 2 > 1,
            // so the crop is 500x500.
            if (source.width.toDouble() / source.height > targetRatio) {
                cropWidth = maxOf(1, (source.height * targetRatio).roundToInt())
            } else {
                cropHeight = maxOf(1, (source.width / targetRatio).roundToInt())
            }
            // Centres the crop on the focal point, then clamps it inside the image. Continuing the
            // example with focalX 0.8: 800 - 250 = 550, clamped to 1000 - 500 = 500; focalY 0.5
            // gives 250 - 250 = 0.
            val x = ((image.focalX * source.width) - cropWidth / 2.0).roundToInt().coerceIn(0, source.width - cropWidth)
            val y = ((image.focalY * source.height) - cropHeight / 2.0).roundToInt().coerceIn(0, source.height - cropHeight)
            bitmap = Bitmap.createBitmap(source, x, y, cropWidth, cropHeight)
            // Only downscales: a crop no larger than the view keeps its own size. In the example,
            // 500x500 becomes 300x300.
            if (cropWidth > width || cropHeight > height) {
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true)
            }
        }

        val imageData = GBImageData()
        imageData.mBitmap = bitmap
        imageData.setViewDimensions(width, height)
        ImageCacheManager.mMemCache?.addImageDataToCache(memKey, imageData, true)
        return bitmap
    }

    private fun collectImages(node: JsonNode, focalData: ObjectNode) {
        if (node.isObject) {
            // asText with a default returns an empty string for a missing key, so objects lacking
            // either field are skipped.
            val imageId = node.path(KEY_IMAGE_ID).asText("")
            val imageUrl = node.path(KEY_IMAGE_URL).asText("")
            if (imageId.isNotEmpty() && imageUrl.isNotEmpty()) {
                // A repeated id replaces the earlier entry, so the last one met in traversal order
                // wins; missing focal values default to the centre, 0.5.
                val image = focalData.putObject(imageId)
                image.put(KEY_IMAGE_URL, imageUrl)
                image.put(KEY_FOCAL_X, node.path(KEY_FOCAL_X).asDouble(0.5))
                image.put(KEY_FOCAL_Y, node.path(KEY_FOCAL_Y).asDouble(0.5))
            }
        }
        // Recurses into every field and array element, including those of objects just recorded,
        // so images nested at any depth are found.
        if (node.isContainerNode) {
            node.elements().forEach { collectImages(it, focalData) }
        }
    }

    private fun save(focalData: ObjectNode) {
        mCache.saveText(focalData.toString(), FOCAL_IMAGES_FILE)
        // Re-parsed from the same text, so the url check and clamping apply to fresh data exactly
        // as they do at startup.
        mImages = parseFocalData(focalData.toString())
    }

    private fun parseFocalData(data: String): Map<String, FocalImage> {
        val images = HashMap<String, FocalImage>()
        try {
            val focalData = ObjectMapper().readTree(data)
            // fields() yields nothing for a non-object root, which gives an empty map.
            focalData.fields().forEach { (imageId, image) ->
                val url = image.path(KEY_IMAGE_URL).asText("")
                if (url.isNotEmpty()) {
                    images[imageId] = FocalImage(
                        url,
                        image.path(KEY_FOCAL_X).asDouble(0.5).coerceIn(0.0, 1.0),
                        image.path(KEY_FOCAL_Y).asDouble(0.5).coerceIn(0.0, 1.0)
                    )
                }
            }
        } catch (e: Exception) {
            // A failure part way through keeps the entries already parsed.
            GBLog.e(TAG, "Invalid focal images data", e)
        }
        return images
    }
}
