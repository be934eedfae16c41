/*
 * Builds the classic video detail screen on top of VideoDetailActivity. It inflates its layout
 * into mRootContainer, then sets up the navbar with a back button, the classic toolbar, a
 * background taken from the section settings, the video pager and an ad banner. Paging drives the
 * rest: each selected page updates mSelectedIndex and calls setCurrentSelection, which matches the
 * toolbar to the current video, logs stats and announces the title. The navbar and banner are then
 * refreshed. mTb must be bound before setCurrentSelection first runs, because that method writes
 * to it.
 */
package com.obvizo.v2.core.videos.detail.activities;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailClassicToolbar;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

/**
 * Class that controls the Classic video detail group
 *
 */
public class VideoDetailClassicActivity extends VideoDetailActivity {

    private ArticleDetailClassicToolbar mTb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout
        getLayoutInflater().inflate(R.layout.video_detail_classic_activity, mRootContainer, true);

        // Navbar
        mNavbar = NavbarUtils.generateNavbar(
                this,
                mSectionId,
                -1,
                true,
                false,
                (ViewGroup) findViewById(R.id.navbar_container));
        addBackButtonToNavbar();

        // Toolbar
        mTb  = (ArticleDetailClassicToolbar) findViewById(R.id.toolbar);
        // This must happen before the pager setup below, because the first setCurrentSelection
        // call writes to mTb.
        mTb.initUI(this, mSectionId, this);

        // Background
        ImageView background = (ImageView) findViewById(R.id.main_background);
        // Both the image and the gradient-or-colour background come from the section's settings,
        // and the image is drawn over the background on the same view.
        background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        mFullscreenVideo = (RelativeLayout) findViewById(R.id.fullscreen_video);

        // Init start padding for webview with toolbar height
        mWebviewAdditionnalPadding = getResources().getDimensionPixelOffset(R.dimen.toolbar_height);

        mPager = (ViewPager) findViewById(R.id.viewpager);
        mPager.setAdapter(mPagerAdapter);
        // The change listener is only added after this line, so setting the start page fires no
        // onPageSelected. That is why setCurrentSelection is called directly for the first page.
        mPager.setCurrentItem(mSelectedIndex);
        setCurrentSelection();

        // The launching intent must carry extras, because getExtras() is read without a check.
        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A result code of 0 would equal Activity.RESULT_CANCELED, so page 0 is reported
                // as -555 and every other page as its index. For example, page 3 gives 3.
                if (needToReturnPageNumber) setResult(position == 0 ? -555 : position);

                mSelectedIndex = position;
                setCurrentSelection();
                mNavbar.refreshNavbarState(0);
                // mAdView is only assigned after this listener is registered, hence the null
                // guard.
                if (mAdView != null) {
                    mAdView.refreshAdBanner();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        });

        mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
        mAdView.initializeAdBanner(mSectionId);
    }

    private void setCurrentSelection() {
        // With no videos, the toolbar is left untouched and no stats are sent.
        if (mVideos ==null || mVideos.size() == 0) return;

        // The index comes from the pager, so the adapter and start page must already be set when
        // this runs.
        GBVideo currentVideo = mVideos.get(mPager.getCurrentItem());

        mTb.setShareEnabled(Utils.isStringNonNull(currentVideo.getUrl()));
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(currentVideo));
        mTb.showCommentButton(currentVideo.isCommentsEnabled() &&
                Utils.isStringValid(currentVideo.getCommentsUrl()), false, currentVideo.getNbComments());
        // This runs on every selection, so paging back to a video counts another page view.
        StatsManager.getInstance().trackPageView("VideoDetail");
        StatsManager.getInstance().checkListAndAddItemForStats(currentVideo, currentVideo.getThumbnail(), mSectionId);
        AccessibilityUtils.Companion.announceAccessibilityEvent(this, currentVideo.getTitle());
    }
}
