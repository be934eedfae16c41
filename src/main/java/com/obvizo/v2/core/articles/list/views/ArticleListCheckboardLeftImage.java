/*
 * Builds a two-column article list cell with the image on one side and a title and subtitle on the
 * other. The constructors inflate the layout into the inherited mContent container. initUI must
 * then be called before the getters return anything. It looks up the child views, makes the cell
 * height and image width both half the screen width, and applies fonts and RTL alignment. It also
 * builds a TextLinesLimiterHandler that observes this cell, but only on the first call, so later
 * calls reuse its first rules.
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

public class ArticleListCheckboardLeftImage extends CommonCell2 {

    protected GBTextView mTitle;
    protected GBTextView mSubtitle;
    public ImageView mIcon;

    private TextLinesLimiterHandler mTextLinesLimiterHandler;

    public ArticleListCheckboardLeftImage(Context context) {
        super(context);

        // The layout is attached to mContent rather than returned, so initUI can reach its
        // children through findViewById on this cell.
        LayoutInflater.from(context).inflate(R.layout.article_list_checkerboard_left_image, mContent, true);
    }

    public ArticleListCheckboardLeftImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.article_list_checkerboard_left_image, mContent, true);
    }

    public ArticleListCheckboardLeftImage(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.article_list_checkerboard_left_image, mContent, true);
    }

    public void initUI(ArticleListCheckboardLeftImageUIParams uiParams) {
        super.initUI(uiParams);

        // Views are looked up here, not in the constructors, so getTitle, getSubtitle and getIcon
        // return null until initUI has run.
        mTitle = (GBTextView) findViewById(R.id.article_title);
        mSubtitle = (GBTextView) findViewById(R.id.article_subtitle);
        mIcon = (ImageView) findViewById(R.id.article_icon);

        //Find screen width
        int screenWidth = UiUtils.getScreenWidth(getContext());
        // Integer division truncates, so a 1081 px screen gives 540, the same as a 1080 px screen.
        int screenHalfWidth = screenWidth / 2;

        //Set height of cell
        FrameLayout.LayoutParams props = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        // The cell height equals the image width set below, so the image area is square, for
        // example 540 by 540 on a 1080 px screen. The cast above throws ClassCastException if
        // mContent does not carry FrameLayout params.
        props.height = screenHalfWidth;
        mContent.setLayoutParams(props);

        //Set width of image
        ViewGroup.LayoutParams iconProps = mIcon.getLayoutParams();
        iconProps.width = screenHalfWidth;
        mIcon.setLayoutParams(iconProps);

        boolean showInfos = uiParams.mShowInfos;
        boolean showSummary = uiParams.mShowSummary;
        int cesureOffset = uiParams.mCesureOffset;

        // When the RTL flag is set, both texts are aligned to the left edge. Otherwise the gravity
        // from the layout is kept.
        if (uiParams.mIsRtl) {
            mTitle.setGravity(Gravity.LEFT);
            mSubtitle.setGravity(Gravity.LEFT);
        }
        mTitle.setGBSettingsFont(uiParams.mTitleFont);
        mSubtitle.setGBSettingsFont(uiParams.mSubtitleFont);

        // Subtitle visibility and the limiter rules are decided only here, so calling initUI again
        // with different show flags changes neither.
        if (mTextLinesLimiterHandler == null) {
            TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();
            builder.setObservedView(this);
            builder.addRule(mTitle, 0, 3);
            builder.setMaxLines(5);

            // The subtitle is shown if either infos or summary is requested. When both are off it
            // is GONE and gets no rule, so the limiter only manages the title.
            if (uiParams.mShowInfos || uiParams.mShowSummary) {
                mSubtitle.setVisibility(View.VISIBLE);
                builder.addRule(mSubtitle, 1, 2);
            } else {
                mSubtitle.setVisibility(View.GONE);
            }

            mTextLinesLimiterHandler = builder.build();
        }

        View separator = findViewById(R.id.article_separator);
        // The separator takes the title font colour so it matches the title text.
        separator.setBackgroundColor(uiParams.mTitleFont.getColor());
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

    public static class ArticleListCheckboardLeftImageUIParams extends CommonListCellBaseUIParameters {

        @Override
        public ArticleListCheckboardLeftImageUIParams generateParameters(String cellLayout) {
            super.generateParameters(cellLayout);
            return this;
        }
    }

}
