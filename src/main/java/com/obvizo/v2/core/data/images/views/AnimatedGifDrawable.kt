package com.obvizo.v2.core.data.images.views

import android.graphics.Bitmap
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import com.obvizo.v2.GBApplication

/**
 * Animated drawable made of the decoded frames of a GIF image
 */
class AnimatedGifDrawable : AnimationDrawable() {

    fun addBitmapFrame(frame: Bitmap, duration: Int) {
        addFrame(BitmapDrawable(GBApplication.getAppResources(), frame), duration)
    }
}
