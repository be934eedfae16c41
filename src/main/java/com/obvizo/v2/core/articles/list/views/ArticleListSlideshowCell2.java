/*
 * A list cell that inflates the slideshow article layout into the inherited mContent area when
 * constructed, then styles it in initUI from a per-section parameter object. The title, subtitle,
 * icon and call-to-action fields are looked up only in initUI, so the getters return null until it
 * has run. The parameters decide which side the thumbnail is on and how big it is. When no
 * thumbnail is shown, the content row gets a minimum height instead. Callers use the returned
 * views to show article data.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.SettingsConstants;

public class ArticleListSlideshowCell2 extends CommonCell2{

    protected GBTextView mTitle;
    protected GBTextView mSubtitle;
    public ImageView mIcon;
    private GBTextView mCta;

    /**
     * Adds no fields to the base parameters. generateParameters fills the inherited values for the
     * given section and returns this, so it can be chained straight after construction.
     */
    public static class ArticleListClassicCellUIParams extends CommonListCellBaseUIParameters{

        public ArticleListClassicCellUIParams generateParameters(String sectionIdx){
            super.generateParameters(sectionIdx);

            return this;
        }

    }

    /**
     * Each constructor inflates the same layout into mContent with attachToRoot true. The layout's
     * views become children of mContent, which is why initUI can find them with findViewById. This
     * relies on mContent being available once the super constructor returns.
     */
    public ArticleListSlideshowCell2(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.article_list_slideshow_cell_2, mContent,true);
    }

    public ArticleListSlideshowCell2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.article_list_slideshow_cell_2, mContent,true);
    }

    public ArticleListSlideshowCell2(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.article_list_slideshow_cell_2, mContent,true);
    }

    public void initUI(ArticleListClassicCellUIParams uiParams) {

        // The base cell gets border, divider, section id and background color first; common
        // padding is then added around the content.
        super.initUI(uiParams.mBorderColor, uiParams.mDividerType, uiParams.mDividerColor, uiParams.mSectionId, uiParams.mCellBackgroundColor);
        addCommonPadding();
        mTitle = (GBTextView) findViewById(R.id.article_title);
        mSubtitle = (GBTextView) findViewById(R.id.article_infos);

        // Only right-to-left sections change gravity; otherwise the gravity from the layout file
        // stays.
        if (uiParams.mIsRtl) {
            mTitle.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }

        // LEFT selects article_icon_left and any other position selects article_icon_right. The
        // unselected icon view is not touched here, so its visibility comes from the layout.
        mIcon = (ImageView) findViewById(uiParams.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.article_icon_left : R.id.article_icon_right);
        mCta = (GBTextView) findViewById(R.id.article_cta);

        // The existing layout params are edited in place and set back on the view so that it lays
        // out again. A thumb format other than SQUARE or WIDE keeps the layout's own size.
        ViewGroup.LayoutParams layoutParams = mIcon.getLayoutParams();
        if(uiParams.mShowThumb) {
            mIcon.setVisibility(VISIBLE);
            switch (uiParams.mThumbFormat) {
                case SQUARE:
                    layoutParams.width = getResources().getDimensionPixelSize(R.dimen.article_slideshow_icon_square_w);
                    layoutParams.height = getResources().getDimensionPixelSize(R.dimen.article_slideshow_icon_square_h);
                    break;
                case WIDE:
                    layoutParams.width = getResources().getDimensionPixelSize(R.dimen.article_slideshow_icon_rectangle_w);
                    layoutParams.height = getResources().getDimensionPixelSize(R.dimen.article_slideshow_icon_rectangle_h);
                    break;
            }
            mIcon.setLayoutParams(layoutParams);
        }
        else{
            // Without a thumbnail, the content is kept at least as tall as a square thumbnail and
            // the text is centered vertically, so these cells line up with cells that show a
            // square icon.
            mContent.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.article_slideshow_icon_square_h));
            mContent.setGravity(Gravity.CENTER_VERTICAL);
        }

        mTitle.setGBSettingsFont(uiParams.mTitleFont);
        mSubtitle.setGBSettingsFont(uiParams.mSubtitleFont);
    }

    public GBTextView getTitleView(){
        return mTitle;
    }

    public GBTextView getSubtitleView(){
        return mSubtitle;
    }

    public ImageView getIconView(){
        return mIcon;
    }

    public GBTextView getCtaView() {
        return mCta;
    }

}
