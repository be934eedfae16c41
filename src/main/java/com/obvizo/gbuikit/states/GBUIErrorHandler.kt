/*
 * Mutable error state: color, enabled flag (off by default), message.
 */
package com.obvizo.gbuikit.states

import com.obvizo.gbuikit.styles.GBUIColor

class GBUIErrorHandler(var errorColor: GBUIColor) {
    var errorEnabled = false
    var errorMessage = ""
}
