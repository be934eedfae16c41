/*
 * Classic list cell that shows a native ad. The view is an ArticleListClassicAdCell set up once
 * with section UI parameters. On refresh it takes the advertiser name, sponsored label and call to
 * action from the GBNativeAd held as object data.
 */
package com.obvizo.v2.ads.core.articles.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.ads.core.articles.list.views.ArticleListClassicAdCell;
import com.obvizo.v2.modules.ads.data.GBNativeAd;

public class ArticleListClassicAdIndicator extends GBRecyclerViewIndicator<ArticleListClassicAdCell, GBNativeAd, ArticleListClassicAdCell.ArticleListClassicAdCellUIParams> {

	public ArticleListClassicAdIndicator(GBNativeAd nativeAd) {
		// The ad passed here is what getObjectData() returns later.
		super(nativeAd);
	}

	@Override
	public ArticleListClassicAdCell getViewCell(Context context, ViewGroup parent) {
		// parent is not used to build the cell.
		return new ArticleListClassicAdCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<ArticleListClassicAdCell> holder, ArticleListClassicAdCell.ArticleListClassicAdCellUIParams params) {
		holder.getView().initUI(params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<ArticleListClassicAdCell> holder, GBBaseRecyclerAdapter adapter, ArticleListClassicAdCell.ArticleListClassicAdCellUIParams params, int position, int column) {
		// Only the three texts change per refresh; adapter, position and column are unused here.
		ArticleListClassicAdCell cell = holder.getView();
		cell.getAdvertiserNameView().setText(getObjectData().getAdvertiserName());
		cell.getSponsoredView().setText(getObjectData().getSponsoredTranslation());
		cell.getCtaView().setText(getObjectData().getCallToAction());
	}

	@Override
	public ArticleListClassicAdCell.ArticleListClassicAdCellUIParams getUIParameters(String sectionId) {
		// The parameters are rebuilt for the section on every call.
		return new ArticleListClassicAdCell.ArticleListClassicAdCellUIParams().generateParameters(sectionId);
	}
}
