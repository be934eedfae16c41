package com.obvizo.v2.core.roots;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

public class BrowsingUtils {

    private static final int BACKGROUND_BLUR_RADIUS = 20;

    /**
     * Paints the menu background: the gradient or the color, with the image over it (blurred for the blur effect).
     * The image goes in backgroundImageView when there is one, else over the background of backgroundView.
     */
    public static void setMenuBackgroundEffect(Context context, ViewGroup backgroundView, ImageView backgroundImageView, int backgroundColor, String backgroundImageUrl,
                                               GBSettingsGradient backgroundGradient, BrowsingSettings.BrowsingBgEffectType effectType) {
        Drawable background = UiUtils.getGradientOrColorDrawable(backgroundGradient, backgroundColor);
        Drawable image = null;
        if (Utils.isStringValid(backgroundImageUrl)) {
            if (effectType == BrowsingSettings.BrowsingBgEffectType.BLUR) {
                image = DataManager.instance().getSettingsDrawableWithBlur(context, backgroundImageUrl, BACKGROUND_BLUR_RADIUS, 0, 0, 1, 1);
            } else {
                image = DataManager.instance().getSettingsDrawable(backgroundImageUrl);
            }
        }

        if (backgroundImageView != null) {
            backgroundView.setBackground(background);
            backgroundImageView.setImageDrawable(image);
        } else {
            backgroundView.setBackground(image != null ? new LayerDrawable(new Drawable[]{background, image}) : background);
        }
    }

    /**
     * @return the icon's bitmap, painted with the color unless the icon is colored; null when there is no icon
     */
    public static Bitmap getIconBitmap(GBBaseBrowsingElementItem.BrowsingElementIcon icon, int color) {
        Bitmap bitmap = DataManager.instance().getSettingsBitmap(icon.getImageUrl());
        if (bitmap == null || icon.isColored()) {
            return bitmap;
        }
        return UiUtils.createColoredBitmap(bitmap, color);
    }
}
