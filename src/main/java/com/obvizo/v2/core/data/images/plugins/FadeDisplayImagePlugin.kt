/*
 * Hides images loaded from the network before they are shown, then fades them from transparent to
 * opaque over 300 ms once they are displayed. Cached responses and default data are shown
 * directly.
 */
package com.obvizo.v2.core.data.images.plugins

import android.view.View
import android.view.animation.AlphaAnimation

/**
 * Display Images with a fade alpha effect
 */
class FadeDisplayImagePlugin : AbsBaseImagePlugin() {
    private val mFadingTime = 300L

    /**
     * Always returns true, so display always continues. The only effect here is hiding the view.
     */
    override fun runPluginBeforeDisplay(): Boolean {
        val imageView = mImageLoader?.mImageView?.get() ?: return true
        if (mImageLoader!!.mGBResponse != null && mImageLoader!!.mGBResponse!!.isFromCache)
            return true
        if (!mImageLoader?.mImageLiveData!!.value!!.mIsDefaultData)
            mImageLoader?.mImageView?.get()!!.visibility = View.INVISIBLE

        return true
    }

    override fun runPluginAfterDisplay() {
        if (mImageLoader?.mImageView?.get() == null) return
        // Only views that are still INVISIBLE and hold non-default data are animated, which in
        // practice means the views hidden by the step before display.
        if (mImageLoader?.mImageView?.get()!!.visibility == View.INVISIBLE && !mImageLoader?.mImageLiveData!!.value!!.mIsDefaultData) {
            val animation = AlphaAnimation(0.0f, 1.0f)
            animation.duration = mFadingTime
            mImageLoader?.mImageView?.get()!!.animation = animation
            mImageLoader?.mImageView?.get()!!.visibility = View.VISIBLE
            mImageLoader?.mImageView?.get()!!.animation.start()
        }
    }
}
