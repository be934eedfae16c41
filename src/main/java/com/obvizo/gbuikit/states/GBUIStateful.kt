/*
 * Lets an object hand out its UI states, keyed by integer.
 */
package com.obvizo.gbuikit.states

import android.util.SparseArray

interface GBUIStateful {
    fun getStates(): SparseArray<GBUIState>
}
