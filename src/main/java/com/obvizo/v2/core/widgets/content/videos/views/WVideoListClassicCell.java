/*
 * Builds a classic video list row of text beside an optional thumbnail, plus a duration label
 * whose view depends on whether the thumbnail shows. Each constructor inflates the layout into
 * mContent and then calls findViews. initUI applies padding, fonts, RTL alignment and thumbnail
 * size, and registers the cell as a pre-draw listener on the title. onPreDraw then splits a
 * four-line budget between title and subtitle, but only while isDataChanged is true.
 */
package com.obvizo.v2.core.widgets.content.videos.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WVideoListClassicCell extends WidgetCommonCell implements ViewTreeObserver.OnPreDrawListener {
    public GBTextView mTitle;
    public GBTextView mSubtitle;
    public TextView mDuration;
    public GBImageView mImage;
    /**
     * Gates onPreDraw and is cleared after one adjustment, so the subtitle limit is recomputed
     * once each time the flag is raised.
     */
    private boolean isDataChanged = false;


    public WVideoListClassicCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_video_list_classic_cell, (ViewGroup) mContent, true);

        // findViews needs the inflated children, so it must come after the inflate call.
        findViews();
    }

    public WVideoListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_video_list_classic_cell, (ViewGroup) mContent, true);
        findViews();
    }

    public WVideoListClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_video_list_classic_cell, (ViewGroup) mContent, true);
        findViews();
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters params) {
        super.initUI(params);

        int pad = getResources().getDimensionPixelOffset(R.dimen.widget_common_padding);
        mContent.setPadding(pad, pad, pad, pad);

        mTitle.setGBSettingsFont(params.mTitleFont);
        mSubtitle.setGBSettingsFont(params.mSubtitleFont);

        /* Right-align the texts if layout direction is RTL */
        if (params.mIsRtl) {
            mTitle.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }

        ViewGroup.LayoutParams lp = mImage.getLayoutParams();

        // SQUARE and WIDE each pick a width and height dimension pair. Any other format leaves the
        // existing params unchanged before they are set back.
        if (params.mShowThumb) {
            mImage.setVisibility(VISIBLE);

            Resources res = getResources();
            switch (params.mThumbFormat) {
                case SQUARE:
                    lp.width = res.getDimensionPixelSize(R.dimen.widget_article_classic_icon_square_size);
                    lp.height = res.getDimensionPixelSize(R.dimen.widget_article_classic_icon_square_size);
                    break;
                case WIDE:
                    lp.width = res.getDimensionPixelSize(R.dimen.widget_article_classic_icon_rectangle_w);
                    lp.height = res.getDimensionPixelSize(R.dimen.widget_article_classic_icon_rectangle_h);
                    break;

            }

            mImage.setLayoutParams(lp);
            // mDuration is bound only in initUI, so it stays null until initUI runs. With a
            // thumbnail it is the bottom label; without one it is the no-thumbnail label.
            mDuration = this.findViewById(R.id.cell_duration_bottom);


        } else
            mDuration = this.findViewById(R.id.cell_duration_no_thumb);

        // Registering on the title's tree observer makes onPreDraw run before each draw, when the
        // title's line count is known.
        mTitle.getViewTreeObserver().addOnPreDrawListener(this);
    }


    @Override
    protected void findViews() {
        mTitle = this.findViewById(R.id.cell_title);
        mSubtitle = this.findViewById(R.id.cell_subtitle);
        mImage = this.findViewById(R.id.cell_image);
    }

    @Override
    public boolean onPreDraw() {
        if (isDataChanged && mTitle != null && mSubtitle != null) {
            /* Update subtitle line number depending on title line count */
            int maxSubtitleLines = 4 - mTitle.getLineCount();
            if (maxSubtitleLines <= 0)
                maxSubtitleLines = 1;

            // Writing only when the value differs avoids an invalidate on every frame.
            if (maxSubtitleLines != mSubtitle.getMaxLines()) {
                mSubtitle.setMaxLines(maxSubtitleLines);
                mSubtitle.invalidate();
            }

            isDataChanged = false;
        }
        // Returning true lets the current draw go ahead.
        return true;
    }
}
