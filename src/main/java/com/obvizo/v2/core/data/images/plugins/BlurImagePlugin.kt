/*
 * Replaces the loader's current bitmap with a blurred copy just before display; unlike the
 * synchronized plugins, it never calls for the next plugin itself.
 */
package com.obvizo.v2.core.data.images.plugins

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.ui.Blur
import com.obvizo.v2.core.data.images.models.GBImageData

class BlurImagePlugin : AbsBaseImagePlugin() {
    override fun runPluginBeforeDisplay(): Boolean {
        if (mImageLoader?.mImageLiveData?.value != null && mImageLoader?.mImageLiveData?.value!!.mBitmap != null) {
            // Builds a new data object that keeps the old format and default flag, then blurs with
            // radius 20.
            val data = GBImageData()
            data.mBitmap = mImageLoader?.mImageLiveData?.value!!.mBitmap
            data.mFileFormat = mImageLoader?.mImageLiveData?.value!!.mFileFormat
            data.mIsDefaultData = mImageLoader?.mImageLiveData?.value!!.mIsDefaultData
            data.mBitmap = Blur.fastblur(GBApplication.getAppContext(), data.mBitmap, 20)
            mImageLoader?.mImageLiveData?.setValue(data)
        }
        return true
    }
}
