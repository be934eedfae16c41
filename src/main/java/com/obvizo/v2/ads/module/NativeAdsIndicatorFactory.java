/*
 * Picks the recycler indicator that shows a native ad in an article list. The choice depends on
 * the list's template type and, for three templates, on the ad's index. The two minimal templates
 * get null, so callers must handle a missing indicator. Any template not listed falls back to the
 * classic ad indicator.
 */
package com.obvizo.v2.ads.module;

import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.ads.core.articles.list.indicators.ArticleListCheckerboardAdLeftIndicator;
import com.obvizo.v2.ads.core.articles.list.indicators.ArticleListCheckerboardAdRightIndicator;
import com.obvizo.v2.ads.core.articles.list.indicators.ArticleListClassicAdIndicator;
import com.obvizo.v2.ads.core.articles.list.indicators.ArticleListClassicUneAdIndicator;
import com.obvizo.v2.ads.core.articles.list.indicators.ArticleListGridAdIndicator;
import com.obvizo.v2.ads.core.articles.list.indicators.ArticleListGridUneAdIndicator;
import com.obvizo.v2.ads.core.articles.list.indicators.ArticleListSlideshowUneAdIndicator;
import com.obvizo.v2.ads.core.articles.list.indicators.ArticleListVisuelsAdIndicator;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.INativeAdsIndicatorsFactory;

public class NativeAdsIndicatorFactory implements INativeAdsIndicatorsFactory {

    @Override
    public GBRecyclerViewIndicator createArticleNativeAdIndicator(GBNativeAd nativeAd, SettingsConstants.TemplateType templateType) {
        // A null templateType throws NullPointerException here, because switching on an enum reads
        // its ordinal.
        switch (templateType) {
            case ARTICLE_LIST_GRID_CLASSIC:
                return new ArticleListGridAdIndicator(nativeAd);
            case ARTICLE_LIST_UNEGRID:
                // Index 0 gets the classic Une cell and every other index gets the grid Une cell,
                // so indexes 0, 1 and 2 give classic, grid, grid.
                return nativeAd.getIndex() == 0 ? new ArticleListClassicUneAdIndicator(nativeAd) : new ArticleListGridUneAdIndicator(nativeAd);
            case ARTICLE_LIST_CLASSIC_UNE:
                // Only the first ad, at index 0, uses the Une layout; each later ad uses the plain
                // classic cell.
                return nativeAd.getIndex() == 0 ? new ArticleListClassicUneAdIndicator(nativeAd) : new ArticleListClassicAdIndicator(nativeAd);
            case ARTICLE_LIST_CHECKERBOARD:
                // Even indexes go left and odd ones go right, so ads alternate: 0 left, 1 right, 2
                // left. In Java, a negative odd index gives -1 for % 2, so it also lands on the
                // right.
                return nativeAd.getIndex() % 2 == 0 ? new ArticleListCheckerboardAdLeftIndicator(nativeAd) : new ArticleListCheckerboardAdRightIndicator(nativeAd);
            case ARTICLE_LIST_VISUELS:
                return new ArticleListVisuelsAdIndicator(nativeAd);
            case ARTICLE_LIST_SLIDESHOW:
                return new ArticleListSlideshowUneAdIndicator(nativeAd);
            case ARTICLE_LIST_MINIMAL_COLOR:
            case ARTICLE_LIST_MINIMAL_PHOTOS:
                // No ad is shown for these two templates: null is returned instead of the default
                // classic indicator.
                return null;
            default:
                return new ArticleListClassicAdIndicator(nativeAd);
        }
    }
}
