package com.obvizo.v2.modules.ads.interfaces;

import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.data.GBNativeAd;

/**
 * Implementations map an ad and template to a list cell; callers must handle a null result.
 */
public interface INativeAdsIndicatorsFactory {

    /** The cell of a native ad in an article list of this template, or null when the template has no ad cell */
    public GBRecyclerViewIndicator createArticleNativeAdIndicator(GBNativeAd nativeAd, SettingsConstants.TemplateType templateType);
}
