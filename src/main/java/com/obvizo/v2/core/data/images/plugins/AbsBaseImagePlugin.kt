package com.obvizo.v2.core.data.images.plugins

import com.obvizo.v2.core.data.images.GBImageLoader

/**
 * Every hook defaults to a no-op that lets the load continue. mImageLoader stays null until
 * initPlugin is called.
 */
abstract class AbsBaseImagePlugin {
    open var mImageLoader: GBImageLoader? = null

    /**
     * Init the plugin with an image loader
     */
    fun initPlugin(gbimageLoader: GBImageLoader) {
        mImageLoader = gbimageLoader
    }

    /**
     * Return true if the http call can be made, false if the script has been fulfilled with another source
     */
    open fun runPluginBeforeDisplay(): Boolean {
        return true
    }

    /**
     * Run the plugin before the http call in order to find resource from another place
     */
    open fun runPluginBeforeHTTPRequest() {}
    open fun runPluginAfterDisplay() {}
}
