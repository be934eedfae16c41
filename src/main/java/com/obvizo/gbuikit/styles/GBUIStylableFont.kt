/*
 * Contract for anything that can apply a given GBUIFont to itself.
 */
package com.obvizo.gbuikit.styles

interface GBUIStylableFont {
    fun style(font: GBUIFont)
}
