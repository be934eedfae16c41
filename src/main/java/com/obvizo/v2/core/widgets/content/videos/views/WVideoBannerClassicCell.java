/*
 * Classic banner cell that inflates its layout into the inherited mContent container, binds title,
 * subtitle and image in findViews, and configures them in initUI from the shared widget UI
 * parameters. initUI sizes the content to a fixed image width at full height and applies fonts,
 * with right alignment for RTL. It also shows the thumbnail when enabled and picks the duration
 * label that matches that choice.
 */
package com.obvizo.v2.core.widgets.content.videos.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/*
 * Classic cell
 *
 *          TITLE ||IMG||
 *       subtitle ||   ||
 *     dd/mm/yyyy ||___||
 *
 */
public class WVideoBannerClassicCell extends WidgetCommonCell {

    public GBTextView mTitle;
    public GBTextView mSubtitle;
    public GBImageView mImage;
    /**
     * Not bound in findViews: it stays null until initUI runs, then points to the bottom duration
     * view when thumbnails are shown, or to the no-thumbnail one otherwise.
     */
    public TextView mDuration;


    public WVideoBannerClassicCell(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_video_banner_classic_cell, mContent, true);
    }

    public WVideoBannerClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_video_banner_classic_cell, mContent, true);
    }

    public WVideoBannerClassicCell(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_video_banner_classic_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        mTitle = (GBTextView) findViewById(R.id.cell_title);
        mSubtitle = (GBTextView) findViewById(R.id.cell_subtitle);
        mImage = (GBImageView) findViewById(R.id.cell_image);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters uiParams) {
        super.initUI(uiParams);

        // The cast requires mContent to carry FrameLayout parameters; the width comes from a
        // dimension resource, so it does not follow the screen width.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        layoutParams.width = getResources().getDimensionPixelSize(R.dimen.widget_common_banner_classic_image_w);
        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        mContent.setLayoutParams(layoutParams);

        mTitle.setGBSettingsFont(uiParams.mTitleFont);
        mSubtitle.setGBSettingsFont(uiParams.mSubtitleFont);

        if (uiParams.mIsRtl) {
            mTitle.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }

        // The image is only ever made visible here, so with thumbnails off it keeps the visibility
        // given in the layout.
        if (uiParams.mShowThumb) {
            mImage.setVisibility(VISIBLE);
        }

        if (uiParams.mShowThumb) {
            mDuration = (TextView) findViewById(R.id.cell_duration_bottom);
        } else {
            mDuration = (TextView) findViewById(R.id.cell_duration_no_thumb);
        }
    }
}
