/*
 * Large-image map list cell: a thumbnail with an effect overlay, a title, an address line with a
 * tinted pin icon, and a distance. The constructors inflate the layout into mContent, and
 * findViews caches the children into public fields. initUI styles them from this class's
 * UIParameters, and the mode hooks size the image and its overlay for placement under the
 * navigation bar or in the standard flow.
 */
package com.obvizo.v2.core.widgets.content.maps.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;

public class WMapListVisualCell extends WidgetUnderNavbarCommonCell {

    public GBTextView mTitle;
    public GBTextView mAddressText;

    public GBImageView mImage;
    public View mImageOverlay;

    public ViewGroup mAddressContainer;
    public ImageView mAddressIcon;

    public GBTextView mDistance;

    public WMapListVisualCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.widget_map_list_visual_cell, mContent, true);
    }

    public WMapListVisualCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_map_list_visual_cell, mContent, true);
    }

    public WMapListVisualCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_map_list_visual_cell, mContent, true);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters params) {
        super.initUI(params);
        // Callers must pass this class's UIParameters. Any other WidgetCommonBaseUIParameters
        // makes this cast throw ClassCastException.
        UIParameters uiParams = (UIParameters) params;

        // Fonts
        mTitle.setGBSettingsFont(uiParams.mUneTitleFont);
        mAddressText.setGBSettingsFont(uiParams.mUneSubtitleFont);
        // MULTIPLY tints the pin with the address font colour, and its transparent areas stay
        // transparent.
        mAddressIcon.setColorFilter(uiParams.mUneSubtitleFont.getColor(), PorterDuff.Mode.MULTIPLY);
        mDistance.setGBSettingsFont(uiParams.mUneDistanceFont);

        // Overlay
        UiUtils.generateEffectImageOverlay(uiParams.mEffectImage, mImageOverlay);

        if (params.mIsRtl) {
            mTitle.setGravity(Gravity.RIGHT);
            mAddressText.setGravity(Gravity.RIGHT);
        }

        // This only turns the image on. With mShowThumb false, the image keeps the visibility set
        // in the layout.
        if (params.mShowThumb) {
            mImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void findViews() {
        mTitle = (GBTextView) findViewById(R.id.cell_title);
        mAddressContainer = (ViewGroup) findViewById(R.id.layoutWMapListVisualAddressContainer);
        mAddressText = (GBTextView) findViewById(R.id.tvWMapListVisualAddress);
        mAddressIcon = (ImageView) findViewById(R.id.ivWMapListVisualAddressIcon);
        mDistance = (GBTextView) findViewById(R.id.cell_distance);
        mImage = (GBImageView) findViewById(R.id.cell_image);
        mImageOverlay = findViewById(R.id.cell_image_effect);
    }

    @Override
    public void initUnderNavbarMode() {
        // The image and its overlay get the same base height and the same flag, so the overlay is
        // sized like the image it covers.
        setupUnderNavbar(mImage, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_map_list_visual_image_h), true);
        setupUnderNavbar(mImageOverlay, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_map_list_visual_image_h), true);
    }

    @Override
    public void initStandardMode() {
        // Standard mode makes the same two sizing calls, passing false for the under-navbar flag.
        setupUnderNavbar(mImage, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_map_list_visual_image_h), false);
        setupUnderNavbar(mImageOverlay, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_map_list_visual_image_h), false);
    }

    /**
     * Settings read with the "Une" font getters. Unlike the card cell's parameters, the margins
     * stay as the base parse sets them.
     */
    public static class UIParameters extends WidgetCommonBaseUIParameters {

        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        public GBSettingsFont mUneDistanceFont;
        public int mEffectImage;

        public UIParameters() {
        }

        @Override
        public UIParameters generateWidgetParameters(String sectionId, String settings) {
            super.generateWidgetParameters(sectionId, settings);

            mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(settings);
            mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(settings);
            mUneDistanceFont = WidgetsSettings.getGbsettingsWidgetsUnedistancefont(settings);
            // An integer effect code that initUI later passes to
            // UiUtils.generateEffectImageOverlay.
            mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(settings);

            return this;
        }
    }
}
