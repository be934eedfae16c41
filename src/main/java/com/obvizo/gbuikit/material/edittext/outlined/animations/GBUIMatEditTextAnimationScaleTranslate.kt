package com.obvizo.gbuikit.material.edittext.outlined.animations

import android.animation.ValueAnimator
import android.view.View
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.animations.GBUIAnimationTranslate
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.utils.GBUIDimension
import com.obvizo.gbuikit.utils.GBUiUtils
import java.lang.ref.WeakReference

/**
 * This class represents the animation applied to [GBUIMatEditText] when the displayed text shifts from label view to top-left corner of 
 * text container.
 * The animation consists in translating the text container vertically and modifying its size to the specified values in the xml definition.
 */
class GBUIMatEditTextAnimationScaleTranslate(labelDim: GBUIDimension, duration: Int) : GBUIAnimationTranslate(0f, -labelDim.h.toFloat(), duration) {

    /**
     * Defaults to 200 ms, the unit ValueAnimator uses for durations.
     */
    constructor(labelDim: GBUIDimension) : this(labelDim, 200)

    // Animation handler
    override fun play(target: WeakReference<View>) {
        // Get view and stops if necessary
        if (target.get() != null){
            val targetHandler = target.get()
            if (targetHandler is GBUITextView) {
                // Applies YOffset animation
                translateY(targetHandler).start()
                // Applies text size scaling
                val finalSize = GBUiUtils.convertPxToSp(
                    targetHandler.context,
                    targetHandler.resources.getDimensionPixelSize(R.dimen.gb_matedittext_scaled_hint_textsize)
                )
                ValueAnimator.ofFloat(targetHandler.viewTextSize, finalSize).apply {
                    // The qualified this is needed because inside apply a bare duration refers to
                    // the ValueAnimator's own property.
                    duration = this@GBUIMatEditTextAnimationScaleTranslate.duration.toLong()
                    addUpdateListener { targetHandler.viewTextSize = animatedValue as Float }
                    start()
                }
            }

        }
    }
}
