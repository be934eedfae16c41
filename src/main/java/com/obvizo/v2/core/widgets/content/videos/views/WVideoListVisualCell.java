/*
 * Builds a visual video list cell with an image, title, subtitle and duration. The constructors
 * inflate the layout into mContent. initUI applies fonts, RTL alignment and thumbnail visibility
 * and registers a pre-draw listener on the title, and the mode hooks size the image through
 * setupUnderNavbar. Before each draw, onPreDraw fits the subtitle into whatever the title leaves
 * of a three-line budget.
 */
package com.obvizo.v2.core.widgets.content.videos.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;

public class WVideoListVisualCell extends WidgetUnderNavbarCommonCell implements ViewTreeObserver.OnPreDrawListener {
    public GBTextView mTitle;
    public GBTextView mSubtitle;
    public GBTextView mDuration;
    public GBImageView mImage;


    public WVideoListVisualCell(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.widget_video_list_visual_cell, (ViewGroup) mContent, true);

    }

    @Override
    protected void findViews() {
        mTitle = this.findViewById(R.id.cell_title);
        mSubtitle = this.findViewById(R.id.cell_subtitle);
        mDuration = this.findViewById(R.id.cell_duration);
        mImage = this.findViewById(R.id.cell_image);
    }

    public WVideoListVisualCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_video_list_visual_cell, (ViewGroup) mContent, true);
    }

    public WVideoListVisualCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_video_list_visual_cell, (ViewGroup) mContent, true);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters params) {
        super.initUI(params);

        mTitle.setGBSettingsFont(params.mTitleFont);
        mSubtitle.setGBSettingsFont(params.mSubtitleFont);


        /* Right-align the texts if layout direction is RTL */
        if (params.mIsRtl) {
            mTitle.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }

        // This line can only show the image. When mShowThumb is false, the image keeps the
        // visibility the layout or earlier calls gave it.
        if (params.mShowThumb)
            mImage.setVisibility(VISIBLE);

        mTitle.getViewTreeObserver().addOnPreDrawListener(this);

    }

    @Override
    public void initUnderNavbarMode() {

        // Both mode hooks pass the same image and visual size dimension and differ only in the
        // under-navbar flag.
        setupUnderNavbar(mImage, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_article_visual_size), true);
    }

    @Override
    public void initStandardMode() {

        setupUnderNavbar(mImage, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_article_visual_size), false);

    }

    @Override
    public boolean onPreDraw() {
        if (mTitle != null && mSubtitle != null) {

            /* Update subtitle line number depending on title line count */
            int maxSubtitleLines = 3 - mTitle.getLineCount();
            if (maxSubtitleLines < 0)
                maxSubtitleLines = 0;

            // Writing only when the value differs stops a steady layout from being re-set on every
            // pre-draw.
            if (maxSubtitleLines != mSubtitle.getMaxLines()) {
                mSubtitle.setMaxLines(maxSubtitleLines);
                mSubtitle.invalidate();
            }
        }
        // Returning true lets the pending draw proceed.
        return true;
    }
}
