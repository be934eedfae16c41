/*
 * Grid cell that shows a native ad. It builds an ArticleListGridAdCell, applies the section's UI
 * parameters through initUI, and on refresh fills in the advertiser, sponsored and call-to-action
 * texts. Unlike the other ad cells, refresh also sets padding from the cell's place in the grid.
 */
package com.obvizo.v2.ads.core.articles.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.ads.core.articles.list.views.ArticleListGridAdCell;
import com.obvizo.v2.modules.ads.data.GBNativeAd;

public class ArticleListGridAdIndicator extends GBRecyclerViewIndicator<ArticleListGridAdCell, GBNativeAd, ArticleListGridAdCell.ArticleListGridAdCellUIParams> {

	public ArticleListGridAdIndicator(GBNativeAd nativeAd) {
		// The ad given here is the object data read in refreshCell.
		super(nativeAd);
	}

	@Override
	public ArticleListGridAdCell getViewCell(Context context, ViewGroup parent) {
		// parent is not used; only the context builds the cell.
		return new ArticleListGridAdCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<ArticleListGridAdCell> holder, ArticleListGridAdCell.ArticleListGridAdCellUIParams params) {
		holder.getView().initUI(params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<ArticleListGridAdCell> holder, GBBaseRecyclerAdapter adapter, ArticleListGridAdCell.ArticleListGridAdCellUIParams params, int position, int column) {
		ArticleListGridAdCell cell = holder.getView();
		cell.getAdvertiserNameView().setText(getObjectData().getAdvertiserName());
		cell.getSponsoredView().setText(getObjectData().getSponsoredTranslation());
		cell.getCtaView().setText(getObjectData().getCallToAction());
		// Padding depends on the position, the column and the adapter's total item count, so it is
		// set again on every refresh.
		cell.setPaddingByPosition(position, column, adapter.getItemCount());
	}

	@Override
	public ArticleListGridAdCell.ArticleListGridAdCellUIParams getUIParameters(String sectionId) {
		// Each call generates new parameters for the section.
		return new ArticleListGridAdCell.ArticleListGridAdCellUIParams().generateParameters(sectionId);
	}
}
