/*
 * Builds the "visual" podcast banner cell, which is 90% of the screen width, with a thumbnail,
 * title, subtitle and localized play label. It has no parameter subclass, because initUI reads
 * only fields of the base WidgetCommonBaseUIParameters: fonts, mShowInfos and the cell background
 * colour. The background colour decides whether the info container gets left padding.
 */
package com.obvizo.v2.core.widgets.content.podcast.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * Widget visual "Podcast Banner Visual".
 */
public class WPodcastBannerVisualCell extends WidgetCommonCell {

    private GBTextView viewTextTitle; //title
    private GBTextView viewTextSubtitle; //sub title
    private GBTextView viewTextPlay; //play text
    private GBImageView viewImageThumbnail; //image thumbnail
    private ViewGroup viewContainerThumbnail;
    private ViewGroup viewInfosContainer;

    public WPodcastBannerVisualCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // attachToRoot is true, so the layout's views become children of mContent before findViews
        // runs.
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_banner_visual_layout, mContent, true);
    }

    public WPodcastBannerVisualCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_banner_visual_layout, mContent, true);
    }

    public WPodcastBannerVisualCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_banner_visual_layout, mContent, true);
    }

    @Override
    protected void findViews() {
        viewTextTitle = (GBTextView)findViewById(R.id.tvWPodcastBannerVisualTitle);
        viewTextSubtitle = (GBTextView)findViewById(R.id.tvWPodcastBannerVisualSubtitle);
        viewTextPlay = (GBTextView)findViewById(R.id.tvWPodcastBannerVisualPlayTxt);
        viewImageThumbnail = (GBImageView)findViewById(R.id.ivWPodcastBannerVisualThumbnail);
        viewContainerThumbnail = (ViewGroup)findViewById(R.id.frameWPodcastBannerVisualThumbnailContainer);
        viewInfosContainer = (ViewGroup)findViewById(R.id.cell_infos_container);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters commonParams) {
        super.initUI(commonParams);

        //content takes 90% of the screen width
        Point screenDimensions = UiUtils.getScreenDimensions(getContext());
        double screenWidth = (double)screenDimensions.x;
        // The cast requires mContent to sit in a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mContent.getLayoutParams();
        int imageWidth = (int)(screenWidth*0.90);
        params.width = imageWidth;
        mContent.setLayoutParams(params);

        invalidate();

        //change fonts
        viewTextTitle.setGBSettingsFont(commonParams.mTitleFont);
        viewTextSubtitle.setGBSettingsFont(commonParams.mSubtitleFont);
        // The play label is set from Languages rather than taken from the layout.
        viewTextPlay.setText(Languages.getPlay());

        //subtitle visibility
        viewTextSubtitle.setVisibility(commonParams.mShowInfos ? View.VISIBLE : View.GONE);

        //without a cell background the infos container gets no left padding
        int padding = getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_items_padding);
        // Color.TRANSPARENT is 0, so only that exact value drops the left padding; a colour with
        // partial alpha keeps all four sides padded.
        if (commonParams.mCellBackgroundColor == Color.TRANSPARENT) {
            viewInfosContainer.setPadding(0, padding, padding, padding);
        } else {
            viewInfosContainer.setPadding(padding, padding, padding, padding);
        }
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    public GBTextView getViewTextSubtitle() {
        return viewTextSubtitle;
    }

    public GBTextView getViewTextPlay() {
        return viewTextPlay;
    }

    public GBImageView getViewImageThumbnail() {
        return viewImageThumbnail;
    }

    public ViewGroup getViewContainerThumbnail() {
        return viewContainerThumbnail;
    }
}
