/*
 * Shows a swipeable set of sound detail pages under a navbar that carries this screen's own
 * toolbar in place of a title. onCreate inflates the layout into the inherited root container,
 * builds the navbar and toolbar, paints the section background, and then binds the inherited pager
 * and adapter at the selected index. setCurrentSound runs once at start and again on each page
 * selection, so the share, favorite, comment and purchase buttons follow the sound on screen. Each
 * page reached is also reported to the stats manager.
 */
package com.obvizo.v2.core.sounds.detail.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.sounds.detail.views.SoundPodcastDetailToolbarUp;
import com.obvizo.v2.data.Settings;

/**
 * Toolbar Up detail activity for Sound modules: the toolbar stands in the navbar.
 */
public class SoundPodcastDetailToolbarUpActivity extends SoundPodcastDetailActivity {

    private SoundPodcastDetailToolbarUp mTb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated into mRootContainer before the findViewById calls below,
        // because the navbar container, background and pager all come from it.
        getLayoutInflater().inflate(
                R.layout.sound_podcast_detail_toolbarup_activity, mRootContainer, true);

        mNavbar = NavbarUtils.generateNavbar(
                this,
                mSectionId,
                -1,
                true,
                false,
                (ViewGroup) findViewById(R.id.navbar_container));
        addBackButtonToNavbar();

        // The toolbar has to exist before setCurrentSound runs, because that method writes the
        // button states onto mTb.
        mTb = new SoundPodcastDetailToolbarUp(this);
        mTb.initUI(this, mSectionId, this);
        mNavbar.addToolbar(mTb,
                Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId),
                Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));

        ImageView bg = (ImageView) findViewById(R.id.main_background);
        bg.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        bg.setBackground(UiUtils.getGradientOrColorDrawable(
                Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId),
                Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        mPager = (ViewPager) findViewById(R.id.viewpager);
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);

        mPagerAdapter.notifyDataSetChanged();
        setCurrentSound(mSelectedIndex);
        // The first page is recorded for stats here because the page change listener is attached
        // only afterwards, so the initial setCurrentItem never reaches onPageSelected.
        StatsManager.getInstance().checkListAndAddItemForStats(mSounds.get(mPager.getCurrentItem()), mSounds.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);

        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only page changes made after setup are tracked as page views; the initial page
                // gets the item stats above but no page view.
                setCurrentSound(position);
                StatsManager.getInstance().trackPageView("PodcastDetail");
                StatsManager.getInstance().checkListAndAddItemForStats(mSounds.get(mPager.getCurrentItem()), mSounds.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
            }
        });
    }

    /**
     * Stores the current position and updates the toolbar buttons for that sound.
     */
    public void setCurrentSound(int position) {
        // position indexes mSounds directly, so it must lie between 0 and size - 1.
        currentPosition = position;
        GBSound sound = mSounds.get(position);
        String url = sound.getUrl();

        // Sharing is enabled only for a non-empty URL that is not the literal text "null"; for
        // example, "null" or "" disables it.
        mTb.setShareEnabled(!TextUtils.isEmpty(url) && !url.equals("null"));
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(sound));
        mTb.showCommentButtonUsingVisibilityGone(sound.isCommentsEnabled(), sound.getNbcomments());
        mTb.showPurchaseButtonUsingVisibilityGone(Utils.isStringValid(sound.getPurchaseUrl()));
    }
}
