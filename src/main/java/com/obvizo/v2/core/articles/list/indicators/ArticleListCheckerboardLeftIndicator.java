/*
 * Shows one article in the image-left checkerboard cell, which ArticleListFragment uses for even
 * indexes of the checkerboard template. getViewCell builds an empty cell, initCell applies the
 * section parameters that getUIParameters generates, and refreshCell writes the article's title,
 * subtitle and thumbnail into it.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListCheckboardLeftImage;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.data.Settings;

public class ArticleListCheckerboardLeftIndicator extends GBRecyclerViewIndicator<ArticleListCheckboardLeftImage, GBArticle, ArticleListCheckboardLeftImage.ArticleListCheckboardLeftImageUIParams> {

	public ArticleListCheckerboardLeftIndicator(GBArticle object) {
		super(object);
	}

	@Override
	public ArticleListCheckboardLeftImage getViewCell(Context context, ViewGroup parent) {
		return new ArticleListCheckboardLeftImage(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<ArticleListCheckboardLeftImage> holder, ArticleListCheckboardLeftImage.ArticleListCheckboardLeftImageUIParams params) {
		holder.getView().initUI(params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<ArticleListCheckboardLeftImage> holder, GBBaseRecyclerAdapter adapter, ArticleListCheckboardLeftImage.ArticleListCheckboardLeftImageUIParams params, int row, int column) {
		ArticleListCheckboardLeftImage cell = holder.getView();
		cell.getTitle().setText(getObjectData().getTitle());
		// The subtitle format is read from Settings for params.mSectionId, with "[DATE]" passed as
		// second argument.
		cell.getSubtitle().setText(getObjectData().formatSubtitleWithInfosContentType(Settings.getGbsettingsSectionsInfoscontenttype(params.mSectionId, "[DATE]")));
		// The thumbnail goes into the icon view, with params.mDefaultBitmap handed over alongside.
		DataManager.instance().loadItemImage(getObjectData().getThumbnail(), cell.getIcon(), params.mDefaultBitmap);
		// Runs after the title and subtitle are set, so the line limiter works on this article's
		// texts rather than on those a recycled cell held.
		cell.getTextLinesLimiterHandler().notifyDataHasChanged();
	}

	@Override
	public ArticleListCheckboardLeftImage.ArticleListCheckboardLeftImageUIParams getUIParameters(String sectionId) {
		// Fresh parameters are generated on each call from the section id.
		return new ArticleListCheckboardLeftImage.ArticleListCheckboardLeftImageUIParams().generateParameters(sectionId);
	}
}
