/*
 * Downloads the settings images into the settings image cache in the before-request hook, after
 * first passing the temporary settings JSON to the focal point images manager. If the app's memory
 * class is above 64 and there are more than five URLs, one POST first fetches all images as base64
 * text. Every URL is then still checked against the cache one by one and fetched with a GET if it
 * is missing. The optional listener is notified from both paths.
 */
package com.obvizo.v2.core.data.images.plugins

import android.app.ActivityManager
import android.content.Context
import android.util.Base64

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.common.utils.network.HttpResult
import com.obvizo.v2.core.data.images.cache.ImageCacheManager
import com.obvizo.v2.core.data.settingsfocalpoint.SettingsFocalPointImagesManager

import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.LinkedHashMap

import kotlin.io.forEachLine

/**
 * The objective is to have a cleaner download of the settings images  at the startup
 */

class DownloadSettingsImagePlugin (private val tempSettings:JsonNode, private val absoluteToRelativeUrlResourceMap:Map<String, String>?, private val listener : OnDownloadSettingsListener?) : AbsBaseImagePlugin() {


    private val TAG = "DownloadSettingsImagePlugin"

    /**
     * A bulk download needs at least six URLs, because the check is a strict "greater than".
     */
    private val MIN_NB_ITEMS_BEFORE_NEW_DOWNLOAD_TYPE = 5
    /**
     * Compared against ActivityManager.memoryClass, which is in megabytes, so a device reporting
     * exactly 64 does not get the bulk download.
     */
    private val MIN_MEMORY_APP_FOR_NEW_DOWNLOAD = 64

    /**
     * Called once per URL in the loop, and also once per image saved by the bulk path, so one
     * image can produce two calls.
     */
    interface OnDownloadSettingsListener
    {
        fun onDownloadSettingsImageProgress()
    }

    override fun runPluginBeforeHTTPRequest()
    {
        val am = GBApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        GBLog.important(TAG, "memory of app :" + am.memoryClass)
        val enoughtMemory:Boolean = am.memoryClass > MIN_MEMORY_APP_FOR_NEW_DOWNLOAD

        // Runs before the null check below, so image ids are fetched even when no URL map is
        // given.
        SettingsFocalPointImagesManager.getInstance().fetchSettingsImageIds(tempSettings)

        val urls = absoluteToRelativeUrlResourceMap ?: return

        if(enoughtMemory && urls.size > MIN_NB_ITEMS_BEFORE_NEW_DOWNLOAD_TYPE)
            startNewDownloadSettingsImages(urls)

        // This loop also runs after a bulk download and covers anything that download did not save
        // under the same relative URL.
        for (absoluteUrl in urls.keys)
        {
            val relativeUrl = urls[absoluteUrl]

            if(ImageCacheManager.mSettingsImageCache!!.getFile(relativeUrl, false).exists())
            {
                GBLog.d(TAG, "Image " + relativeUrl!!.replace(Regex(".*/"), "") + " already exists in cache, no need to download")
            }
            else
            {
                GBLog.d(TAG, "Downloading " + absoluteUrl)
                val result: HttpResult = GBNetworkManager.instance().get(absoluteUrl, null)
                // A failed GET is logged and nothing is saved, but progress is still reported for
                // that URL.
                if (!result.is2XX())
                {
                    if(GBApplication.isSandboxApp()) GBLog.e(TAG, "404 on $absoluteUrl")
                    else GBLog.important(TAG, "Fail to download mImage: $absoluteUrl" )
                }

                // Save file in cache of ImageLoader
                if(result.is2XX())
                {
                    ImageCacheManager.mSettingsImageCache!!.saveDataStream(result.downloadStream, relativeUrl)
                }
            }
            listener?.onDownloadSettingsImageProgress()
        }

    }

    private fun startNewDownloadSettingsImages(absoluteToRelativeUrlResourceMap:Map<String, String>)
    {
        val absoluteUrls = absoluteToRelativeUrlResourceMap.keys
        GBLog.d(TAG, "New Download process with  " + absoluteUrls.size + " images")

        // If the bulk request fails, the method just returns and the per-URL loop downloads every
        // image.
        val result: HttpResult = GBNetworkManager.instance().post( GBApplication.getAppBaseUrl()+"/apiv3/getPublishedFiles", getParamsForPublishedFiles(absoluteUrls), 20000, false)

        if (!result.is2XX()) {
            GBLog.w(TAG, "Impossible to submit POST request")
            return
        }

        var relativeUrl: String? = null

        val reader = BufferedReader(InputStreamReader(result.downloadStream))

        // The response alternates an absolute url line, the base64 image data and a separator line
        reader.forEachLine {
            if (it.startsWith("http://") || it.startsWith("https://"))
            {
                relativeUrl = absoluteToRelativeUrlResourceMap[it]

            } else if (it.contentEquals("----------------")) {
                relativeUrl = null
            } else if (Utils.isStringValid(relativeUrl)) {
                // case image data
                ImageCacheManager.mSettingsImageCache!!.saveData(Base64.decode(it, Base64.DEFAULT), relativeUrl)
                listener?.onDownloadSettingsImageProgress()
            }
        }

    }

    /**
     * For the URLs {a, b}, the builder holds "&files[]=a&files[]=b". Removing the first prefix
     * leaves "a&files[]=b" under the key "files[]". An empty set gives an empty string.
     */
    private fun getParamsForPublishedFiles(imagesUrls: Set<String>): Map<String, String>
    {
        val params = LinkedHashMap<String, String>()

        params["format"] = "text"

        val separator = "&files[]="
        val imagesUrlsStringBuilder = StringBuilder()

        for (url in imagesUrls)
            imagesUrlsStringBuilder.append(separator).append(url)

        params["files[]"] = imagesUrlsStringBuilder.toString().replaceFirst(Regex("&files\\[\\]="), "")

        return params
    }
}
