/*
 * Builds the mirrored checkerboard article cell, which inflates its own right-image layout into
 * the inherited mContent container. initUI must run before the getters return views. It sizes the
 * cell height and image width to half the screen width, aligns text to the right in RTL mode,
 * applies fonts and colours the separator. It creates the text line limiter only on the first
 * call, so the first set of show flags fixes the subtitle visibility and the limiter rules.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;

public class ArticleListCheckboardRightImage extends CommonCell2 {

    protected GBTextView mTitle;
    protected GBTextView mSubtitle;
    public ImageView mIcon;

    private TextLinesLimiterHandler mTextLinesLimiterHandler;

    public ArticleListCheckboardRightImage(Context context) {
        super(context);

        // Attaching into mContent puts the title, subtitle, icon and separator inside the base
        // cell's content area, where initUI later finds them.
        LayoutInflater.from(context).inflate(R.layout.article_list_checkerboard_right_image, mContent, true);
    }

    public ArticleListCheckboardRightImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.article_list_checkerboard_right_image, mContent, true);
    }

    public ArticleListCheckboardRightImage(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.article_list_checkerboard_right_image, mContent, true);
    }

    public void initUI(ArticleListCheckerboardRightImageUIParameters listCheckerboardParams) {
        super.initUI(listCheckerboardParams);

        // Until these lookups run, all getters return null.
        mTitle = (GBTextView) findViewById(R.id.article_title);
        mSubtitle = (GBTextView) findViewById(R.id.article_subtitle);
        mIcon = (ImageView) findViewById(R.id.article_icon);

        //Find screen width
        int screenWidth = UiUtils.getScreenWidth(getContext());
        // Half the screen width is the shared size for both cell height and image width, for
        // example 1080 px gives 540 px. An odd width such as 1081 also gives 540 because of
        // integer division.
        int screenHalfWidth = screenWidth / 2;

        //Set height of cell
        FrameLayout.LayoutParams props = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        // mContent's params must be FrameLayout.LayoutParams, or the cast above throws
        // ClassCastException.
        props.height = screenHalfWidth;
        mContent.setLayoutParams(props);

        //Set width of image
        ViewGroup.LayoutParams iconProps = mIcon.getLayoutParams();
        // Only the width is set here. The image height follows the cell height of the same value,
        // giving a square image slot.
        iconProps.width = screenHalfWidth;
        mIcon.setLayoutParams(iconProps);

        boolean showInfos = listCheckerboardParams.mShowInfos;
        boolean showSummary = listCheckerboardParams.mShowSummary;
        int cesureOffset = listCheckerboardParams.mCesureOffset;

        // In RTL mode both text views are pushed to the right edge. Without the flag they keep the
        // layout's gravity.
        if (listCheckerboardParams.mIsRtl) {
            mTitle.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }
        mTitle.setGBSettingsFont(listCheckerboardParams.mTitleFont);
        mSubtitle.setGBSettingsFont(listCheckerboardParams.mSubtitleFont);

        // The null check makes limiter construction a one-time step per cell instance. A reused
        // cell keeps its first rules and subtitle visibility.
        if (mTextLinesLimiterHandler == null) {
            TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();
            builder.setObservedView(this);
            builder.addRule(mTitle, 0, 3);
            builder.setMaxLines(5);

            // The subtitle appears when infos or summary is enabled and is then registered with
            // the limiter. Otherwise it is GONE and only the title rule exists.
            if (listCheckerboardParams.mShowInfos || listCheckerboardParams.mShowSummary) {
                mSubtitle.setVisibility(View.VISIBLE);
                builder.addRule(mSubtitle, 1, 2);
            } else {
                mSubtitle.setVisibility(View.GONE);
            }

            mTextLinesLimiterHandler = builder.build();
        }

        View separator = findViewById(R.id.article_separator);
        // The separator uses the title font colour, so both change together through settings.
        separator.setBackgroundColor(listCheckerboardParams.mTitleFont.getColor());
    }

    public GBTextView getTitle() {
        return mTitle;
    }

    public GBTextView getSubtitle() {
        return mSubtitle;
    }

    public ImageView getIcon() {
        return mIcon;
    }

    public TextLinesLimiterHandler getTextLinesLimiterHandler(){
        return mTextLinesLimiterHandler;
    }

    public static class ArticleListCheckerboardRightImageUIParameters extends CommonListCellBaseUIParameters {

        @Override
        public ArticleListCheckerboardRightImageUIParameters generateParameters(String cellLayout) {
            super.generateParameters(cellLayout);
            return this;
        }
    }
}
