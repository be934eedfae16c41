/*
 * Moves a view to a fixed translation offset on each axis, over a duration that defaults to 200
 * ms. Two ObjectAnimators, one per axis, are started side by side. The one-value constructors use
 * the same offset for X and Y.
 */
package com.obvizo.gbuikit.animations

import android.animation.ObjectAnimator
import android.view.View

import java.lang.ref.WeakReference

open class GBUIAnimationTranslate (
    private val translateX : Float,
    private val translateY : Float,
    duration: Int) : GBUIBaseAnimation (duration) {


    constructor (translate: Float, duration: Int) : this (translate, translate, duration)

    constructor (translate: Float) : this (translate, 200)


    override fun play(target: WeakReference<View>) {
        // Nothing runs if the view has been collected.
        target.get()?.let {
            translateX(it).start()
            translateY(it).start()
        }
    }

    private fun translateX(target: View) : ObjectAnimator {
        // With a single value the animator starts from the view's current translationX, so
        // replaying moves it to the same offset, not further.
        val translation = ObjectAnimator.ofFloat(target, "translationX", translateX)
        translation.duration = duration.toLong()
        return translation
    }

    /**
     * This one is open so a subclass can replace only the vertical animator; the horizontal one is
     * private.
     */
    protected open fun translateY(target: View) : ObjectAnimator {
        val translation = ObjectAnimator.ofFloat(target, "translationY", translateY)
        translation.duration = duration.toLong()
        return translation
    }
}
