/*
 * Builds a podcast highlight grid cell: a square background image with title, subtitle, and a play
 * icon and label tinted with one colour. The constructors inflate the layout into mContent,
 * findViews caches the children, and initUI styles them from a WPodcastHighlightGridUIParameters.
 * That object is filled by generateWidgetParameters, not the banner variant. The play colour sets
 * the icon tint and the label colour, and decides whether the view under the icon is shown.
 */
package com.obvizo.v2.core.widgets.content.podcast.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * View representing a 'Podcast Highlight Grid' cell.
 */
public class WPodcastHighlightGridCell extends WidgetCommonCell {

    private GBTextView viewTextTitle; //title
    private GBTextView viewTextSubtitle; //sub title
    private SquareImageView viewImageBackground;
    private GBImageView viewImagePlayIcon;
    private GBTextView viewTextPlayTxt;
    private LinearLayout viewLinearContainer;
    private View viewUnderPlayIcon;

    public WPodcastHighlightGridCell(Context context) {
        super(context);
        // attachToRoot is true, so the views land in mContent and findViews can find them.
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_highlight_grid_cell_layout, mContent, true);
    }

    public WPodcastHighlightGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_highlight_grid_cell_layout, mContent, true);
    }

    public WPodcastHighlightGridCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_highlight_grid_cell_layout, mContent, true);
    }


    @Override
    protected void findViews() {
        viewTextTitle = (GBTextView)findViewById(R.id.tvWCommonHighlightTitle);
        viewTextSubtitle = (GBTextView)findViewById(R.id.tvWCommonHighlightSubtitle);
        viewImageBackground = (SquareImageView)findViewById(R.id.ivWCommonHighlightGridBackgroundImage);
        viewImagePlayIcon = (GBImageView)findViewById(R.id.ivWPodcastHighlightPlayIcon);
        // Kept as a plain View because initUI only changes its visibility.
        viewUnderPlayIcon = findViewById(R.id.ivWPodcastHighlightUnderPlayIcon);
        viewTextPlayTxt = (GBTextView) findViewById(R.id.tvWPodcastHighlightPlayText);
        viewLinearContainer = (LinearLayout) findViewById(R.id.layoutWCommonHighlightGridInfosContainer);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters commonParams) {
        super.initUI(commonParams);

        // Callers must pass the nested highlight parameter type, or this cast throws
        // ClassCastException.
        WPodcastHighlightGridUIParameters highlightParam = (WPodcastHighlightGridUIParameters)commonParams;

        //change fonts
        viewTextTitle.setGBSettingsFont(highlightParam.mTitleFont);
        viewTextSubtitle.setGBSettingsFont(highlightParam.mSubtitleFont);

        // MULTIPLY multiplies each colour channel of the icon by mPlayColor. White (0xFFFFFFFF)
        // leaves the icon as drawn, while red (0xFFFF0000) keeps only the red channel and turns
        // white pixels red.
        viewImagePlayIcon.setColorFilter(highlightParam.mPlayColor, PorterDuff.Mode.MULTIPLY);
        viewTextPlayTxt.setTextColor(highlightParam.mPlayColor);
        viewTextPlayTxt.setText(Languages.getPlay());
        // Only an exact match with Color.WHITE hides the view under the icon. INVISIBLE keeps its
        // space, so the icon and label do not shift.
        viewUnderPlayIcon.setVisibility(highlightParam.mPlayColor == Color.WHITE ? View.INVISIBLE : View.VISIBLE);

        // Hands the effect setting and the info container to UiUtils.generateEffectImageOverlay.
        UiUtils.generateEffectImageOverlay(highlightParam.mEffectImage, viewLinearContainer);
    }


    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    public GBTextView getViewTextSubtitle() {
        return viewTextSubtitle;
    }

    public SquareImageView getViewImageBackground() {
        return viewImageBackground;
    }

    public GBImageView getViewImagePlayIcon() {
        return viewImagePlayIcon;
    }

    public GBTextView getViewTextPlayTxt() {
        return viewTextPlayTxt;
    }

    public LinearLayout getViewLinearContainer() {
        return viewLinearContainer;
    }

    /**
     * Settings for the highlight grid cell, read from the widget's data string.
     */
    public static class WPodcastHighlightGridUIParameters extends WidgetCommonBaseUIParameters {
        public int mPlayColor;
        public int mContentAlignGravity;
        /**
         * Starts at 0 until generateWidgetParameters replaces it with the value from data.
         */
        public int mEffectImage = 0;

        @Override
        public WPodcastHighlightGridUIParameters generateWidgetParameters(String widgetId, String data) {
            // The parent call runs first, so the two fonts assigned below replace whatever it put
            // in the inherited mTitleFont and mSubtitleFont.
            super.generateWidgetParameters(widgetId, data);
            mPlayColor = WidgetsSettings.getGbsettingsWidgetsPlayColor(data);
            mContentAlignGravity = WidgetsSettings.getGbsettingsWidgetsContentAlignGravity(data, Gravity.TOP | Gravity.LEFT);
            mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(data);
            mTitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightTitlefont(data);
            mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightSubtitlefont(data);
            return this;
        }
    }
}
