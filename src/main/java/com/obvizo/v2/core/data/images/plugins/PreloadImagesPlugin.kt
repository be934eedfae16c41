/*
 * Before the HTTP request, copies every file in the given assets folder into the disk image cache.
 * It then loads focal point settings image data from a JSON string. Either step is skipped when
 * its constructor argument is null.
 */
package com.obvizo.v2.core.data.images.plugins

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.images.cache.ImageCacheManager
import com.obvizo.v2.core.data.settingsfocalpoint.SettingsFocalPointImagesManager

/**
 * Init plugin to copy images from assets folder to image cache (Use for settings images and default content images)
 */

class PreloadImagesPlugin(private val assetsFolder:String?, private val focalSettingsImageData:String?) : AbsBaseImagePlugin() {


    private val TAG = "PreloadContentImagesPlugin"


    override fun runPluginBeforeHTTPRequest()
    {
        if(assetsFolder!=null) {
            val am = GBApplication.getAppAssetManager()
            // Any exception while listing or opening files is logged, and the files not yet copied
            // are skipped.
            try
            {
                val filesName: Array<out String>? = am.list(assetsFolder)
                filesName?.forEach {
                    val file = "$assetsFolder/$it"
                    // The cache key is the file name with "preload" added to the end, so
                    // "logo.png" is stored as "logo.pngpreload".
                    ImageCacheManager.mDiskCache?.saveDataStream(am.open(file), "$it"  + "preload", false)
                }
            }
            catch (e: Exception)
            {
                GBLog.e(TAG, "Failed to copy asset folder $assetsFolder", e)
            }
        }

        if (focalSettingsImageData!=null)
            SettingsFocalPointImagesManager.getInstance().preloadFromJsondata(focalSettingsImageData)

    }

}
