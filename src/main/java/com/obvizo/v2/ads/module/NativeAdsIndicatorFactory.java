package com.obvizo.v2.ads.module;

import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.ads.core.articles.list.indicators.ArticleListClassicAdIndicator;
import com.obvizo.v2.ads.core.articles.list.indicators.ArticleListGridAdIndicator;
import com.obvizo.v2.ads.core.articles.list.indicators.ArticleListVisuelsAdIndicator;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.INativeAdsIndicatorsFactory;

public class NativeAdsIndicatorFactory implements INativeAdsIndicatorsFactory {

    @Override
    public GBRecyclerViewIndicator createArticleNativeAdIndicator(GBNativeAd nativeAd, SettingsConstants.TemplateType templateType) {
        switch (templateType) {
            case ARTICLE_LIST_GRID_CLASSIC:
            case ARTICLE_LIST_UNEGRID:
                return new ArticleListGridAdIndicator(nativeAd);
            case ARTICLE_LIST_VISUELS:
                return new ArticleListVisuelsAdIndicator(nativeAd);
            case ARTICLE_LIST_MINIMAL_COLOR:
            case ARTICLE_LIST_MINIMAL_PHOTOS:
                return null;
            default:
                return new ArticleListClassicAdIndicator(nativeAd);
        }
    }
}
