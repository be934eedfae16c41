/*
 * Contract for a state that applies its style, with a flag marking an update.
 */
package com.obvizo.gbuikit.states

interface GBUIState {
    fun applyStateStyle(isUpdate: Boolean)
}
