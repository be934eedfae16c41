/*
 * Native-ad cell for the right-image checkerboard layout. getViewCell makes an
 * ArticleListCheckboardAdRightImage, and initCell hands it the section's UI parameters.
 * refreshCell copies the ad's advertiser, sponsored and call-to-action strings into the cell's
 * three text views.
 */
package com.obvizo.v2.ads.core.articles.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.ads.core.articles.list.views.ArticleListCheckboardAdRightImage;
import com.obvizo.v2.modules.ads.data.GBNativeAd;

public class ArticleListCheckerboardAdRightIndicator extends GBRecyclerViewIndicator<ArticleListCheckboardAdRightImage, GBNativeAd, ArticleListCheckboardAdRightImage.ArticleListCheckboardAdRightImageUIParams> {

	public ArticleListCheckerboardAdRightIndicator(GBNativeAd nativeAd) {
		// The stored ad is what getObjectData() returns on each refresh.
		super(nativeAd);
	}

	@Override
	public ArticleListCheckboardAdRightImage getViewCell(Context context, ViewGroup parent) {
		// The context is all the view needs; parent is ignored.
		return new ArticleListCheckboardAdRightImage(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<ArticleListCheckboardAdRightImage> holder, ArticleListCheckboardAdRightImage.ArticleListCheckboardAdRightImageUIParams params) {
		holder.getView().initUI(params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<ArticleListCheckboardAdRightImage> holder, GBBaseRecyclerAdapter adapter, ArticleListCheckboardAdRightImage.ArticleListCheckboardAdRightImageUIParams params, int position, int column) {
		// Writes text only: params, adapter, position and column are not read.
		ArticleListCheckboardAdRightImage cell = holder.getView();
		cell.getAdvertiserNameView().setText(getObjectData().getAdvertiserName());
		cell.getSponsoredView().setText(getObjectData().getSponsoredTranslation());
		cell.getCtaView().setText(getObjectData().getCallToAction());
	}

	@Override
	public ArticleListCheckboardAdRightImage.ArticleListCheckboardAdRightImageUIParams getUIParameters(String sectionId) {
		// A new parameter object on every call, generated for sectionId.
		return new ArticleListCheckboardAdRightImage.ArticleListCheckboardAdRightImageUIParams().generateParameters(sectionId);
	}
}
