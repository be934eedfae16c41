/*
 * Builds the video detail screen that uses the Android-style toolbar, reusing the layout of the
 * matching article screen. When the section has any toolbar buttons enabled, the navbar gets an
 * overflow button that toggles mTb. The page-change listener is attached before the adapter and
 * start page are set. As a result, a nonzero start index reaches setCurrentSelection through
 * onPageSelected, while index 0 needs a direct call. A dots indicator follows the pager and is
 * hidden when all three of its colour settings are 0.
 */
package com.obvizo.v2.core.videos.detail.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarAndroid;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.PagerBaseIndicatorDots;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

/**
 * Class that controls the Toolbar Android video detail group
 *
 */
public class VideoDetailToolbarAndroidActivity extends VideoDetailActivity {

    private ArticleDetailToolbarAndroid mTb;

    // Pager
    private ViewPagerIndicatorDots mViewPagerIndicatorDots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout
        getLayoutInflater().inflate(R.layout.article_detail_toolbar_android_activity, mRootContainer, true);

        // Navbar
        mNavbar = NavbarUtils.generateNavbar(
                this,
                mSectionId,
                -1,
                true,
                false,
                (ViewGroup) findViewById(R.id.navbar_container));
        addBackButtonToNavbar();

        // The overflow button is only added when the section lists at least one enabled toolbar
        // button; otherwise the navbar keeps just the back button.
        if (!Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(mSectionId).isEmpty()) {
            CommonNavbarButton overflowButton = CommonNavbarButton.createOverflowButton(this, mSectionId);
            // Only right padding is applied, taken from a dimension resource, which moves the icon
            // in from the navbar's right edge.
            overflowButton.setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.article_detail_toolbar_android_overflow_button_padding), 0);
            mNavbar.addRightButton(
                    overflowButton,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTb.toggleToolbar(VideoDetailToolbarAndroidActivity.this);
                        }
                    });
            // This keeps the navbar drawn above its sibling views, so the button stays visible and
            // clickable over the content.
            mNavbar.bringToFront();
        }

        // Toolbar
        mTb = (ArticleDetailToolbarAndroid) findViewById(R.id.toolbar_android);
        // mTb must be initialised before the pager setup below, because selecting a page writes to
        // it.
        mTb.initUI(this, mSectionId, this);

        // Background
        ImageView background = (ImageView) findViewById(R.id.main_background);
        background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        // Init start padding for webview with pager height
        mWebviewAdditionnalPadding = getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_height);

        mPager = (ViewPager) findViewById(R.id.viewpager);
        // The launching intent must carry extras, because getExtras() is read without a check.
        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A result code of 0 would equal Activity.RESULT_CANCELED, so page 0 is reported
                // as -555 and every other page as its index. For example, page 2 gives 2.
                if (needToReturnPageNumber) setResult(position == 0 ? -555 : position);
                mSelectedIndex = position;
                setCurrentSelection(mSelectedIndex);
                mNavbar.refreshNavbarState(0);
                // With a nonzero start index, setCurrentItem below fires this callback while
                // mAdView is still unassigned, so the guard is needed.
                if (mAdView != null) {
                    mAdView.refreshAdBanner();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        });
        // The adapter is set after the listener, so the following setCurrentItem reports a change
        // of page to it.
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        // ViewPager only dispatches onPageSelected when the item changes. Starting at 0 leaves it
        // unchanged, so the first video is set up here instead.
        if (mPager.getCurrentItem() == 0) {
            setCurrentSelection(mPager.getCurrentItem());
        }
        mPagerAdapter.notifyDataSetChanged();

        mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
        mAdView.initializeAdBanner(mSectionId);

        mViewPagerIndicatorDots = (ViewPagerIndicatorDots) findViewById(R.id.viewpager_indicator_dots);
        // The dots are bound to the pager and use the section's on and off colours for the
        // selected and other pages.
        mViewPagerIndicatorDots.setViewPager(mPager, PagerBaseIndicatorDots.DEFAULT_DESIGN_TYPE, Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId), Settings.getGbsettingsSectionDetailToolbarPagerOffcolor(mSectionId));
        mViewPagerIndicatorDots.setDotsSize(getResources().getDimensionPixelSize(R.dimen.viewpager_dots_indicator_size));
        // The strip behind the dots uses the toolbar's pager background colour and the section's
        // toolbar opacity.
        mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailToolbarOpacity(mSectionId));

        // The indicator is hidden only when the on, off and background colours are all 0. Any
        // single nonzero colour keeps it visible.
        if (Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) == 0 && Settings.getGbsettingsSectionDetailToolbarPagerOffcolor(mSectionId) == 0 && Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) == 0)
            mViewPagerIndicatorDots.setVisibility(View.GONE);
    }

    /**
     * The position argument is not read; the video is looked up from mPager.getCurrentItem(). An
     * empty or null list returns before the toolbar is touched.
     */
    private void setCurrentSelection(int position) {
        if (mVideos ==null || mVideos.size() == 0) return;

        GBVideo currentVideo = mVideos.get(mPager.getCurrentItem());

        mTb.setShareEnabled(Utils.isStringNonNull(currentVideo.getUrl()));
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(currentVideo));
        // This variant takes no second boolean flag and is given only the visibility condition and
        // the comment count, unlike the classic toolbar's showCommentButton. The button is shown
        // only when comments are enabled and the comments URL is valid.
        mTb.showCommentButtonUsingVisibilityGone(currentVideo.isCommentsEnabled() &&
                Utils.isStringValid(currentVideo.getCommentsUrl()), currentVideo.getNbComments());
        // This runs on every selection, so returning to a video counts another page view.
        StatsManager.getInstance().trackPageView("VideoDetail");
        StatsManager.getInstance().checkListAndAddItemForStats(currentVideo, currentVideo.getThumbnail(), mSectionId);
        AccessibilityUtils.Companion.announceAccessibilityEvent(this, currentVideo.getTitle());
    }
}
