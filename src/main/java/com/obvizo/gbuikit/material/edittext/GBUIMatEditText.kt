/*
 * Builds a material-style text field from an inflated layout that holds an edit text, a floating
 * hint, a helper line and a character counter, and colours them through a three-state handler and
 * an error handler. The current GBUIMatEditTextStyle supplies the background, border and state
 * set, and setMatStyle swaps it at runtime. Focus changes and edits flow from the inner EditText
 * into the state handler, then the validators, then the caller watchers in textWatcherQueue.
 * Validation results drive errorEnabled and errorMessage, which decide whether the helper line
 * shows the error or the helper text. Text set before the field is on screen is deferred until it
 * is shown.
 */
package com.obvizo.gbuikit.material.edittext

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.SparseArray
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.background.GBUIBorderBackgroundView
import com.obvizo.gbuikit.components.counterview.GBUICharacterCounterView
import com.obvizo.gbuikit.components.edittext.validators.GBUIInputValidatorHandler
import com.obvizo.gbuikit.components.indicator.GBUIIndicator
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.material.edittext.outlined.GBUIMatEditTextOutlined
import com.obvizo.gbuikit.states.GBUIErrorHandler
import com.obvizo.gbuikit.states.GBUIState
import com.obvizo.gbuikit.states.GBUIStateHandler
import com.obvizo.gbuikit.states.GBUIStateful
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.utils.GBUIDimension
import com.obvizo.gbuikit.utils.GBUIPoint
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * Each of these extensions calls findViewById on every access, so they are fresh lookups rather
 * than cached references.
 */
private val View.viewEditText: EditText get() = findViewById(R.id.viewEditText)
private val View.viewHint: GBUITextView get() = findViewById(R.id.viewHint)
private val View.viewHelper: GBUITextView get() = findViewById(R.id.viewHelper)
private val View.viewMatEditText: com.obvizo.gbuikit.components.edittext.GBUIEditText get() = findViewById(R.id.viewMatEditText)
private val View.viewBaseEditText: com.obvizo.gbuikit.components.edittext.GBUIBaseEditText get() = findViewById(R.id.viewBaseEditText)

open class GBUIMatEditText : LinearLayout, GBUIStateful {
    private val LAYOUT_ID = R.layout.gb_mat_edittext

    // The initializer does not call this setter, so the handler need not exist yet at that point.
    // The setter itself needs stateHandler assigned, which is why the constructor reads attributes
    // only after creating it. The refresh runs only while state 0 is current; in other states the
    // colour is just stored.
    var normalColor: GBUIColor =
        GBUIColor(ContextCompat.getColor(context, R.color.inactive_edit_text))
        set(value) {
            field = value
            if (stateHandler.currentState == 0) {
                stateHandler.updateCurrentState()
            }
        }
    // Same pattern for the focused state, 1.
    var selectedColor: GBUIColor =
        GBUIColor(ContextCompat.getColor(context, R.color.focus_edit_text))
        set(value) {
            field = value
            if (stateHandler.currentState == 1) {
                stateHandler.updateCurrentState()
            }
        }
    // Same pattern for the disabled state, 2.
    var disabledColor: GBUIColor =
        GBUIColor(ContextCompat.getColor(context, R.color.disabled_edit_text))
        set(value) {
            field = value
            if (stateHandler.currentState == 2) {
                stateHandler.updateCurrentState()
            }
        }



    // Created during property initialization, before the constructor body inflates the layout; its
    // init() runs only at the end of the constructor, after the listeners are attached.
    private var matStyle: GBUIMatEditTextStyle = GBUIMatEditTextOutlined(this)

    // The state set is replaced only when the new style reports its states as valid; otherwise the
    // handler keeps the previous style's states, while getStates already returns the new style's
    // set. shouldAnimate keeps its earlier value until it is set again.
    fun setMatStyle(matStyle: GBUIMatEditTextStyle) {
        this.matStyle = matStyle

        matStyle.init()
        findViewById<GBUIBorderBackgroundView>(R.id.viewBackgroundContainer).setBackground(
            matStyle.getGBBackground()
        )
        findViewById<GBUIBorderBackgroundView>(R.id.viewBackgroundContainer).setBorder(
            matStyle.getGBBorder(),
            matStyle.getGBBorderStyle()
        )
        if (matStyle.areStatesValid()) {
            stateHandler.putAllStates(matStyle.getGBStates())
        }

    }

    // A hidden view cannot take focus, so when the edit text is not shown the request is posted
    // and retried once after pending work on the view's queue. If the view is still hidden then,
    // the request does nothing.
    fun askFocus() {
        if (viewEditText.isShown) {
            viewEditText.requestFocus()
        } else {
            viewEditText.post(object : Runnable {
                override fun run() {
                    viewEditText.requestFocus()
                }
            })
        }

    }

    // Starts with the library's error colour; the errorColor attribute or setErrorColor can
    // replace it.
    private val errorHandler =
        GBUIErrorHandler(GBUIColor(ContextCompat.getColor(context, R.color.error_edit_text)))

    // The text and visibility the helper line falls back to whenever no error is shown;
    // handleHelperState reads both.
    private var helperMessage = ""
    private var helperVisibility = View.GONE

    // Reads through to the current style on each call, so after setMatStyle it reflects the new
    // style even when the handler did not take those states.
    override fun getStates(): SparseArray<GBUIState> {
        return matStyle.getGBStates()
    }

    // States: 0 = normal, 1 = focused, 2 = disabled
    val stateHandler: GBUIStateHandler

//region Constructors/Init

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    // Order matters here. The layout must be inflated before any child lookup, and stateHandler
    // must exist before readAndApplyAttributes, because the colour and error setters it may call
    // use the handler.
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // attachToRoot is true, so the layout's children become direct children of this
        // LinearLayout.
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)

        orientation = VERTICAL

        findViewById<GBUIBorderBackgroundView>(R.id.viewBackgroundContainer).setBackground(
            matStyle.getGBBackground()
        )
        findViewById<GBUIBorderBackgroundView>(R.id.viewBackgroundContainer).setBorder(
            matStyle.getGBBorder(),
            matStyle.getGBBorderStyle()
        )

        stateHandler = GBUIStateHandler(getStates())

        readAndApplyAttributes(attrs)

        // A click anywhere on the bordered background moves focus into the edit text.
        findViewById<GBUIBorderBackgroundView>(R.id.viewBackgroundContainer).setOnClickListener { askFocus() }

        // While the field is disabled (state 2), focus changes leave the state alone. Losing focus
        // runs every validator over the whole text, while typing passes checkAll as false.
        findViewById<EditText>(R.id.viewEditText).onFocusChangeListener =
            OnFocusChangeListener { _, hasFocus ->
                if (stateHandler.currentState != 2) {
                    stateHandler.currentState = if (hasFocus) 1 else 0
                    if (!hasFocus && !disableNextValidation) {
                        updateValidationForAll()
                    }
                }

            }
        // Caller watchers in textWatcherQueue get each callback in list order. For
        // afterTextChanged they run after the counter and validation are updated, so they already
        // see the new errorEnabled and errorMessage.
        findViewById<EditText>(R.id.viewEditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int, count: Int, after: Int
            ) {
                for (watcher in textWatcherQueue) {
                    watcher.beforeTextChanged(charSequence, start, count, after)
                }
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                for (watcher in textWatcherQueue) {
                    watcher.onTextChanged(charSequence, start, before, count)
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // The counter tracks the raw length; for example, typing a fifth character sets it
                // to 5.
                findViewById<GBUICharacterCounterView>(R.id.viewCharCounter).setCharCount(s!!.length)
                if (!disableNextValidation) {
                    updateValidation(s.toString(), false)
                }

                for (watcher in textWatcherQueue) {
                    watcher.afterTextChanged(s)
                }
            }
        })

        // Style init and the first state refresh run last, after attributes and listeners are in
        // place, so the first paint uses any colours read from XML.
        matStyle.init()
        stateHandler.currentState = 0
        stateHandler.updateCurrentState()
    }

    @SuppressLint("CustomViewStyleable")
    private fun readAndApplyAttributes(attrs: AttributeSet?) {
        attrs?.let {
            val typedArray =
                context.obtainStyledAttributes(it, R.styleable.GBUIMatEditText)

            // getLayoutDimension yields a pixel size or the negative MATCH_PARENT/WRAP_CONTENT
            // constants, and falls back to WRAP_CONTENT when the attribute is missing.
            val width = typedArray.getLayoutDimension(
                R.styleable.GBUIMatEditText_android_layout_width,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val height = typedArray.getLayoutDimension(
                R.styleable.GBUIMatEditText_android_layout_height,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // A size of 0 is turned into match_parent
            val finalHeight =
                height.takeIf { height != 0 } ?: ViewGroup.LayoutParams.MATCH_PARENT
            val finalWidth =
                width.takeIf { width != 0 } ?: ViewGroup.LayoutParams.MATCH_PARENT

            // The sizes go to the inner viewBaseEditText's existing layout params, not to this
            // view. For example, layout_width="0dp" used with a weight makes the inner field
            // MATCH_PARENT.
            viewBaseEditText.layoutParams.width = finalWidth
            viewBaseEditText.layoutParams.height = finalHeight
            if (typedArray.hasValue(R.styleable.GBUIMatEditText_android_inputType)) {
                val typeInput =
                    typedArray.getInt(R.styleable.GBUIMatEditText_android_inputType, 0)
                // An inputType of 0 is ignored, so the layout's own input type stays.
                if (typeInput != 0) {
                    viewEditText.inputType = typeInput
                }
            }
            // hint
            if (typedArray.hasValue(R.styleable.GBUIMatEditText_android_hint)) {
                hint =
                    typedArray.getString(R.styleable.GBUIMatEditText_android_hint)
            }
            // text
            if (typedArray.hasValue(R.styleable.GBUIMatEditText_android_text)) {
                // During construction the field is not shown yet, so this text goes through
                // setText's deferred path.
                setText(
                    typedArray.getString(R.styleable.GBUIMatEditText_android_text)
                )
            }
            if (typedArray.hasValue(R.styleable.GBUIMatEditText_android_textColor)) {
                viewEditText.setTextColor(
                    typedArray.getColorStateList(R.styleable.GBUIMatEditText_android_textColor)
                )
            }
            // textAllCaps
            if (typedArray.hasValue(R.styleable.GBUIMatEditText_android_textAllCaps)) {
                viewEditText.isAllCaps = typedArray.getBoolean(
                    R.styleable.GBUIMatEditText_android_textAllCaps, false
                )
            }
            // maxLength
            if (typedArray.hasValue(R.styleable.GBUIMatEditText_android_maxLength)) {
                setMaxLength(typedArray.getInt(R.styleable.GBUIMatEditText_android_maxLength, Int.MAX_VALUE))
            }
            if (typedArray.hasValue(R.styleable.GBUIMatEditText_android_imeOptions)) {
                viewEditText.imeOptions =  typedArray.getInt(
                        R.styleable.GBUIMatEditText_android_imeOptions, 0)
            }
            // singleLine
            if (typedArray.hasValue(R.styleable.GBUIMatEditText_android_singleLine)) {
                viewEditText.setSingleLine(
                    typedArray.getBoolean(R.styleable.GBUIMatEditText_android_singleLine, false)
                )
            }
            if (typedArray.hasValue(R.styleable.GBUIMatEditText_android_minLines)) {
                viewEditText.minLines =
                    typedArray.getInt(R.styleable.GBUIMatEditText_android_minLines, 1)
            }
            if (typedArray.hasValue(R.styleable.GBUIMatEditText_android_maxLines)) {
                viewEditText.maxLines =
                    typedArray.getInt(R.styleable.GBUIMatEditText_android_maxLines, Int.MAX_VALUE)
            }
            var fontFamily: String? = null
            var typeface = 0
            var style = 0
            if (typedArray.hasValue(R.styleable.GBUIMatEditText_android_fontFamily)) {
                fontFamily = typedArray.getString(R.styleable.GBUIMatEditText_android_fontFamily)
            }
            if (typedArray.hasValue(R.styleable.GBUIMatEditText_android_typeface)) {
                typeface = typedArray.getInt(R.styleable.GBUIMatEditText_android_typeface, 0)
            }
            if (typedArray.hasValue(R.styleable.GBUIMatEditText_android_textStyle)) {
                style = typedArray.getInt(R.styleable.GBUIMatEditText_android_textStyle, 0)
            }
            // A fontFamily wins over typeface. The typeface ints follow android:typeface (1 sans,
            // 2 serif, 3 monospace), and 0 or any other value gives the default face. textStyle is
            // applied on top of either one, to both the edit text and the hint so they match.
            val tf = if (fontFamily != null) Typeface.create(fontFamily, Typeface.NORMAL) else when (typeface) {
                1 -> Typeface.SANS_SERIF
                2 -> Typeface.SERIF
                3 -> Typeface.MONOSPACE
                else -> Typeface.DEFAULT
            }
            viewEditText.setTypeface(tf, style)
            viewHint.setTypeface(tf, style)

            // textSize
            if (typedArray.hasValue(R.styleable.GBUIMatEditText_android_textSize)) {
                // The default is used only when the attribute is present but cannot be resolved as
                // a dimension. Both views get the size in pixels.
                val defaultSize = resources.getDimensionPixelSize(R.dimen.gb_edittext_default_font_size)
                val size = typedArray.getDimensionPixelSize(
                    R.styleable.GBUIMatEditText_android_textSize,
                    defaultSize
                )
                viewEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
                viewHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
            }

            // STATES
            // Normal
            if (typedArray.hasValue(R.styleable.GBUIMatEditText_normalStateColor)) {
                // Only the list's default colour is kept. The assignment goes through the setter,
                // which repaints if that state is current.
                typedArray.getColorStateList(R.styleable.GBUIMatEditText_normalStateColor)
                    ?.let { normalColor = GBUIColor(it.defaultColor) }

            }
            // Focus
            if (typedArray.hasValue(R.styleable.GBUIMatEditText_focusStateColor)) {
                typedArray.getColorStateList(R.styleable.GBUIMatEditText_focusStateColor)
                    ?.let { selectedColor = GBUIColor(it.defaultColor) }

            }
            // Disabled
            if (typedArray.hasValue(R.styleable.GBUIMatEditText_disabledStateColor)) {
                typedArray.getColorStateList(R.styleable.GBUIMatEditText_disabledStateColor)
                    ?.let { disabledColor = GBUIColor(it.defaultColor) }
            }
            // Error
            if (typedArray.hasValue(R.styleable.GBUIMatEditText_errorColor)) {
                typedArray.getColorStateList(R.styleable.GBUIMatEditText_errorColor)
                    ?.let { errorHandler.errorColor = GBUIColor(it.defaultColor) }
            }

            // Indicators
            if (typedArray.hasValue(R.styleable.GBUIMatEditText_indicatorTextLeft)) {
                val text = typedArray.getText(R.styleable.GBUIMatEditText_indicatorTextLeft)
                // Empty indicator text is skipped, so the indicator keeps its inflated text.
                if (text.isNotEmpty()) {
                    leftIndicator.setText(text.toString())
                }
            }
            if (typedArray.hasValue(R.styleable.GBUIMatEditText_indicatorTextRight)) {
                val text = typedArray.getText(R.styleable.GBUIMatEditText_indicatorTextRight)
                if (text.isNotEmpty()) {
                    rightIndicator.setText(text.toString())
                }
            }
            if (typedArray.hasValue(R.styleable.GBUIMatEditText_indicatorIconLeft)) {
                // A resource id of 0 is skipped. The non-null assertion makes a failed drawable
                // load throw.
                val dr = typedArray.getResourceId(R.styleable.GBUIMatEditText_indicatorIconLeft, 0)
                if (dr != 0) {
                    leftIndicator.setIcon(
                        GBUiUtils.getVectorDrawableFromResource(context, dr)!!)
                }
            }
            if (typedArray.hasValue(R.styleable.GBUIMatEditText_indicatorIconRight)) {
                val dr = typedArray.getResourceId(R.styleable.GBUIMatEditText_indicatorIconRight, 0)
                if (dr != 0) {
                    rightIndicator.setIcon(
                        GBUiUtils.getVectorDrawableFromResource(context, dr)!!)
                }
            }
            // The text colour takes the whole list, but the icon gets only the default colour, as
            // a MULTIPLY filter, and only when an icon exists. Icons from the attributes above are
            // read first, so they get tinted too.
            if (typedArray.hasValue(R.styleable.GBUIMatEditText_indicatorLeftColor)) {
                val cSL = typedArray.getColorStateList(
                    R.styleable.GBUIMatEditText_indicatorLeftColor
                )
                leftIndicator.textView.setTextColor(cSL)
                if (leftIndicator.imageView.drawable != null && cSL != null) {
                    val drawable = leftIndicator.imageView.drawable
                    drawable.colorFilter =
                        PorterDuffColorFilter(cSL.defaultColor, PorterDuff.Mode.MULTIPLY)
                }
            }
            if (typedArray.hasValue(R.styleable.GBUIMatEditText_indicatorRightColor)) {
                val cSL = typedArray.getColorStateList(
                    R.styleable.GBUIMatEditText_indicatorRightColor
                )
                rightIndicator.textView.setTextColor(cSL)
                if (rightIndicator.imageView.drawable != null && cSL != null) {
                    val drawable = rightIndicator.imageView.drawable
                    drawable.colorFilter =
                        PorterDuffColorFilter(cSL.defaultColor, PorterDuff.Mode.MULTIPLY)
                }
            }

            if (typedArray.hasValue(R.styleable.GBUIMatEditText_textAlignment)) {
                val alignment =
                    typedArray.getInt(
                        R.styleable.GBUIMatEditText_textAlignment,
                        GBUIMatEditTextStyle.FieldAlignment.LEFT.value
                    )
                // The attribute's int is used as an index into values(), so its XML values must
                // follow the enum's declaration order, and an index outside the array throws.
                // Assigning through the property also updates gravity and the hint rules.
                fieldAlignment = GBUIMatEditTextStyle.FieldAlignment.values()[alignment]
            }

            // Recycled only inside the non-null branch, after the last read.
            typedArray.recycle()
        }//endregion
    }

    //region Validation
    val inputValidators = GBUIInputValidatorHandler()

    // Skipped entirely when there are no validators, so the error state then changes only through
    // the public setters. The current errorMessage is passed to the validators along with the
    // text. Each property is written only when it differs, because every write redraws the helper
    // line. errorEnabled is written first, so its redraw still uses the old message, and the
    // errorMessage write then redraws with the new one.
    protected fun updateValidation(text: String, checkAll: Boolean) {
        if (!inputValidators.isEmpty()) {
            val response = inputValidators.requestError(text, errorMessage, checkAll)
            if (errorEnabled != response.isError) {
                errorEnabled = response.isError
            }

            if (!errorMessage.contentEquals(response.message)) {
                errorMessage = response.message
            }
        }
    }

    // Runs all validators over the full current text.
    protected fun updateValidationForAll() {
        updateValidation(getText(), true)
    }
    // Checked before each automatic validation; applyText resets it to false after one use.
    private var disableNextValidation = false
    // Holds text that was set while the field was hidden when setText's posted check ran;
    // onVisibilityChanged retries it.
    private var textInMemory: String? = null
    //endregion

    //region ErrorHandler methods
    fun getErrorColor(): GBUIColor {
        return errorHandler.errorColor
    }

    // Refreshes the current state so the new colour is repainted at once.
    fun setErrorColor(color: GBUIColor) {
        errorHandler.errorColor = color
        stateHandler.updateCurrentState()
    }

    // Setting it redraws the helper line and then refreshes the state colours.
    var errorEnabled: Boolean
        get() = errorHandler.errorEnabled
        set(enabled) {
            errorHandler.errorEnabled = enabled
            handleHelperState()
            stateHandler.updateCurrentState()
        }

    // During an error, the error message replaces the helper text and is forced visible when it is
    // non-empty; an empty error message falls back to helperVisibility. Outside an error, the
    // helper text shows only if setHelperEnabled set helperVisibility to VISIBLE. Each call during
    // an error also announces the line to accessibility services.
    private fun handleHelperState() {
        val isErrorEnabled = errorEnabled
        viewHelper.text = (if (isErrorEnabled) errorMessage else helperMessage)
        viewHelper.visibility =
            if (isErrorEnabled && viewHelper.text.isNotEmpty()) View.VISIBLE else helperVisibility
        if (isErrorEnabled) {
            announceForAccessibility(viewHelper.text)
        }
    }//endregion

    //region BackgroundView methods
    val backgroundView: GBUIBorderBackgroundView
        get() = findViewById(R.id.viewBackgroundContainer)

    //region ErrorMessage getter/setter
    var errorMessage: String
        get() = errorHandler.errorMessage
        set(message) {
            // Only redraws the helper line; it does not turn the error on.
            errorHandler.errorMessage = message
            handleHelperState()
        }

    // When the edit text is not shown, the work is posted. If this view is shown when the post
    // runs, the text is applied; otherwise it is parked in textInMemory for the next visibility
    // change. When several posts are pending, the last one to run decides the parked value.
    fun setText(text: String?) {
        if (viewEditText.isShown) {
            applyText(text)
        } else {
                viewMatEditText.post(object : Runnable {
                    override fun run() {
                        if (isShown) {
                            applyText(text)
                        } else {
                            textInMemory = text
                        }
                    }
                })
        }
    }

    // Validation runs before the state refresh, so the refresh already reflects any error found.
    // disableNextValidation is cleared afterwards, so it suppresses at most this one validation.
    private fun applyText(text: String?) {
        viewMatEditText.text = text
        if(!disableNextValidation) {
            updateValidationForAll()
        }
        stateHandler.updateCurrentState()
        disableNextValidation = false
    }

    fun getText(): String {
        return viewMatEditText.text!!
    }

    fun getEditText(): EditText {
        return viewEditText
    }

    // Replaces every input filter on the edit text with a single LengthFilter, dropping any filter
    // set earlier, and keeps the counter's maximum in step. For example, setMaxLength(10) rejects
    // input past 10 characters.
    fun setMaxLength(length: Int) {
        viewEditText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(length))
        findViewById<GBUICharacterCounterView>(R.id.viewCharCounter).setMaxChar(length)
    }
    //endregion

    var helper: String
        get() = helperMessage
        set(text) {
            helperMessage = text
            handleHelperState()
        }

    fun getHelperView(): GBUITextView {
        return findViewById(R.id.viewHelper)
    }

    // Shows the line now only if it already has text. The remembered visibility is what
    // handleHelperState uses outside an error.
    fun setHelperEnabled(enabled: Boolean) {
        helperVisibility =
            if (enabled) View.VISIBLE else View.GONE
        viewHelper.visibility =
            if (enabled && viewHelper.text.isNotEmpty()) View.VISIBLE else View.GONE
    }//endregion
    //region Indicator methods

    val leftIndicator: GBUIIndicator
        get() = viewMatEditText.leftIndicator

    val rightIndicator: GBUIIndicator
        get() = viewMatEditText.rightIndicator
    //endregion

    //region Hint methods
    var hint: String?
        get() = viewMatEditText.hint
        set(hint) {
            // labelFor ties the hint view to the edit text for accessibility services.
            viewMatEditText.hint = hint
            viewHint.labelFor = R.id.viewEditText
        }

    fun getHintView(): GBUITextView {
        return viewHint
    }

    // left and top are relative to viewBaseEditText's parent, so these are its top corners in that
    // parent's coordinates, and they are 0 before the first layout.
    val hintPositionLeft: GBUIPoint
        get() = GBUIPoint(viewBaseEditText.left, viewBaseEditText.top)

    val hintPositionRight: GBUIPoint
        get() = GBUIPoint(viewBaseEditText.right, viewBaseEditText.top)

    val hintDimensions: GBUIDimension
        get() = GBUIDimension(viewHint.viewWidth, viewHint.viewHeight)//endregion

    // The initial LEFT value does not run this setter, so the inflated gravity and rules stay
    // until the property is assigned. The cast requires the hint to sit in a RelativeLayout. Both
    // alignment rules are removed first so they never apply together; RIGHT aligns to the end, and
    // every other value aligns to the start.
    var fieldAlignment: GBUIMatEditTextStyle.FieldAlignment = GBUIMatEditTextStyle.FieldAlignment.LEFT
        set(value) {
            field = value

            val hintLayoutParams = getHintView().layoutParams as RelativeLayout.LayoutParams
            hintLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START)
            hintLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END)

            if (value == GBUIMatEditTextStyle.FieldAlignment.RIGHT) {
                getEditText().gravity = Gravity.END or Gravity.TOP
                hintLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
            } else {
                getEditText().gravity = Gravity.START or Gravity.TOP
                hintLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
            }
        }

    // Read once from the style present at construction. Setting it writes through to the current
    // style.
    var shouldAnimate: Boolean = matStyle.shouldAnimate
        set(shouldAnimate) {
            field = shouldAnimate
            matStyle.shouldAnimate = shouldAnimate
        }

    // Clearing it returns to state 0 even if the edit text still has focus. Focus changes alone
    // never leave state 2, because the focus listener skips that state.
    fun setDisabled(value: Boolean) {
        stateHandler.currentState = if (value) 2 else 0
    }

    fun setIsRequired(required: Boolean) {
        viewMatEditText.setIsRequired(required)
    }

    // Also pushes the current length, so the counter is correct as soon as it appears.
    fun setCounterEnabled(enabled: Boolean) {
        findViewById<GBUICharacterCounterView>(R.id.viewCharCounter).setCounterEnabled(enabled)
        findViewById<GBUICharacterCounterView>(R.id.viewCharCounter).setCharCount(
            findViewById<EditText>(R.id.viewEditText).text.length)
    }

    fun setCounterTextColor(color: GBUIColor) {
        findViewById<GBUICharacterCounterView>(R.id.viewCharCounter).setTextColor(color)
    }

    // Called for visibility changes of this view or any ancestor. Pending text is cleared right
    // after setText, so if the field is still not shown, setText's posted check parks it again.
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        textInMemory?.let { setText(it); textInMemory = null }
    }
    // The internal TextWatcher iterates this list, so adding or removing entries from inside one
    // of its callbacks throws ConcurrentModificationException.
    val textWatcherQueue = ArrayList<TextWatcher>()

}
