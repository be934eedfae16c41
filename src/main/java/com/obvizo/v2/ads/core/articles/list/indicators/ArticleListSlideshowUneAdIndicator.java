/*
 * Binds a GBNativeAd to an ArticleListSlideshowUneAdCell for a recycler list. getViewCell creates
 * the cell, and initCell passes it the page parameters that getUIParameters builds for a section.
 * refreshCell writes the ad's advertiser name, sponsored label and call to action into the cell.
 * It holds no state beyond what the superclass keeps from the constructor.
 */
package com.obvizo.v2.ads.core.articles.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.ads.core.articles.list.views.ArticleListSlideshowUneAdCell;
import com.obvizo.v2.modules.ads.data.GBNativeAd;

public class ArticleListSlideshowUneAdIndicator extends GBRecyclerViewIndicator<ArticleListSlideshowUneAdCell, GBNativeAd, ArticleListSlideshowUneAdCell.ArticleListSlideshowAdCell1PageUIParameters> {

	public ArticleListSlideshowUneAdIndicator(GBNativeAd nativeAd) {
		super(nativeAd);
	}

	@Override
	public ArticleListSlideshowUneAdCell getViewCell(Context context, ViewGroup parent) {
		return new ArticleListSlideshowUneAdCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<ArticleListSlideshowUneAdCell> holder, ArticleListSlideshowUneAdCell.ArticleListSlideshowAdCell1PageUIParameters params) {
		holder.getView().initUI(params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<ArticleListSlideshowUneAdCell> holder, GBBaseRecyclerAdapter adapter, ArticleListSlideshowUneAdCell.ArticleListSlideshowAdCell1PageUIParameters params, int position, int column) {
		ArticleListSlideshowUneAdCell cell = holder.getView();
		// The ad comes from getObjectData() and not from the adapter or position arguments, so any
		// position this indicator binds shows the same ad text. Nothing else in the cell is
		// touched here.
		cell.getAdvertiserNameView().setText(getObjectData().getAdvertiserName());
		cell.getSponsoredView().setText(getObjectData().getSponsoredTranslation());
		cell.getCtaView().setText(getObjectData().getCallToAction());
	}

	@Override
	public ArticleListSlideshowUneAdCell.ArticleListSlideshowAdCell1PageUIParameters getUIParameters(String sectionId) {
		// Each call builds a fresh parameters object and returns whatever generateParameters gives
		// for this sectionId.
		return new ArticleListSlideshowUneAdCell.ArticleListSlideshowAdCell1PageUIParameters().generateParameters(sectionId);
	}
}
