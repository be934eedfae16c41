package com.obvizo.gbuikit.styles

/**
 * This class is used to define your border style.
 */
open class GBUIBorderStyle(var borderWidth : Int, var cornerRadius : Int, var color: GBUIColor) {

    /**
     * Without a color, the border is opaque black.
     */
    constructor(borderWidth: Int, cornerRadius: Int) : this(borderWidth, cornerRadius, GBUIColor())

    constructor(borderWidth: Int, color: GBUIColor) : this(borderWidth, 0, color)

    constructor(borderWidth: Int) : this(borderWidth, GBUIColor())

    /**
     * Defaults to a width of 1, radius 0 and black.
     */
    constructor() : this(1)
}
