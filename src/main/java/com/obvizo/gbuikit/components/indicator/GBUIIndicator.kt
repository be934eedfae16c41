/*
 * Slot that shows either a text label, an icon or nothing, switching the visibility of its two
 * inflated children. setText and setIcon load content and then set currentIndicatorType. The
 * type's setter is the single place that applies visibility.
 */
package com.obvizo.gbuikit.components.indicator

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.imageview.GBUIImageView
import com.obvizo.gbuikit.components.textview.GBUITextView

open class GBUIIndicator : FrameLayout {

    enum class IndicatorType {
        TEXT, ICON, NONE
    }

    private val LAYOUT_ID = R.layout.gb_indicator

    /**
     * The initializer writes the backing field without running the setter, so the first visibility
     * comes from the layout. The setter has no equality check, so assigning the same type
     * reapplies visibility.
     */
    var currentIndicatorType = IndicatorType.NONE
        set(value) {
            field = value
            when (value) {
                IndicatorType.TEXT -> showText()
                IndicatorType.ICON -> showIcon()
                IndicatorType.NONE -> hide()
            }
        }

    val imageView: GBUIImageView
        get() = findViewById(R.id.viewIconIndicator)

    val textView: GBUITextView
        get() = findViewById(R.id.viewTextIndicator)

    fun setText(text: String) {
        // Content is loaded before the type switch, so the label already holds the text when it
        // becomes visible.
        textView.text = text
        currentIndicatorType = IndicatorType.TEXT
    }

    fun setIcon(icon: Drawable) {
        // The drawable is set first; switching to ICON then hides the text child.
        imageView.setImageDrawable(icon)
        currentIndicatorType = IndicatorType.ICON
    }

    private fun showText() {
        textView.visibility = VISIBLE
        imageView.visibility = GONE
    }

    private fun showIcon() {
        textView.visibility = GONE
        imageView.visibility = VISIBLE
    }

    /**
     * Uses GONE on both children, so they take no layout space.
     */
    private fun hide() {
        textView.visibility = GONE
        imageView.visibility = GONE
    }

    /**
     * Inflating here creates the children that imageView and textView look up by id.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

}
