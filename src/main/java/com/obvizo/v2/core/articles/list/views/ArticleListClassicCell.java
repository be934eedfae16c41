/*
 * Builds a classic row cell for an article, made of an optional thumbnail, title, info line and
 * call-to-action text, inflated into the inherited mContent container. initUI must run before the
 * getters return views. It passes five base values to the parent, sets a minimum height and common
 * padding, and picks the left or right icon view from the thumb position. It then sizes that icon
 * by thumb format, or, when thumbnails are off, gives the content a square-thumbnail minimum
 * height with vertical centring. The nested parameter class adds four section margins read from
 * Settings for the cell layout key.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class ArticleListClassicCell extends CommonCell2 {

    protected GBTextView mTitle;
    protected GBTextView mSubtitle;
    public ImageView mIcon;
    private GBTextView mCta;

    public ArticleListClassicCell(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.article_list_classic_cell, mContent, true);
    }

    public ArticleListClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.article_list_classic_cell, mContent, true);
    }

    public ArticleListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.article_list_classic_cell, mContent, true);
    }

    public void initUI(ArticleListClassicCellUIParams classicParams) {
        // The parent receives the individual border, divider, section and background values rather
        // than the parameter object itself.
        super.initUI(classicParams.mBorderColor, classicParams.mDividerType, classicParams.mDividerColor, classicParams.mSectionId, classicParams.mCellBackgroundColor);

        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.article_classic_minimum_height));
        addCommonPadding();

        mTitle = (GBTextView) findViewById(R.id.article_title);
        // The subtitle field is bound to the article_infos view, not a subtitle id.
        mSubtitle = (GBTextView) findViewById(R.id.article_infos);
        if (classicParams.mIsRtl) {
            mTitle.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }
        // Only one of the two icon views in the layout is bound, chosen by thumb position. Any
        // value other than LEFT selects the right-hand icon.
        mIcon = (ImageView) findViewById(classicParams.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.article_icon_left : R.id.article_icon_right);
        mCta = (GBTextView) findViewById(R.id.article_cta);

        // These params are edited in place and then applied again with setLayoutParams so the new
        // size takes effect.
        ViewGroup.LayoutParams iconSize = mIcon.getLayoutParams();

        if (classicParams.mShowThumb) {
            mIcon.setVisibility(View.VISIBLE);

            // Thumb formats other than SQUARE and WIDE keep the size defined in the layout. A null
            // format would throw NullPointerException at this switch.
            switch (classicParams.mThumbFormat) {
                case SQUARE:
                    iconSize.width = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_square_w);
                    iconSize.height = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_square_h);
                    break;
                case WIDE:
                    iconSize.width = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_rectangle_w);
                    iconSize.height = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_rectangle_h);
                    break;
                default:
                    break;
            }

            mIcon.setLayoutParams(iconSize);
        } else {
            // Without a thumbnail, the content still gets the square icon height as its minimum
            // and centres its text vertically. Text-only rows are then as tall as rows with square
            // thumbnails.
            mContent.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.article_classic_icon_square_h));
            mContent.setGravity(Gravity.CENTER_VERTICAL);
        }

        // Fonts are applied last, after the layout decisions, and in RTL mode the texts have
        // already been right-aligned above.
        mTitle.setGBSettingsFont(classicParams.mTitleFont);
        mSubtitle.setGBSettingsFont(classicParams.mSubtitleFont);
    }

    public GBTextView getTitleView() {
        return mTitle;
    }

    public GBTextView getSubtitleView() {
        return mSubtitle;
    }

    public ImageView getIconView(){
        return mIcon;
    }

    public GBTextView getCtaView(){
        return mCta;
    }

    public static class ArticleListClassicCellUIParams extends CommonListCellBaseUIParameters {
        public int mMarginLeft;
        public int mMarginTop;
        public int mMarginRight;
        public int mMarginBottom;

        @Override
        public ArticleListClassicCellUIParams generateParameters(String cellLayout) {
            super.generateParameters(cellLayout);
            // The base fields are filled by the parent call first. The four margins are then read
            // for the same cell layout key, each with the flag true.
            mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(cellLayout, true);
            mMarginTop = Settings.getGbsettingsSectionsMarginTop(cellLayout, true);
            mMarginRight = Settings.getGbsettingsSectionsMarginRight(cellLayout, true);
            mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(cellLayout, true);

            return this;
        }
    }
}
