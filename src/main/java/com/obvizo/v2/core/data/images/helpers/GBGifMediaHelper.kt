/*
 * Turns raw image bytes into something an ImageView can show. On API 28 and later it uses
 * ImageDecoder's AnimatedImageDrawable; on older versions it builds an AnimatedGifDrawable frame
 * by frame with GifDecoder; when neither animation path yields a drawable, it falls back to a
 * static bitmap sampled to the view's size. It then displays the result in a weakly held view and
 * can pause or resume playback on click, optionally drawing a play icon over a paused GBImageView.
 * Each decode writes its result into a helper field, and decodeImageData copies that field into
 * the GBImageData right away. The builder-style flag setters must be called before decoding and
 * display, because both read those flags.
 */
package com.obvizo.v2.core.data.images.helpers

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.obvizo.migrantes.R
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.ImageResizer
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.data.images.cache.ImageCacheManager
import com.obvizo.v2.core.data.images.helpers.gifdecoder.GifDecoder
import com.obvizo.v2.core.data.images.models.GBImageData
import com.obvizo.v2.core.data.images.views.AnimatedGifDrawable
import org.apache.commons.io.FileUtils
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference

class GBGifMediaHelper(imageView: ImageView?) {

    companion object {
        fun initMediaHelper(imageView: ImageView?): GBGifMediaHelper {
            return GBGifMediaHelper(imageView)
        }
    }

    private val TAG = GBGifMediaHelper::class.java.simpleName
    /**
     * This field and the next two hold only the most recent decode result, and every decode call
     * overwrites them.
     */
    private var mGifDrawable: AnimatedGifDrawable? = null
    private var mAnimatedDrawable: Drawable? = null
    private var mImageBitmap: Bitmap? = null
    private var mOverlayBitmap: Bitmap? = null
    private var mIsAnimated = true
    private var mShouldPauseOnClick = false
    private var mAddAnimationPauseOverlay = false
    /**
     * The listener toggles playback: a running drawable is stopped through stopGIFAnimation, which
     * may add the overlay, and a stopped one is restarted. It checks for the drawable type that
     * displayGIF sets for the current API level and does nothing for any other drawable.
     */
    private var imageViewOnclickListener: View.OnClickListener = View.OnClickListener {
        if (Utils.hasPie_API28()) {
            if (mImageView!!.get()!!.drawable != null && mImageView!!.get()!!.drawable is AnimatedImageDrawable) {
                val animatedDrawable = mImageView!!.get()!!.drawable as AnimatedImageDrawable
                if (animatedDrawable.isRunning) {
                    stopGIFAnimation()
                } else {
                    animatedDrawable.start()
                }
            }
        } else {
            if (mImageView!!.get()!!.drawable != null && mImageView!!.get()!!.drawable is AnimatedGifDrawable) {
                val animatedDrawable = mImageView!!.get()!!.drawable as AnimatedGifDrawable
                if (animatedDrawable.isRunning) {
                    stopGIFAnimation()
                } else {
                    animatedDrawable.start()
                }
            }
        }
    }

    private var mImageView: WeakReference<ImageView>? = null

    /**
     * The flag is read by decodeImageData, which decodes only a bitmap when it is false, and by
     * displayGIF, which then never starts the animation.
     */
    fun isAnimated(isAnimated: Boolean): GBGifMediaHelper {
        mIsAnimated = isAnimated
        return this
    }

    fun stopAnimationOnClick(stopAnimation: Boolean): GBGifMediaHelper {
        mShouldPauseOnClick = stopAnimation
        return this
    }

    fun addOverlayOnAnimationPause(addOverlay: Boolean): GBGifMediaHelper {
        mAddAnimationPauseOverlay = addOverlay
        return this
    }

    /**
     * Resolution order: with no bytes the data is returned unchanged; when not animated only a
     * bitmap is decoded; otherwise the animated decoder for this API level is tried first and the
     * bitmap is the fallback. If decodeBitmap returns null because the view is gone, mBitmap is
     * left as it was.
     */
    fun decodeImageData(gbImageData: GBImageData): GBImageData {
        if (gbImageData.mImageByteArray == null) {
            return gbImageData
        }

        if (!mIsAnimated) {
            if (decodeBitmap(gbImageData.mImageByteArray!!) != null) {
                gbImageData.mBitmap = mImageBitmap
            }
            return gbImageData
        }

        if (Utils.hasPie_API28()) {
            // API28+ only
            if (decodeDrawable(gbImageData.mImageByteArray!!) != null) {
                gbImageData.mAnimatedDrawable = mAnimatedDrawable
            } else if (decodeBitmap(gbImageData.mImageByteArray!!) != null) {
                gbImageData.mBitmap = mImageBitmap
            }
        } else {
            // The return value is ignored on purpose: decodeGifDrawable always returns an object
            // but clears mGifDrawable when there are no frames, so the field is the real success
            // signal.
            decodeGifDrawable(gbImageData.mImageByteArray!!)
            if (mGifDrawable != null) {
                gbImageData.mAnimatedDrawable = mGifDrawable
            } else if (decodeBitmap(gbImageData.mImageByteArray!!) != null) {
                gbImageData.mBitmap = mImageBitmap
            }
        }

        return gbImageData
    }

    /**
     * Only animated results are cached under fileName, so static images are decoded again on every
     * call. A cache hit skips decoding altogether and sets only mAnimatedDrawable.
     */
    fun decodeImageData(gbImageData: GBImageData, fileName: String): GBImageData {
        val cachedGif = ImageCacheManager.getLoadedGifFromCache(fileName)
        if (cachedGif != null) {
            gbImageData.mAnimatedDrawable = cachedGif
        } else {
            decodeImageData(gbImageData)
            if (gbImageData.mAnimatedDrawable != null) {
                ImageCacheManager.saveLoadedGifInCache(fileName, gbImageData.mAnimatedDrawable!!)
            }
        }
        return gbImageData
    }

    /**
     * Does nothing when the view has been collected or no data is given.
     */
    fun displayGIF(imageData: GBImageData?) {
        if (mImageView == null || mImageView!!.get() == null || imageData == null) {
            return
        }

        // If animation is off but only a drawable exists, control falls through, and the drawable
        // is set without ever being started.
        if (!mIsAnimated && imageData.mBitmap != null) {
            mImageView!!.get()!!.setImageBitmap(imageData.mBitmap)
            return
        } else if (imageData.mAnimatedDrawable == null) {
            // Fallback to static display
            if (imageData.mBitmap != null) {
                mImageView!!.get()!!.setImageBitmap(imageData.mBitmap)
            }
            return
        }

        if (Utils.hasPie_API28()) {
            // API28+ only
            mImageView!!.get()!!.setImageDrawable((imageData.mAnimatedDrawable as AnimatedImageDrawable))
            if (mIsAnimated) {
                if (mShouldPauseOnClick) {
                    mImageView!!.get()!!.setOnClickListener(imageViewOnclickListener)
                }
                // The drawable is read back from the view instead of from imageData. It is the
                // same object just set, so the cast matches the one above.
                val animatedImageDrawable = mImageView!!.get()!!.drawable as AnimatedImageDrawable
                animatedImageDrawable.start()
            }
        } else {
            mImageView!!.get()!!.setImageDrawable(imageData.mAnimatedDrawable)
            if (mIsAnimated) {
                if (mShouldPauseOnClick) {
                    mImageView!!.get()!!.setOnClickListener(imageViewOnclickListener)
                }
                val animatedImageDrawable = mImageView!!.get()!!.drawable as AnimatedGifDrawable
                animatedImageDrawable.start()
            }
        }
    }

    /**
     * Casts the view's current drawable to the type for this API level, so it expects the drawable
     * that displayGIF set.
     */
    private fun stopGIFAnimation() {
        if (Utils.hasPie_API28()) {
            val animatedImageDrawable = mImageView!!.get()!!.drawable as AnimatedImageDrawable
            animatedImageDrawable.stop()
        } else {
            val animatedImageDrawable = mImageView!!.get()!!.drawable as AnimatedGifDrawable
            animatedImageDrawable.stop()
        }

        if (mAddAnimationPauseOverlay) {
            if (mImageView!!.get() is GBImageView) {
                val gbImageview = mImageView!!.get() as GBImageView?
                if (mOverlayBitmap == null) {
                    val bit = BitmapFactory.decodeResource(GBApplication.getAppResources(), R.drawable.video_play_icon)
                    mOverlayBitmap = UiUtils.resizeScaledBitmap(bit!!, mImageView!!.get()!!.width, mImageView!!.get()!!.height)
                }
                gbImageview!!.addOverlayBitmap(mOverlayBitmap)
            } else {
                // This view does not support animation pause icon overlay
                GBLog.e(TAG, "This view does not support animation pause icon overlay. Please use GBImageView instead")
            }
        }
    }

    /**
     * ImageDecoder reads the bytes from a temporary file in the app cache directory. The file is
     * deleted both after success and after an IOException. The method returns non-null only for an
     * AnimatedImageDrawable, so a still image decoded here makes the caller fall back to
     * decodeBitmap.
     */
    private fun decodeDrawable(imageData: ByteArray): Drawable? {
        val filePath: File
        try {
            if (Utils.hasPie_API28()) {
                filePath = File.createTempFile("temp", ".tmp", GBApplication.getAppContext().cacheDir)
            } else {
                return null
            }
        } catch (e: IOException) {
            return null
        }

        try {
            FileUtils.writeByteArrayToFile(filePath, imageData)
            val source = ImageDecoder.createSource(filePath)
            mAnimatedDrawable = ImageDecoder.decodeDrawable(source)
            if (mAnimatedDrawable is AnimatedImageDrawable) {
                filePath.delete()
                return mAnimatedDrawable as AnimatedImageDrawable
            }
        } catch (e: IOException) {
            // Nothing to do
        }

        filePath.delete()
        return null
    }

    /**
     * Frames are added in order. Each frame follows an advance() call and uses its own delay,
     * looked up by index i.
     */
    private fun decodeGifDrawable(imageData: ByteArray): AnimatedGifDrawable {
        mGifDrawable = AnimatedGifDrawable()
        val decoder = GifDecoder(GifDecoderListener())
        decoder.read(imageData)

        // A loop count of 0 keeps the drawable looping; any positive count, such as 3, makes it
        // play once.
        mGifDrawable!!.setOneShot(decoder.loopCount > 0)
        mGifDrawable!!.setVisible(true, true)

        val nbFrames: Int = decoder.getFrameCount()
        for (i in 0 until nbFrames) {
            decoder.advance()
            val frame: Bitmap = decoder.getNextFrame()
            mGifDrawable!!.addBitmapFrame(frame, decoder.getDelay(i))
        }
        val gifDrawable = mGifDrawable!!
        // With zero frames the field is cleared so that decodeImageData falls back to a bitmap,
        // but the empty drawable is still returned.
        if (nbFrames == 0) {
            mGifDrawable = null
        }
        return gifDrawable
    }

    /**
     * The target size is the view's current width and height, so the sampling depends on whether
     * the view has been laid out yet.
     */
    private fun decodeBitmap(imageData: ByteArray): Bitmap? {
        if (mImageView == null) {
            return null
        }
        val imageView = mImageView!!.get() ?: return null
        val desiredWidth: Int = imageView.width
        val desiredHeight: Int = imageView.height
        mImageBitmap = ImageResizer.decodeSampledBitmapFromByteArray(imageData, desiredWidth, desiredHeight)
        return mImageBitmap
    }

    /**
     * A null view leaves mImageView null, so decodeBitmap returns null and displayGIF returns
     * without drawing.
     */
    init {
        if (imageView != null) {
            mImageView = WeakReference(imageView)
        }
    }
}
