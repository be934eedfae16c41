/*
 * Builds a section's article list for one template type. newInstance stores the type in the
 * arguments and recoverBundle reads it back. The adapter's addListData then turns each item into
 * the cell that createIndicator picks, and for the slideshow template it gathers the first
 * articles of a replacing pass into one slideshow cell. Native ads reach onAdExists once
 * onCreateView starts the ads manager; they are kept sorted and spliced into the data by
 * onUpdateAdapterData. Clicks on an article cell or a slideshow page open the article detail.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.articles.list.indicators.ArticleListClassicIndicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListCheckerboardLeftIndicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListCheckerboardRightIndicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListClassicUneIndicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListGridIndicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListGridUne1Indicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListGridUne2Indicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListMinimalIndicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListSlideshowCell2Indicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListSlideshowIndicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListVisuelsIndicator;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.views.CommonListSlideshowCell;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The articles of a section (or of one of its subsections), with the cells of the section's list template
 */
public class ArticleListFragment extends AbsBaseListFragment implements CommonListSlideshowCell.OnSlideshowClickListener, AdsManagerListener {

	/**
	 * Most articles that one replacing pass puts into the slideshow cell.
	 */
	private static final int SLIDESHOW_PAGES_COUNT = 3;

	private SettingsConstants.TemplateType mTemplateType;

	// Native ads of the list, each at the position the ad network gives it
	private List<GBNativeAd> mNativeAds = new ArrayList<GBNativeAd>();

	public static ArticleListFragment newInstance(String sectionId, int subsectionIndex, SettingsConstants.TemplateType templateType) {
		ArticleListFragment fragment = new ArticleListFragment();
		// The key must match the one recoverBundle reads.
		fragment.createBundle(sectionId, subsectionIndex).putSerializable("templateType", templateType);
		return fragment;
	}

	@Override
	protected void recoverBundle(Bundle bundle) {
		super.recoverBundle(bundle);
		if (bundle != null) {
			mTemplateType = (SettingsConstants.TemplateType) bundle.getSerializable("templateType");
		}
	}

	/**
	 * Decides both the grid layout manager and the two columns that getGBColumnsCount returns.
	 */
	private boolean isGrid() {
		return mTemplateType == SettingsConstants.TemplateType.ARTICLE_LIST_GRID_CLASSIC || mTemplateType == SettingsConstants.TemplateType.ARTICLE_LIST_UNEGRID;
	}

	@Override
	protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
		return new GBBaseRecyclerAdapter<Object>(context, sectionId) {
			@Override
			public GBRecyclerLayoutManagerType getLayoutManagerType() {
				return isGrid() ? GBRecyclerLayoutManagerType.GRID_LAYOUT : GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
			}

			@Override
			public void addListData(List<Object> listData, boolean clearExistingData) {
				List<GBRecyclerViewIndicator> indicators = new ArrayList<GBRecyclerViewIndicator>(listData.size());
				List<GBArticle> slides = new ArrayList<GBArticle>();
				for (Object item : listData) {
					if (item instanceof GBArticle) {
						// Only a replacing pass feeds the slideshow: with articles a0 to a5, a0,
						// a1 and a2 become slides and a3 becomes the first ordinary cell. An
						// appending pass gives every article its own cell.
						if (mTemplateType == SettingsConstants.TemplateType.ARTICLE_LIST_SLIDESHOW && clearExistingData && slides.size() < SLIDESHOW_PAGES_COUNT) {
							slides.add((GBArticle) item);
							continue;
						}
						// first holds only for the first cell of a replacing pass, so a leading ad
						// leaves no article first. The index starts at 0 when replacing and at
						// getGBItemsCount() when appending, plus the cells built so far, ads
						// included: appending after 7 items with one ad already built gives 8.
						indicators.add(createIndicator((GBArticle) item, clearExistingData && indicators.isEmpty(), (clearExistingData ? 0 : getGBItemsCount()) + indicators.size()));
					} else if (item instanceof GBNativeAd) {
						// A null ad cell from the ads bridge drops that ad from this pass.
						GBRecyclerViewIndicator adIndicator = AdsModuleManager.getInstance().getBridgeImplementation().getNativeAdsIndicatorFactory().createArticleNativeAdIndicator((GBNativeAd) item, mTemplateType);
						if (adIndicator != null) {
							indicators.add(adIndicator);
						}
					}
				}
				if (!slides.isEmpty()) {
					// Index 0 puts the slideshow ahead of the other cells; with three articles or
					// fewer and no ads, it is the only cell.
					indicators.add(0, new ArticleListSlideshowIndicator(slides, ArticleListFragment.this));
				}
				addGBListIndicators(indicators, clearExistingData);
			}

			@Override
			public int getGBColumnsCount() {
				return isGrid() ? 2 : 1;
			}
		};
	}

	/**
	 * The cell of an article by the list template; the "une" templates show the first article big, the checkerboard
	 * alternates the image side
	 */
	private GBRecyclerViewIndicator createIndicator(GBArticle article, boolean first, int index) {
		// Templates not listed here get the classic cell; first matters only in the two une
		// templates.
		switch (mTemplateType) {
			case ARTICLE_LIST_CLASSIC_UNE:
				return first ? new ArticleListClassicUneIndicator(article) : new ArticleListClassicIndicator(article);
			case ARTICLE_LIST_UNEGRID:
				return first ? new ArticleListGridUne1Indicator(article) : new ArticleListGridUne2Indicator(article);
			case ARTICLE_LIST_GRID_CLASSIC:
				return new ArticleListGridIndicator(article);
			case ARTICLE_LIST_VISUELS:
				return new ArticleListVisuelsIndicator(article);
			case ARTICLE_LIST_MINIMAL_COLOR:
				return new ArticleListMinimalIndicator(article, CommonConstants.MinimalMode.COLOR);
			case ARTICLE_LIST_MINIMAL_PHOTOS:
				return new ArticleListMinimalIndicator(article, CommonConstants.MinimalMode.PICTURE);
			case ARTICLE_LIST_SLIDESHOW:
				return new ArticleListSlideshowCell2Indicator(article);
			case ARTICLE_LIST_CHECKERBOARD:
				// Even indexes get the image-left cell and odd ones the right, so neighbouring
				// cells alternate sides.
				return index % 2 == 0 ? new ArticleListCheckerboardLeftIndicator(article) : new ArticleListCheckerboardRightIndicator(article);
			default:
				return new ArticleListClassicIndicator(article);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The manager starts only with the ads module on and the section's ads not turned off;
		// this fragment is its listener.
		if (AdsModuleManager.getInstance().isModuleActivated() && !Settings.getGbsettingsSectionsAdsDisabled(mSectionId)) {
			AdsModuleManager.getInstance().getBridgeImplementation().buildFacebookNativeAdsManager(getActivity(), this);
		}
		return view;
	}

	/**
	 * The articles with the native ads received so far, each ad at its position
	 */
	@Override
	protected void onUpdateAdapterData(List<Object> data) {
		// mNativeAds is sorted by index, so each index counts the ads placed before it: five
		// articles with ads at 2 and 4 put them at 2 and 4 of the final seven. An ad whose index
		// exceeds the list size, say 9, waits for a later call.
		for (GBNativeAd ad : mNativeAds) {
			if (ad.getIndex() <= data.size()) {
				data.add(ad.getIndex(), ad);
			}
		}
		super.onUpdateAdapterData(data);
	}

	@Override
	public void onAdExists(GBNativeAd nativeAd) {
		// The new ad goes before the first stored ad whose index is not smaller than its own,
		// which puts it ahead of any ad with an equal index.
		int i = 0;
		while (i < mNativeAds.size() && mNativeAds.get(i).getIndex() < nativeAd.getIndex()) i++;
		mNativeAds.add(i, nativeAd);
		// A copy is passed so that the ads inserted into it stay out of the items list.
		onUpdateAdapterData(new ArrayList<Object>(getmItemsList()));
	}

	@Override
	public void onAdExists(View adView) {
	}

	@Override
	public void onAdFailed() {
		// No native ad: the list shows its articles only
	}

	@Override
	protected void processOnCellClick(View view, GBRecyclerViewIndicator viewIndicator, int position) {
		if (viewIndicator.getObjectData() instanceof GBArticle) {
			// The article is looked up in the items list instead of using position, since ad and
			// slideshow cells shift adapter positions; clicks on other cells open nothing.
			openDetail(getmItemsList().indexOf(viewIndicator.getObjectData()));
		}
	}

	/**
	 * A page of the slideshow: the slides are the first articles
	 */
	@Override
	public void onClickItem(int position) {
		openDetail(position);
	}

	private void openDetail(int position) {
		// The detail screen receives the whole items list and starts at position.
		Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent(mSectionId, getmItemsList(), position, getActivity());
		startActivity(intent);
		NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
	}
}
