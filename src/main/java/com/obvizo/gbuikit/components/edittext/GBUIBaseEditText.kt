/*
 * Compound field that inflates a hint label above an edit box and keeps a "*" suffix on the hint
 * while the field is required. The hint setter and setRequired both read and update the same two
 * private flags. The suffix is therefore appended at most once, whichever is called first.
 */
package com.obvizo.gbuikit.components.edittext

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.RelativeLayout
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.textview.GBUITextView

open class GBUIBaseEditText : RelativeLayout {

    private val LAYOUT_ID = R.layout.gb_base_edittext

    // Adds or removes the "*" suffix of a non-empty hint to mark the field as required
    fun setRequired(value: Boolean) {
        if (hint.isNotEmpty()) {
            // A required field whose suffix is shown drops it. replace strips every "*", so a hint
            // of "A*B*" becomes "AB".
            if (isRequired && !value && isRequiredSuffixDisplayed) {
                hintView.text = hint.replace("*", "")
                isRequiredSuffixDisplayed = false
            } else if (!isRequired && value && !isRequiredSuffixDisplayed) {
                hintView.text = "$hint*"
                isRequiredSuffixDisplayed = true
            }
        }
        // Stored even when the hint is empty, so a hint set later still receives the suffix.
        isRequired = value
    }

    /**
     * The getter returns the displayed text, suffix included, so a required "Name" reads back as
     * "Name*".
     */
    var hint: String
        get() = hintView.text.toString()
        set(value) {
            hintView.text = value
            // Clearing the flag first lets a new hint take the suffix again after the old text was
            // replaced.
            isRequiredSuffixDisplayed = false
            if (isRequired && !isRequiredSuffixDisplayed) {
                // hint here reads back the value just written, so "Name" becomes "Name*".
                hintView.text = "$hint*"
                isRequiredSuffixDisplayed = true
            }
        }

    var text: String
        get() = editText.text.toString()
        set(value) { editText.setText(value) }

    private var isRequired = false
    private var isRequiredSuffixDisplayed = false

    /**
     * Looked up on every access; it resolves only after the constructor has inflated the layout.
     */
    val hintView: GBUITextView
        get() = findViewById(R.id.viewHint)

    val editText: EditText
        get() = findViewById(R.id.viewEditText)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // attachToRoot is true, so the layout's views become children of this RelativeLayout.
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

}
