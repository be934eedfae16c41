package com.obvizo.gbuikit.material.dropdown

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatSpinner

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.dropdown.GBUIDropdownItem
import com.obvizo.gbuikit.components.dropdown.spinner.GBUISelectionSpinner
import com.obvizo.gbuikit.components.dropdown.spinner.GBUISpinnerArrayAdapter
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIDropdownItemStyle
import com.obvizo.gbuikit.styles.GBUISpinnerStyle

/**
 * Customizable dropdown for android
 */
open class GBUIMatDropdown : RelativeLayout, GBUISelectionSpinner.OnSpinnerEventListener {
    /**
     * Layout id
     */
    private val LAYOUT_ID = R.layout.gb_dropdown

    /**
     * Spinner view
     */
    private lateinit var mSpinnerView: GBUISelectionSpinner

    /** Spinner adapter */
    private lateinit var mSpinnerAdapter: GBUISpinnerArrayAdapter

    private var dropdownEventListener: OnDropdownEventListener? = null

    /**
     * Automatically select an item when it is selected in the spinner
     */
    private var mAutoItemSelection = true

    constructor(context: Context?) : this(context, null) {}

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0) {}

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // The layout is inflated before the spinner is added, so the spinner is the last child of
        // this layout.
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)

        // Spinner view
        mSpinnerView = GBUISelectionSpinner(ContextThemeWrapper(context, R.style.DropdownStyle))
        addView(mSpinnerView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
        // View elevation exists only from API 21. Older versions get a shadow from the popup
        // background drawable instead.
        if (Build.VERSION.SDK_INT >= 21) {
            mSpinnerView.elevation = resources.getDimensionPixelSize(R.dimen.gb_dropdown_elevation).toFloat()
        } else {
            mSpinnerView.setPopupBackgroundResource(R.drawable.gb_dropdown_popup_shadow)
        }

        // Initialize Spinner Adapter and spinners
        mSpinnerAdapter = GBUISpinnerArrayAdapter(context!!)
        mSpinnerView.setAdapter(mSpinnerAdapter)

        // Set Event listeners
        mSpinnerView.setOnSpinnerSelectedEventListener(this)
    }

    /*-------------------------------------------------------*/
    /*---------------------- === Event listeners === ---------*/
    /*-------------------------------------------------------*/

    /**
     * Dropdown event listener.
     * Interface definition for a callback to be invoked when an item in a select box has been selected.
     */
    interface OnDropdownEventListener {
        /**
         * onItemSelected callback
         *
         * @param itemPosition zero based index.
         */
        fun onItemSelected(itemPosition: Int, item: GBUIDropdownItem)
    }

    /**
     * Auto selection runs before the listener, so the listener sees the adapter already updated.
     * position must map to an item in the adapter, or the !! below throws.
     */
    override fun onItemSelected(position: Int) {
        if (mAutoItemSelection) {
            selectItem(position)
        }

        dropdownEventListener?.let {
            it.onItemSelected(position, getItem(position)!!)
        }
    }

    /**
     * The adapter is told the popup is open. onSpinnerClosed passes false.
     */
    override fun onSpinnerOpened() {
        mSpinnerAdapter.updateState(true)
    }

    override fun onSpinnerClosed() {
        mSpinnerAdapter.updateState(false)
    }

    /*-------------------------------------------------------*/
    /*-------------------- === Helper methods === -------------*/
    /*-------------------------------------------------------*/

    /**
     * Set the dropdown items
     *
     * @param items dropdown items
     */
    fun setDropdownItems(items: ArrayList<GBUIDropdownItem>) {
        mSpinnerAdapter.setItemList(items)
    }

    /**
     * Select the item from the dropdown list with specified item position
     *
     * @param itemPosition zero based index
     * @return was the item selected successfully
     */
    fun selectItem(itemPosition: Int?): Boolean {
        // A null or negative position, or one with no item, returns false and leaves the selection
        // unchanged.
        if (itemPosition != null && itemPosition >= 0 && getItem(itemPosition) != null) {
            mSpinnerAdapter.setSelectedItem(getItem(itemPosition)!!)
            return true
        } else {
            return false
        }
    }

    /**
     * Set the selected item value
     * @param value item value
     */
    fun setSelectedValue(value: String) {
        // The item is built from the value alone rather than looked up in the current list.
        mSpinnerAdapter.setSelectedItem(GBUIDropdownItem(value))
    }

    /**
     * Get item from the dropdown with the specified item position
     *
     * @param itemPosition zero based index
     * @return the item, or null if the position is null or negative
     */
    fun getItem(itemPosition: Int?): GBUIDropdownItem? {
        // Only the lower bound is checked here. Positions past the end are left to the adapter's
        // getItem.
        return if (itemPosition != null && itemPosition >= 0)
            mSpinnerAdapter.getItem(itemPosition)
        else null
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        mSpinnerView.isEnabled = enabled
        // The disabled look is applied to the spinner only. The inflated layout keeps its own
        // alpha.
        mSpinnerView.alpha = (if (enabled) 1.0f else 0.4f)
    }

    /**
     * Set dropdown label
     * @param label The label that will be shown in the title of the Spinner.
     */
    fun setLabel(label: String) {
        mSpinnerAdapter.setLabel(label)
    }

    /**
     * Set spinner style border type
     * @param borderType border type
     */
    fun setBorderType(borderType: GBUISpinnerStyle.BorderType) {
        // This and the style setters below change the adapter's style objects in place. No refresh
        // is requested here.
        mSpinnerAdapter.spinnerStyle.borderType = borderType
    }

    /**
     * Set Primary color
     * @param color Primary color
     */
    fun setPrimaryColor(color: GBUIColor) {
        mSpinnerAdapter.spinnerStyle.primaryColor = color
    }

    /**
     * Set secondary color
     * @param color Secondary color
     */
    fun setSecondaryColor(color: GBUIColor) {
        mSpinnerAdapter.spinnerStyle.secondaryColor = color
    }

    /**
     * Set dropdown item color
     * @param color Dropdown item color
     */
    fun setItemColor(color: GBUIColor) {
        mSpinnerAdapter.dropdownItemStyle.itemColor = color
    }

    /**
     * Selected dropdown item color
     * @param color Selected item color
     */
    fun setItemSelectedColor(color: GBUIColor) {
        mSpinnerAdapter.dropdownItemStyle.selectedItemColor = color
    }

    /**
     * Set background color of the dropdown items
     * @param color Items background color
     */
    fun setItemBackgroundColor(color: GBUIColor) {
        mSpinnerAdapter.dropdownItemStyle.itemBackgroundColor = color
    }

    /**
     * Set background color of the selected item
     * @param color Background color of the selected item
     */
    fun setSelectedItemBackgroundColor(color: GBUIColor) {
        mSpinnerAdapter.dropdownItemStyle.selectedItemBackgroundColor = color
    }

    /**
     * Set item color when the item is in a pressed state
     * @param color Item color when the item is pressed
     */
    fun setPressedStateItemColor(color: GBUIColor) {
        mSpinnerAdapter.dropdownItemStyle.pressedStateItemColor = color
    }

    /**
     * Set dropdown width
     * @param width Width of the Spinner Dropdown items.
     */
    fun setDropdownWidth(width: Int) {
        // The width is in pixels, as Spinner.dropDownWidth expects.
        mSpinnerView.dropDownWidth = width
    }

    /**
     * Set the arrow animation
     * @param isEnabled Is the arrow animation enabled
     */
    fun setArrowAnimationEnabled(isEnabled: Boolean) {
        mSpinnerAdapter.spinnerStyle.updateArrowStateEnabled = isEnabled
    }

    /**
     * Set auto selection enabled
     * Automatically select the items when they are selected in the spinner.
     * @param isEnabled Is the auto selection enabled
     */
    fun setAutoItemSelectionEnabled(isEnabled: Boolean) {
        // When disabled, onItemSelected still notifies the listener but does not update the
        // adapter's selection.
        mAutoItemSelection = isEnabled
    }

    /** Set dropdown event listener */
    fun setDropdownEventListener(onDropdownEventListener: OnDropdownEventListener) {
        // Only one listener is kept. A new one replaces the previous one.
        dropdownEventListener = onDropdownEventListener
    }

    /** Get Spinner selector view */
    fun getSpinnerSelectorView(): AppCompatSpinner {
        // This returns the internal spinner, so changes made to it affect this dropdown directly.
        return mSpinnerView
    }

    /** Get Spinner style */
    fun getSpinnerSyle(): GBUISpinnerStyle {
        return mSpinnerAdapter.spinnerStyle
    }

    /**
     * Dropdown item style
     */
    fun getDropdownItemStyle(): GBUIDropdownItemStyle {
        return mSpinnerAdapter.dropdownItemStyle
    }

}
