/*
 * Adapter that draws the closed spinner from a separately held selectedItem and each dropdown row
 * from itemsList, using helpers built from the two styles it owns. getCount and getItem read
 * itemsList instead of ArrayAdapter's own storage, and getCount reports 1 when the list is empty
 * so the closed view still renders its label. setItemList and setSelectedItem both call
 * notifyDataSetChanged to redraw.
 */
package com.obvizo.gbuikit.components.dropdown.spinner

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.dropdown.GBUIDropdownItem
import com.obvizo.gbuikit.components.dropdown.helpers.GBUIDropdownItemHelper
import com.obvizo.gbuikit.components.dropdown.helpers.GBUISpinnerHelper
import com.obvizo.gbuikit.styles.GBUIDropdownItemStyle
import com.obvizo.gbuikit.styles.GBUISpinnerStyle

class GBUISpinnerArrayAdapter(context: Context) :
    ArrayAdapter<GBUIDropdownItem>(context, R.layout.gb_dropdown_selected_item) {

    private var spinnerHelper: GBUISpinnerHelper? = null
    /**
     * The label is an empty string until setLabel or setSelectedItem replaces it.
     */
    private var selectedItem: GBUIDropdownItem = GBUIDropdownItem("")

    private val itemsList = arrayListOf<GBUIDropdownItem>()

    val spinnerStyle = GBUISpinnerStyle(context)
    val dropdownItemStyle = GBUIDropdownItemStyle(context)

    init {
        setDropDownViewResource(R.layout.gb_dropdown_item)
    }

    fun setLabel(value: String?){
        // A null value keeps the previous label; no redraw is requested here.
        value?.let { selectedItem = GBUIDropdownItem(value) }
    }

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        // A new helper replaces the old one on every call, so updateState only reaches the arrow
        // of the most recently built closed view.
        spinnerHelper = GBUISpinnerHelper(spinnerStyle, context,)
        return spinnerHelper!!.getSpinnerView(parent, selectedItem.value)
    }

    /**
     * Updates the drawable for the spinner's arrow
     * @param isOpen is the open/close State of the spinner
     */
    fun updateState(isOpen: Boolean){
        spinnerHelper?.getArrowImageView() ?: return
        if(!spinnerStyle.updateArrowStateEnabled) return

        // 180 degrees flips the arrow while open; 0 restores it.
        if(isOpen)spinnerHelper!!.getArrowImageView()!!.rotation = ROTATE_TO_180
        else spinnerHelper!!.getArrowImageView()!!.rotation = ROTATE_TO_0
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View{
        // A row counts as selected when its value matches the selected value ignoring case, so
        // "apple" matches "Apple"; with an empty list getItem returns null, so the single
        // placeholder row shows empty text.
        val isSelected = itemsList.size != 0 && getItem(position) != null && selectedItem.value.equals(getItem(position)!!.value, ignoreCase = true)
        val dropdownViewHelper = GBUIDropdownItemHelper(dropdownItemStyle, context)
        return dropdownViewHelper.getDropdownItemView(getItem(position)?.value, isSelected)
    }

    fun setItemList(list: ArrayList<GBUIDropdownItem>?){
        list?.let {
            itemsList.clear()
            itemsList.addAll(it)
        }

        // Runs even for a null list, redrawing the current items.
        this.notifyDataSetChanged()
    }

    fun setSelectedItem(selectedItem: GBUIDropdownItem){
        this.selectedItem = selectedItem
        this.notifyDataSetChanged()
    }

    /**
     * @return returns the count of the {itemsList} in this adapter, at least 1
     */
    override fun getCount(): Int {
        if(itemsList.size == 0) return 1
        return itemsList.size
    }

    /**
     * returns DropdownItemObject in the {itemsList} of this adapter at the specified position
     */
    override fun getItem(position: Int): GBUIDropdownItem? {
        // Positions at or past count give null, and with an empty list position 0 also gives null
        // although count is 1.
        if(itemsList.size <= 0 || position >= count) return null
        return itemsList[position]
    }

    companion object{
        private const val ROTATE_TO_180 = 180f
        private const val ROTATE_TO_0 = 0f
    }

}
