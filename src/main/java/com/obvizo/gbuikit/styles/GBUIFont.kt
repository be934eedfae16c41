package com.obvizo.gbuikit.styles

import android.graphics.Typeface

/**
 * This class is used to define your font style, it contains the following properties :
 * - typeface : the text font
 * - color : the color of text
 * - size : the font size
 */
open class GBUIFont(var typeface: Typeface?, var color: GBUIColor, var size: Float) {

    /**
     * A null typeface leaves the font unspecified. The default is black at size 12.
     */
    constructor() : this(null, GBUIColor(), 12f)

    companion object {}
}
