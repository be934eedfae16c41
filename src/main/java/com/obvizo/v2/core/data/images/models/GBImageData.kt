/*
 * Holds a decoded image together with its disk-level data. Assigning a non-null bitmap or animated
 * drawable records that image's pixel size. The target view size is stored separately through
 * setViewDimensions.
 */
package com.obvizo.v2.core.data.images.models

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

/**
 * Data structure used by [GBImageDownloadManager]
 */
class GBImageData : GBImageDiskData {

    var mImageHeight = 0
    var mImageWidth = 0
    var mViewHeight = 0
    var mViewWidth = 0

    var mIsDefaultData = false

    var mBitmap: Bitmap? = null
        set(bitmap) {
            field = bitmap
            // Assigning null keeps the previous image dimensions rather than resetting them to
            // zero.
            if (bitmap != null) setImageDimensions(bitmap.width, bitmap.height)
        }

    var mAnimatedDrawable: Drawable? = null
        set(drawable) {
            field = drawable
            // Android reports an intrinsic size of -1 for drawables without one, and that value is
            // stored unchanged.
            if (drawable != null) setImageDimensions(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight()
            )
        }

    constructor()

    constructor(imageDiskData: GBImageDiskData) : super(imageDiskData)

    private fun setImageDimensions(width: Int, height: Int) {
        mImageWidth = width
        mImageHeight = height
    }

    fun setViewDimensions(width: Int, height: Int) {
        mViewWidth = width
        mViewHeight = height
    }

}
