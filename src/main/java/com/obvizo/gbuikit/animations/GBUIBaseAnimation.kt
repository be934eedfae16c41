/*
 * Base for animations played on a weakly held view, with a duration defaulting to 200.
 */
package com.obvizo.gbuikit.animations

import android.view.View

import java.lang.ref.WeakReference

abstract class GBUIBaseAnimation(val duration: Int = 200) {
    abstract fun play(target: WeakReference<View>)
}
