/*
 * Polaroid banner cell stacking the image over title, subtitle and body, with an optional author
 * avatar. The constructors inflate the layout into mContent and findViews binds the views. initUI
 * casts the given parameters to the nested UIParameters to apply the full-width size, the three
 * fonts and the avatar visibility. Those parameters come from generateWidgetParameters, which
 * reads per-widget settings after the base defaults.
 */
package com.obvizo.v2.core.widgets.content.videos.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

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
 * Polaroid cell
 *
 *           IMG
 *        Title
 * dd/mm/yyyy Subtitle
 *        Body
 */
public class WVideoBannerPolaroidCell extends WidgetCommonCell {

    public GBTextView mTitle;
    public GBTextView mSubtitle;
    public GBTextView mBody;
    public GBImageView mImage;

    /**
     * Author avatar view, shown or hidden in initUI according to the avatar setting.
     */
    public AuthorDefaultAvatarView viewImageAuthor;

    public WVideoBannerPolaroidCell(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_video_banner_polaroid_cell, mContent, true);
    }

    public WVideoBannerPolaroidCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_video_banner_polaroid_cell, mContent, true);
    }

    public WVideoBannerPolaroidCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_video_banner_polaroid_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        mTitle = (GBTextView) findViewById(R.id.video_title);
        mSubtitle = (GBTextView) findViewById(R.id.video_subtitle);
        mBody = (GBTextView) findViewById(R.id.video_body);
        mImage = (GBImageView) findViewById(R.id.video_image);
        viewImageAuthor = (AuthorDefaultAvatarView) findViewById(R.id.ivWVideoBannerPolaroidAuthorAvatar);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters uiParams) {
        super.initUI(uiParams);

        // Because of this cast, callers must pass this cell's UIParameters; any other subtype
        // throws ClassCastException.
        UIParameters parameters = (UIParameters) uiParams;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        // The content is stretched to the full screen width, which pairs with the zero side
        // margins set in UIParameters.
        layoutParams.width = UiUtils.getScreenWidth(getContext());
        mContent.setLayoutParams(layoutParams);
        invalidate();

        // Fonts are applied to all three texts unconditionally; no visibility is changed for
        // subtitle or body here.
        mTitle.setGBSettingsFont(parameters.mUneTitleFont);
        mSubtitle.setGBSettingsFont(parameters.mUneSubtitleFont);
        mBody.setGBSettingsFont(parameters.mUneTextFont);

        // Both branches set visibility, so the avatar state always follows the current parameters.
        if (parameters.mEnableAuthorAvatar) {
            viewImageAuthor.setVisibility(View.VISIBLE);
        } else {
            viewImageAuthor.setVisibility(View.GONE);
        }

    }

    /**
     * Per-widget settings for this cell, holding the 'une' fonts in their own fields beside the
     * inherited title and subtitle fonts.
     */
    public static class UIParameters extends WidgetCommonBaseUIParameters {
        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        public GBSettingsFont mUneTextFont;
        public boolean mShowText;
        public boolean mEnableAuthorAvatar;

        @Override
        public UIParameters generateWidgetParameters(String widgetSectionCategory, String widgetId) {
            // The base defaults load first, then the side margins are zeroed and the cell-specific
            // fonts and flags are read for this widget id.
            super.generateWidgetParameters(widgetSectionCategory, widgetId);
            mMarginLeft = 0;
            mMarginRight = 0;
            mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(widgetId);
            mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(widgetId);
            mUneTextFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(widgetId);
            mShowText = WidgetsSettings.getGbsettingsWidgetsShowtext(widgetId);
            mEnableAuthorAvatar = WidgetsSettings.getGbsettingsWidgetsEnableauthoravatar(widgetId);
            return this;
        }
    }
}
