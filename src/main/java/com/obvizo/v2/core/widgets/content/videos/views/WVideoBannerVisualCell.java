/*
 * Visual banner cell with a title and subtitle above an image. initUI sizes the content to 90
 * percent of the screen width and applies fonts, with right alignment for RTL. It also pads the
 * text container differently depending on whether the cell background is transparent.
 */
package com.obvizo.v2.core.widgets.content.videos.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/*
 * Visual cell
 *
 *      TITLE
 *      subtitle
 *
 *     |   IMG   |
 *     |         |
 */
public class WVideoBannerVisualCell extends WidgetCommonCell {

    public GBTextView mTitle;
    public GBTextView mSubtitle;
    public GBImageView mImage;
    /**
     * Container around the texts; initUI adjusts its padding.
     */
    public ViewGroup mCellInfosContainer;

    public WVideoBannerVisualCell(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_video_banner_visual_cell, mContent, true);
    }

    public WVideoBannerVisualCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_video_banner_visual_cell, mContent, true);
    }

    public WVideoBannerVisualCell(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_video_banner_visual_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        mTitle = (GBTextView) findViewById(R.id.cell_title);
        mSubtitle = (GBTextView) findViewById(R.id.cell_subtitle);
        mImage = (GBImageView) findViewById(R.id.cell_image);
        FrameLayout mCellImageContainer = (FrameLayout) findViewById(R.id.cell_image_container);
        mCellInfosContainer = (ViewGroup) findViewById(R.id.cell_infos_container);
    }

    /**
     * The base initUI runs first, and this cell's sizing and styling are then applied on top.
     */
    @Override
    public void initUI(WidgetCommonBaseUIParameters uiParams) {
        super.initUI(uiParams);

        double screenWidth = UiUtils.getScreenDimensions(getContext()).x;
        // Example: a screen 1080 pixels wide gives 972.0; the int cast below drops any fraction,
        // so a width of 1081 also gives 972.
        double width = screenWidth * 0.9;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        layoutParams.width = (int) width;
        mContent.setLayoutParams(layoutParams);
        invalidate();

        mTitle.setGBSettingsFont(uiParams.mTitleFont);
        mSubtitle.setGBSettingsFont(uiParams.mSubtitleFont);

        // Right gravity is only set for RTL; in other cases the layout's own gravity stays.
        if (uiParams.mIsRtl) {
            mTitle.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }

        int paddingPixels = getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_items_padding);
        // With a transparent background the left padding is dropped, so a padding of 16 pixels
        // gives (0, 16, 16, 16); any other background color gets 16 on every side.
        if (uiParams.mCellBackgroundColor == Color.TRANSPARENT) {
            mCellInfosContainer.setPadding(0, paddingPixels, paddingPixels, paddingPixels);
        } else {
            mCellInfosContainer.setPadding(paddingPixels, paddingPixels, paddingPixels, paddingPixels);
        }
    }
}
