/*
 * Shows a single-line character counter, in the form "count / max", through a text view added to
 * this frame-based container. The count and the maximum are kept in fields, and each setter
 * rewrites the whole label from both, so they can be set in any order. Nothing is displayed until
 * one of them is called.
 */
package com.obvizo.gbuikit.components.counterview

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.GBUISingleChildView
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUIColor

class GBUICharacterCounterView: GBUISingleChildView {

    /* Constructors */

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle) {
        // gb text view for counter
        this.textView = GBUITextView(context)
        this.textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // applyDimension with COMPLEX_UNIT_PX returns 12f unchanged, so the plain value 12 is
        // passed to the textSize setter.
        this.textView.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 12f, resources.displayMetrics)
        this.textView.maxLines = 1
        this.textView.ellipsize = TextUtils.TruncateAt.END
        this.textView.setTextColor(ContextCompat.getColor(context, R.color.inactive_edit_text))

        // adding text view to parent
        addView(this.textView)
    }

    /* properties */

    private val textView: GBUITextView
    private var charCount: Int = 0
    /**
     * Until setMaxChar is called, the label shows 2147483647 as the maximum.
     */
    private var maxChar: Int = Int.MAX_VALUE

    /* getters and setters  */

    fun getCharCount(): Int {
        return charCount
    }

    fun setCharCount(value: Int)  {
        // A negative value is ignored and leaves both the field and the label unchanged. The count
        // is not checked against maxChar, so a count of 150 with a maximum of 140 shows "150 /
        // 140".
        if (value >= 0) {
            charCount = value
            val text = "$charCount / $maxChar"
            textView.text = text
        }
    }

    fun getMaxChar(): Int {
        return maxChar
    }

    fun setMaxChar(value: Int) {
        // As with the count, a negative maximum is ignored, and zero is accepted and shows as "n /
        // 0".
        if (value >= 0) {
            maxChar = value
            val text = "$charCount / $maxChar"
            textView.text = text
        }
    }

    fun setTypeface(typeface: Typeface) {
        this.textView.typeface = typeface
    }

    fun setTextColor(color: GBUIColor) {
        this.textView.setTextColor(color.toInt())
    }

    fun setCounterEnabled(enabled: Boolean) {
        val visibility = if (enabled) View.VISIBLE else View.GONE
        val layout: FrameLayout = this
        // The container and the text view switch together. GONE also removes the counter from the
        // layout, so it takes no space.
        layout.visibility = visibility
        textView.visibility = visibility
    }
}
