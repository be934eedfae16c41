/*
 * Builds one page of a full-width headline slideshow: an image, an effect overlay, a title, a
 * subtitle and a call to action. Unlike the other cells, its constructors inflate the page and
 * look up every child view at once, so the getters work before initUI. initUI applies the headline
 * fonts and the overlay effect, and picks a centred or bottom-start layout from the parameters.
 * Where the navbar is transparent, the centred layout adds top padding to the text block.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class ArticleListSlideshowCell1Page extends CommonCell2 {

    private LinearLayout mInfosContainer;
    private ImageView mSlideshowImage;
    private FrameLayout mOverlayEffectView;
    private GBTextView mTitleTextView;
    private GBTextView mSubtitleTextView;
    private GBTextView mCtaView;

    /**
     * Each constructor inflates the page and assigns all view fields.
     */
    public ArticleListSlideshowCell1Page(Context context) {
        super(context);
        inflateView();
    }

    public ArticleListSlideshowCell1Page(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView();
    }

    public ArticleListSlideshowCell1Page(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateView();
    }

    private void inflateView() {
        // The page is inflated into the view with id cell_content, found by lookup.
        ViewGroup contentContainer = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(getContext()).inflate(R.layout.article_list_slideshow_cell_1_page, contentContainer, true);

        mSlideshowImage = (ImageView) findViewById(R.id.slideshow_image);
        mOverlayEffectView = (FrameLayout) findViewById(R.id.cell_overlay_effect);
        mTitleTextView = (GBTextView) findViewById(R.id.cell_title);
        mSubtitleTextView = (GBTextView) findViewById(R.id.cell_subtitle);
        mInfosContainer = (LinearLayout) findViewById(R.id.cell_infos_container);
        mCtaView = (GBTextView) findViewById(R.id.article_cta);

    }

    public void initUI(ArticleListSlideshowCell1PageUIParameters parameters) {

        // Hands the whole parameters object to the base class, which applies the shared cell
        // styling.
        super.initUI(parameters);

        // Only the width is changed, through the generic LayoutParams type, so no parent-specific
        // cast is needed.
        ViewGroup.LayoutParams LayoutParams = mContent.getLayoutParams();
        LayoutParams.width = UiUtils.getScreenWidth(getContext());
        mContent.setLayoutParams(LayoutParams);

        mTitleTextView.setGBSettingsFont(parameters.mUneTitleFont);
        mSubtitleTextView.setGBSettingsFont(parameters.mUneSubtitleFont);

        // mEffectImage must have been set by generateParameters, or this call throws a
        // NullPointerException.
        UiUtils.generateEffectImageOverlay(parameters.mEffectImage.getIntImageEffect(), mOverlayEffectView);

        if(parameters.mCenterTitleAndInfos) {
            int paddingTop = 0;
            // The top padding equals the navbar height only when the navbar is transparent and the
            // section has at most one subsection; otherwise it is 0.
            if(NavbarUtils.isNavbarTransparent(parameters.mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(parameters.mSectionId) <= 1) {
                paddingTop = NavbarUtils.getNavbarHeight(parameters.mSectionId);
            }
            // Keeps the side padding and sets the bottom padding to 0.
            mInfosContainer.setPadding(mInfosContainer.getPaddingLeft(), paddingTop, mInfosContainer.getPaddingRight(), 0);
            mTitleTextView.setGravity(Gravity.CENTER);
            mSubtitleTextView.setGravity(Gravity.CENTER);
            mInfosContainer.setGravity(Gravity.CENTER);
        }
        else {
            // START follows the layout direction, so right-to-left text aligns to the right
            // without a separate check.
            mTitleTextView.setGravity(Gravity.BOTTOM | Gravity.START);
            mSubtitleTextView.setGravity(Gravity.BOTTOM | Gravity.START);
            mInfosContainer.setGravity(Gravity.BOTTOM | Gravity.START);
        }
    }

    public GBTextView getTitleTextView() {
        return mTitleTextView;
    }

    public GBTextView getSubtitleTextView() {
        return mSubtitleTextView;
    }

    public ImageView getSlideshowImage() {
        return mSlideshowImage;
    }

    public GBTextView getCtaView() {
        return mCtaView;
    }

    /**
     * Adds the headline fonts, the centring choice and the image effect to the base parameters,
     * all read for the given experience id.
     */
    public static class ArticleListSlideshowCell1PageUIParameters extends CommonListCellBaseUIParameters {

		public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;

        public boolean mCenterTitleAndInfos;
        public SettingsConstants.EffectImage mEffectImage;

        @Override
        public ArticleListSlideshowCell1PageUIParameters generateParameters(String experienceId) {
            super.generateParameters(experienceId);

            mUneTitleFont = Settings.getGbsettingsSectionsUnefont(experienceId);
            mUneSubtitleFont =Settings.getGbsettingsSectionsUneSubtitlefont(experienceId);
            mCenterTitleAndInfos = Settings.getGbsettingsSectionCenterTitleAndInfos(experienceId);


            float unimageopacity = Settings.getGbsettingsSectionsUneopacity(experienceId);
            UiUtils.addOpacity(Settings.getGbsettingsSectionsUnebackgroundcolor(experienceId), unimageopacity);

            // initUI reads this value without a null check.
            mEffectImage = Settings.getGbsettingsSectionsEffectImage(experienceId);

            return this;
        }
	}

}
