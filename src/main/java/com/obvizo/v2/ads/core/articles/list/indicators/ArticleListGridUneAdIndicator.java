/*
 * Binds a GBNativeAd to an ArticleListGridUneAdCell in a recycler list. getViewCell builds the
 * cell, and initCell applies the UI parameters that getUIParameters creates for a section.
 * refreshCell then copies text from the ad returned by getObjectData() into the cell's views. The
 * ad itself is handed to the superclass constructor, and this class stores nothing of its own.
 */
package com.obvizo.v2.ads.core.articles.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.ads.core.articles.list.views.ArticleListGridUneAdCell;
import com.obvizo.v2.modules.ads.data.GBNativeAd;

public class ArticleListGridUneAdIndicator extends GBRecyclerViewIndicator<ArticleListGridUneAdCell, GBNativeAd, ArticleListGridUneAdCell.ArticleListGridUneAdCell1UIParams> {

	public ArticleListGridUneAdIndicator(GBNativeAd nativeAd) {
		super(nativeAd);
	}

	@Override
	public ArticleListGridUneAdCell getViewCell(Context context, ViewGroup parent) {
		return new ArticleListGridUneAdCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<ArticleListGridUneAdCell> holder, ArticleListGridUneAdCell.ArticleListGridUneAdCell1UIParams params) {
		holder.getView().initUI(params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<ArticleListGridUneAdCell> holder, GBBaseRecyclerAdapter adapter, ArticleListGridUneAdCell.ArticleListGridUneAdCell1UIParams params, int position, int column) {
		ArticleListGridUneAdCell cell = holder.getView();
		// Only three text views are set: advertiser name, sponsored label and call to action. The
		// adapter, params, position and column arguments are not read, so every position bound by
		// this indicator shows the same three strings.
		cell.getAdvertiserNameView().setText(getObjectData().getAdvertiserName());
		cell.getSponsoredView().setText(getObjectData().getSponsoredTranslation());
		cell.getCtaView().setText(getObjectData().getCallToAction());
	}

	@Override
	public ArticleListGridUneAdCell.ArticleListGridUneAdCell1UIParams getUIParameters(String sectionId) {
		// A new parameters object is created on every call, and the result of
		// generateParameters(sectionId) is returned as is.
		return new ArticleListGridUneAdCell.ArticleListGridUneAdCell1UIParams().generateParameters(sectionId);
	}
}
