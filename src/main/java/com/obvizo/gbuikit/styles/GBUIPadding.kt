/*
 * Immutable left, top, right and bottom padding as integers.
 */
package com.obvizo.gbuikit.styles

class GBUIPadding(val left: Int, val top: Int, val right: Int, val bottom: Int)
