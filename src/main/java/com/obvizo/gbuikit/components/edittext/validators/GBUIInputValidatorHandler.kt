/*
 * Runs the registered validators in order and reports the first failing one as an error response.
 * Otherwise it reports a success response carrying the caller's text.
 */
package com.obvizo.gbuikit.components.edittext.validators

class GBUIInputValidatorHandler {
    private val inputValidators = mutableListOf<GBUIInputValidator>()

    fun isEmpty() : Boolean {
        return inputValidators.isEmpty()
    }

    fun requestError(text: String, successText: String, checkAll: Boolean) : GBUIValidatorResponse {
        for (inputValidator in inputValidators) {
            // With checkAll false, only validators that failed before are run.
            if (checkAll || inputValidator.alwaysUpdated) {
                if (!inputValidator.isInputValid(text)) {
                    // A failing rule becomes sticky, so later calls with checkAll false keep
                    // checking it until it passes.
                    inputValidator.alwaysUpdated = true
                    return GBUIValidatorResponse(true, inputValidator.getErrorMessage())
                }
            }
        }
        return GBUIValidatorResponse(false, successText)
    }

}
