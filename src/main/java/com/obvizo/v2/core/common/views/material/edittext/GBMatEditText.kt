/*
 * Adds to a material edit text a font setting that recolors and resizes the inner field and hint,
 * a shortcut turning quick touches into clicks on the whole view, and margin helpers for the
 * background view.
 */
package com.obvizo.v2.core.common.views.material.edittext

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.ViewGroup
import com.obvizo.gbuikit.material.edittext.GBUIMatEditText
import com.obvizo.migrantes.R
import com.obvizo.v2.core.data.models.settings.GBSettingsFont

open class GBMatEditText : GBUIMatEditText {

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    // region Properties

    var settingsFont : GBSettingsFont = GBSettingsFont(null)
        set(value) {
            field = value

            // Set color
            if (value.selectedColor != 0) {

                // A nonzero selectedColor builds a ColorStateList whose rows are matched in order
                // with the first match winning; each state row pairs with the color at the same
                // index, so both arrays must stay aligned.
                val colorStates = arrayOf(
                    intArrayOf(android.R.attr.state_enabled),
                    intArrayOf(-android.R.attr.state_enabled),
                    intArrayOf(-android.R.attr.state_checked),
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf(android.R.attr.state_selected)
                )

                val colors = intArrayOf(
                    value.color,
                    value.color,
                    value.color,
                    value.selectedColor,
                    value.selectedColor
                )

                val colorStateList = ColorStateList(colorStates, colors)
                getEditText().setTextColor(colorStateList)
            }
            else {
                // With selectedColor 0 the text gets the single plain color in every state.
                getEditText().setTextColor(value.color)
            }

            // Set font-size
            val fontSize = resources.getDimensionPixelSize(R.dimen.material_edittext_text_size)
            // The size comes from a dimension resource, not from the font setting, and is applied
            // in pixels to both text and hint so they match.
            getEditText().setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize.toFloat())
            getHintView().setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize.toFloat())
        }

    // endregion

    // region Helpers

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // An up event under 200 ms after its down counts as a tap: the touch is intercepted and
        // performClick runs. Anything else returns false so child views keep handling it.
        if (ev != null && ev.action == MotionEvent.ACTION_UP && (ev.eventTime - ev.downTime) < 200) {
            return performClick()
        }
        return false
    }

    fun setLeftMargin(left : Int) {
        (this.backgroundView.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = left
    }

    fun setRightMargin(right : Int) {
        (this.backgroundView.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = right
    }

    // endregion

}
