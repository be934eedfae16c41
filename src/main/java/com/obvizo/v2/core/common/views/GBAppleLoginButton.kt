/*
 * Styles an icon button as a sign-in button in a dark or light scheme. initUI picks colors from
 * the style, builds a state-based rounded background, then sets icon size, localized text and bold
 * type. The two resource colors swap roles between styles, so each style uses one as fill and the
 * other for text, icon and border.
 */
package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import com.obvizo.migrantes.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.SettingsConstants

class GBAppleLoginButton : GBButtonIcon {

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun initUI(styleType: SettingsConstants.AppleButtonStyle?,
               withBorder: Boolean
    ) {

        val darkColor = resources.getColor(R.color.apple_signin_dark_color)
        val lightColor = resources.getColor(R.color.apple_signin_light_color)

        var stateListBackgroundDrawable : StateListDrawable? = null
        // DARK fills with the dark color and draws text, icon and border in the light color; LIGHT
        // does the reverse. With a null style no background is built and content colors stay as
        // they are, but the steps after the when still run.
        when(styleType) {
            SettingsConstants.AppleButtonStyle.DARK -> {
                stateListBackgroundDrawable = generateBackgroundDrawable(styleType,
                    darkColor,
                    lightColor,
                    withBorder)

                styleButtonContent(R.drawable.ic_apple_logo,
                    lightColor)
            }
            SettingsConstants.AppleButtonStyle.LIGHT -> {
                stateListBackgroundDrawable = generateBackgroundDrawable(styleType,
                    lightColor,
                    darkColor,
                    withBorder)

                styleButtonContent(R.drawable.ic_apple_logo,
                    darkColor)
            }
            null -> {}
        }

        val iconSize = resources.getDimensionPixelOffset(R.dimen.gbbuttonicon_max_height_login)
        iconView.maxHeight = iconSize

        // The background is replaced only when a style produced a drawable.
        stateListBackgroundDrawable?.let { background = it }

        text = Languages.getSigninWithApple()
        textView.setTypeface(textView.typeface, Typeface.BOLD)
    }

    private fun generateBackgroundDrawable(styleType: SettingsConstants.AppleButtonStyle,
                                           bgColor: Int,
                                           borderColor: Int,
                                           withBorder: Boolean) : StateListDrawable{
        val stateListBackgroundDrawable = StateListDrawable()

        val bgDrawable = UiUtils.generateShape(context,
            SettingsConstants.ButtonStyle.SQUARE_ROUNDED_NORMAL)
        bgDrawable.setColor(bgColor)

        if (withBorder) {
            val borderSize = UiUtils.convertDpToPixel(1f, context)
            bgDrawable.setStroke(borderSize, borderColor)
        }

        val bgPressedDrawable = UiUtils.generateShape(context,
            SettingsConstants.ButtonStyle.SQUARE_ROUNDED_NORMAL)

        // The pressed fill moves away from the base color, lighter on a dark button and darker on
        // a light one, so a press stays visible.
        val bgPressedColor = if (styleType == SettingsConstants.AppleButtonStyle.DARK) UiUtils.getLightenColor(bgColor) else UiUtils.getDarkenColor(bgColor)
        bgPressedDrawable.setColor(bgPressedColor)

        if (withBorder) {
            val borderSize = UiUtils.convertDpToPixel(1f, context)
            bgPressedDrawable.setStroke(borderSize, borderColor)
        }

        // 0x0064 is 100 ms, so leaving a state fades out instead of switching at once.
        stateListBackgroundDrawable.setExitFadeDuration(0x0064)

        // add each of the states' drawables
        stateListBackgroundDrawable.addState(intArrayOf(android.R.attr.state_activated), bgDrawable)
        // StateListDrawable uses the first row that matches, so an activated button keeps its
        // normal fill even while pressed, and the empty-set row is the fallback and must stay
        // last.
        stateListBackgroundDrawable.addState(intArrayOf(android.R.attr.state_pressed), bgPressedDrawable)
        stateListBackgroundDrawable.addState(intArrayOf(), bgDrawable)

        return stateListBackgroundDrawable
    }

    fun styleButtonContent(iconVectoreResourceId: Int,
                           iconTextColor: Int) {
        // icon text font color
        textView.setTextColor(iconTextColor)

        // icon content
        if (iconVectoreResourceId != -1) {
            // Runs only when the id is not -1; otherwise the current icon stays and is still
            // tinted below, where SRC_IN keeps the icon's shape and replaces its colors.
            val iconDrawable = DataManager.getVectorDrawableFromResource(iconVectoreResourceId)
            iconView.setImageDrawable(iconDrawable)
        }

        // icon color
        iconView.setColorFilter(iconTextColor, PorterDuff.Mode.SRC_IN)

    }
}
