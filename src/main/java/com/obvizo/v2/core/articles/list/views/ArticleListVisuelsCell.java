/*
 * A list cell that inflates the "visuels" article layout into mContent and, in initUI, binds the
 * title, subtitle, summary, icon, author and call-to-action views. It applies per-section fonts,
 * the cell background and right-to-left gravity to those views. Its parameter type extends the
 * common section parameters with an author font and a show-author flag, both read from Settings
 * for the same section id. The getters hand the views to the code that fills them with article
 * data, and they return null until initUI has run.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.data.GBNativeAd;

public class ArticleListVisuelsCell extends CommonCell2{

    protected GBTextView mTitle;
    protected GBTextView mSubtitle;
    private ImageView mIcon;
    private GBTextView mCta;
    protected GBTextView mSummary;
    protected AuthorDefaultAvatarView mAuthorAvatar;
    protected GBTextView mAuthorText;
    protected LinearLayout mAuthorContainer;
    protected ViewGroup mInfosContianer;

    private GBNativeAd mAd;

    /**
     * generateParameters fills the inherited fields first, then reads the two author settings for
     * the same section. It returns this so the call can be chained.
     */
    public static class ArticleListVisuelsCellUIParams extends CommonListCellBaseUIParameters {

        public GBSettingsFont mAuthorFont;
        public boolean mShowAuthor;

        public ArticleListVisuelsCellUIParams generateParameters(String sectionIdx){
            super.generateParameters(sectionIdx);
            mAuthorFont = Settings.getGbsettingsSectionsAuthorfont(sectionIdx);
            mShowAuthor = Settings.getGbsettingsSectionsShowauthor(sectionIdx);
            return this;
        }
    }

    /**
     * All three constructors inflate the same layout into mContent with attachToRoot true, so its
     * views can be found by id in initUI.
     */
    public ArticleListVisuelsCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.article_list_visuels_cell, mContent,true);
    }

    public ArticleListVisuelsCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.article_list_visuels_cell, mContent,true);
    }

    public ArticleListVisuelsCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.article_list_visuels_cell, mContent,true);
    }

    public void initUI(ArticleListVisuelsCellUIParams uiParams) {
        // This base overload receives only border and divider settings. The cell background color
        // is not passed here but is applied to the info container below.
        super.initUI(uiParams.mBorderColor, uiParams.mDividerType, uiParams.mDividerColor);

        mTitle = (GBTextView) findViewById(R.id.article_title);
        mSubtitle = (GBTextView) findViewById(R.id.article_subtitle);
        mSummary = (GBTextView) findViewById(R.id.article_summary);
        mIcon = (ImageView) findViewById(R.id.article_icon);
        mAuthorText = (GBTextView) findViewById(R.id.cell_text_infos);
        mAuthorAvatar = (AuthorDefaultAvatarView) findViewById(R.id.cell_author_avatar);
        mAuthorContainer = (LinearLayout) findViewById(R.id.cell_author_container);
        mInfosContianer = (ViewGroup) findViewById(R.id.cell_infos_container);
        mCta = (GBTextView) findViewById(R.id.article_cta);

        // Only the info container is painted with the section background color. Other parts of the
        // layout, such as the image area, keep their own background.
        mInfosContianer.setBackgroundColor(uiParams.mCellBackgroundColor);

        mTitle.setGBSettingsFont(uiParams.mTitleFont);
        mSubtitle.setGBSettingsFont(uiParams.mSubtitleFont);
        // The summary reuses the subtitle font because the parameters have no separate summary
        // font.
        mSummary.setGBSettingsFont(uiParams.mSubtitleFont);

        mAuthorText.setGBSettingsFont(uiParams.mAuthorFont);
        // The avatar text size is fixed at 17 whatever the section settings are.
        mAuthorAvatar.setTextSize(17);

        // For right-to-left sections the three text views and the author row are aligned right
        // while staying vertically centered. Left-to-right sections keep the layout's gravity.
        if (uiParams.mIsRtl) {
            mTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            mSubtitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            mSummary.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            mAuthorContainer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
    }

    public GBTextView getAuthorText(){
        return mAuthorText;
    }

    public AuthorDefaultAvatarView getAuthorAvatar(){
        return mAuthorAvatar;
    }

    public ViewGroup getAuthorContainer(){
        return mAuthorContainer;
    }

    public GBTextView getTitleView(){
        return mTitle;
    }

    public GBTextView getSubtitleView(){
        return mSubtitle;
    }

    public GBTextView getSummaryView(){
        return mSummary;
    }

    public ImageView getIconView(){
        return mIcon;
    }

    public GBTextView getCtaView() {
        return mCta;
    }

    public GBNativeAd getAd() {
        return mAd;
    }

}
