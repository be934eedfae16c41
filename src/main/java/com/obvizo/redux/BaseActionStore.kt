package com.obvizo.redux

/**
 * Base class for the action to handle by the Root Store or to process by an associated side effect
 */
abstract class BaseActionStore {

    /**
     * Defaults to the runtime subclass name; the store uses it as the side effect cache key.
     */
    var actionName: String? = javaClass.name
        private set

    /**
     * Define if the action should have a Side Effect to process it
     */
    var hasSideEffect: Boolean = false
        protected set
}
