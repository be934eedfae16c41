/*
 * Builds a clickable, centred button from the gb_button layout. Its title text view, left and
 * right icon views and progress bar are looked up by id on each call. Most setters change a child
 * view and also copy the value into buttonStyle. updateButtonStyle, which runs whenever
 * buttonStyle is assigned, then rebuilds the state background and reapplies the font and icon
 * colours without losing those values. An icon is tinted only once it has a drawable, so icons
 * must be set before their colours take effect.
 */
package com.obvizo.gbuikit.components.button

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.imageview.GBUIImageView
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUIButtonStyle
import com.obvizo.gbuikit.styles.GBUIColor

open class GBUIButton : LinearLayout {
    private val LAYOUT_ID = R.layout.gb_button
    // - Custom Style

    var stateListDrawable = StateListDrawable()
        set(value) {
            // Assigning this replaces the background directly. A later buttonStyle assignment or
            // updateButtonStyle call overwrites it with a generated drawable, and this setter in
            // turn overwrites theirs.
            field = value
            background = field
        }

    /**
     * In the constructor the default style supplies only the background. Its font and icon colours
     * reach the views only when this property is reassigned or updateButtonStyle is called.
     */
    var buttonStyle = GBUIButtonStyle()
        set(value) {
            field = value
            updateButtonStyle()
        }

    // - Constructors

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle) {
        // attachToRoot is true, so the layout's views become children of this LinearLayout and
        // findViewById on this view reaches them.
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)

        val horizontalPadding: Int  = resources.getDimensionPixelSize(R.dimen.gb_button_horizontal_padding)
        val verticalPadding: Int  = resources.getDimensionPixelSize(R.dimen.gb_button_vertical_padding)
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        isClickable = true
        gravity = Gravity.CENTER

        // Property initializers run before this constructor body, so buttonStyle already holds its
        // default here. The stateListDrawable setter is not involved.
        background = buttonStyle.generateStateDrawable(context)
    }

    // - Setters for Texts and icons and style

    fun setText(text: String?) {
        val titleView = findViewById<GBUITextView>(R.id.viewButtonTitle)
        titleView.text = text
    }

    fun setTypeface(typeface: Typeface) {
        val titleView = findViewById<GBUITextView>(R.id.viewButtonTitle)
        titleView.typeface = typeface
        // The typeface is copied into the style so that a later updateButtonStyle, which restyles
        // the title from buttonStyle.font, keeps it.
        buttonStyle.font.typeface = typeface
    }

    fun setTextColor(color: Int) {
        val titleView = findViewById<GBUITextView>(R.id.viewButtonTitle)
        titleView.setTextColor(color)
        buttonStyle.font.color = GBUIColor(color)
    }

    fun setTextSize(size: Float) {
        val titleView = findViewById<GBUITextView>(R.id.viewButtonTitle)
        titleView.textSize = size
        buttonStyle.font.size = size
    }

    fun setAllCaps(allCaps: Boolean) {
        val titleView = findViewById<GBUITextView>(R.id.viewButtonTitle)
        // Unlike the other text setters, this value is not stored in buttonStyle.
        titleView.isAllCaps = allCaps
    }

    fun setLeftIcon(iconDrawable: Drawable?) {
        setLeftIcon(iconDrawable, null)
    }

    fun setLeftIcon(iconDrawable: Drawable?, iconColor: GBUIColor?) {
        val leftIconView = findViewById<GBUIImageView>(R.id.viewButtonLeftIcon)
        leftIconView.setImageDrawable(iconDrawable)
        // This runs after the drawable is set because setLeftIconColor tints only when the view
        // has a drawable. With a null drawable the tint is skipped, but the next lines still
        // record the colour in the style. A null colour leaves any earlier tint and stored colour
        // unchanged.
        setLeftIconColor(iconColor)
        iconColor?.let {
            buttonStyle.leftIconColor = it
        }
        // The icon view is made visible even when the drawable is null.
        leftIconView.visibility = View.VISIBLE
    }

    fun setLeftIconColor(iconColor: GBUIColor?) {
        iconColor?.let {
            val leftIconView = findViewById<GBUIImageView>(R.id.viewButtonLeftIcon)
            if (leftIconView.drawable != null) {
                val view = findViewById<GBUIImageView>(R.id.viewButtonLeftIcon)
                // MULTIPLY scales each icon pixel by the colour, so a white pixel becomes exactly
                // the given colour while the icon's shape is kept.
                view.setColorFilter(it.toInt(), PorterDuff.Mode.MULTIPLY)
                buttonStyle.leftIconColor = it
            }
        }
    }

    fun setRightIcon(iconDrawable: Drawable?) {
        setRightIcon(iconDrawable, null)
    }

    fun setRightIcon(iconDrawable: Drawable?, iconColor: GBUIColor?) {
        val rightIconView = findViewById<GBUIImageView>(R.id.viewButtonRightIcon)
        rightIconView.setImageDrawable(iconDrawable)
        // Same order as the left icon: the drawable is set first so the tint can apply.
        setRightIconColor(iconColor)
        iconColor?.let {
            buttonStyle.rightIconColor = it
        }
        rightIconView.visibility = View.VISIBLE
    }

    fun setRightIconColor(iconColor: GBUIColor?) {
        iconColor?.let {
            val rightIconView = findViewById<GBUIImageView>(R.id.viewButtonRightIcon)
            if (rightIconView.drawable != null) {
                val view = findViewById<GBUIImageView>(R.id.viewButtonRightIcon)
                view.setColorFilter(it.toInt(), PorterDuff.Mode.MULTIPLY)
                buttonStyle.rightIconColor = it
            }
        }
    }

    fun setLeftIconVisiblity(visibility: Int) {
        val leftIconView = findViewById<GBUIImageView>(R.id.viewButtonLeftIcon)
        leftIconView.visibility = visibility
    }

    fun setRightIconVisiblity(visibility: Int) {
        val rightIconView = findViewById<GBUIImageView>(R.id.viewButtonRightIcon)
        rightIconView.visibility = visibility
    }

    fun setProgressBarVisibility(visibility: Int) {
        val progresView = findViewById<ProgressBar>(R.id.viewButtonProgressBar)
        progresView.visibility = visibility
    }

    // - Getters

    fun getTitleView(): GBUITextView {
        val view = findViewById<GBUITextView>(R.id.viewButtonTitle)
        return view
    }

    fun getLeftIconView(): GBUIImageView {
        val view = findViewById<GBUIImageView>(R.id.viewButtonLeftIcon)
        return view
    }

    fun getRightIconView(): GBUIImageView {
        val view = findViewById<GBUIImageView>(R.id.viewButtonRightIcon)
        return view
    }

    fun getProgressBar(): ProgressBar {
        val view = findViewById<ProgressBar>(R.id.viewButtonProgressBar)
        return view
    }

    // - When the button is toggled from active to inactive and inversely, handle the style

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // A disabled button is dimmed to the style's disabledAlpha, and re-enabling restores full
        // opacity. A later style change does not recompute this alpha.
        this.alpha = if (enabled) 1.0f else buttonStyle.disabledAlpha
    }

    // - Update button style

    fun updateButtonStyle() {
        // This replaces any background assigned through stateListDrawable. Icon colours are
        // reapplied only to icons that already have drawables.
        background = buttonStyle.generateStateDrawable(context)
        findViewById<GBUITextView>(R.id.viewButtonTitle).style(buttonStyle.font)
        setLeftIconColor(buttonStyle.leftIconColor)
        setRightIconColor(buttonStyle.rightIconColor)
    }
}
