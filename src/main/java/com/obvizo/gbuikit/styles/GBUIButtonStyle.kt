/*
 * Holds a button's look (shape type, normal and selected background and border colors, border
 * widths in dp, icon colors, font and disabled alpha) and turns it into a background Drawable.
 * generateStateDrawable picks a ripple or a state-list drawable by API level. Both paths get their
 * base shape from getButtonShape, fill it and, when a context is given, stroke it.
 */
package com.obvizo.gbuikit.styles

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import com.obvizo.gbuikit.utils.GBUiUtils

open class GBUIButtonStyle {

    enum class ButtonType {
        SQUARE,
        ROUNDED,
        SQUAREROUNDED,
        CUSTOM
    }

    val font = GBUIFont()

    private var buttonType = ButtonType.SQUARE

    // Radius is only used when custom buttonType is selected
    private var borderRadius = 0f

    private var normalBackgroundColor: GBUIColor = GBUIColor(0xFFCCCCCC.toInt())
    private var selectedBackgroundColor: GBUIColor = GBUIColor(0xFF888888.toInt())
    private var normalBorderColor: GBUIColor = GBUIColor(0xFF444444.toInt())
    private var selectedBorderColor: GBUIColor = GBUIColor(0xFF444444.toInt())

    private var normalBorderStroke = 1f
    private var selectedBorderStroke = 1f


    //--------------
    /** Icon colors **/
    //--------------

    var leftIconColor: GBUIColor = GBUIColor(Color.BLACK)
    var rightIconColor: GBUIColor = GBUIColor(Color.BLACK)


    //--------------
    /** States **/
    //--------------

    val disabledAlpha = 0.6f

    /**
     * Maps each ButtonType to the matching shape type; only CUSTOM then replaces the corner radius
     * with borderRadius.
     */
    private fun getButtonShape(context: Context?): GradientDrawable {

        return when (buttonType) {
            ButtonType.SQUARE -> GBUiUtils.generateButtonShape(context, GBUiUtils.ShapeType.SQUARE)
            ButtonType.ROUNDED -> GBUiUtils.generateButtonShape(context, GBUiUtils.ShapeType.ROUNDED)
            ButtonType.SQUAREROUNDED -> GBUiUtils.generateButtonShape(context, GBUiUtils.ShapeType.SQUAREROUNDED)
            ButtonType.CUSTOM -> GBUiUtils.generateButtonShape(context, GBUiUtils.ShapeType.CUSTOM).apply { cornerRadius = borderRadius }
        }
    }

    /**
     * The ripple is drawn in the selected background color over one shape filled and stroked with
     * the normal colors; with a null mask it is clipped to that shape.
     */
    private fun getRippleStateDrawable(context: Context?): RippleDrawable {

        val rippleContainer = getButtonShape(context)
        rippleContainer.setColor(normalBackgroundColor.toInt())

        // Stroke widths are in dp and need a context to convert, so with a null context no border
        // is set here.
        context?.let {
            val strokeWidthPx = GBUiUtils.convertDpToPixel(normalBorderStroke, it)
            rippleContainer.setStroke(strokeWidthPx, normalBorderColor.toInt())
        }

        return RippleDrawable(ColorStateList.valueOf(selectedBackgroundColor.toInt()), rippleContainer, null)
    }

    private fun getStateListDrawable(context: Context?): Drawable {

        val stateDrawable = StateListDrawable()
        val stateDrawableNormal = getButtonShape(context)
        // Two separate shapes are built, since each state gets its own fill and stroke and a
        // single shared instance would keep only the last colors set.
        val stateDrawableSel = getButtonShape(context)

        context?.let {
            val normalBorderStrokePx = GBUiUtils.convertDpToPixel(normalBorderStroke, it)
            val selectedBorderStrokePx = GBUiUtils.convertDpToPixel(selectedBorderStroke, it)

            stateDrawableNormal.setStroke(normalBorderStrokePx, normalBorderColor.toInt())
            stateDrawableSel.setStroke(selectedBorderStrokePx, selectedBorderColor.toInt())
        }

        stateDrawableNormal.setColor(normalBackgroundColor.toInt())
        stateDrawableSel.setColor(selectedBackgroundColor.toInt())

        // The first matching entry wins: an enabled, focused, unpressed button matches this normal
        // entry, so the focused entry only applies when the button is disabled.
        stateDrawable.addState(intArrayOf(-android.R.attr.state_pressed, android.R.attr.state_enabled), stateDrawableNormal)
        stateDrawable.addState(intArrayOf(android.R.attr.state_pressed), stateDrawableSel)
        stateDrawable.addState(intArrayOf(android.R.attr.state_focused), stateDrawableSel)

        return stateDrawable
    }

    /**
     * Generates a background drawable according to the current button style.
     */
    fun generateStateDrawable(context: Context?): Drawable {

        // RippleDrawable exists only from Lollipop (API 21), so older devices get the
        // pressed/focused state list instead.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getRippleStateDrawable(context)
        else
            getStateListDrawable(context)

    }
}
