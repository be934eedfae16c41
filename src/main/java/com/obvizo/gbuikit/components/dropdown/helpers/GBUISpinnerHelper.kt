/*
 * Builds the closed spinner view: the current value, a tinted arrow and a bordered background, all
 * styled by GBUISpinnerStyle. getSpinnerView inflates a new layout into spinnerView, then
 * setupSpinnerView sets text, size, width limit, arrow, border, padding and optional centering in
 * that order. getArrowImageView reads from the last inflated view, so it must follow a
 * getSpinnerView call or it throws on the null view.
 */
package com.obvizo.gbuikit.components.dropdown.helpers

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUISpinnerStyle
import com.obvizo.gbuikit.utils.GBUiUtils

class GBUISpinnerHelper(
    private val spinnerStyle: GBUISpinnerStyle,
    private val context: Context
) {

    private var spinnerView: View? = null

    /**
     * Creates the spinner view for the selected item
     * @param parent the parent of the spinner item view
     * @param selectedValue the current selected item's value
     * @return returns spinner selected view
     */
    fun getSpinnerView(parent: ViewGroup, selectedValue: String?): View{
        // Inflated against the parent with attachToRoot false, so layout params match the parent
        // without adding the view to it.
        spinnerView = LayoutInflater.from(context).inflate(R.layout.gb_dropdown_selected_item, parent, false)
        setupSpinnerView(selectedValue)
        return spinnerView!!
    }

    private fun setupSpinnerView(selectedValue: String?){
        val selectedValueView = spinnerView!!.findViewById<GBUITextView>(R.id.viewSelectedItem)
        selectedValueView.setTextColor(spinnerStyle.primaryColor.toInt())
        selectedValueView.text = selectedValue
        selectedValueView.setTextSize(spinnerStyle.valueTextSize)
        // A valueMaxEms of -1 leaves the layout's own maxEms in place.
        if(spinnerStyle.valueMaxEms != -1) selectedValueView.maxEms = spinnerStyle.valueMaxEms


        // The arrow is loaded through VectorDrawableCompat on API 24 and later and through
        // AppCompatResources below that; a null result leaves the arrow image empty.
        val dropDownArrowDrawable: Drawable? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                VectorDrawableCompat.create(
                    context.resources,
                    R.drawable.gb_dropdown_arrow,
                    null
                )
            } else {
                AppCompatResources.getDrawable(context, R.drawable.gb_dropdown_arrow)
            }

        val dropdownArrow = spinnerView!!.findViewById<AppCompatImageView>(R.id.viewDropdownArrow)
        dropdownArrow?.let {
            dropdownArrow.setImageDrawable(dropDownArrowDrawable)
            // MULTIPLY multiplies each arrow pixel by primaryColor, so the arrow takes the same
            // color as the text and border.
            dropdownArrow.setColorFilter(
                spinnerStyle.primaryColor.toInt(),
                PorterDuff.Mode.MULTIPLY
            )
        }


        setBorder()

        // Padding is set after setBorder so that the new background drawable cannot replace it.
        spinnerView!!.setPadding(spinnerStyle.contentPadding.left, spinnerStyle.contentPadding.top, spinnerStyle.contentPadding.right, spinnerStyle.contentPadding.bottom);
        if (spinnerStyle.centerContent) {
            centerSpinnerContent();
        }

    }

    private fun centerSpinnerContent() {
        val spinnerSelectedItemView = spinnerView?.findViewById<GBUITextView>(R.id.viewSelectedItem)
        spinnerSelectedItemView?.let {
            // The cast throws unless the text's parent is a LinearLayout; weight 0 stops the text
            // from stretching over the leftover width.
            val params = it.layoutParams as LinearLayout.LayoutParams
            params.weight = 0f
        }
    }

    private fun setBorder() {
        spinnerView ?: return
        val borderDrawable = GradientDrawable()
        borderDrawable.setColor(spinnerStyle.secondaryColor.toInt())
        // With a fully transparent primary color no stroke is drawn, leaving only the fill.
        if(spinnerStyle.primaryColor.toInt() != Color.TRANSPARENT){
            borderDrawable.setStroke(GBUiUtils.convertDpToPixel(BORDER_WIDTH, context), spinnerStyle.primaryColor.toInt())
        }

        when(spinnerStyle.borderType){
            GBUISpinnerStyle.BorderType.SQUARE->{
                borderDrawable.shape = GradientDrawable.RECTANGLE
            }
            GBUISpinnerStyle.BorderType.ROUNDED->{
                // ROUNDED draws an oval, so a wide spinner gets an ellipse, not a rounded
                // rectangle.
                borderDrawable.shape = GradientDrawable.OVAL
            }
            GBUISpinnerStyle.BorderType.SQUAREROUNDED->{
                borderDrawable.shape = GradientDrawable.RECTANGLE
                // SQUAREROUNDED keeps the rectangle but rounds its corners by RADIUS dp converted
                // to pixels.
                borderDrawable.cornerRadius = GBUiUtils.convertDpToPixel(RADIUS, context).toFloat()
            }
        }
        spinnerView!!.background = borderDrawable
    }

    /**
     * Returns null if the layout has no arrow.
     */
    fun getArrowImageView(): AppCompatImageView? {
        return spinnerView!!.findViewById(R.id.viewDropdownArrow)
    }

    companion object{
        private const val BORDER_WIDTH = 1f
        private const val RADIUS = 3f
    }

}
