/*
 * Animates a TextView's text color from a start to an end color over the given duration, 200 ms by
 * default. Any other view, or a target that has already been collected, is left unchanged.
 */
package com.obvizo.gbuikit.animations

import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.view.View
import android.widget.TextView

import com.obvizo.gbuikit.styles.GBUIColor

import java.lang.ref.WeakReference

open class GBUIAnimationTint (
    private val startColor: GBUIColor,
    private val endColor: GBUIColor,
    duration: Int) : GBUIBaseAnimation(duration) {

    constructor(startColor: GBUIColor, endColor: GBUIColor) : this(startColor, endColor, 200)

    override fun play(target: WeakReference<View>) {
        val view = target.get()
        if (view is TextView) {
            // ArgbEvaluator blends each channel separately, so halfway between opaque red and
            // opaque blue gives a half-strength purple.
            val colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), startColor.toInt(), endColor.toInt())
            colorAnimation.duration = duration.toLong()
            colorAnimation.addUpdateListener(object : AnimatorListenerAdapter(), ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator?) {
                    // The animated value arrives as a boxed ARGB Int and is turned back into an
                    // Int through its string form.
                    view.setTextColor(animation?.animatedValue.toString().toInt())
                }
            })
            colorAnimation.start()
        }
    }
}
