/*
 * Stores a color as red, green, blue and alpha fractions from 0 to 1 and packs it back into an
 * ARGB int. The int and RGB constructors divide by 255 and always set full alpha, so 0x80FF0000
 * becomes r = 1.0, a = 1.0 and packs to 0xFFFF0000.
 */
package com.obvizo.gbuikit.styles

import android.graphics.Color

open class GBUIColor(private val r: Double,
                     private val g: Double,
                     private val b: Double,
                     private val a: Double) {

    private var secondaryColorValue: Int = 0

    constructor(r: Int, g: Int, b: Int) : this(r / 255.0, g / 255.0, b / 255.0, 1.0)

    constructor(color: Int) : this(Color.red(color), Color.green(color), Color.blue(color))

    constructor() : this(0, 0, 0)

    init {
        // Keeps the packed value of this color for the secondary color
        secondaryColorValue = toInt()
    }

    fun getSecondaryColor() = GBUIColor(secondaryColorValue)

    fun toInt(): Int {
        // Zero alpha packs to 0 whatever the channels hold.
        if (a == 0.0)
            return 0
        return Color.argb((a * 255).toInt(), (r * 255).toInt(), (g * 255).toInt(), (b * 255).toInt())
    }
}
