/*
 * Article detail screen whose toolbar is opened from an overflow button in the navbar, with dot
 * indicators under the pager. After the base onCreate it inflates its layout, builds the navbar
 * and toolbar, and paints the section background. It then attaches the page listener before
 * setting the adapter and the starting page. The indicator dots take their colors and opacity from
 * section settings and are hidden when all three colors are 0. On each selection it refreshes the
 * toolbar's favorite and comment state, records stats and announces the title.
 */
package com.obvizo.v2.core.articles.detail.activities;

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
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

public class ArticleDetailToolbarAndroidActivity extends ArticleDetailActivity {

	private ArticleDetailToolbarAndroid mTb;
	private ViewPagerIndicatorDots mViewPagerIndicatorDots;

	// ///////////////////////////////////////////////////////////////////////
	// LIFECYCLE
	// ///////////////////////////////////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inflate content layout and associated toolbar and pagerindicator
        getLayoutInflater().inflate(R.layout.article_detail_toolbar_android_activity, mRootContainer, true);
		mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup)findViewById(R.id.navbar_container));
		manageNavbarCustomization();

		// The overflow button is added only when the section enables at least one toolbar button.
		// It toggles the toolbar, and the navbar is brought to the front so it draws above the
		// content.
		if (!Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(mSectionId).isEmpty()) {

            CommonNavbarButton overflow = CommonNavbarButton.createOverflowButton(this, mSectionId);
            overflow.setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.article_detail_toolbar_android_overflow_button_padding), 0);
            mNavbar.addRightButton(overflow, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTb.toggleToolbar(ArticleDetailToolbarAndroidActivity.this);
                }
            });

			mNavbar.bringToFront();
		}

		// add toolbar
		mTb = (ArticleDetailToolbarAndroid) this.findViewById(R.id.toolbar_android);
		mTb.initUI(this, mSectionId, this);

		ImageView mivBackground = (ImageView) this.findViewById(R.id.main_background);
		mivBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
		mivBackground.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

		// initiate padding bottom when webview needs padding
		mWebviewAdditionnalPaddingBottom = getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_height);

		mPager = (ViewPager) this.findViewById(R.id.viewpager);

		// Read once here and captured by the listener below.
		final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);

		// Because the listener is attached before the adapter and starting item are set, a nonzero
		// starting page fires onPageSelected and fills the toolbar.
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				if (needToReturnPageNumber) {
					// Position 0 is reported as -555, so the caller never gets 0, which equals
					// Activity.RESULT_CANCELED.
					ArticleDetailToolbarAndroidActivity.this.setResult(position == 0 ? -555 : position);
				}
				mSelectedIndex = position;
				setCurrentSelection(mSelectedIndex);
				mNavbar.refreshNavbarState(0);
                if(mAdView != null){
                    mAdView.refreshAdBanner();
                }
            }

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mSelectedIndex);

		// the first page does not trigger onPageSelected
		if (mPager.getCurrentItem() == 0) {
			setCurrentSelection(mPager.getCurrentItem());
		}

		mPagerAdapter.notifyDataSetChanged();

		// setCurrentItem above can fire onPageSelected before this assignment, which the
		// listener's null check on mAdView covers.
		mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
		mAdView.initializeAdBanner(mSectionId);

		// Initialize the viewpager indicator
		mViewPagerIndicatorDots = (ViewPagerIndicatorDots) findViewById(R.id.viewpager_indicator_dots);
		// The dots follow the pager, drawn in the section's on and off colors.
		mViewPagerIndicatorDots.setViewPager(mPager, PagerBaseIndicatorDots.DEFAULT_DESIGN_TYPE, Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId),
				Settings.getGbsettingsSectionDetailToolbarPagerOffcolor(mSectionId));

		// Dot size comes from a dimension resource; the background uses the pager background color
		// with the toolbar opacity.
		mViewPagerIndicatorDots.setDotsSize(getResources().getDimensionPixelSize(R.dimen.viewpager_dots_indicator_size));
		mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId),
				Settings.getGbsettingsSectionDetailToolbarOpacity(mSectionId));

		// When the on, off and background colors are all 0, the dots are hidden entirely.
		if (Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) == 0
				&& Settings.getGbsettingsSectionDetailToolbarPagerOffcolor(mSectionId) == 0
				&& Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) == 0) {
			mViewPagerIndicatorDots.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {

		super.onStop();
	}

	// ///////////////////////////////////////////////////////////////////////
	// VIEWPAGER AND TOOLBAR
	// ///////////////////////////////////////////////////////////////////////

	private void setCurrentSelection(int position) {

		// An empty list leaves the toolbar untouched; the article is then read at the pager's
		// current item.
		if (mArticles.size() == 0) {
			return;
		}

		GBArticle article = mArticles.get(mPager.getCurrentItem());

		mTb.setFavoriteSelected(DataManager.instance().isFavorite(article));
		// The comment button appears, with its count, only when comments are enabled and the
		// comments URL is valid.
		mTb.showCommentButtonUsingVisibilityGone(article.isCommentsEnabled() && Utils.isStringValid(article.getCommentsUrl()), article.getNbComments());

		// Each selection records a page view, adds the article to the stats list, and announces
		// its title for accessibility.
		StatsManager.getInstance().trackPageView("ArticleDetail");

		StatsManager.getInstance().checkListAndAddItemForStats(article, article.getThumbnail(), mSectionId);

		AccessibilityUtils.Companion.announceAccessibilityEvent(getApplicationContext(), article.getTitle());

	}

}
