/*
 * Outlined edit-text look. The state objects under keys 0, 1 and 2 each call applyStyle with their
 * own color. applyStyle sets the border, helper and hint colors, moves the hint up or back down,
 * and has the border open or close a gap over the hint's x range. isHintFloating and hintColor
 * keep the last applied state between calls, so the next call can animate from it. The layout
 * listener added in init() keeps the hint offset and the gap in step when sizes change.
 */
package com.obvizo.gbuikit.material.edittext.outlined

import android.util.SparseArray

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.animations.GBAnimationHandler
import com.obvizo.gbuikit.animations.GBUIAnimationTint
import com.obvizo.gbuikit.animations.GBUIAnimationTranslate
import com.obvizo.gbuikit.borders.GBUIBaseBorder
import com.obvizo.gbuikit.material.edittext.GBUIMatEditText
import com.obvizo.gbuikit.material.edittext.GBUIMatEditTextBorder
import com.obvizo.gbuikit.material.edittext.GBUIMatEditTextStyle
import com.obvizo.gbuikit.material.edittext.outlined.animations.GBUIMatEditTextAnimationScaleTranslate
import com.obvizo.gbuikit.states.GBUIState
import com.obvizo.gbuikit.styles.GBUIBackground
import com.obvizo.gbuikit.styles.GBUIBorderStyle
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * Outlined material style: a border around the field, whose hint floats into a blank of the top border
 * when the field is focused or filled.
 */
class GBUIMatEditTextOutlined(private val matEditText: GBUIMatEditText) : GBUIMatEditTextStyle() {

    private val background = GBUIBackground(GBUIBackground.BackgroundType.NONE)
    private val border = GBUIMatEditTextBorder(matEditText.context)
    /**
     * Border width is 1 dp converted to pixels, and the corner radius comes from a dimension
     * resource.
     */
    private val borderStyle = GBUIBorderStyle(
        GBUiUtils.convertDpToPixel(1f, matEditText.context),
        matEditText.resources.getDimensionPixelSize(R.dimen.gb_border_corner_radius_squarerounded)
    )

    /**
     * Each state reads its color through a lambda when it is applied, so a color changed on
     * matEditText after construction is still used.
     */
    private val states = SparseArray<GBUIState>().apply {
        put(0, OutlinedState(focused = false, enabled = true) { matEditText.normalColor })
        put(1, OutlinedState(focused = true, enabled = true) { matEditText.selectedColor })
        put(2, OutlinedState(focused = false, enabled = false) { matEditText.disabledColor })
    }

    private var isHintFloating = false
    /**
     * Null until the first applyStyle call, which makes that first call set color and position
     * directly instead of animating.
     */
    private var hintColor: GBUIColor? = null

    override fun init() {
        val hintView = matEditText.getHintView()
        GBUiUtils.setAllParentsClips(hintView, false)
        // On each relayout the floating offset is set again, because it equals the hint's current
        // height, which can change; the gap is then recomputed.
        hintView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            if (isHintFloating) {
                hintView.translationY = -hintView.height.toFloat()
            }
            updateBlank()
        }
    }

    override fun getGBBackground(): GBUIBackground = background

    override fun getGBBorder(): GBUIBaseBorder = border

    override fun getGBBorderStyle(): GBUIBorderStyle = borderStyle

    override fun getGBStates(): SparseArray<GBUIState> = states

    private fun applyStyle(stateColor: GBUIColor, focused: Boolean, enabled: Boolean) {
        // The error color applies only to enabled states: with errorEnabled set, the disabled
        // state still gets disabledColor.
        val color = if (enabled && matEditText.errorEnabled) matEditText.getErrorColor() else stateColor
        matEditText.getEditText().isEnabled = enabled
        matEditText.backgroundView.setBorderColor(color)
        matEditText.getHelperView().setTextColor(color.toInt())

        val hintView = matEditText.getHintView()
        // The hint floats when the field is focused or has text, so a filled but unfocused field
        // keeps the hint raised.
        val floating = focused || matEditText.getText().isNotEmpty()
        val floatingChanged = floating != isHintFloating
        isHintFloating = floating
        val previousColor = hintColor
        // Animate only when animation is allowed, a previous color exists and the hint has been
        // laid out with a non-zero height.
        if (shouldAnimate && previousColor != null && hintView.height > 0) {
            val animationHandler = GBAnimationHandler(hintView)
            // A tint or translate animation is added only when the color or the floating state
            // changed; when neither did, play() runs with no animation added.
            if (previousColor.toInt() != color.toInt()) {
                animationHandler.addAnimation(GBUIAnimationTint(previousColor, color))
            }
            if (floatingChanged) {
                animationHandler.addAnimation(
                    if (floating) GBUIMatEditTextAnimationScaleTranslate(matEditText.hintDimensions)
                    else GBUIAnimationTranslate(0f)
                )
            }
            animationHandler.play()
        } else {
            // Immediate path: a 40 px tall hint floats at translationY -40 and returns to 0 when
            // it drops back.
            hintView.setTextColor(color.toInt())
            if (floatingChanged) {
                hintView.translationY = if (floating) -hintView.height.toFloat() else 0f
            }
        }
        // Stored on both paths, so the next tint starts from this color.
        hintColor = color
        updateBlank()
    }

    private fun updateBlank() {
        val hintWidth = matEditText.hintDimensions.w
        // A right-aligned field ends the gap at the hint's right x: a right x of 300 with a width
        // of 80 gives startX 220.
        val startX = if (matEditText.fieldAlignment == FieldAlignment.RIGHT)
            matEditText.hintPositionRight.x - hintWidth
        else
            matEditText.hintPositionLeft.x
        border.setBlank(isHintFloating, startX, hintWidth)
        // Redraws the border so the new gap shows.
        border.invalidateSelf()
    }

    /**
     * Inner class so it can call applyStyle and share the floating state; isUpdate is ignored.
     */
    private inner class OutlinedState(
        private val focused: Boolean,
        private val enabled: Boolean,
        private val color: () -> GBUIColor
    ) : GBUIState {
        override fun applyStateStyle(isUpdate: Boolean) {
            applyStyle(color(), focused, enabled)
        }
    }
}
