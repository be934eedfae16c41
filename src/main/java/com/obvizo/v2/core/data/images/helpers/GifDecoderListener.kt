/*
 * Frame bitmaps are 32-bit ARGB so each frame keeps its transparency, and decode failures only
 * produce a warning log.
 */
package com.obvizo.v2.core.data.images.helpers

import android.graphics.Bitmap
import com.obvizo.v2.core.common.utils.GBLog

/**
 * Gives the [com.obvizo.v2.core.data.images.helpers.gifdecoder.GifDecoder] its frame bitmaps and hears its failures
 */
class GifDecoderListener {

    private val TAG = GifDecoderListener::class.java.simpleName

    fun obtainFrameBitmap(width: Int, height: Int): Bitmap {
        // Sizes below 1 are raised to 1, since createBitmap rejects zero sizes; 0 by 20 gives 1 by
        // 20.
        return Bitmap.createBitmap(maxOf(width, 1), maxOf(height, 1), Bitmap.Config.ARGB_8888)
    }

    fun onDecodeFailed(reason: String) {
        GBLog.w(TAG, "GIF decoding failed: $reason")
    }
}
