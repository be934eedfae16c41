/*
 * One input rule: a validity test, its message and a sticky check flag.
 */
package com.obvizo.gbuikit.components.edittext.validators

abstract class GBUIInputValidator {
    abstract fun isInputValid(text: String) : Boolean
    abstract fun getErrorMessage() : String
    var alwaysUpdated = false
}
