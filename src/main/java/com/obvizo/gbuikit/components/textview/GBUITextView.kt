package com.obvizo.gbuikit.components.textview

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue

import androidx.appcompat.widget.AppCompatTextView

import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIStylableFont
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * A text view that can be styled with a [GBUIFont] through the [style] method of
 * [GBUIStylableFont].
 *
 * It keeps track of its text size in SP ([viewTextSize]) and of its last layout size and position.
 */

open class GBUITextView : AppCompatTextView, GBUIStylableFont {

    /**
     * View height in device pixels.
     */
    var viewHeight: Int = 0
        private set
    /**
     * View width in device pixels.
     */
    var viewWidth: Int = 0
        private set
    /**
     * View X coordinate in device pixels.
     */
    var viewX: Int = 0
        private set
    /**
     * View Y coordinate in device pixels.
     */
    var viewY: Int = 0
        private set
    /**
     * Text size in SP. Updated when the text size is set in SP or PX.
     */
    var viewTextSize: Float = 0.toFloat()

    constructor(context: Context?) : this(context, null) {}

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0) {}

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr) {
        // textSize is in pixels, so the size from XML or the theme is converted once here to seed
        // viewTextSize. toInt() drops any fractional pixel before the conversion.
        this.viewTextSize = GBUiUtils.convertPxToSp(this.context, this.textSize.toInt())
    }

    /**
     * Stores the view size and position. Values are expressed in device pixels.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Read after super.onLayout. left and top are relative to the parent, not the screen.
        this.viewWidth = width
        this.viewHeight = height
        this.viewX = left
        this.viewY = top
    }

    override fun setTextSize(unit: Int, size: Float) {
        // The size is applied for every unit first, so the text is resized even when viewTextSize
        // is not updated below.
        super.setTextSize(unit, size)
        // Other units leave viewTextSize unchanged
        when (unit) {
            TypedValue.COMPLEX_UNIT_SP -> this.viewTextSize = size
            // size is cut to a whole pixel before conversion, so 15.7 px is converted as 15 px.
            TypedValue.COMPLEX_UNIT_PX -> this.viewTextSize = GBUiUtils.convertPxToSp(context, size.toInt())
        }
    }

    /**
     * This method sets the size of the text, without updating viewTextSize.<br></br>
     *
     * @param size size to set in SP.
     */
    fun animTextSize(size: Float) {
        // Calls super directly to bypass the override above, so viewTextSize keeps the last size
        // set through setTextSize.
        super.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    }

    override fun style(font: GBUIFont) {
        typeface = font.typeface
        // Goes through the override, so viewTextSize becomes font.size.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, font.size)
        setTextColor(font.color.toInt())
    }
}
