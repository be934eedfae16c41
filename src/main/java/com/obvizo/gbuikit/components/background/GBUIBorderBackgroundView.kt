/*
 * Stacks a background view under a border view, both filling this FrameLayout. Border calls are
 * forwarded to the border view and background calls to the background view.
 */
package com.obvizo.gbuikit.components.background

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

import com.obvizo.gbuikit.borders.GBUIBaseBorder
import com.obvizo.gbuikit.styles.GBUIBackground
import com.obvizo.gbuikit.styles.GBUIBorderStyle
import com.obvizo.gbuikit.styles.GBUIColor

/**
 * View that handle custom border and background
 */
open class GBUIBorderBackgroundView : FrameLayout {
    /**
     * Both children are built in property initializers, which run before the constructor body, so
     * they already exist when that body adds them.
     */
    val borderView : GBUIBorderView = GBUIBorderView(context)
    val backgroundView : GBUIBackgroundView = GBUIBackgroundView(context)

    /*============
    Constructors
     ============*/

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // One LayoutParams instance is shared by both children.
        val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        borderView.layoutParams = params
        backgroundView.layoutParams = params

        // The order of adding sets drawing order, so the border is drawn over the background.
        addView(backgroundView)
        addView(borderView)
    }

    /*============
        Inner GBUIBorderBackgroundView
         ============*/

    /* Border */
    fun setBorder(border: GBUIBaseBorder) {
        borderView.setBorder(border)
    }

    fun setBorder(border: GBUIBaseBorder, borderStyle: GBUIBorderStyle) {
        borderView.setBorder(border, borderStyle)
    }

    fun setBorderStyle(borderStyle: GBUIBorderStyle) {
        borderView.setBorderStyle(borderStyle)
    }

    fun setBorderColor(color: GBUIColor) {
        borderView.setBorderColor(color)
    }

    fun setBorderWidth(width: Int) {
        borderView.setBorderWidth(width)
    }

    fun setBorderRadius(radius: Int) {
        borderView.setBorderRadius(radius)
    }

    /* Background */

    fun setBackground(background: GBUIBackground) {
        backgroundView.setBackground(background)
    }

    /**
     * Has an effect only when the background view's style is CUSTOM and the radius is positive.
     */
    fun setBackgroundRadius(radius: Int) {
        backgroundView.setBackgroundRadius(radius)
    }

}
