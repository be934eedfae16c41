/*
 * Shows a section's articles in a swipeable ViewPager, with the favorite and comment actions in a
 * toolbar placed inside the navbar. onCreate inflates the layout into the inherited root
 * container, builds the navbar and toolbar, sets the background and registers the page listener
 * before setting the adapter. It then sets up the ad banner and the indicator dots. Each page
 * selection updates the inherited mSelectedIndex, can report the position as the activity result,
 * and calls setCurrentSelection to refresh the toolbar, stats and accessibility for the visible
 * article.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

/*
 *    ARTICLE DETAIL
 *    Layout Toolbar Up
 */
 
public class ArticleDetailToolbarUpActivity extends ArticleDetailActivity
{

	/**
	 * Toolbar view that onCreate hands to the navbar through addToolbar, so its buttons sit in the
	 * navbar itself.
	 */
	ArticleDetailToolbarUp mTb;

	private ViewPagerIndicatorDots mViewPagerIndicatorDots;

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		getLayoutInflater().inflate(R.layout.article_detail_toolbarup_activity, mRootContainer, true);
		
		mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));

		manageNavbarCustomization();
		
		mTb = new ArticleDetailToolbarUp(this);
		mTb.initUI(this, mSectionId, this);
		
		// The same show-title setting is passed for both boolean arguments of addToolbar.
		mNavbar.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));
		
		ImageView iv = (ImageView) findViewById(R.id.main_background);
		iv.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
		iv.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId),
				Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));
		
		mWebviewAdditionnalPaddingBottom = getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_height);

		mPager = (ViewPager) findViewById(R.id.viewpager);
		// getExtras() must be non-null here or this line throws; when the flag is absent it
		// defaults to false and no result is ever set.
		final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
		// Registered before setAdapter and the initial setCurrentItem, so moving to a starting
		// index other than 0 is handled by onPageSelected.
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() 
		{

			@Override
			public void onPageSelected(int position) 
			{
				if (needToReturnPageNumber) {
					// Send back the selected position (0 is sent as -555)
					int intNumberTemp = 0;
					if (position == 0) {
						intNumberTemp = -555;
					} else {
						// Any other position is passed through unchanged, for example page 2 sets
						// result code 2.
						intNumberTemp = position;
					}
					ArticleDetailToolbarUpActivity.this.setResult(intNumberTemp);
				}

				mSelectedIndex = position;
				setCurrentSelection(mSelectedIndex);
				mNavbar.refreshNavbarState(0);
				//if ad banner is enabled, we refresh it
				if(mAdView != null)
					mAdView.refreshAdBanner();
				
			}


			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
			{
				
			}

			@Override
			public void onPageScrollStateChanged(int state) 
			{

			}
		});

		mPager.setAdapter(mPagerAdapter);

		// A non-zero index fires onPageSelected, which refreshes the toolbar. Index 0 is already
		// the current item, so no page change fires and the selection is applied directly.
		mPager.setCurrentItem(mSelectedIndex);
		if (mPager.getCurrentItem() == 0) {
			setCurrentSelection(mPager.getCurrentItem());
		}

		mPagerAdapter.notifyDataSetChanged();
		
		//Ads
		mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
		mAdView.initializeAdBanner(mSectionId);
		//We set the Style of our pager
		mViewPagerIndicatorDots = (ViewPagerIndicatorDots)findViewById(R.id.viewpager_indicator_dots);
		mViewPagerIndicatorDots.setViewPager(mPager, PagerBaseIndicatorDots.DEFAULT_DESIGN_TYPE, Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId), Settings.getGbsettingsSectionDetailToolbarPagerOffcolor(mSectionId));
		mViewPagerIndicatorDots.setDotsSize((int)getResources().getDimensionPixelSize(R.dimen.viewpager_dots_indicator_size));
		mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailToolbarOpacity(mSectionId));		

		// Hide Pages views if all the views are set to transparent
		if(Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) == 0 && Settings.getGbsettingsSectionDetailToolbarPagerOffcolor(mSectionId) == 0
				&& Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) == 0)
		{
			mViewPagerIndicatorDots.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}

	/**
	 * Uses mPager.getCurrentItem() rather than the position argument to pick the article, and
	 * returns early when the list is null or empty. The comment button is shown only when comments
	 * are enabled and the URL is valid, with the comment count. Each call also records a page view
	 * and a stats item and announces the title for accessibility, so every page selection is
	 * counted once.
	 */
	private void setCurrentSelection(int position)
	{
		if(mArticles == null || mArticles.size() == 0)
		{
			return;
		}
		GBArticle article = mArticles.get(mPager.getCurrentItem());

				
		mTb.setFavoriteSelected(DataManager.instance().isFavorite(article));
		mTb.showCommentButton(
				article.isCommentsEnabled() && Utils.isStringValid(article.getCommentsUrl()),
				true,
				article.getNbComments());
		StatsManager.getInstance().trackPageView("ArticleDetail");
		StatsManager.getInstance().checkListAndAddItemForStats(article, article.getThumbnail(), mSectionId);
		AccessibilityUtils.Companion.announceAccessibilityEvent(getApplicationContext(), article.getTitle());
	} 
}
