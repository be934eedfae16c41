/*
 * Result of a validation: an error flag plus its accompanying message.
 */
package com.obvizo.gbuikit.components.edittext.validators

class GBUIValidatorResponse(val isError: Boolean, val message: String)
