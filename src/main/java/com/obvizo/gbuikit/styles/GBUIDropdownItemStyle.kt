/*
 * Default dropdown item colors. Each is read once from a color resource through
 * ContextCompat.getColor with the given context when the object is built. Every value stays
 * mutable afterwards, and the class is open to subclasses.
 */
package com.obvizo.gbuikit.styles

import android.content.Context
import androidx.core.content.ContextCompat
import com.obvizo.gbuikit.R

open class GBUIDropdownItemStyle(context: Context) {
    var itemColor: GBUIColor = GBUIColor(ContextCompat.getColor(context, R.color.dropdown_item))
    var selectedItemColor: GBUIColor = GBUIColor(ContextCompat.getColor(context, R.color.dropdown_item_selected))
    var itemBackgroundColor: GBUIColor = GBUIColor(ContextCompat.getColor(context, R.color.dropdown_item_background))
    var selectedItemBackgroundColor: GBUIColor = GBUIColor(ContextCompat.getColor(context, R.color.dropdown_item_selected_background))
    var pressedStateItemColor: GBUIColor = GBUIColor(ContextCompat.getColor(context, R.color.dropdown_item_pressed))
}
