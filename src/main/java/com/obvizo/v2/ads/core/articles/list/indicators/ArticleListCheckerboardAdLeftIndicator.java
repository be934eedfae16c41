/*
 * Checkerboard left-image list cell for a native ad. It creates an
 * ArticleListCheckerboardAdLeftImage and applies the section's UI parameters through initUI. It
 * then fills the advertiser name, sponsored label and call-to-action text from the GBNativeAd.
 */
package com.obvizo.v2.ads.core.articles.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.ads.core.articles.list.views.ArticleListCheckerboardAdLeftImage;
import com.obvizo.v2.modules.ads.data.GBNativeAd;

public class ArticleListCheckerboardAdLeftIndicator extends GBRecyclerViewIndicator<ArticleListCheckerboardAdLeftImage, GBNativeAd, ArticleListCheckerboardAdLeftImage.ArticleListCheckboardAdLeftImageUIParams> {

	public ArticleListCheckerboardAdLeftIndicator(GBNativeAd nativeAd) {
		// The native ad becomes the object data that refreshCell reads through getObjectData().
		super(nativeAd);
	}

	@Override
	public ArticleListCheckerboardAdLeftImage getViewCell(Context context, ViewGroup parent) {
		// parent is not used; the cell is built from the context alone.
		return new ArticleListCheckerboardAdLeftImage(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<ArticleListCheckerboardAdLeftImage> holder, ArticleListCheckerboardAdLeftImage.ArticleListCheckboardAdLeftImageUIParams params) {
		holder.getView().initUI(params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<ArticleListCheckerboardAdLeftImage> holder, GBBaseRecyclerAdapter adapter, ArticleListCheckerboardAdLeftImage.ArticleListCheckboardAdLeftImageUIParams params, int position, int column) {
		// Only text is written here; params, adapter, position and column go unused, and styling
		// comes from initCell.
		ArticleListCheckerboardAdLeftImage cell = holder.getView();
		cell.getAdvertiserNameView().setText(getObjectData().getAdvertiserName());
		cell.getSponsoredView().setText(getObjectData().getSponsoredTranslation());
		cell.getCtaView().setText(getObjectData().getCallToAction());
	}

	@Override
	public ArticleListCheckerboardAdLeftImage.ArticleListCheckboardAdLeftImageUIParams getUIParameters(String sectionId) {
		// Each call builds a fresh parameter object for the given section.
		return new ArticleListCheckerboardAdLeftImage.ArticleListCheckboardAdLeftImageUIParams().generateParameters(sectionId);
	}
}
