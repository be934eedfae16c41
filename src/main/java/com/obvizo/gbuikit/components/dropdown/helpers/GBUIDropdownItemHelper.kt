/*
 * Inflates one row of the dropdown list and colors it from a GBUIDropdownItemStyle.
 * getDropdownItemView inflates a new layout on every call, keeps it in itemView, then setItemView
 * fills the text and applies colors chosen by whether the row is the selected one. setItemView
 * reads itemView without a check, so it is only reached through getDropdownItemView.
 */
package com.obvizo.gbuikit.components.dropdown.helpers

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.view.View
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUIDropdownItemStyle

class GBUIDropdownItemHelper(private val dropdownStyle: GBUIDropdownItemStyle,
                             private val context: Context) {

    private var itemView: View? = null

    /**
     * Create the dropdown item view
     */
    fun getDropdownItemView(itemValue: String?, isSelected: Boolean): View {
        // Inflated with no root, so the row gets no parent layout params; no view is reused
        // between calls.
        itemView = LayoutInflater.from(context).inflate(R.layout.gb_dropdown_item, null, false)
        setItemView(itemValue, isSelected)
        return itemView!!
    }

    /**
     * This method will setup the dropdown item
     * @param itemValue value of the text to be in the view
     * @param isSelected tells us if this is a selected item in the spinner
     */
    private fun setItemView(itemValue: String?, isSelected: Boolean) {
        val itemValueTextView = itemView!!.findViewById<GBUITextView>(R.id.viewDropdownItemText)
        if (itemValue != null) {
            itemValueTextView.text = itemValue
        } else {
            // A null value shows as empty text.
            itemValueTextView.text = ""
        }

        itemValueTextView.setTextColor((if(isSelected) dropdownStyle.selectedItemColor else dropdownStyle.itemColor).toInt())
        itemView!!.setBackgroundColor((if(isSelected) dropdownStyle.selectedItemBackgroundColor else dropdownStyle.itemBackgroundColor).toInt())
        val pressedStateDrawable = StateListDrawable()
        pressedStateDrawable.addState(intArrayOf(android.R.attr.state_pressed), ColorDrawable(dropdownStyle.pressedStateItemColor.toInt()))
        // The negated attribute matches every state that is not pressed; the pressed entry is
        // added first because StateListDrawable uses the first state that matches.
        pressedStateDrawable.addState(intArrayOf(-android.R.attr.state_pressed), if(isSelected) ColorDrawable(dropdownStyle.selectedItemBackgroundColor.toInt()) else ColorDrawable(dropdownStyle.itemBackgroundColor.toInt()))
        itemView!!.background = pressedStateDrawable
    }
}
