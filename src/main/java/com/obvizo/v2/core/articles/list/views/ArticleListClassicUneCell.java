/*
 * Builds the featured classic article cell, with an optional thumbnail on top, a title, an info
 * line and a call-to-action text. Unlike the other cells, the constructors find the container by
 * the id cell_content and inflate into it. initUI must run before the getters return views. It
 * passes five base values to the parent, sets a minimum height and controls thumbnail visibility.
 * It applies the dedicated Une fonts instead of the standard title and subtitle fonts, and aligns
 * text to the right in RTL mode.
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
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

public class ArticleListClassicUneCell extends CommonCell2 {

    private GBTextView mTitle;
    private GBTextView mSubtitle;
    private ImageView mThumbnailImage;
    private GBTextView mCta;

    public ArticleListClassicUneCell(Context context) {
        super(context);

        // The container is found by id in the hierarchy the parent constructor already built, so
        // it has to exist there before this layout is inflated.
        ViewGroup cellContent = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.article_list_classicune_cell, cellContent, true);
    }

    public ArticleListClassicUneCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        ViewGroup cellContent = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.article_list_classicune_cell, cellContent, true);
    }

    public ArticleListClassicUneCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewGroup cellContent = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.article_list_classicune_cell, cellContent, true);
    }

    public void initUI(ArticleListClassicUneCellUIParams uneParams) {
        // The five base values are passed individually, as in the classic cell. No common padding
        // is added here.
        super.initUI(uneParams.mBorderColor, uneParams.mDividerType, uneParams.mDividerColor, uneParams.mSectionId, uneParams.mCellBackgroundColor);

        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.article_classic_minimum_height));

        mTitle = (GBTextView) findViewById(R.id.article_title);
        mSubtitle = (GBTextView) findViewById(R.id.article_infos);
        mThumbnailImage = (ImageView) findViewById(R.id.article_thumbnail_top);
        mThumbnailImage.setVisibility(View.VISIBLE);
        // Thumbnail visibility ends up driven only by mShowThumb, so the thumbnail is GONE when
        // thumbnails are off.
        mThumbnailImage.setVisibility(uneParams.mShowThumb ? View.VISIBLE : View.GONE);

        // The title and subtitle take the Une fonts filled by the nested parameter class, not the
        // base mTitleFont and mSubtitleFont.
        mTitle.setGBSettingsFont(uneParams.mUneTitleFont);
        mCta = (GBTextView) findViewById(R.id.article_cta);
        mSubtitle.setGBSettingsFont(uneParams.mUneSubtitleFont);

        // In RTL mode both texts are right-aligned after the fonts are set. Otherwise the layout's
        // gravity is kept.
        if (uneParams.mIsRtl) {
            mTitle.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }
    }

    public GBTextView getTitleView() {
        return mTitle;
    }

    public GBTextView getSubtitleView() {
        return mSubtitle;
    }

    public ImageView getThumbnailImage() {
        return mThumbnailImage;
    }

    public GBTextView getCtaView(){
        return mCta;
    }

    public static class ArticleListClassicUneCellUIParams extends CommonListCellBaseUIParameters {
        public int mMarginLeft;
        public int mMarginTop;
        public int mMarginRight;
        public int mMarginBottom;
        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;

        @Override
        public ArticleListClassicUneCellUIParams generateParameters(String cellLayout) {
            // The parent fills the shared fields first, so the Une-specific values below are added
            // on top for the same layout key.
            super.generateParameters(cellLayout);                       //call parent

            // The Une fonts come from their own Settings getters. initUI reads them, so
            // generateParameters must run before initUI.
            mUneTitleFont = Settings.getGbsettingsSectionsUnefont(cellLayout);
            mUneSubtitleFont = Settings.getGbsettingsSectionsUneSubtitlefont(cellLayout);
            mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(cellLayout, true);
            mMarginTop = Settings.getGbsettingsSectionsMarginTop(cellLayout, true);
            mMarginRight = Settings.getGbsettingsSectionsMarginRight(cellLayout, true);
            mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(cellLayout, true);

            return this;
        }
    }
}
