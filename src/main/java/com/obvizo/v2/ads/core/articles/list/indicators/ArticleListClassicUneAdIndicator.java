/*
 * Native-ad variant of the classic "une" list cell. getViewCell builds an
 * ArticleListClassicUneAdCell and initCell applies the section parameters through initUI.
 * refreshCell writes the GBNativeAd's advertiser name, sponsored translation and call-to-action
 * text into the cell's views.
 */
package com.obvizo.v2.ads.core.articles.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.ads.core.articles.list.views.ArticleListClassicUneAdCell;
import com.obvizo.v2.modules.ads.data.GBNativeAd;

public class ArticleListClassicUneAdIndicator extends GBRecyclerViewIndicator<ArticleListClassicUneAdCell, GBNativeAd, ArticleListClassicUneAdCell.ArticleListClassicUneAdCellUIParams> {

	public ArticleListClassicUneAdIndicator(GBNativeAd nativeAd) {
		// The native ad is kept as object data and read back in refreshCell.
		super(nativeAd);
	}

	@Override
	public ArticleListClassicUneAdCell getViewCell(Context context, ViewGroup parent) {
		// The cell depends only on the context; parent goes unused.
		return new ArticleListClassicUneAdCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<ArticleListClassicUneAdCell> holder, ArticleListClassicUneAdCell.ArticleListClassicUneAdCellUIParams params) {
		holder.getView().initUI(params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<ArticleListClassicUneAdCell> holder, GBBaseRecyclerAdapter adapter, ArticleListClassicUneAdCell.ArticleListClassicUneAdCellUIParams params, int position, int column) {
		// Sets text alone; the params, adapter, position and column arguments are ignored.
		ArticleListClassicUneAdCell cell = holder.getView();
		cell.getAdvertiserNameView().setText(getObjectData().getAdvertiserName());
		cell.getSponsoredView().setText(getObjectData().getSponsoredTranslation());
		cell.getCtaView().setText(getObjectData().getCallToAction());
	}

	@Override
	public ArticleListClassicUneAdCell.ArticleListClassicUneAdCellUIParams getUIParameters(String sectionId) {
		// A fresh parameter object is generated for sectionId each time.
		return new ArticleListClassicUneAdCell.ArticleListClassicUneAdCellUIParams().generateParameters(sectionId);
	}
}
