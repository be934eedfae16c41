/*
 * An abstract contact row layout. The base draws a filled, bordered background, and subclasses
 * supply the divider, font, icon, text and title setters.
 */
package com.obvizo.v2.core.contact.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;

public abstract class ContactBaseCell extends LinearLayout {

    /**
     * In ContactClassicCell, TOP shows only the top divider and BOTH shows the top and bottom
     * dividers.
     */
    public enum DividerPosition {
        TOP,
        BOTH
    }

    public ContactBaseCell(Context context) {
        super(context);
    }

    /**
     * The border width is given as a dimension resource id and converted to px. This replaces any
     * previous background.
     */
    public void setBackgroundColor(int backgroundColor, int borderColor, int borderWidthResId) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setStroke(getResources().getDimensionPixelSize(borderWidthResId), borderColor);
        setBackground(background);
    }

    public abstract void setDividers(DividerPosition position, int color);

    public abstract void setTypeface(Typeface typeface);

    public abstract void setIcon(Drawable icon);

    public abstract void setTextColor(int color);

    public abstract void setTextSize(int size);

    public abstract void setTitle(String title);
}
