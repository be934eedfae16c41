/*
 * Spinner that reports selection, opening and closing to a single OnSpinnerEventListener.
 * performClick marks the dropdown open and notifies before the popup is shown; when the window
 * later regains focus while marked open, the popup is taken as dismissed and the close event
 * fires. setSelection notifies even when the position does not change.
 */
package com.obvizo.gbuikit.components.dropdown.spinner

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSpinner

class GBUISelectionSpinner : AppCompatSpinner {

    private var mEventListener: OnSpinnerEventListener? = null
    private var mIsDropdownOpen: Boolean = false

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) :
            super(context!!, attrs, defStyle)

    constructor(context: Context?, attrs: AttributeSet?) : this(
        context!!,
        attrs,
        0
    )

    constructor(context: Context?) : this(context!!, null)

    override fun setSelection(position: Int) {
        //So that same selection can be notified.
        super.setSelection(position)
        mEventListener?.onItemSelected(position)
    }

    fun setOnSpinnerSelectedEventListener(listener: OnSpinnerEventListener) {
        mEventListener = listener
    }

    private fun performClosedEvent() {
        mIsDropdownOpen = false
        mEventListener?.onSpinnerClosed()
    }

    override fun performClick(): Boolean {
        mIsDropdownOpen = true
        mEventListener?.onSpinnerOpened()
        return super.performClick()
    }

    /**
     * Only a focus gain while marked open counts as closing; a loss of focus is ignored.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (mIsDropdownOpen && hasFocus) {
            performClosedEvent()
        }
    }

    interface OnSpinnerEventListener {
        fun onItemSelected(position: Int)
        fun onSpinnerOpened()
        fun onSpinnerClosed()
    }
}
