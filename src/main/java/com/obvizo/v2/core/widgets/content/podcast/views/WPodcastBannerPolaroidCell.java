/*
 * Builds a "polaroid" podcast banner cell as wide as the screen, with thumbnail, title, subtitle,
 * info text, a play label and an optional author avatar. The constructors inflate the layout into
 * mContent, findViews caches the children, and initUI applies fonts, the localized play label and
 * visibility from a WPodcastBannerPolaroidUIParameters. generateWidgetBannerParameters must fill
 * that object from widget data beforehand. Unlike the minimal banner, the info text has its own
 * mShowText flag, separate from the subtitle's mShowInfos.
 */
package com.obvizo.v2.core.widgets.content.podcast.views;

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
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * View representing a widget "Podcast Banner Polaroid".
 */
public class WPodcastBannerPolaroidCell extends WidgetCommonCell {

    private LinearLayout viewLinearContainer;
    private GBImageView viewThumbnailImage;
    private GBTextView viewTitleText;
    private GBTextView viewSubtitleText;
    private GBTextView viewInfosText;
    private GBTextView viewPlayText;
    private AuthorDefaultAvatarView viewImageAuthor;

    public WPodcastBannerPolaroidCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // attachToRoot is true, so the inflated views end up inside mContent, where findViews
        // looks them up.
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_banner_polaroid_layout, mContent, true);
    }

    public WPodcastBannerPolaroidCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_banner_polaroid_layout, mContent, true);
    }

    public WPodcastBannerPolaroidCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_banner_polaroid_layout, mContent, true);
    }

    @Override
    protected void findViews() {
        viewLinearContainer = (LinearLayout) findViewById(R.id.layoutWPodcastBannerPolaroidContainer);
        viewThumbnailImage = (GBImageView) findViewById(R.id.ivWPodcastBannerPolaroidImage);
        viewTitleText = (GBTextView) findViewById(R.id.tvWPodcastBannerPolaroidTitle);
        viewSubtitleText = (GBTextView) findViewById(R.id.tvWPodcastBannerPolaroidSubtitle);
        viewInfosText = (GBTextView) findViewById(R.id.tvWPodcastBannerPolaroidInfos);
        viewPlayText = (GBTextView) findViewById(R.id.tvWPodcastBannerPolaroidPlayTxt);
        viewImageAuthor = (AuthorDefaultAvatarView) findViewById(R.id.ivWPodcastBannerPolaroidAuthorAvatar);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters param) {
        super.initUI(param);

        // Callers must pass the nested polaroid parameter type, or this cast throws
        // ClassCastException.
        WPodcastBannerPolaroidUIParameters bannerParam = (WPodcastBannerPolaroidUIParameters) param;

        // Sets the width to the full screen width in pixels, which requires mContent to carry
        // FrameLayout.LayoutParams.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        params.width = UiUtils.getScreenWidth(getContext());
        mContent.setLayoutParams(params);

        invalidate();

        viewTitleText.setGBSettingsFont(bannerParam.mUneTitleFont);
        viewSubtitleText.setGBSettingsFont(bannerParam.mUneSubtitleFont);
        viewInfosText.setGBSettingsFont(bannerParam.mUneTextFont);
        // The play label text comes from Languages on each initUI call, not from the layout.
        viewPlayText.setText(Languages.getPlay());

        //texts visibility
        viewSubtitleText.setVisibility(bannerParam.mShowInfos ? VISIBLE : GONE);
        viewInfosText.setVisibility(bannerParam.mShowText ? VISIBLE : GONE);
        //Author avatar
        if (bannerParam.mEnableAuthorAvatar) {
            viewImageAuthor.setVisibility(View.VISIBLE);
        } else {
            viewImageAuthor.setVisibility(View.GONE);
        }

    }

    public LinearLayout getViewLinearContainer() {
        return viewLinearContainer;
    }

    public GBImageView getViewThumbnailImage() {
        return viewThumbnailImage;
    }

    public GBTextView getViewTitleText() {
        return viewTitleText;
    }

    public GBTextView getViewSubtitleText() {
        return viewSubtitleText;
    }

    public GBTextView getViewInfosText() {
        return viewInfosText;
    }

    public AuthorDefaultAvatarView getViewImageAuthor() {
        return viewImageAuthor;
    }

    /**
     * Settings for the polaroid banner, read from the widget's data string after the base fields.
     */
    public static class WPodcastBannerPolaroidUIParameters extends WidgetCommonBaseUIParameters {
        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        public GBSettingsFont mUneTextFont;
        public boolean mShowText;
        public boolean mEnableAuthorAvatar;

        @Override
        public WPodcastBannerPolaroidUIParameters generateWidgetBannerParameters(String widgetId, String data) {
            // Base values such as mShowInfos are filled by the parent call before the fields
            // below.
            super.generateWidgetBannerParameters(widgetId, data);

            // The three fonts come through different WidgetsSettings getters than the minimal
            // banner's fonts, so the two banner styles read separate settings.
            mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(data);
            mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(data);
            mUneTextFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(data);
            mShowText = WidgetsSettings.getGbsettingsWidgetsShowtext(data);
            mEnableAuthorAvatar = WidgetsSettings.getGbsettingsWidgetsEnableauthoravatar(data);

            return this;
        }
    }
}
