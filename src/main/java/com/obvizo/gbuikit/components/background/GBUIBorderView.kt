/*
 * A single-child container that shows a GBUIBaseBorder as its background and keeps a
 * GBUIBorderStyle in step with it. Its setters update the style and push width, color or radius
 * into the drawable when one is set. Setting a border, or a width while a border is set, pads the
 * content by the border width so a child sits inside the stroke.
 */
package com.obvizo.gbuikit.components.background

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View

import com.obvizo.gbuikit.borders.GBUIBaseBorder
import com.obvizo.gbuikit.components.GBUISingleChildView
import com.obvizo.gbuikit.styles.GBUIBorderStyle
import com.obvizo.gbuikit.styles.GBUIColor

/**
 * View that handle custom border
 */
open class GBUIBorderView : GBUISingleChildView {
    /**
     * The style shared by the setters. The color, width and radius setters change this object in
     * place, so a style passed to setBorder is changed as well.
     */
    private var borderStyle = GBUIBorderStyle()



    enum class BorderType {SQUARE, ROUNDED, SQUAREROUNDED}

    /*============
        Constructors
         ============*/

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // A software layer draws the view into its own offscreen bitmap, so a CLEAR xfermode in
        // the border erases only within this view.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        else
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }

    /*============
        Inner GBUIBorderView
         ============*/

    fun setBorder(border: GBUIBaseBorder) {
        setBorder(border, borderStyle)
    }

    fun setBorder(border: GBUIBaseBorder, borderStyle: GBUIBorderStyle) {
        this.borderStyle = borderStyle
        // setBorder doesn't push the style's width, color or radius into the drawable; only the
        // padding follows borderWidth.
        background = border

        setPadding(this.borderStyle.borderWidth, this.borderStyle.borderWidth, this.borderStyle.borderWidth, this.borderStyle.borderWidth)
    }

    fun setBorderStyle(borderStyle: GBUIBorderStyle) {
        this.borderStyle = borderStyle
        // The style is always stored, but the drawable gets the new stroke and radius only if the
        // background is a GBUIBaseBorder.
        if (background is GBUIBaseBorder) {
            (background as GBUIBaseBorder).setStroke(this.borderStyle.borderWidth, this.borderStyle.color.toInt())
            (background as GBUIBaseBorder).setCornerRadius(this.borderStyle.cornerRadius.toFloat())
        }
    }

    fun setBorderColor(color: GBUIColor) {
        borderStyle.color = color
        if (background is GBUIBaseBorder)
            (background as GBUIBaseBorder).setStroke(borderStyle.borderWidth, color.toInt())
    }

    fun setBorderWidth(width: Int) {
        // Zero or negative widths are ignored entirely, and the style is left unchanged.
        if (width > 0) {
            borderStyle.borderWidth = width

            // Padding changes only while a border drawable is set.
            if (background is GBUIBaseBorder) {
                (background as GBUIBaseBorder).setStroke(width, borderStyle.color.toInt())
                setPadding(width, width, width, width)
            }
        }
    }

    fun setBorderRadius(radius: Int) {
        borderStyle.cornerRadius = radius
        // The radius is stored even with no border set, so a later setBorderStyle with this style
        // carries it to the drawable.
        if (background is GBUIBaseBorder)
            (background as GBUIBaseBorder).setCornerRadius(radius.toFloat())
    }

}
