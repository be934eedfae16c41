/*
 * Applies global button settings to either a GBButton or a GBButtonIcon through one fluent object.
 * The two startHelperButton factories decide which view gets the background, which text view gets
 * the font, and whether an icon view exists. styleButtonWithLevel builds pressed and normal
 * backgrounds for a style level and sets the title font. The icon variants then add an icon,
 * either into the GBButtonIcon's image view or as a left compound drawable on a plain button.
 */
package com.obvizo.v2.core.common.views.buttons;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

public class GBButtonGlobalStyleHelper {

    /**
     * Alpha 0x33 (51 of 255) used for the translucent pressed backgrounds.
     */
    private static final int PRESSED_ALPHA = 0x33;

    private final View mButton;
    private final TextView mTextView;
    /**
     * Null when built from a GBButton; in that case mButton is that GBButton, which the cast in
     * styleButtonWithLevel relies on.
     */
    private final GBButtonIcon mButtonIcon;

    private GBButtonGlobalStyleHelper(View button, TextView textView, GBButtonIcon buttonIcon) {
        mButton = button;
        mTextView = textView;
        mButtonIcon = buttonIcon;
    }

    public static GBButtonGlobalStyleHelper startHelperButton(GBButton button) {
        return new GBButtonGlobalStyleHelper(button, button, null);
    }

    public static GBButtonGlobalStyleHelper startHelperButton(GBButtonIcon button) {
        return new GBButtonGlobalStyleHelper(button, button.getTextView(), button);
    }

    public GBButtonGlobalStyleHelper styleButtonWithLevel(int level, GBSettingsButton settings) {
        if (settings == null) {
            return this;
        }
        Resources res = mButton.getResources();
        int color = settings.getBackground().getColor();
        GBSettingsGradient gradient = settings.getBackground().getGradient();
        int radius = res.getDimensionPixelSize(R.dimen.gbbutton_corner_radius);

        Drawable normal;
        Drawable pressed;
        // Level 1 is filled (gradient when enabled, else solid) with a darker pressed fill. Level
        // 2 is outlined in the color with a translucent pressed fill. Every other level has no
        // fill or border and only a translucent pressed fill.
        switch (level) {
            case 1:
                normal = gradient != null && gradient.isEnabled() ? gradient.generateDrawable() : createShape(color, 0, 0, radius);
                pressed = createShape(UiUtils.getDarkenColor(color), 0, 0, radius);
                break;
            case 2:
                int stroke = res.getDimensionPixelSize(R.dimen.gbbutton_border_width);
                normal = createShape(Color.TRANSPARENT, stroke, color, radius);
                pressed = createShape(ColorUtils.setAlphaComponent(color, PRESSED_ALPHA), stroke, color, radius);
                break;
            default:
                normal = createShape(Color.TRANSPARENT, 0, 0, radius);
                pressed = createShape(ColorUtils.setAlphaComponent(color, PRESSED_ALPHA), 0, 0, radius);
                break;
        }

        StateListDrawable states = new StateListDrawable();
        // Pressed must come before the empty state set, which matches any state and would
        // otherwise hide it.
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{}, normal);
        mButton.setBackground(states);

        GBSettingsFont font = settings.getTitleFont();
        if (mButtonIcon != null) {
            mButtonIcon.getTextView().setGBSettingsFont(font);
        } else {
            ((GBButton) mButton).setGBSettingsFont(font);
        }
        return this;
    }

    public GBButtonGlobalStyleHelper styleButtonWithLevelAndIcon(int level, GBSettingsButton settings, int iconResId, int iconHeight, boolean tintIconWithTextColor) {
        Drawable icon = DataManager.getVectorDrawableFromResource(iconResId);
        // Styling runs before tinting, so getCurrentTextColor already reflects the settings font;
        // with null settings the previous text color is used.
        styleButtonWithLevel(level, settings);
        if (tintIconWithTextColor && icon != null) {
            // mutate keeps the tint from reaching other drawables loaded from the same resource
            // that share its state.
            icon = icon.mutate();
            icon.setColorFilter(mTextView.getCurrentTextColor(), PorterDuff.Mode.SRC_IN);
        }
        applyIcon(icon, iconHeight);
        return this;
    }

    public GBButtonGlobalStyleHelper styleButtonWithLevelAndIcon(int level, GBSettingsButton settings, Drawable icon, int iconHeight) {
        styleButtonWithLevel(level, settings);
        applyIcon(icon, iconHeight);
        return this;
    }

    private void applyIcon(Drawable icon, int iconHeight) {
        // The icon button shows or hides its own image view. On a plain button, a null icon leaves
        // any existing compound drawables untouched.
        if (mButtonIcon != null) {
            mButtonIcon.setIcon(icon, iconHeight);
        } else if (icon != null) {
            // Keeps the aspect ratio at the given height, in integer pixels. Example: a 48x24
            // drawable at height 36 gets a width of 36 * 48 / 24 = 72. A drawable without an
            // intrinsic height is drawn square.
            int width = icon.getIntrinsicHeight() > 0 ? iconHeight * icon.getIntrinsicWidth() / icon.getIntrinsicHeight() : iconHeight;
            icon.setBounds(0, 0, width, iconHeight);
            mTextView.setCompoundDrawables(icon, null, null, null);
        }
    }

    private static GradientDrawable createShape(int fillColor, int strokeWidth, int strokeColor, int radius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(radius);
        shape.setColor(fillColor);
        // The border is added only for a positive width, so 0 gives a plain filled shape.
        if (strokeWidth > 0) {
            shape.setStroke(strokeWidth, strokeColor);
        }
        return shape;
    }
}
