/*
 * Binds a GBNativeAd to an ArticleListVisuelsAdCell in a recycler list. The cell is created in
 * getViewCell, configured in initCell with parameters from getUIParameters, and filled in
 * refreshCell. Unlike the other ad cells, this one has two sponsored labels, one at the top and
 * one at the bottom, and both get the same text.
 */
package com.obvizo.v2.ads.core.articles.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.ads.core.articles.list.views.ArticleListVisuelsAdCell;
import com.obvizo.v2.modules.ads.data.GBNativeAd;

public class ArticleListVisuelsAdIndicator extends GBRecyclerViewIndicator<ArticleListVisuelsAdCell, GBNativeAd, ArticleListVisuelsAdCell.ArticleListVisuelsAdCellUIParams> {

	public ArticleListVisuelsAdIndicator(GBNativeAd nativeAd) {
		super(nativeAd);
	}

	@Override
	public ArticleListVisuelsAdCell getViewCell(Context context, ViewGroup parent) {
		return new ArticleListVisuelsAdCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<ArticleListVisuelsAdCell> holder, ArticleListVisuelsAdCell.ArticleListVisuelsAdCellUIParams params) {
		holder.getView().initUI(params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<ArticleListVisuelsAdCell> holder, GBBaseRecyclerAdapter adapter, ArticleListVisuelsAdCell.ArticleListVisuelsAdCellUIParams params, int position, int column) {
		ArticleListVisuelsAdCell cell = holder.getView();
		cell.getAdvertiserNameView().setText(getObjectData().getAdvertiserName());
		// The same sponsored translation is written to both the top and the bottom view. Neither
		// label is hidden here, so showing only one of them is left to the cell's own layout.
		cell.getSponsoredTopView().setText(getObjectData().getSponsoredTranslation());
		cell.getSponsoredBottomView().setText(getObjectData().getSponsoredTranslation());
		// Position, column, adapter and params are ignored, so the bound text depends only on the
		// ad from getObjectData().
		cell.getCtaView().setText(getObjectData().getCallToAction());
	}

	@Override
	public ArticleListVisuelsAdCell.ArticleListVisuelsAdCellUIParams getUIParameters(String sectionId) {
		// A new parameters object is built per call and is keyed only by the sectionId passed to
		// generateParameters.
		return new ArticleListVisuelsAdCell.ArticleListVisuelsAdCellUIParams().generateParameters(sectionId);
	}
}
