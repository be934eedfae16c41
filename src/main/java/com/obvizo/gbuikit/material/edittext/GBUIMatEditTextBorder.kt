package com.obvizo.gbuikit.material.edittext

import android.content.Context

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.borders.GBUICroppedBorder

/**
 * Cropped border whose blank is widened by a padding on each side of the inner cut.
 *
 * @constructor Creates a new [GBUIMatEditTextBorder] using the corner radius and padding
 * dimensions from the resources of the specified context.
 *
 * @param context   Any [Context] that contains all essential resources or a specific Activity or Window resource.
 */
open class GBUIMatEditTextBorder(context: Context) : GBUICroppedBorder(context.resources.getDimension(R.dimen.gb_border_corner_radius_squarerounded)) {

    /**
     * Resolved to whole pixels once, at construction.
     */
    private val borderPadding: Int = context.resources.getDimensionPixelSize(R.dimen.gb_matedittext_bordercut_padding)

    /**
     * Set a blank in the border, taking into account **border padding in px**.
     * Nothing is done when the blank width is not positive.
     *
     * @param enabledBlank      True to enable, false otherwise.
     * @param blankStartX       X coordinates of blank start in px. *The padding will be applied from this coordinate.*
     * @param blankWidth        Blank width in px. *The padding will be applied from the left padded start coordinate.*
     */
    override fun setBlank(enabledBlank: Boolean, blankStartX: Int, blankWidth: Int) {
        // A width of zero or less skips the call entirely, even with enabledBlank false, so such a
        // call never disables an existing blank.
        if (blankWidth > 0) {
            // The start moves left by one padding and the width grows by two. With start 100,
            // width 50 and padding 8, the blank covers 92 to 158.
            super.setBlank(enabledBlank, blankStartX - borderPadding, blankWidth + borderPadding * 2)
        }
    }
}
