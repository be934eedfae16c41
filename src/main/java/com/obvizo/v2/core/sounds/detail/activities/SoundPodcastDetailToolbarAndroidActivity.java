/*
 * Concrete detail screen that inflates its layout into the root container and builds a navbar with
 * a back button. When the section has toolbar buttons enabled, it adds an overflow button that
 * toggles a toolbar view from the layout. It then sets the background and attaches the pager to
 * the shared adapter, starting at the selected index. On every page change it updates
 * currentPosition and toolbar state through setCurrentSound, records stats and announces the new
 * title for accessibility.
 */
package com.obvizo.v2.core.sounds.detail.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.sounds.detail.views.SoundPodcastDetailToolbarAndroid;
import com.obvizo.v2.data.Settings;

/**
 *
 * Toolbar Android detail activity for Sound modules.
 *
 * Extends SoundPodcastDetailActivity.java
 *
 */
public class SoundPodcastDetailToolbarAndroidActivity extends SoundPodcastDetailActivity {

    /**
     * Toolbar view from the inflated layout; it holds the share, favorite, comment and purchase
     * buttons.
     */
    private SoundPodcastDetailToolbarAndroid mTb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(
                R.layout.sound_podcast_detail_toolbar_android_activity, mRootContainer, true);

        mNavbar = NavbarUtils.generateNavbar(
                this,
                mSectionId,
                -1,
                true,
                false,
                (ViewGroup) findViewById(R.id.navbar_container));
        addBackButtonToNavbar();

        // The overflow button is added only when the section has at least one toolbar button
        // enabled.
        if(!Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(mSectionId).isEmpty()) {
            CommonNavbarButton button = CommonNavbarButton.createOverflowButton(this, mSectionId);
            int rightPadding = getResources().getDimensionPixelOffset(R.dimen.article_detail_toolbar_android_overflow_button_padding);
            button.setPadding(0, 0, rightPadding, 0);
            mNavbar.addRightButton(
                    button,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // mTb is read when the button is clicked, and by then it has been
                            // assigned below.
                            mTb.toggleToolbar(SoundPodcastDetailToolbarAndroidActivity.this);
                        }
                    });
            // Keeps the navbar drawn above the rest of the inflated content.
            mNavbar.bringToFront();
        }

        // show or hide the right Toolbar
        mTb = (SoundPodcastDetailToolbarAndroid) findViewById(R.id.toolbar_android);
        // mTb must be set before setCurrentSound runs below, or the toolbar state would not be
        // initialised.
        mTb.initUI(this, mSectionId, this);

        ImageView bg = (ImageView) findViewById(R.id.main_background);
        bg.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        bg.setBackground(UiUtils.getGradientOrColorDrawable(
                Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId),
                Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        // init the viewpager
        mPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter must be attached before the starting page is set.
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);

        mPagerAdapter.notifyDataSetChanged();
        setCurrentSound(mSelectedIndex);
        // Records stats for the first page, which onPageSelected does not report.
        StatsManager.getInstance().checkListAndAddItemForStats(mSounds.get(mPager.getCurrentItem()), mSounds.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float percentOffset, int pixelOffset) {

            }

            @Override
            public void onPageSelected(int position) {
                setCurrentSound(position);
                StatsManager.getInstance().trackPageView("PodcastDetail");
                StatsManager.getInstance().checkListAndAddItemForStats(mSounds.get(mPager.getCurrentItem()), mSounds.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
                // Announces the new sound's title so screen-reader users hear that the page
                // changed.
                AccessibilityUtils.Companion.announceAccessibilityEvent(getApplicationContext(), mSounds.get(mPager.getCurrentItem()).getTitle());
            }

        });

    }

    /**
     * Stores the current position and updates the toolbar buttons for that sound.
     */
    public void setCurrentSound(int position) {

        currentPosition = position;
        GBSound mSound = mSounds.get(position);
        String url = mSounds.get(currentPosition).getUrl();

        // Skips the toolbar updates when called before mTb is assigned; currentPosition is still
        // stored.
        if (mTb != null) {
            // Share is disabled for an empty URL or the literal text "null".
            mTb.setShareEnabled(!TextUtils.isEmpty(url) && !url.equals("null"));

            mTb.setFavoriteSelected(DataManager.instance().isFavorite(mSound));

            // Hides the comment button entirely when comments are off; the count comes from the
            // sound.
            mTb.showCommentButtonUsingVisibilityGone(mSound.isCommentsEnabled(), mSound.getNbcomments());

            // The purchase button is shown only when the sound has a valid purchase URL.
            mTb.showPurchaseButtonUsingVisibilityGone(Utils.isStringValid(mSound.getPurchaseUrl()));
        }
    }
}
