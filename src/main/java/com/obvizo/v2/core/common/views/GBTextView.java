/*
 * Text view that takes its typeface, size and colours from a GBSettingsFont and can paint its text
 * with a gradient from a GBSettingsGradient. The font object is kept so useSelectedColor can
 * switch between its normal and selected colours later. The gradient is kept so the shader can be
 * rebuilt whenever the view's size changes.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

public class GBTextView extends AppCompatTextView {

    private GBSettingsFont mFont;
    private GBSettingsGradient mGradient;

    public GBTextView(Context context) {
        super(context);
    }

    public GBTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setGBSettingsFont(GBSettingsFont font) {
        if (font == null) {
            return;
        }
        mFont = font;
        setTypeface(font.getTypeFace());
        // A size of zero or less leaves the current text size unchanged.
        if (font.getSize() > 0) {
            setTextSize(font.getSize());
        }
        setTextColor(font.getColor());
    }

    public void useSelectedColor(boolean selected) {
        if (mFont != null) {
            // A selected colour of 0 counts as unset and falls back to the normal colour. The call
            // does nothing until a font object has been set.
            setTextColor(selected && mFont.getSelectedColor() != 0 ? mFont.getSelectedColor() : mFont.getColor());
        }
    }

    /**
     * This name-based overload only changes the typeface and does not store mFont, so
     * useSelectedColor keeps the colours of any earlier font object.
     */
    public void setGBSettingsFont(String fontName) {
        if (Utils.isStringValid(fontName)) {
            setTypeface(DataManager.instance().getTypeface(fontName));
        }
    }

    public void setGBSettingsGradient(GBSettingsGradient gradient) {
        mGradient = gradient;
        // Before layout the width and height are 0, so the shader is created later by
        // onSizeChanged.
        applyGradientShader(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyGradientShader(w, h);
    }

    private void applyGradientShader(int width, int height) {
        if (mGradient == null || !mGradient.isEnabled()) {
            getPaint().setShader(null);
        } else if (width > 0 && height > 0) {
            getPaint().setShader(mGradient.getLinearGradient(width, height));
        }
    }
}
