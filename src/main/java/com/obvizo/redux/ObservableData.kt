package com.obvizo.redux

/**
 * Base class for creating the State to dispatch accross the Redux Store.
 * Override the method 'clone' for deep copy specific to your implementation.
 */
abstract class ObservableData<StateType>(val shouldNotifyChanges : Boolean = true) {

    /**
     * Returns a copy of the state
     */
    abstract fun clone(): StateType

    /**
     * Empty companion object; extension functions can be declared on it.
     */
    companion object
}
