/*
 * Button that takes its font from a GBSettingsFont and builds its own background. The background
 * is a rounded solid color or a gradient from the settings, with a darker solid shape while
 * pressed.
 */
package com.obvizo.v2.core.common.views.buttons;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

public class GBButton extends AppCompatButton {

    /**
     * Icon size presets, each tied to a dimension resource that callers read for the icon height.
     */
    public enum IconDim {
        NORMAL(R.dimen.gbbutton_normal_icon_h);

        private final int mDimenRes;

        IconDim(int dimenRes) {
            mDimenRes = dimenRes;
        }

        public int getDimenRes() {
            return mDimenRes;
        }
    }

    public GBButton(Context context) {
        super(context);
    }

    public GBButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A null font leaves the button unchanged. A non-positive size keeps the current text size;
     * otherwise the size is set in scaled pixels.
     */
    public void setGBSettingsFont(GBSettingsFont font) {
        if (font == null) {
            return;
        }
        setTypeface(font.getTypeFace());
        if (font.getSize() > 0) {
            setTextSize(font.getSize());
        }
        setTextColor(font.getColor());
    }

    public void styleButton(int backgroundColor, GBSettingsGradient backgroundGradient, int textColor) {
        float radius = getResources().getDimensionPixelSize(R.dimen.gbbutton_corner_radius);
        Drawable normal;
        if (backgroundGradient != null && backgroundGradient.isEnabled()) {
            normal = backgroundGradient.generateDrawable();
        } else {
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(radius);
            shape.setColor(backgroundColor);
            normal = shape;
        }
        // The pressed shape is always solid and darkened from backgroundColor, even when the
        // normal state is a gradient.
        GradientDrawable pressed = new GradientDrawable();
        pressed.setCornerRadius(radius);
        pressed.setColor(UiUtils.getDarkenColor(backgroundColor));

        StateListDrawable states = new StateListDrawable();
        // The pressed state is added first because a StateListDrawable uses the first matching
        // entry, and the empty state set matches every state.
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{}, normal);
        setBackground(states);
        setTextColor(textColor);
    }
}
