package com.obvizo.v2.modules.ads.interfaces;

public interface INativeAdsIndicatorsFactory {
}
