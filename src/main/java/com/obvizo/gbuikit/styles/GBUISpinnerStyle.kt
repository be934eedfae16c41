/*
 * Holds a dropdown's colors, border shape and text and padding layout, reading each default from
 * the given context's resources at construction. centerContent, valueMaxEms, valueTextSize and
 * contentPadding have private setters, so outside code can only read them.
 */
package com.obvizo.gbuikit.styles

import android.content.Context
import androidx.core.content.ContextCompat
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.utils.GBUiUtils

open class GBUISpinnerStyle(context: Context) {

    enum class BorderType {
        SQUARE,
        ROUNDED,
        SQUAREROUNDED
    }

    var primaryColor: GBUIColor = GBUIColor(ContextCompat.getColor(context, R.color.dropdown_primary))
    var secondaryColor: GBUIColor = GBUIColor(ContextCompat.getColor(context, R.color.dropdown_secondary))

    var updateArrowStateEnabled = false

    var centerContent = false
        private set

    var borderType: BorderType = BorderType.SQUARE

    var valueMaxEms = -1
        private set

    /**
     * The dimension is read in pixels, truncated to Int, then converted to sp.
     */
    var valueTextSize = GBUiUtils.convertPxToSp(context, context.resources.getDimension(R.dimen.gb_dropdown_text_size).toInt())
        private set

    /**
     * The same dropdown padding dimension fills the first and third positions, with zero in the
     * second and fourth.
     */
    var contentPadding = GBUIPadding(context.resources.getDimensionPixelOffset(R.dimen.gb_dropdown_padding), 0, context.resources.getDimensionPixelOffset(R.dimen.gb_dropdown_padding), 0)
        private set
}
