/*
 * Queues animations for one weakly held view and starts them all on play; the queue is then
 * emptied unless saveState is true, so a later play repeats them.
 */
package com.obvizo.gbuikit.animations

import android.view.View

import java.lang.ref.WeakReference

class GBAnimationHandler(private val target: WeakReference<View>) {
    constructor(target: View) : this(WeakReference(target))

    private val animQueue = mutableListOf<GBUIBaseAnimation>()

    fun addAnimation(animation: GBUIBaseAnimation) {
        animQueue.add(animation)
    }

    fun play() {
        play(false)
    }
    fun play(saveState: Boolean) {
        for (anim in animQueue)
            anim.play(target)
        if (!saveState)
            animQueue.clear()
    }
}
