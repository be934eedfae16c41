/*
 * Builds the native-ad cell for the classic article list. Each constructor inflates the classic ad
 * layout into the inherited mContent container. initUI sets up borders, divider and background
 * through the base class, gives the cell a minimum height and common padding, and then picks and
 * sizes the media view from the thumbnail settings. The getters expose the ad views for binding
 * and return null until initUI has run. The nested parameters class works out the cell background
 * from the section's ad-specific color setting.
 */
package com.obvizo.v2.ads.core.articles.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class ArticleListClassicAdCell extends CommonCell2 {

    protected GBTextView mAdvertiserName;
    protected GBTextView mSponsoredTranslation;
    public MediaView mIcon;
    private GBTextView mCta;
    public NativeAdLayout mNativeAdLayout;
    public LinearLayout mAdChoices;


    public GBTextView getAdvertiserNameView() {
        return mAdvertiserName;
    }

    public GBTextView getSponsoredView() {
        return mSponsoredTranslation;
    }


    public MediaView getIconView() {
        return mIcon;
    }

    public GBTextView getCtaView() {
        return mCta;
    }

    public NativeAdLayout getAdLayout() {return mNativeAdLayout;}

    public LinearLayout getAdChoicesView() { return mAdChoices; }
    public ArticleListClassicAdCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.article_list_classic_ad_cell, mContent, true);
    }

    public ArticleListClassicAdCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.article_list_classic_ad_cell, mContent, true);
    }

    public ArticleListClassicAdCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.article_list_classic_ad_cell, mContent, true);
    }

    /**
     * Init the list item ui
     * @param uiParams the cell parameters
     */
    public void initUI(ArticleListClassicAdCellUIParams uiParams) {
        // Unlike the checkerboard cells, this passes individual fields to the base initUI instead
        // of the whole parameters object.
        super.initUI(uiParams.mBorderColor,
                     uiParams.mDividerType,
                     uiParams.mDividerColor,
                     uiParams.mSectionId,
                     uiParams.mCellBackgroundColor);

        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.article_classic_minimum_height));
        addCommonPadding();

        // These lookups need the layout that the constructor inflated, so initUI must run after
        // construction.
        mAdvertiserName = (GBTextView)findViewById(R.id.article_ad_advertiser);
        mNativeAdLayout = findViewById(R.id.native_ad_container);
        mAdChoices = findViewById(R.id.ad_choices_icon);
        mSponsoredTranslation = (GBTextView)findViewById(R.id.article_ad_sponsored);
        mCta = (GBTextView) findViewById(R.id.article_ad_cta);
        // Only a LEFT position selects the left-hand view; every other position uses the
        // right-hand one. Only the selected view is stored and shown.
        mIcon = (MediaView) findViewById(uiParams.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.article_ad_icon_left : R.id.article_ad_icon_right);

        // The media view is made visible and resized in place through its existing layout
        // parameters before they are reapplied.
        ViewGroup.LayoutParams p = mIcon.getLayoutParams();
        mIcon.setVisibility(View.VISIBLE);
        // SQUARE and WIDE take width and height from dimension resources; any other format keeps
        // the size from the layout.
        switch (uiParams.mThumbFormat) {
            case SQUARE:
                p.width = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_square_w);
                p.height = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_square_h);
                break;
            case WIDE:
                p.width = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_rectangle_w);
                p.height = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_rectangle_h);
                break;
            default:
                break;
        }
        mIcon.setLayoutParams(p);

        // The font calls need mTitleFont and mSubtitleFont to be non-null.
        mAdvertiserName.setGBSettingsFont(uiParams.mTitleFont);

        mSponsoredTranslation.setGBSettingsFont(uiParams.mSubtitleFont);

        // Right-to-left only right-aligns the two text views; the icon side still follows
        // mThumbPosition.
        if(uiParams.mIsRtl) {
            mAdvertiserName.setGravity(Gravity.RIGHT);
            mSponsoredTranslation.setGravity(Gravity.RIGHT);
        }
    }


    public static class ArticleListClassicAdCellUIParams extends CommonListCellBaseUIParameters {
        @Override
        public ArticleListClassicAdCellUIParams generateParameters(String pArgs) {
            super.generateParameters(pArgs);
            // A 0 result makes the cell use a darkened form of the base background; any other
            // value is used unchanged as the background.
            if(Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(pArgs)  == 0){
                mCellBackgroundColor = UiUtils.getDarkenColor(mCellBackgroundColor);
            } else {
                mCellBackgroundColor = Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(pArgs);
            }

            Settings.getGbsettingsSectionsMarginLeft(pArgs, true);
            Settings.getGbsettingsSectionsMarginTop(pArgs, true);
            Settings.getGbsettingsSectionsMarginRight(pArgs, true);
            Settings.getGbsettingsSectionsMarginBottom(pArgs, true);

            return this;
        }
    }

}
