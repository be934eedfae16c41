package com.obvizo.gbuikit.states

import android.util.SparseArray
import androidx.core.util.putAll

/**
 * [GBUIStateHandler] handles different [GBUIState] to apply them at the same time on a view.
 * [currentState] property is used to specify which state will be applied on the view.
 * [putAllStates] is supposed to add a new list of [GBUIState] to this handler if needed.
 */
class GBUIStateHandler(states: SparseArray<GBUIState>) {

    private val statesList = SparseArray<GBUIState>()

    /**
     * -1 means no state is selected. An unknown key is still stored, but nothing is applied until
     * a matching state is added and updateCurrentState is called.
     */
    var currentState : Int = -1
        set(state) {
            field = state
            if (statesList.indexOfKey(field) >= 0)
                statesList[field].applyStateStyle(false)
        }

    init {
        statesList.putAll(states)
    }

    /**
     * Existing keys are overwritten. The current state isn't reapplied here.
     */
    fun putAllStates(newStates: SparseArray<GBUIState>) {
        for (i in 0 until newStates.size())
            putState(newStates.keyAt(i), newStates.valueAt(i))
    }

    fun putState(index: Int, state: GBUIState) {
        statesList.put(index, state)
    }

    /**
     * Reapplies the selected state with isUpdate set to true. Does nothing if no state is stored
     * under that key.
     */
    fun updateCurrentState() {
        if (statesList.indexOfKey(currentState) >= 0)
            statesList[currentState].applyStateStyle(true)
    }

    companion object {}
}
