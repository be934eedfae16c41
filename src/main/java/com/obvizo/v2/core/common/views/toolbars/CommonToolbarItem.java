/*
 * A toolbar button frame tagged with an ItemType, which toolbars use to find it. It passes its
 * enabled state to an inner ImageButton and builds selected and unselected icon drawables from a
 * bitmap and per-section settings. mImageButton and mNumBadge are assigned outside this class and
 * may stay null.
 */
package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.NumericBadge;
import com.obvizo.v2.data.Settings;

public class CommonToolbarItem extends FrameLayout {

    public enum ItemType {
        FAVORITE, SHARE, COMMENT, ADD, PURCHASE, FONT_PLUS, FONT_MINUS
    }

    /**
     * Left null by these constructors; setEnabled checks for that.
     */
    protected ImageButton mImageButton;
    /**
     * AbstractToolbar reads this badge directly and checks it for null.
     */
    protected NumericBadge mNumBadge;

    private ItemType mType;

    public CommonToolbarItem(Context context) {
        super(context);
    }

    public CommonToolbarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonToolbarItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ItemType getType() {
        return mType;
    }

    public void setType(ItemType type) {
        mType = type;
    }

    /**
     * The inner button must follow the frame's enabled state, or it would still react and look
     * enabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (mImageButton != null) {
            mImageButton.setEnabled(enabled);
        }
    }

    /**
     * A null icon falls back to a 1×1 transparent bitmap, so a drawable is always returned; the
     * result is tinted with the section's selected toolbar icon color.
     */
    protected BitmapDrawable createToolbarIconOn(Bitmap icon, String sectionId) {
        Bitmap source = icon != null ? icon : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        int selectedColor = Settings.getGbsettingsSectionDetailToolbarIconsSelectedcolor(sectionId);
        return new BitmapDrawable(getResources(), UiUtils.createColoredBitmap(source, selectedColor));
    }

    /**
     * The unselected variant uses the bitmap untinted, with the same null fallback.
     */
    protected BitmapDrawable createToolbarIconOff(Bitmap icon, String sectionId) {
        Bitmap source = icon != null ? icon : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        return new BitmapDrawable(getResources(), source);
    }
}
