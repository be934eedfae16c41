/*
 * A GradientDrawable that starts with a given corner radius and records the last stroke width and
 * color set on it, so subclasses can read strokeWidth while drawing.
 */
package com.obvizo.gbuikit.borders

import android.graphics.drawable.GradientDrawable

import com.obvizo.gbuikit.styles.GBUIColor

abstract class GBUIBaseBorder(borderRadius: Float) : GradientDrawable() {
    protected var strokeWidth : Int = 1
        private set
    private var color = GBUIColor()

    init {
        setCornerRadius(borderRadius)
    }

    override fun setStroke(width: Int, color: Int) {
        strokeWidth = width
        this.color = GBUIColor(color)
        super.setStroke(width, color)
    }
}
