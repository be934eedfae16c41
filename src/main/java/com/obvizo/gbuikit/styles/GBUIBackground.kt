package com.obvizo.gbuikit.styles

/**
 * This class is used to define your background style.
 */
open class GBUIBackground(val backgroundType : BackgroundType, val color : GBUIColor, radius : Int) {

    /**
     * The radius defaults to 0.
     */
    constructor(backgroundType: BackgroundType, color: GBUIColor) : this(backgroundType, color, 0)

    /**
     * GBUIColor() is opaque black.
     */
    constructor(backgroundType: BackgroundType) : this(backgroundType, GBUIColor())

    /**
     * setBackgroundRadius currently has no effect.
     */
    fun setBackgroundRadius(value: Int) {
    }

    /**
     * [BackgroundType] gives you the ability to specify the shape of the background(or not to have one using NONE).
     */
    enum class BackgroundType {
        SQUARE, ROUNDED, SQUAREROUNDED, CUSTOM, NONE
    }
}
