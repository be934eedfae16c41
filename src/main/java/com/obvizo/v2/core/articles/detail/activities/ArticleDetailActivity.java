/*
 * Base activity for swiping through cached articles, one fragment per page. onCreate reads the
 * section, starting index and article ids from the intent extras and loads the articles from the
 * DataManager cache. It then resolves the text size (saved preference, then section setting, then
 * 18) and the section's content template. newFragment builds each page from the article's own
 * template if it has one, otherwise from the section's. Toolbar clicks act on the article on the
 * pager's current page: share, favorite toggle, comments through Disqus or the standard list, and
 * font steps that are pushed to live fragments and saved. The subclasses shown assign mNavbar and
 * mPager and set the web view padding after calling this onCreate.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerInfosFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerNoNavbarFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class ArticleDetailActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener {
	
	private static final String TAG = ArticleDetailActivity.class.getSimpleName();
	/**
	 * Preference file named from the sandbox prefix plus GB_TEXT_FONT_SIZE. Its single textSize
	 * key does not depend on the section, so one size is shared across sections.
	 */
	private SharedPreferences mSharedPreferences;

	/**
	 * Current article text size. Toolbar steps keep it within 12 to 25, but the value first read
	 * from settings is not clamped.
	 */
	protected int mArticleTextSize;
	/**
	 * Font button pressed most recently. It is remembered so the next font press can re-enable it
	 * after it was disabled at a limit.
	 */
	protected CommonToolbarItem mLastFontItem;
	protected List<GBArticle> mArticles;
	protected GBAdBannerContainerView mAdView;
    protected int mWebviewAdditionnalPaddingBottom = 0;
    /**
     * Section-level template, used for articles without a template of their own and for navbar
     * styling.
     */
    protected SettingsConstants.ContentTemplateType mContentTemplateType = SettingsConstants.ContentTemplateType.UNKNOWN;
    
	/**
	 * Page to open first, taken from the selectedItem extra; the subclasses update it on each page
	 * change.
	 */
	protected int mSelectedIndex;

	// ///////////////////////////////////////////////////////////////////////
	// LIFECYCLE
	// ///////////////////////////////////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        mSectionId = extras.getString("sectionIndex");
        mSelectedIndex = extras.getInt("selectedItem");
        ArrayList<String> articlesId = extras.getStringArrayList("items_ids");
        // The double cast through a raw List hands the cache's list over as List<GBArticle>
        // without checking each item.
        mArticles = (List<GBArticle>) (List) DataManager.instance().getItemsFromCacheForDetails(articlesId);

        // Load and save user preferences
        mSharedPreferences = getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_TEXT_FONT_SIZE", Activity.MODE_PRIVATE);
        // A value of -1 means no size was saved. In that case the section setting is used, and a
        // setting of 0 falls back to 18. For example, no saved pref and a setting of 0 give 18,
        // which is written back so later launches skip this branch.
        mArticleTextSize = mSharedPreferences.getInt("textSize", -1);
		if (mArticleTextSize == -1) {
			mArticleTextSize = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);
			mArticleTextSize = (mArticleTextSize == 0) ? 18 : mArticleTextSize;
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putInt("textSize", mArticleTextSize);
			editor.commit();
		}
		
		mContentTemplateType = Settings.getGbsettingsSectionDetailContenttemplate(mSectionId);
		// When the section defines no template (UNKNOWN), Utils supplies a default for the
		// section.
		if (mContentTemplateType == SettingsConstants.ContentTemplateType.UNKNOWN) {
			mContentTemplateType = Utils.getArticleContentTypeByDefault(mSectionId);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	// ///////////////////////////////////////////////////////////////////////
	// VIEWPAGER
	// ///////////////////////////////////////////////////////////////////////

	@Override
	protected Fragment newFragment(int position) {
        Fragment frag = null;
        SettingsConstants.ContentTemplateType templateType;
        
		// Positions outside the article list return a null fragment.
		if (position < mArticles.size() && position > -1) {
			// Instanciate article fragment
			
			// Check template used
			if (Utils.isStringValid(mArticles.get(position).getContentTemplate())) {
				templateType = getArticleContentTemplateType(mArticles.get(position).getContentTemplate());
			} else {
				templateType = mContentTemplateType;
			}
			
			switch (templateType) {
			case BANNER:
				frag = ArticleDetailBannerFragment.newInstance(mSectionId, mArticles.get(position), mArticleTextSize, mWebviewAdditionnalPaddingBottom, null);
				break;
			case BANNER_INFOS:
				frag = ArticleDetailBannerInfosFragment.newInstance(mSectionId, mArticles.get(position), mArticleTextSize, mWebviewAdditionnalPaddingBottom);
				break;
			case BANNER_NO_NAVBAR:
				frag = ArticleDetailBannerNoNavbarFragment.newInstance(mSectionId, mArticles.get(position), mArticleTextSize, mWebviewAdditionnalPaddingBottom);
				break;
			// Any other resolved type, CLASSIC included, gets the classic fragment.
			default:
				GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section"+mSectionId);
				frag = ArticleDetailClassicFragment.newInstance(mSectionId, mArticles.get(position), mArticleTextSize, mWebviewAdditionnalPaddingBottom);
				break;
			}
		}

		return frag;
	}

	@Override
	protected int nbFragments() {
		// mArticles stays null until onCreate loads it, so the count is guarded.
		return mArticles != null ? mArticles.size() : 0;
	}

	// ///////////////////////////////////////////////////////////////////////
	// TOOLBAR
	// ///////////////////////////////////////////////////////////////////////

	@Override
	public void notifyToolbarButtonClicked(CommonToolbarItem item) {
		// With no articles there is nothing to act on, and the get below would throw.
		if (mArticles.isEmpty()) {
			return;
		}
		// Acts on the page the pager currently shows, not on mSelectedIndex.
		GBArticle article = mArticles.get(mPager.getCurrentItem());
		switch (item.getType()) {
		case SHARE:
			IntentUtils.share(this, article.getTitle(), article.getUrl(), article.getId(), mSectionId);
			break;
		case FAVORITE:
			// The button's selected state decides between removing and adding the favorite.
			// Afterwards it is re-synced from DataManager so it shows what was actually stored.
			if (item.isSelected()) {
				DataManager.instance().deleteFavorite(article);
			} else {
				DataManager.instance().addFavorite(article, mSectionId);
				StatsManager.getInstance().trackItemFavorite(article, mSectionId, article.getThumbnail());
			}
			item.setSelected(DataManager.instance().isFavorite(article));
			break;
		case COMMENT:
			// Disqus gets the article's Disqus URL when it is valid, otherwise the plain article
			// URL.
			if (Settings.getGbsettingsSectionsDisqusenabled(mSectionId)) {
				DisqusCommentsActivity.startActivity(this, mSectionId,
						Settings.getGbsettingsSectionsDisqusshortname(mSectionId),
						Utils.isStringValid(article.getDisqusUrl()) ? article.getDisqusUrl() : article.getUrl(),
						article.getTitle(), article.getDisqusIdentifier());
			} else {
				CommentListActivity.startActivity(this, mSectionId, article.getCommentsUrl(),
						article.getCommentsPostUrl(), article.getId(), article.getTitle());
			}
			break;
		case FONT_PLUS:
			// Re-enables the previous font button. For example, FONT_MINUS disabled at 12 becomes
			// usable again once FONT_PLUS is pressed.
			if (mLastFontItem != null) {
				mLastFontItem.setEnabled(true);
			}
			mLastFontItem = item;
			mArticleTextSize += 3;
			// Capped at 25. From 18, presses give 21, then 24, then 27, which is clamped to 25 and
			// disables this button.
			if (mArticleTextSize >= 25) {
				mArticleTextSize = 25;
				mLastFontItem.setEnabled(false);
			} else {
				mLastFontItem.setEnabled(true);
			}
			StatsManager.getInstance().trackEvent("article_font", "Increased", article.getTitle());
			setFontSizeInFragments();
			GBLog.d(TAG, "New font size is " + mArticleTextSize);
			break;
		case FONT_MINUS:
			if (mLastFontItem != null) {
				mLastFontItem.setEnabled(true);
			}
			mLastFontItem = item;
			mArticleTextSize -= 3;

			// Floored at 12. From 18, presses give 15, then 12, which disables this button.
			if (mArticleTextSize <= 12) {
				mArticleTextSize = 12;
				mLastFontItem.setEnabled(false);
			} else {
				mLastFontItem.setEnabled(true);
			}
			StatsManager.getInstance().trackEvent("article_font", "Decreased", article.getTitle());
			setFontSizeInFragments();
			GBLog.d(TAG, "New font size is " + mArticleTextSize);
			break;
		default:
			break;
		}
	}

	private void setFontSizeInFragments() {
		// Only fragments still reachable through their weak references are updated. Pages built
		// later read mArticleTextSize in newFragment instead.
		for (int i = 0; i < mFragList.size(); i++) {
			int key = mFragList.keyAt(i);
			WeakReference<Fragment> fragWeakRef = mFragList.get(key);
			if ((fragWeakRef != null) && (fragWeakRef.get() != null)) {
				if (fragWeakRef.get() instanceof ArticleDetailClassicFragment) {
					( (ArticleDetailClassicFragment) (fragWeakRef.get()) ).updateFontSize(mArticleTextSize);
				} else {
					( (ArticleDetailBannerFragment) (fragWeakRef.get())).updateFontSize(mArticleTextSize);
				}
			}
		}
		// Saved after every change, so the next launch starts at this size.
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt("textSize", mArticleTextSize);
		editor.commit();
	}

	public int getmArticleTextSize() {
		return mArticleTextSize;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 101 is forwarded to the current page's fragment, looked up in mFragList by
		// pager position; all other codes go to the superclass.
		if (requestCode == 101) {
			WeakReference<Fragment> fragWeakRef = mFragList.get(mPager.getCurrentItem());
			if ((fragWeakRef != null) && (fragWeakRef.get() != null)) {
				fragWeakRef.get().onActivityResult(requestCode, resultCode, data);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	
	// ///////////////////////////////////////////////////////////////////////
	// NAVBAR
	// ///////////////////////////////////////////////////////////////////////
	
	/**
	 * Called from article fragment, when a scroll is done
	 */
	public void onScroll(float oldY, float y) {
		// Both scroll values are truncated to int and passed to the navbar with the new position
		// first.
		mNavbar.notifyScrollChanged((int) y, (int) oldY, 0);
	}
	
	 /**
     * customize navbar according to section settings
     */
	public void manageNavbarCustomization() {
		addBackButtonToNavbar();
		
		// Reads the section template, so a per-article template never changes the navbar.
		switch(mContentTemplateType) {
		case BANNER_NO_NAVBAR:
			mNavbar.setNavbarTransparent();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Maps an article's content template name to its template type, CLASSIC by default
	 */
	private SettingsConstants.ContentTemplateType getArticleContentTemplateType(String articleContentTemplateType){
		SettingsConstants.ContentTemplateType type;
		try {
			if ("GBArticleContentTemplateTypeBanner".equals(articleContentTemplateType)) {
				// A banner article keeps the navbar-less variant when the section template is
				// BANNER_NO_NAVBAR.
				type = (mContentTemplateType == SettingsConstants.ContentTemplateType.BANNER_NO_NAVBAR) ? SettingsConstants.ContentTemplateType.BANNER_NO_NAVBAR: SettingsConstants.ContentTemplateType.BANNER;
			} else if ("GBArticleContentTemplateTypeBannerInfos".equals(articleContentTemplateType)) {
				type = SettingsConstants.ContentTemplateType.BANNER_INFOS;
			} else {
				type = SettingsConstants.ContentTemplateType.CLASSIC;
			}
		} catch (Exception e) {
			// Any exception while matching also yields CLASSIC.
			GBLog.v(TAG, "ContentTemplate type impossible to get "+articleContentTemplateType);
			type = SettingsConstants.ContentTemplateType.CLASSIC;
		}
		return type;
	}


}
