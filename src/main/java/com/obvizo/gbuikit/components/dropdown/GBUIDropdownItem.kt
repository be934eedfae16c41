/*
 * Holds one dropdown entry as a single read-only string value.
 */
package com.obvizo.gbuikit.components.dropdown

class GBUIDropdownItem(val value: String)
