package com.obvizo.redux

/**
 * Base class for creating the Selectors to retrieve LiveData, Observables and other data.
 */
abstract class BaseStoreSelector
