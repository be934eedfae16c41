/*
 * Abstract base for an edit-text look. Subclasses supply the background, the border, the border
 * style and a map of states keyed by integers, and do their setup in init(). areStatesValid checks
 * that this map holds all three expected keys.
 */
package com.obvizo.gbuikit.material.edittext

import android.util.SparseArray

import com.obvizo.gbuikit.borders.GBUIBaseBorder
import com.obvizo.gbuikit.states.GBUIState
import com.obvizo.gbuikit.styles.GBUIBackground
import com.obvizo.gbuikit.styles.GBUIBorderStyle

/**
 * Look of a [GBUIMatEditText]: its background, its border and its states (0 = normal, 1 = focused, 2 = disabled).
 */
abstract class GBUIMatEditTextStyle {

    enum class FieldAlignment(val value: Int) {
        LEFT(0), RIGHT(1)
    }

    /**
     * Subclasses read this to choose between animated and immediate state changes.
     */
    var shouldAnimate = true

    abstract fun init()

    abstract fun getGBBackground(): GBUIBackground

    abstract fun getGBBorder(): GBUIBaseBorder

    abstract fun getGBBorderStyle(): GBUIBorderStyle

    abstract fun getGBStates(): SparseArray<GBUIState>

    fun areStatesValid(): Boolean {
        val states = getGBStates()
        // indexOfKey is negative for a missing key, so the lack of any one of 0, 1 or 2 makes this
        // false.
        return states.indexOfKey(0) >= 0 && states.indexOfKey(1) >= 0 && states.indexOfKey(2) >= 0
    }
}
