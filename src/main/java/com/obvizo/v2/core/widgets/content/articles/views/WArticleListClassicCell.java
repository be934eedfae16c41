/*
 * Shows an article as a classic list row with title, subtitle and thumbnail from
 * widget_list_classic_cell. initUI pads the content, applies the fonts from the base parameters,
 * right-aligns the text for RTL and, only when thumbnails are enabled, shows the image and sizes
 * it by the thumbnail format.
 */
package com.obvizo.v2.core.widgets.content.articles.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WArticleListClassicCell extends WidgetCommonCell
{

    public GBTextView mTitle;
    public GBTextView mSubtitle;
    public GBImageView mImage;

    public WArticleListClassicCell(Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_list_classic_cell, mContent, true);
    }

    public WArticleListClassicCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_list_classic_cell, mContent, true);
    }

    public WArticleListClassicCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_list_classic_cell, mContent, true);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters params)
    {
        super.initUI(params);

        // getDimensionPixelOffset truncates the dimension to whole pixels; the same value pads all
        // four sides.
        final int cellPadding = getResources().getDimensionPixelOffset(R.dimen.widget_common_padding);
        mContent.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
        mTitle.setGBSettingsFont(params.mTitleFont);
        mSubtitle.setGBSettingsFont(params.mSubtitleFont);

        // Only RTL is handled here; with mIsRtl false both gravities keep what the layout sets.
        if (params.mIsRtl)
        {
            mTitle.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }

        ViewGroup.LayoutParams layoutParams = mImage.getLayoutParams();
        // With mShowThumb false the image is left as the layout defines it, with no change to
        // visibility or size.
        if (params.mShowThumb)
        {
            mImage.setVisibility(View.VISIBLE);
            // SQUARE uses one dimension for both sides, WIDE uses separate width and height
            // dimensions, and any other format keeps the layout's size.
            switch (params.mThumbFormat) {
                case SQUARE:
                    layoutParams.width = getResources().getDimensionPixelSize(R.dimen.widget_article_classic_icon_square_size);
                    layoutParams.height = getResources().getDimensionPixelSize(R.dimen.widget_article_classic_icon_square_size);
                    break;
                case WIDE:
                    layoutParams.width = getResources().getDimensionPixelSize(R.dimen.widget_article_classic_icon_rectangle_w);
                    layoutParams.height = getResources().getDimensionPixelSize(R.dimen.widget_article_classic_icon_rectangle_h);
                    break;
                default:
                    break;
            }
            // The params object was edited in place, but the new size only applies once it is set
            // back on the image.
            mImage.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void findViews()
    {
        mTitle = (GBTextView)findViewById(R.id.cell_title);
        mSubtitle = (GBTextView)findViewById(R.id.cell_subtitle);
        mImage = (GBImageView)findViewById(R.id.cell_image);
    }
}
