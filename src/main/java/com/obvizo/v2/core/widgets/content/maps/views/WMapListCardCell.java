/*
 * Map list item cell that lays out one place either as a full-width card or as a split card with a
 * triangle shape, filling an inflated layout with title, subtitle, address and distance views. The
 * constructors inflate the layout into mContent, findViews caches the child views, and initUI
 * styles them from a UIParameters built by generateWidgetParameters. The mode hooks
 * initUnderNavbarMode and initStandardMode then set the content's minimum height and reapply the
 * stored card type through switchCardViewType. The chosen type lives in currentCardViewType, which
 * has to be set before either mode hook runs.
 */
package com.obvizo.v2.core.widgets.content.maps.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.TriangleShapeView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;

public class WMapListCardCell extends WidgetUnderNavbarCommonCell {
    private GBTextView viewTextTitle;
    private GBTextView viewTextSubtitle;
    public GBTextView viewTextAddress;

    private ViewGroup viewThumbnailContainer;
    private GBImageView viewImageThumbnail;

    private TriangleShapeView viewTriangleShape;
    private LinearLayout viewLinearInfosContainer;
    public ViewGroup viewContainerAddress;
    public GBTextView viewTextDistance;

    /**
     * Null until setCurrentCardViewType or switchCardViewType assigns it. The mode hooks pass it
     * straight to switchCardViewType, and a Java switch on a null enum throws
     * NullPointerException.
     */
    private CardViewType currentCardViewType = null;

    /**
     * SPLIT shows the triangle and anchors the info block to it. CARD hides the triangle and
     * places the info block below the thumbnail.
     */
    public enum CardViewType {
        CARD, SPLIT
    }

    public WMapListCardCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true makes the layout's views children of mContent, the
        // container the base cell provides.
        LayoutInflater.from(context).inflate(R.layout.widget_map_list_card_cell, mContent, true);
    }

    public WMapListCardCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_map_list_card_cell, mContent, true);
    }

    public WMapListCardCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_map_list_card_cell, mContent, true);
    }

    /**
     * This does not override the base signature. It takes this class's UIParameters so it can read
     * mShowText, mTextFont and mDistanceFont. Views here are only switched to VISIBLE, never
     * hidden, so a false flag leaves whatever visibility the layout declares.
     */
    public void initUI(UIParameters params) {
        super.initUI(params);
        Resources res = getResources();

        UIParameters uiparams = params;

        viewTextTitle.setGBSettingsFont(uiparams.mTitleFont);
        viewTextDistance.setGBSettingsFont(uiparams.mDistanceFont);

        ImageView imageView = null;
        // The subtitle uses mTextFont rather than mSubtitleFont, which styles the address below.
        if (uiparams.mShowInfos) {
            viewTextSubtitle.setGBSettingsFont(uiparams.mTextFont);
            viewTextSubtitle.setVisibility(View.VISIBLE);
        }

        if (uiparams.mShowText) {
            findViewById(R.id.layoutWMapListCardAddressContainer).setVisibility(View.VISIBLE);
            viewTextAddress.setGBSettingsFont(uiparams.mSubtitleFont);
            // The layout has an address icon slot on each side. RTL fills the right-hand one so
            // the icon comes first in reading order.
            if (uiparams.mIsRtl) {
                imageView = (ImageView) findViewById(R.id.ivWMapListCardAddressIconRight);
            } else {
                imageView = (ImageView) findViewById(R.id.ivWMapListCardAddressIconLeft);
            }
            // The vector pin is turned into a bitmap and recoloured with the address font colour
            // so it matches the address text.
            Bitmap locationIcon = UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.location_icon));
            imageView.setImageBitmap(UiUtils.createColoredBitmap(locationIcon, uiparams.mSubtitleFont.getColor()));
            imageView.setVisibility(View.VISIBLE);
        }

        if (uiparams.mIsRtl) {
            viewTextTitle.setGravity(Gravity.RIGHT);
            viewTextSubtitle.setGravity(Gravity.RIGHT);
            viewTextAddress.setGravity(Gravity.RIGHT);
            viewTextDistance.setGravity(Gravity.RIGHT);
        }

        // The same colour goes to the content background and to the triangle, so the triangle
        // reads as part of the card body.
        int splitBackColor = getSplitCardColor(uiparams);
        mContent.setBackgroundColor(splitBackColor);

        viewTriangleShape.setColor(splitBackColor);
    }

    @Override
    protected void findViews() {
        viewTextAddress = (GBTextView) findViewById(R.id.tvWMapListCardAddressText);
        viewContainerAddress = (ViewGroup) findViewById(R.id.layoutWMapListCardAddressContainer);
        viewTextDistance = (GBTextView) findViewById(R.id.map_distance);
        viewThumbnailContainer = (ViewGroup) findViewById(R.id.frameWMapListCardThumbnailContainer);
        viewTextTitle = (GBTextView) findViewById(R.id.tvWMapListCardTitle);
        viewTextSubtitle = (GBTextView) findViewById(R.id.tvWMapListCardSubtitle);
        viewImageThumbnail = (GBImageView) findViewById(R.id.ivWMapListCardThumbnailImage);
        viewTriangleShape = (TriangleShapeView) findViewById(R.id.viewWMapListCardTriangleShape);
        viewLinearInfosContainer = (LinearLayout) findViewById(R.id.linearWMapListCardInfosVerticalLayout);
    }

    @Override
    public void initUnderNavbarMode() {
        // The two mode hooks differ only in the third boolean passed to the screen-height helper
        // (false here, true in standard mode), so each mode gets its own minimum height for the
        // section.
        int height = UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, false, mSectionId);
        mContent.setMinimumHeight(height);
        switchCardViewType(currentCardViewType, true);
    }

    @Override
    public void initStandardMode() {
        int height = UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, true, mSectionId);
        mContent.setMinimumHeight(height);
        switchCardViewType(currentCardViewType, false);
    }

    /**
     * For each type this rewrites three sets of layout params: how the info block is anchored and
     * its top margin, the subtitle's right margin, and the thumbnail container height taken from
     * WidgetUtils for the given underNavbar flag and section. Each edited params object is set
     * back on its view so the view is laid out again. The type is stored last, so later mode hooks
     * reapply it.
     */
    public void switchCardViewType(CardViewType cardViewType, boolean underNavbar) {
        final int subtitleMarginRight = getResources().getDimensionPixelSize(R.dimen.widget_common_list_card_title_margin_right);
        final int cardTopMargin = getResources().getDimensionPixelSize(R.dimen.widget_common_list_card_top_margin);
        final int splitTopMargin = getResources().getDimensionPixelSize(R.dimen.widget_common_list_split_top_margin);

        switch (cardViewType) {
            case SPLIT:
                getViewTriangleShape().setVisibility(View.VISIBLE);

                // The casts require the info block to sit in a RelativeLayout and the subtitle in
                // a LinearLayout. Any other parent throws ClassCastException.
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) viewLinearInfosContainer.getLayoutParams();
                relativeParams.addRule(RelativeLayout.ALIGN_TOP, R.id.viewWMapListCardTriangleShape);
                relativeParams.topMargin = splitTopMargin;

                viewLinearInfosContainer.setLayoutParams(relativeParams);

                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) getViewTextSubtitle().getLayoutParams();
                // The right margin only applies in split mode. CARD sets it back to 0 so a reused
                // cell does not keep it.
                linearParams.rightMargin = subtitleMarginRight;

                getViewTextSubtitle().setLayoutParams(linearParams);

                ViewGroup.LayoutParams generalParams = viewThumbnailContainer.getLayoutParams();
                generalParams.height = WidgetUtils.getWidgetCardSplitThumbnailHeight(getContext(), underNavbar, mSectionId);

                viewThumbnailContainer.setLayoutParams(generalParams);

                break;
            case CARD:
                getViewTriangleShape().setVisibility(View.GONE);

                relativeParams = (RelativeLayout.LayoutParams) viewLinearInfosContainer.getLayoutParams();
                relativeParams.addRule(RelativeLayout.BELOW, R.id.frameWMapListCardThumbnailContainer);
                relativeParams.topMargin = cardTopMargin;

                viewLinearInfosContainer.setLayoutParams(relativeParams);

                linearParams = (LinearLayout.LayoutParams) getViewTextSubtitle().getLayoutParams();
                linearParams.rightMargin = 0;

                getViewTextSubtitle().setLayoutParams(linearParams);

                generalParams = viewThumbnailContainer.getLayoutParams();
                generalParams.height = WidgetUtils.getWidgetCardThumbnailHeight(getContext(), underNavbar, mSectionId);

                viewThumbnailContainer.setLayoutParams(generalParams);
                break;
        }

        currentCardViewType = cardViewType;
    }

    /**
     * This only records the type. Layout does not change until a mode hook or switchCardViewType
     * runs.
     */
    public void setCurrentCardViewType(CardViewType type) {
        this.currentCardViewType = type;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    public GBTextView getViewTextSubtitle() {
        return viewTextSubtitle;
    }

    public ViewGroup getViewThumbnailContainer() {
        return viewThumbnailContainer;
    }

    public GBImageView getViewImageThumbnail() {
        return viewImageThumbnail;
    }

    public TriangleShapeView getViewTriangleShape() {
        return viewTriangleShape;
    }

    public LinearLayout getViewLinearInfosContainer() {
        return viewLinearInfosContainer;
    }

    public GBTextView getViewTextAddress() {
        return viewTextAddress;
    }

    public ViewGroup getViewContainerAddress() {
        return viewContainerAddress;
    }

    public GBTextView getViewTextDistance() {
        return viewTextDistance;
    }

    public CardViewType getCurrentCardViewType() {
        return currentCardViewType;
    }

    /**
     * Cell settings parsed from the widget settings string, added on top of the base parameters.
     */
    public static class UIParameters extends WidgetCommonBaseUIParameters {
        public boolean mShowText;
        public GBSettingsFont mTextFont;
        public GBSettingsFont mDistanceFont;

        public UIParameters() {
        }

        @Override
        public UIParameters generateWidgetParameters(String sectionId, String settings) {
            super.generateWidgetParameters(sectionId, settings);

            // Horizontal margins are forced to 0 after the base parse, overriding whatever it set,
            // so this cell spans the full width.
            mMarginLeft = 0;
            mMarginRight = 0;

            mTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(settings);
            mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(settings);
            mTextFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(settings);
            mDistanceFont = WidgetsSettings.getGbsettingsWidgetsUnedistancefont(settings);
            mShowText = WidgetsSettings.getGbsettingsWidgetsShowtext(settings);

            // Returning itself lets creation and parsing chain in one expression, for example new
            // UIParameters().generateWidgetParameters(sectionId, settings).
            return this;
        }
    }
}
