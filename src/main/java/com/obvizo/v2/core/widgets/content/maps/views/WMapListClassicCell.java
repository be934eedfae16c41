/*
 * Compact map list row that shows a title, an address with an icon, a distance and an optional
 * thumbnail whose size depends on its format. The constructors inflate the row into mContent.
 * findViews caches the children into public fields that list code fills directly, and initUI
 * styles them from the shared base parameters.
 */
package com.obvizo.v2.core.widgets.content.maps.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WMapListClassicCell extends WidgetCommonCell {

    public GBTextView mTitle;
    public GBTextView mSubtitle;
    public GBTextView mImageDistance;
    public GBTextView mNoImageDistance;
    public GBImageView mImage;
    public ImageView mImageAddressIcon;

    public ViewGroup mAddressContainer;

    public WMapListClassicCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_map_list_classic_cell, mContent, true);
    }

    public WMapListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_map_list_classic_cell, mContent, true);
    }

    public WMapListClassicCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.widget_map_list_classic_cell, mContent, true);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters params) {
        super.initUI(params);

        // One dimension sets equal padding on all four sides of the content.
        int paddingHorizontal = getResources().getDimensionPixelOffset(R.dimen.widget_common_padding);
        int paddingVertical = paddingHorizontal;
        mContent.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);

        // Fonts
        mTitle.setGBSettingsFont(params.mTitleFont);
        mSubtitle.setGBSettingsFont(params.mSubtitleFont);
        // The distance shown when there is no image shares the address font. mImageDistance keeps
        // the styling the layout defines.
        mNoImageDistance.setGBSettingsFont(params.mSubtitleFont);

        if (params.mIsRtl) {
            mTitle.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }
        // MULTIPLY recolours the icon toward the address font colour, and its transparent areas
        // stay transparent.
        mImageAddressIcon.setColorFilter(params.mSubtitleFont.getColor(), PorterDuff.Mode.MULTIPLY);

        // Thumb
        ViewGroup.LayoutParams layoutParams = mImage.getLayoutParams();
        if (params.mShowThumb) {
            mImage.setVisibility(View.VISIBLE);
            // Only SQUARE and WIDE change the size. Any other format keeps the layout's own width
            // and height, although the params are still set back on the image.
            switch (params.mThumbFormat) {
                case SQUARE:
                    layoutParams.width = getResources().getDimensionPixelSize(R.dimen.widget_article_classic_icon_square_size);
                    layoutParams.height = getResources().getDimensionPixelSize(R.dimen.widget_article_classic_icon_square_size);
                    break;
                case WIDE:
                    layoutParams.width = getResources().getDimensionPixelSize(R.dimen.widget_article_classic_icon_rectangle_w);
                    layoutParams.height = getResources().getDimensionPixelSize(R.dimen.widget_article_classic_icon_rectangle_h);
                    break;
            }
            mImage.setLayoutParams(layoutParams);
        } else {
            mImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void findViews() {
        mTitle = (GBTextView) findViewById(R.id.cell_title);
        mSubtitle = (GBTextView) findViewById(R.id.tvWMapListClassicAddress);
        mImageDistance = (GBTextView) findViewById(R.id.cell_distance_image);
        mNoImageDistance = (GBTextView) findViewById(R.id.cell_distance_no_image);
        mImage = (GBImageView) findViewById(R.id.cell_image);
        mImageAddressIcon = (ImageView) findViewById(R.id.ivWMapListClassicAddressIcon);
        mAddressContainer = (ViewGroup) findViewById(R.id.layoutWMapListClassicAddressContainer);
    }


}
