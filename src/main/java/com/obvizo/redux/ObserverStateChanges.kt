package com.obvizo.redux

import androidx.lifecycle.Observer

/**
 * Observer the changes in a [ObservableData] and listen their changes.
 *
 */
abstract class ObserverStateChanges<StateData : ObservableData<StateData>> : Observer<StateData> {
    private var currentValue    : StateData? = null
    private var previousValue   : StateData? = null

    /**
     * Listen the value changes and callback with the changes compared
     *
     * @param t The new value as StateType to compare with the previous and call the changes if needed
     */
    override fun onChanged(t: StateData) {
        // Cloned so later changes to the held instance do not alter previousValue; on the first
        // call previousValue is null.
        previousValue = currentValue?.clone()
        currentValue = t

        if (onShouldNotify(previousValue, currentValue)) // by default, notify - override the method to avoid returning specific change in State
            onChanged(previousValue, currentValue)
    }

    /**
     * Notify specific changes as function of the requirements that fits the StateData properties
     *
     * @return a boolean to notify the call on changes or not
     */
    open fun onShouldNotify(previousValue: StateData?, currentValue: StateData?) : Boolean {
        // A null current value always notifies; otherwise the state's shouldNotifyChanges flag
        // decides.
        return currentValue == null || currentValue.shouldNotifyChanges
    }

    /**
     * Identify precisely the changes between the previous state value and the current state value
     */
    abstract fun onChanged(previousValue : StateData?, currentValue : StateData?)
}
