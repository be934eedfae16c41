/*
 * Builds a podcast banner cell as wide as the screen. Each constructor inflates the minimal banner
 * layout into the inherited mContent container, findViews caches the child views, and initUI
 * styles them from a WPodcastBannerMinimalUIParameters. generateWidgetBannerParameters fills that
 * parameter object from the widget's settings data, and it must be built before initUI, which
 * casts its argument to that type. The getters expose the cached views so other code can bind
 * podcast content into them after styling.
 */
package com.obvizo.v2.core.widgets.content.podcast.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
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

/**
 * View widget Podcast Banner Minimal
 */

public class WPodcastBannerMinimalCell extends WidgetCommonCell {

    private LinearLayout viewInfoContainer; //contenu aligné sur le top, milieu, bas
    private GBImageView viewBackgroundImage;
    private GBTextView viewSubtitleText; //titre 2
    private GBTextView viewTitleText; //titre
    private GBTextView viewText; //texte principal
    private GBTextView viewPlayText;
    /**
     * Shown or hidden in initUI according to mEnableAuthorAvatar.
     */
    private AuthorDefaultAvatarView viewImageAuthor;

    public WPodcastBannerMinimalCell(Context context) {
        super(context);
        // With attachToRoot set to true, the layout's views become children of mContent, so
        // findViewById can reach them in findViews.
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_banner_minimal_layout, mContent, true);
    }

    public WPodcastBannerMinimalCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_banner_minimal_layout, mContent, true);
    }

    public WPodcastBannerMinimalCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_banner_minimal_layout, mContent, true);
    }

    @Override
    protected void findViews() {
        // Each result is cast to the view type the layout is expected to declare, so a view of
        // another type under that id throws ClassCastException. An id absent from the layout
        // leaves the field null.
        viewBackgroundImage = (GBImageView)findViewById(R.id.ivWPodcastBannerMinimalBackgroundImage);
        viewInfoContainer = (LinearLayout)findViewById(R.id.layoutWPodcastBannerMinimalInfosContainer);
        viewTitleText = (GBTextView)findViewById(R.id.tvWPodcastBannerMinimalTitle);
        viewSubtitleText = (GBTextView)findViewById(R.id.tvWPodcastBannerMinimalSubtitle);
        viewText = (GBTextView)findViewById(R.id.tvWPodcastBannerMinimalText);
        viewPlayText = (GBTextView)findViewById(R.id.tvWPodcastBannerMinimalPlayTxt);
        viewImageAuthor = (AuthorDefaultAvatarView)findViewById(R.id.ivWPodcastBannerMinimalAuthorAvatar);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters param) {
        super.initUI(param);

        // Callers must pass parameters built by the nested WPodcastBannerMinimalUIParameters; any
        // other subclass throws ClassCastException here.
        WPodcastBannerMinimalUIParameters bannerParam = (WPodcastBannerMinimalUIParameters)param;

        // Forces the content to the full screen width in pixels. The cast needs mContent's layout
        // params to be FrameLayout.LayoutParams, so mContent must sit in a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mContent.getLayoutParams();
        params.width = UiUtils.getScreenWidth(getContext());
        mContent.setLayoutParams(params);
        invalidate();

        viewTitleText.setGBSettingsFont(bannerParam.mUneTitleFont);
        viewSubtitleText.setGBSettingsFont(bannerParam.mUneSubtitleFont);
        viewText.setGBSettingsFont(bannerParam.mUneTextFont);

        //content align gravity
        viewInfoContainer.setGravity(bannerParam.mContentAlignGravity);
        // The container and each text view get the same gravity, so the block's position and the
        // lines inside it follow one alignment. With the parameters built below, this is always
        // Gravity.CENTER.
        viewTitleText.setGravity(bannerParam.mContentAlignGravity);
        viewSubtitleText.setGravity(bannerParam.mContentAlignGravity);
        viewText.setGravity(bannerParam.mContentAlignGravity);
        UiUtils.generateEffectImageOverlay(bannerParam.mEffectImage, viewInfoContainer);

        //texts visibility
        viewSubtitleText.setVisibility(bannerParam.mShowInfos ? View.VISIBLE : View.GONE);
        viewText.setVisibility(bannerParam.mShowInfos ? View.VISIBLE : View.GONE);

        //hide author avatar
        if (!bannerParam.mEnableAuthorAvatar) {
            viewImageAuthor.setVisibility(View.GONE);
        } else {
            viewImageAuthor.setVisibility(View.VISIBLE);
        }

    }

    public LinearLayout getViewInfoContainer() {
        return viewInfoContainer;
    }

    public GBImageView getViewBackgroundImage() {
        return viewBackgroundImage;
    }

    public GBTextView getViewSubtitleText() {
        return viewSubtitleText;
    }

    public GBTextView getViewTitleText() {
        return viewTitleText;
    }

    public GBTextView getViewText() {
        return viewText;
    }

    public GBTextView getViewPlayText() {
        return viewPlayText;
    }

    public AuthorDefaultAvatarView getViewImageAuthor() {
        return viewImageAuthor;
    }

    /**
     * Settings for this cell, read from the widget's data string. Fonts, effect and avatar flag
     * come from WidgetsSettings, while the alignment is fixed.
     */
    public static class WPodcastBannerMinimalUIParameters extends WidgetCommonBaseUIParameters {
        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        public GBSettingsFont mUneTextFont;
        public int mContentAlignGravity;
        public int mEffectImage;
        public boolean mEnableAuthorAvatar;

        @Override
        public WPodcastBannerMinimalUIParameters generateWidgetBannerParameters(String widgetId, String data) {
            // The parent call runs first and fills base fields such as mShowInfos, then the fields
            // below are set.
            super.generateWidgetBannerParameters(widgetId, data);

            mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetitlefont(data);
            mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnesubtitlefont(data);
            mUneTextFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetextfont(data);
            // Alignment is not read from data, so every minimal banner centres its content.
            mContentAlignGravity  = Gravity.CENTER;
            mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(data);
            mEnableAuthorAvatar = WidgetsSettings.getGbsettingsWidgetsEnableauthoravatar(data);

            // Returns itself, typed as this subclass, so the result can go straight to initUI.
            return this;
        }
    }
}
