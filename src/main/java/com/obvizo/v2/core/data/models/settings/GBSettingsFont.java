/*
 * Parses a font node with these defaults: black colour, a selected colour of 0, size 14, the
 * sans-serif family and no URL. Colour text goes through a lenient parser that the background and
 * gradient classes also use. The typeface is loaded by DataManager from the font URL when one is
 * set; otherwise Typeface.DEFAULT is used.
 */
package com.obvizo.v2.core.data.models.settings;

import android.graphics.Color;
import android.graphics.Typeface;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;

/**
 * A font of the settings: { "color": "#RRGGBB", "selectedcolor": "#RRGGBB", "size": 14, "urlFont": "/fonts/x.ttf", "fonttype": "family" }
 */
public class GBSettingsFont {

    private int mColor = Color.BLACK;
    /**
     * The value 0 is fully transparent as an ARGB int.
     */
    private int mSelectedColor = 0;
    private int mSize = 14;
    private String mUrlFont;
    private String mFontType = "sans-serif";

    public GBSettingsFont(JsonNode node) {
        // A node that is not an object, including null, leaves every default in place.
        if (node == null || !node.isObject()) {
            return;
        }
        mColor = parseColor(node.path("color").asText(), mColor);
        mSelectedColor = parseColor(node.path("selectedcolor").asText(), mSelectedColor);
        // Jackson's asInt(default) keeps 14 when the key is missing or not numeric.
        mSize = node.path("size").asInt(mSize);
        // asText(null) gives null for a missing key, unlike asText(), which gives empty text.
        mUrlFont = node.path("urlFont").asText(null);
        mFontType = node.path("fonttype").asText(mFontType);
    }

    /**
     * Starts from the defaults of the null-node constructor, then copies every field, so the clone
     * matches the source and later setters on one do not affect the other.
     */
    public static GBSettingsFont CloneGBSettinsFont(GBSettingsFont font) {
        GBSettingsFont clone = new GBSettingsFont(null);
        clone.mColor = font.mColor;
        clone.mSelectedColor = font.mSelectedColor;
        clone.mSize = font.mSize;
        clone.mUrlFont = font.mUrlFont;
        clone.mFontType = font.mFontType;
        return clone;
    }

    /**
     * An empty or invalid string returns the default, and so does text that Color.parseColor
     * rejects with IllegalArgumentException, for example "#12".
     */
    static int parseColor(String color, int defaultColor) {
        try {
            return Utils.isStringValid(color) ? Color.parseColor(color) : defaultColor;
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    public int getSize() {
        return mSize;
    }

    public void setSize(int size) {
        mSize = size;
    }

    public String getUrlFont() {
        return mUrlFont;
    }

    public void setUrlFont(String urlFont) {
        mUrlFont = urlFont;
    }

    public String getFontType() {
        return mFontType;
    }

    public void setFontType(String fontType) {
        mFontType = fontType;
    }

    public Typeface getTypeFace() {
        return Utils.isStringValid(mUrlFont) ? DataManager.instance().getTypeface(mUrlFont) : Typeface.DEFAULT;
    }
}
