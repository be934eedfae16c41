/*
 * Shows a section's videos in a swipeable pager, with a navbar, a detail toolbar, an ad banner and
 * indicator dots, all styled from the section's Settings. onCreate inflates the layout into the
 * inherited root container and wires the views together. Each page change then flows through the
 * pager listener into setCurrentSelection, which updates the toolbar, records stats and announces
 * the title. When the launching intent asks for it, the selected page is also passed back as the
 * activity result.
 */
package com.obvizo.v2.core.videos.detail.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarUp;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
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

public class VideoDetailToolbarUpActivity extends VideoDetailActivity {
    private ViewPagerIndicatorDots mViewPagerIndicatorDots;
    /**
     * Assigned in onCreate before setCurrentSelection first runs, since that method reads it on
     * every selection.
     */
    private ArticleDetailToolbarUp mTb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaches the layout to mRootContainer, so it must run before any findViewById lookup
        // below.
        getLayoutInflater().inflate(R.layout.video_detail_toolbarup_activity, mRootContainer, true);

        // Generate Navbar
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        addBackButtonToNavbar();

        // Generate Toolbar
        mTb = new ArticleDetailToolbarUp(this);
        mTb.initUI(this, mSectionId, this);
        // The same show-title setting is passed for both boolean arguments.
        mNavbar.addToolbar(mTb,
                Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId),
                Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));

        //Set background
        ImageView background = (ImageView) findViewById(R.id.main_background);
        background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));

        // The gradient or colour is set as the view's background, which sits behind the image
        // drawable set just above.
        background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        mFullscreenVideo = (RelativeLayout)findViewById(R.id.fullscreen_video);
        mWebviewAdditionnalPadding = getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_height);

        // Setup ViewPager
        mPager = (ViewPager) findViewById(R.id.viewpager);
        // Read once and captured by the listener, so later changes to the intent do not affect it.
        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Any other page index is returned unchanged, for example page 3 yields result 3.
                if (needToReturnPageNumber){
                    // the first page is reported as -555 instead of 0
                    setResult(position == 0 ? -555 : position);
                }
                mSelectedIndex = position;
                setCurrentSelection(mSelectedIndex);
                mNavbar.refreshNavbarState(0);

                // mAdView is only looked up further down onCreate, so a page selection dispatched
                // while the pager is being set up can find it null.
                if (mAdView != null)
                    mAdView.refreshAdBanner();

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        // Called directly because the listener only reacts to page changes, and the initial item
        // may not produce one, for example index 0.
        setCurrentSelection(mSelectedIndex);
        mPagerAdapter.notifyDataSetChanged();

        //Setup ad banner view

        mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
        mAdView.initializeAdBanner(mSectionId);


        mViewPagerIndicatorDots = (ViewPagerIndicatorDots) findViewById(R.id.viewpager_indicator_dots);
        // The dots follow the pager and use the section's on and off colours.
        mViewPagerIndicatorDots.setViewPager(mPager, PagerBaseIndicatorDots.DEFAULT_DESIGN_TYPE, Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId), Settings.getGbsettingsSectionDetailToolbarPagerOffcolor(mSectionId));

        mViewPagerIndicatorDots.setDotsSize(getResources().getDimensionPixelSize(R.dimen.viewpager_dots_indicator_size));

        mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailToolbarOpacity(mSectionId));

        //hide the dots indicator if all colors are 0
        if (Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) == 0x00000000
                && Settings.getGbsettingsSectionDetailToolbarPagerOffcolor(mSectionId) == 0x00000000
                && Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) == 0x00000000) {
            // If only the background colour is non-zero, with on and off both 0, the dots stay
            // visible.
            mViewPagerIndicatorDots.setVisibility(View.GONE);
        }

    }

    /**
     * The video is looked up by the pager's current item, not by pos.
     */
    private void setCurrentSelection(int pos) {
        // A null or empty list skips the toolbar update, stats and announcement entirely.
        if (mVideos != null && mVideos.size() != 0) {
            GBVideo video = mVideos.get(mPager.getCurrentItem());
            // Sharing is only enabled when the video has a URL.
            mTb.setShareEnabled(Utils.isStringNonNull(video.getUrl()));
            mTb.setFavoriteSelected(DataManager.instance().isFavorite(video));
            // The comment button is shown with the video's comment count only when comments are
            // enabled and the comments URL is valid; otherwise it is hidden.
            mTb.showCommentButtonUsingVisibilityGone(video.isCommentsEnabled() && Utils.isStringValid(video.getCommentsUrl()), video.getNbComments());
            // A page view is tracked on every selection, including a return to an already seen
            // page.
            StatsManager.getInstance().trackPageView("VideoDetail");
            StatsManager.getInstance().checkListAndAddItemForStats(video, video.getThumbnail(), mSectionId);
            AccessibilityUtils.Companion.announceAccessibilityEvent(this, video.getTitle());
        }
    }
}
