/*
 * Shows a section's tweets one per page in a swipeable pager, with the tweets taken from the cache
 * by the ids passed in the launching intent. onCreate loads the data and builds the navbar,
 * background, pager and ad banner, and newFragment and nbFragments supply the pages from mTweets.
 * Each page shown, the first included, is reported to StatsManager. The ad callbacks set the
 * pager's top padding so content starts below the navbar and, when an ad is present, below the
 * banner too.
 */
package com.obvizo.v2.core.twitter.detail.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBTwitter;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.twitter.detail.fragments.TweetDetailFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity displays the tweets of a section in a swipeable pager
 */
public class TweetDetailActivity extends DetailSwipeActivity implements AdsManagerListener {

    // Data
    protected List<GBTwitter>     mTweets;
    
    //Ad
    private GBAdBannerContainerView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // The section id comes from the sectionIndex extra; selectedItem is the page opened first.
        mSectionId = extras.getString("sectionIndex");

        int itemsPosition = extras.getInt("selectedItem");
      

        // These cache ids are resolved in page order and cast through the raw List type; every
        // cached item must be a GBTwitter, and an empty list makes the first stats call throw.
        ArrayList<String> itemsIds = extras.getStringArrayList("items_ids");

        // Recovering list data
        mTweets = (List<GBTwitter>) (List) DataManager.instance().getItemsFromCacheForDetails(itemsIds);
        
        

        // Adding the page container to the activity content
        getLayoutInflater().inflate(R.layout.twitter_detail_classic_activity, mRootContainer, true);

        // Navbar creation and initialization
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1,true,false,(ViewGroup) findViewById(R.id.navbar_container));
        addBackButtonToNavbar();

        // Creating and setting the view pager
        ImageView background = (ImageView) findViewById(R.id.main_background);
        background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId),Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));
        mPager = (ViewPager) findViewById(R.id.viewpager);

        mPager.setAdapter(mPagerAdapter);
        // The first page is recorded in stats by hand because the page-change listener is
        // registered only afterwards and never sees this initial selection.
        mPager.setCurrentItem(itemsPosition);
        StatsManager.getInstance().checkListAndAddItemForStats(mTweets.get(mPager.getCurrentItem()), mTweets.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Each later selection counts one TweetDetail page view, records the newly current
                // tweet and refreshes the banner.
                StatsManager.getInstance().trackPageView("TweetDetail");
                StatsManager.getInstance().checkListAndAddItemForStats(mTweets.get(mPager.getCurrentItem()), mTweets.get(mPager.getCurrentItem()).getThumbnail(),
                        mSectionId);
                // mAdView is assigned only after this listener is registered, hence the null
                // check.
                if (mAdView != null)
                    mAdView.refreshAdBanner();
            }
        });

        mPagerAdapter.notifyDataSetChanged();
        // Starts with room for the navbar only; the ad callbacks adjust it once the banner's
        // outcome is known.
        mPager.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
        
        mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
        mAdView.initializeAdBanner(mSectionId, this);

        // Margins with navbar
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
        // The banner sits just under the navbar, in the strip the pager's padding reserves when an
        // ad exists.
        params.topMargin = mNavbar.getNavBarHeight();
        mAdView.setLayoutParams(params);
        
    }

    @Override
    protected Fragment newFragment(int position) {
        // Pages map one to one onto mTweets, so position must be below nbFragments().
        return TweetDetailFragment.newInstance(mSectionId, mTweets.get(position));
    }

    @Override
    protected int nbFragments() {
        return mTweets.size();
    }

    @Override
    public void onStop() {
        super.onStop();
        onCloseAd();
    }
    
    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the back-lateral animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }

    @Override
    public void onAdFailed() {
        mPager.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
    }

    @Override
    public void onAdExists(GBNativeAd data) {
    }

    @Override
    public void onAdExists(View adView) {
        // With an ad the pager also clears the banner, e.g. a 56 px navbar plus a 50 px
        // ad_view_height gives 106 px of top padding.
        mPager.setPadding(0, mNavbar.getNavBarHeight() + this.getResources().getDimensionPixelOffset(R.dimen.ad_view_height), 0, 0);
    }

    public void onCloseAd() {

    }
}
