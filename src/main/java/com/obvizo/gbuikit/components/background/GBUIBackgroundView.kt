/*
 * A single-child container whose own background is a GradientDrawable restyled from a
 * GBUIBackground. The type chooses a corner radius, or swaps in a custom drawable or no drawable
 * at all. The color is then applied to the shape. The default drawable is mutated before use so
 * that edits don't reach other views sharing that resource.
 */
package com.obvizo.gbuikit.components.background

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet

import androidx.core.content.ContextCompat

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.GBUISingleChildView
import com.obvizo.gbuikit.styles.GBUIBackground

/**
 * View that has custom background.
 *
 * You can set background type with @BackgroundType, the background color and, for a custom background, the background radius.
 */
@SuppressLint("ViewConstructor")
open class GBUIBackgroundView : GBUISingleChildView {
    /**
     * The last style applied; setBackgroundRadius checks its type.
     */
    private var background: GBUIBackground? = null



    /*============
        Constructors
         ============*/

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        setBackground(ContextCompat.getDrawable(context, R.drawable.gb_background_default)?.mutate())
    }




    /*============================
            MARK: Background
         ============================*/

    fun setBackground(background: GBUIBackground) {
        setBackground(background, null)
    }

    fun setBackground(background: GBUIBackground, custom: Drawable?) {
        this.background = background

        // A CUSTOM style without a drawable is stored, but the background is not touched.
        if (background.backgroundType == GBUIBackground.BackgroundType.CUSTOM && custom == null)
            return

        // Reuses the current background if it is a GradientDrawable; otherwise it installs a fresh
        // mutated default and styles that one.
        val shape = getBackground() as? GradientDrawable
                ?: (ContextCompat.getDrawable(context, R.drawable.gb_background_default)?.mutate() as GradientDrawable).also { setBackground(it) }
        when (background.backgroundType) {
            GBUIBackground.BackgroundType.SQUARE -> {
            }
            GBUIBackground.BackgroundType.SQUAREROUNDED -> shape.cornerRadius = resources.getDimension(R.dimen.gb_border_corner_radius_squarerounded)
            GBUIBackground.BackgroundType.ROUNDED -> shape.cornerRadius = resources.getDimension(R.dimen.gb_border_corner_radius_rounded)
            // For CUSTOM and NONE the background is replaced, while the color below is still set
            // on shape, the GradientDrawable found or created above.
            GBUIBackground.BackgroundType.CUSTOM -> setBackground(custom)
            GBUIBackground.BackgroundType.NONE -> setBackground(null as Drawable?)
            else -> {
            }
        }

        shape.setColor(background.color.toInt())
    }

    /**
     * Acts only for a CUSTOM style and a positive radius. The radius goes into the stored style
     * and into the background when that is a GradientDrawable.
     */
    fun setBackgroundRadius(radius: Int) {
        if (background?.backgroundType == GBUIBackground.BackgroundType.CUSTOM &&
                radius > 0) {
            background?.setBackgroundRadius(radius)
            (getBackground() as? GradientDrawable)?.cornerRadius = radius.toFloat()
        }
    }

}
