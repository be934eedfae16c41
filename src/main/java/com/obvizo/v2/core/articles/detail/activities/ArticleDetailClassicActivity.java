/*
 * Article detail screen with the classic bottom toolbar, built on the base activity's articles,
 * text size and template. After the base onCreate it inflates its layout into mRootContainer,
 * creates the navbar and toolbar, paints the section background and wires the pager, then
 * initializes the ad banner last. The toolbar height becomes the extra bottom padding for article
 * web views. On each page change it refreshes the toolbar's favorite and comment state, records
 * stats and announces the title for accessibility.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailClassicToolbar;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import java.util.List;

public class ArticleDetailClassicActivity extends ArticleDetailActivity {

	private static final String TAG = ArticleDetailClassicActivity.class.getSimpleName();
	private ArticleDetailClassicToolbar mTb;

	// ///////////////////////////////////////////////////////////////////////
	// LIFECYCLE
	// ///////////////////////////////////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GBLog.i(TAG, "onCreate ");

		// Inflate content layout and associated toolbar
        getLayoutInflater().inflate(R.layout.article_detail_classic_activity, mRootContainer, true);
		// The layout must be inflated first, because the navbar container, toolbar, background and
		// pager are all found inside it.
		mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup)findViewById(R.id.navbar_container));

		// Custom Navbar
		manageNavbarCustomization();

		// add toolbar
		mTb = (ArticleDetailClassicToolbar) this.findViewById(R.id.toolbar);
		mTb.initUI(this, mSectionId, this);

        ImageView mivBackground = (ImageView) this.findViewById(R.id.main_background);
        mivBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        mivBackground.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        // initiate padding bottom when webview needs padding
        mWebviewAdditionnalPaddingBottom = getResources().getDimensionPixelOffset(R.dimen.toolbar_height);

		mPager = (ViewPager) this.findViewById(R.id.viewpager);
		mPager.setAdapter(mPagerAdapter);
		// The starting page is set before the listener is attached, so setCurrentSelection is
		// called directly to fill the toolbar for it.
		mPager.setCurrentItem(mSelectedIndex);
		setCurrentSelection();
		final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (needToReturnPageNumber) {
                    // The page is returned as the result code. Position 0 is sent as -555, so the
                    // caller never receives 0, which equals Activity.RESULT_CANCELED.
                    ArticleDetailClassicActivity.this.setResult(position == 0 ? -555 : position);
                }
                mSelectedIndex = position;
                setCurrentSelection();
                mNavbar.refreshNavbarState(0);
                // mAdView is only assigned at the end of onCreate, hence the null check.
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
		mPagerAdapter.notifyDataSetChanged();

		// initialize ad view container
		mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
		mAdView.initializeAdBanner(mSectionId);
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

	private void setCurrentSelection() {
		// A null or empty list leaves the toolbar untouched.
		if ((mArticles == null) || (mArticles.size() == 0)) {
			return;
		}
		// The article is read at the pager's current item, which matches mSelectedIndex once a
		// page is selected.
		GBArticle article = mArticles.get(mPager.getCurrentItem());

		mTb.setFavoriteSelected(DataManager.instance().isFavorite(article));
		// The comment button is shown only when comments are enabled and a valid comments URL
		// exists.
		mTb.showCommentButton(article.isCommentsEnabled() && Utils.isStringValid(article.getCommentsUrl()), false, article.getNbComments());

		StatsManager.getInstance().trackPageView("ArticleDetail");

		StatsManager.getInstance().checkListAndAddItemForStats(article, article.getThumbnail(), mSectionId);

		AccessibilityUtils.Companion.announceAccessibilityEvent(getApplicationContext(), article.getTitle());

	}


}
