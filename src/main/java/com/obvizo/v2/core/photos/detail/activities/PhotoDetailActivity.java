/*
 * Displays a section's photos as swipeable pages, one per item, loaded from the data cache by the
 * ids passed in the intent extras. onCreate builds the navbar, toolbar, section background, pager
 * and ad banner. onPageSelected then brings the toolbar, title, stats and banner in line with each
 * new page. The photo list mPhotos is shared by the title, the toolbar handlers and the fragment
 * factory methods, so it must be filled before the pager is given its adapter. Fragments call back
 * in to swap the background, refresh neighbouring pages or animate the banner.
 */
package com.obvizo.v2.core.photos.detail.activities;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.photos.detail.fragments.PhotoDetailFragment;
import com.obvizo.v2.core.photos.detail.views.PhotoDetailToolbarUp;
import com.obvizo.v2.data.Settings;

import java.util.List;

public class PhotoDetailActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener , ViewPager.OnPageChangeListener
{
	static final String TAG = PhotoDetailActivity.class.getSimpleName();

    private Drawable backgroundImageDrawable;
    private ImageView background;

	private PhotoDetailToolbarUp mTb;
	private List<GBPhoto> mPhotos;
    protected GBAdBannerContainerView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		GBLog.i(TAG, "onCreate");

		// Get the bundle
		Bundle bundle = getIntent().getExtras();

		// Get the section index
		mSectionId = bundle.getString("sectionIndex");

        // Bundle.getInt returns 0 when the key is absent, so a missing extra opens the first
        // photo.
        int selectedItemIndex = bundle.getInt("selectedItem");
        // Get list of photo
        mPhotos = (List<GBPhoto>) (List<?>) DataManager.instance().getItemsFromCacheForDetails(bundle.getStringArrayList("items_ids"));

        // Init the main view
        getLayoutInflater().inflate(R.layout.photo_detail_activity, mRootContainer, true);

        // Generate the bar
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, ((ViewGroup)findViewById(R.id.navbar_container)));
        addBackButtonToNavbar();
        // The title is set before the pager exists, using the start index and mPhotos.size().
        refreshPageTitle(selectedItemIndex);

        // Add the toolbar
        mTb = new PhotoDetailToolbarUp(this);
        mTb.initUI(this, mSectionId, this);
        mNavbar.addToolbar(mTb, true, false);

        background = (ImageView) findViewById(R.id.main_background);
        backgroundImageDrawable = DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId));
        background.setImageDrawable(backgroundImageDrawable);
        background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        // View Pager
        mPager = (ViewPager) findViewById(R.id.viewpager);
        mPager.setAdapter(mPagerAdapter);
        mPager.addOnPageChangeListener(this);
        mPagerAdapter.notifyDataSetChanged();
        // The current item is set after notifyDataSetChanged so the pager already knows every
        // page; ViewPager clamps an index beyond its count.
        mPager.setCurrentItem(selectedItemIndex);

        // The comment button state is only set when there is a photo, because get on an empty list
        // would throw.
        if (!mPhotos.isEmpty()) {
            mTb.showCommentButton(mPhotos.get(mPager.getCurrentItem()).isCommentsEnabled() && Utils.isStringValid(mPhotos.get(mPager.getCurrentItem()).getCommentsUrl()), true,mPhotos.get(mPager.getCurrentItem()).getNbComments());
        }

        mAdView = (GBAdBannerContainerView)findViewById(R.id.ad_view);
        mAdView.initializeAdBanner(mSectionId);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
        // The banner's top margin equals the navbar height, which places the banner just below the
        // bar.
        params.topMargin = mNavbar.getNavBarHeight();
        mAdView.setLayoutParams(params);
	}

	/** Refresh the title of the navbar */
	private void refreshPageTitle(int index)
	{
		String titleFormat = Settings.getGbsettingsSectionDetailNavbartitletoken(mSectionId);
		// For a format such as "[CURRENT] / [TOTAL]", index 2 and 10 photos, this yields "3 / 10";
		// the zero-based index is shown one-based.
		String title = titleFormat.replace("[CURRENT]", String.valueOf(index + 1)).replace("[TOTAL]", String.valueOf(mPhotos.size()));
		mNavbar.setTitle(title, true);
	}
	
	/**
	 * Handles toolbar buttons for the photo on the current page.
	 */
	@Override
	public void notifyToolbarButtonClicked(CommonToolbarItem toolbarItem)
	{
		GBPhoto photo = mPhotos.get(mPager.getCurrentItem());
		
		switch (toolbarItem.getType())
		{
		case FAVORITE:
	    	// Add to the list of favorites
			if (toolbarItem.isSelected())
			{
				DataManager.instance().deleteFavorite(photo);
			}
			else
			{
				DataManager.instance().addFavorite(photo, mSectionId);
				StatsManager.getInstance().trackItemFavorite(photo,mSectionId, photo.getUrlPhoto());
			}

			// The button is re-read from DataManager instead of simply flipped, so it shows the
			// stored favorite state.
			toolbarItem.setSelected(DataManager.instance().isFavorite(photo));
			break;

		case COMMENT:
	    	// Open the CommentActivity
			CommentListActivity.startActivity(this, mSectionId, photo.getCommentsUrl(), photo.getCommentsPostUrl(), photo.getId(), photo.getTitle());
	    	break;
	    	
		case SHARE:
            IntentUtils.share(this, photo.getTitle(), photo.getUrl(), photo.getId(), mSectionId);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageSelected(int position)
	{
		// Every page change resyncs the favorite and comment buttons, the title, page-view and
		// item stats, and the ad banner for the shown photo.
		GBPhoto photo = mPhotos.get(mPager.getCurrentItem());

		mTb.setFavoriteSelected(DataManager.instance().isFavorite(photo));
		mTb.showCommentButton(photo.isCommentsEnabled() && Utils.isStringValid(photo.getCommentsUrl()), true, photo.getNbComments());
        refreshPageTitle(position);
		StatsManager.getInstance().trackPageView("PhotoDetail");
        StatsManager.getInstance().checkListAndAddItemForStats(photo, photo.getUrlPhoto(), mSectionId);
        // The null check keeps the banner refresh out of any page change that arrives before
        // onCreate has set mAdView.
        if (mAdView != null)
            mAdView.refreshAdBanner();
	}


    /**
     * Refreshes the pages on either side of the current one, skipping a side that is out of range;
     * the current page only rechecks its background. At page 0 of 3, only page 1 is refreshed.
     */
    public void refreshUI() {
        if (mPager.getCurrentItem() != 0)
            ((PhotoDetailFragment)mPagerAdapter.getItem(mPager.getCurrentItem() - 1)).refreshUI();

        if (mPager.getCurrentItem() != mPagerAdapter.getCount() - 1)
            ((PhotoDetailFragment)mPagerAdapter.getItem(mPager.getCurrentItem() + 1)).refreshUI();

        ((PhotoDetailFragment)mPagerAdapter.getItem(mPager.getCurrentItem())).checkBackground();
    }

	@Override
	protected Fragment newFragment(int position)
	{
		// mPhotos order defines page order, so position n always shows the nth photo.
		return PhotoDetailFragment.newInstance(mSectionId, mPhotos.get(position));
	}

	@Override
	protected int nbFragments() {
		return  mPhotos.size();
	}

	/**
	 * This and onPageScrolled are required by OnPageChangeListener but need no work.
	 */
	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

    public CommonNavbar getDetailPhotoNavbar() {
		return mNavbar;
	}


    /**
     * Drops the section image and paints the background plain black.
     */
    public void setBackgroundColor() {

        GBLog.i(TAG, "setBackgroundColor");

        background.setImageDrawable(null);
        background.setBackgroundColor(Color.BLACK);
    }

    public void restoreBackground() {
        GBLog.i(TAG, "restoreBackground");

        // Reuses the drawable loaded in onCreate and rebuilds the gradient or colour from
        // Settings, undoing setBackgroundColor.
        background.setImageDrawable(backgroundImageDrawable);
        background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));
    }

    public void animAdBanner(Animation animation) {
        // The animation is started only while the banner is visible.
        if (mAdView.getVisibility() == View.VISIBLE  )
            mAdView.startAnimation(animation);
    }
}
