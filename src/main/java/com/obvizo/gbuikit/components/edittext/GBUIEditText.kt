/*
 * Outer input field that inflates a layout holding a GBUIBaseEditText between two GBUIIndicator
 * slots. Text, hint and the required flag are forwarded to that inner view, so the "*" hint logic
 * lives there. Every child view is found by id on each access and needs the layout inflated in the
 * constructor.
 */
package com.obvizo.gbuikit.components.edittext

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.RelativeLayout
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.indicator.GBUIIndicator
import com.obvizo.gbuikit.components.textview.GBUITextView

open class GBUIEditText : RelativeLayout {

    private val LAYOUT_ID = R.layout.gb_edittext

    /**
     * The base view changes the suffix only when the flag changes and the hint is non-empty.
     */
    fun setIsRequired(required: Boolean) {
        viewBaseEditText.setRequired(required)
    }

    var text: String?
        get() = viewBaseEditText.text
        set(value) { viewBaseEditText.text = value ?: "" }

    var hint: String?
        get() = viewBaseEditText.hint
        set(value) { viewBaseEditText.hint = value ?: "" }

    val hintView: GBUITextView
        get() = viewBaseEditText.hintView

    val editText: EditText
        get() = viewBaseEditText.editText

    private val viewBaseEditText: GBUIBaseEditText
        get() = findViewById(R.id.viewBaseEditText)

    /**
     * Left and right slots are separate indicators; each shows text, an icon or nothing.
     */
    val leftIndicator: GBUIIndicator
        get() = findViewById(R.id.viewLeftIndicator)

    val rightIndicator: GBUIIndicator
        get() = findViewById(R.id.viewRightIndicator)


    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

}
