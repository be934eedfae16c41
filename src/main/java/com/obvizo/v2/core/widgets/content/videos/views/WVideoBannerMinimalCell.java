/*
 * Minimal banner cell showing a title, a full-width image with an effect overlay, and an optional
 * subtitle, body and author avatar. The nested UIParameters reads per-widget fonts, the text and
 * avatar flags and the effect setting from WidgetsSettings. initUI applies them to the views bound
 * in findViews, and it dereferences those fields, so they must be bound before it runs.
 */
package com.obvizo.v2.core.widgets.content.videos.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/*
 * Minimal cell
 *
 *          TITLE
 *
 *      |     IMG     |
 *      |             |
 *          subtitle
 */
public class WVideoBannerMinimalCell extends WidgetCommonCell {

    public View mImageOverlay;
    public GBTextView mTitle;
    public GBTextView mSubtitle;
    public GBTextView mBody;
    public GBImageView mImage;
    public AuthorDefaultAvatarView mAuthorAvatar;

    public WVideoBannerMinimalCell(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_video_banner_minimal_cell, mContent, true);
    }

    public WVideoBannerMinimalCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_video_banner_minimal_cell, mContent, true);
    }

    public WVideoBannerMinimalCell(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_video_banner_minimal_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        mTitle = (GBTextView) findViewById(R.id.video_title);
        mSubtitle = (GBTextView) findViewById(R.id.video_subtitle);
        mBody = (GBTextView) findViewById(R.id.video_body);
        mImage = (GBImageView) findViewById(R.id.video_image);
        mAuthorAvatar = (AuthorDefaultAvatarView) findViewById(R.id.video_author_avatar);
        mImageOverlay = findViewById(R.id.cell_image_effect);
        LinearLayout layoutImageInfos = (LinearLayout) findViewById(R.id.layoutWVideoBannerMinimalInfosContainer);
    }

    /**
     * Its parameter is the nested UIParameters, so this is a separate overload: Java picks it only
     * when the argument's static type is UIParameters, and a call through the base type runs the
     * inherited initUI instead.
     */
    public void initUI(UIParameters parameters) {
        super.initUI(parameters);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        // The content spans the whole screen width, matching the zero side margins set in
        // UIParameters.
        layoutParams.width = UiUtils.getScreenWidth(getContext());
        mContent.setLayoutParams(layoutParams);
        invalidate();

        // Applies the configured image effect to the overlay view bound from cell_image_effect.
        UiUtils.generateEffectImageOverlay(parameters.mEffectImage, mImageOverlay);

        mTitle.setGBSettingsFont(parameters.mTitleFont);

        // Subtitle and body are only styled and made visible when their flags are on; otherwise
        // they keep the visibility given in the layout.
        if (parameters.mShowInfos) {
            mSubtitle.setGBSettingsFont(parameters.mSubtitleFont);
            mSubtitle.setVisibility(VISIBLE);
        }

        if (parameters.mShowText) {
            mBody.setGBSettingsFont(parameters.mTextFont);
            mBody.setVisibility(VISIBLE);
        }

        // The avatar is set in both branches, so a reused cell never keeps a state from an earlier
        // configuration.
        if (!parameters.mEnableAuthorAvatar) {
            mAuthorAvatar.setVisibility(GONE);
        } else {
            mAuthorAvatar.setVisibility(VISIBLE);
        }
    }

    /**
     * Settings holder for this cell; generateWidgetParameters fills it and returns the same
     * instance.
     */
    public static class UIParameters extends WidgetCommonBaseUIParameters {
        public GBSettingsFont mTextFont;
        public boolean mShowText;
        public boolean mEnableAuthorAvatar;
        public int mEffectImage;

        @Override
        public UIParameters generateWidgetParameters(String widgetSectionCategory, String widgetId) {
            // The base call runs first, then margins and fonts are overwritten with the
            // minimal-banner values for this widget id, so this order must be kept.
            super.generateWidgetParameters(widgetSectionCategory, widgetId);
            mMarginLeft = 0;
            mMarginRight = 0;
            mTitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetitlefont(widgetId);
            mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnesubtitlefont(widgetId);
            mTextFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetextfont(widgetId);
            mShowText = WidgetsSettings.getGbsettingsWidgetsShowtext(widgetId);
            mEnableAuthorAvatar = WidgetsSettings.getGbsettingsWidgetsEnableauthoravatar(widgetId);
            mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);
            return this;
        }
    }
}
