package com.obvizo.gbuikit.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.View
import android.view.ViewGroup

import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.obvizo.gbuikit.R

import kotlin.math.ceil

object GBUiUtils {

    /**
     * Utility method to set recursively all parents clips for the view given
     * @param view The view should be used in the recursive calls
     * @param enabled The boolean property to set for View.setClipChildren and View.setClipToPadding
     */
    fun setAllParentsClips(view: View, enabled: Boolean) {
        // A view with no parent ends the recursion, and a detached ViewGroup is left unchanged.
        if(view.parent == null) {
            return
        }
        // The starting view is changed too when it is a ViewGroup, not only its ancestors.
        if (view is ViewGroup) {
            view.clipChildren = enabled
            view.clipToPadding = enabled
        }
        // Stop at the root, whose parent is not a View
        setAllParentsClips(view.parent as? View ?: return, enabled)
    }

    /**
     * Convert pixel to sp
     */
    fun convertPxToSp(context: Context, px: Int): Float {
        // scaledDensity includes the user font scale. Example: 48 px at scaledDensity 3.0 gives 16
        // sp.
        return px / context.resources.displayMetrics.scaledDensity
    }

    /**
     * Convert dp to pixels
     */
    fun convertDpToPixel(dp: Float, context: Context): Int {
        // densityDpi / 160 is the dp-to-pixel factor, and ceil rounds up. Example: 1.5 dp at 480
        // dpi (factor 3) gives 4.5, so 5 px.
        return ceil((dp * (context.resources.displayMetrics.densityDpi / 160f))).toInt()
    }
    
    fun getVectorDrawableFromResource(context: Context, @DrawableRes resourceId: Int): Drawable? {
        // API 24 and above uses VectorDrawableCompat, older versions go through
        // AppCompatResources; both results are nullable.
        return if (Build.VERSION.SDK_INT >= 24) {
            VectorDrawableCompat.create(context.resources, resourceId, null)
        } else {
            AppCompatResources.getDrawable(context, resourceId)
        }
    }

    /**
     * Generate the border drawable to apply to the button based on the options
     *
     * @param shape the border shape
     */
    fun generateButtonShape(context: Context?, shape: ShapeType): GradientDrawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        // With a null context, or for SQUARE and CUSTOM, no radius is set and the rectangle keeps
        // square corners.
        val cornerRadius: Float? = when (shape) {
            ShapeType.ROUNDED -> context?.resources?.getDimensionPixelSize(R.dimen.gb_border_corner_radius_rounded)?.toFloat()
            ShapeType.SQUAREROUNDED -> context?.resources?.getDimensionPixelSize(R.dimen.gb_border_corner_radius_squarerounded)?.toFloat()
            else -> null
        }
        if (cornerRadius != null) {
            gradientDrawable.cornerRadius = cornerRadius
        }
        return gradientDrawable
    }

    /**
     * Button shape types
     */
    enum class ShapeType {

        // Square shape - no corner radius
        SQUARE,
        // Rounded shape
        ROUNDED,
        // Square Rounded shape
        SQUAREROUNDED,
        /**
         * Custom button shape **/
        CUSTOM
    }
}
