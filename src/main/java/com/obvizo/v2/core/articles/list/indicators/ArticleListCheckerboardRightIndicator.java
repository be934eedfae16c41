/*
 * Shows one article in the image-right checkerboard cell, which ArticleListFragment picks for odd
 * indexes so that it alternates with the left cell. The flow matches the left indicator:
 * getViewCell creates the cell, initCell styles it with the parameters from getUIParameters, and
 * refreshCell fills the title, subtitle and thumbnail.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListCheckboardRightImage;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.data.Settings;

public class ArticleListCheckerboardRightIndicator extends GBRecyclerViewIndicator<ArticleListCheckboardRightImage, GBArticle, ArticleListCheckboardRightImage.ArticleListCheckerboardRightImageUIParameters> {

	public ArticleListCheckerboardRightIndicator(GBArticle object) {
		super(object);
	}

	@Override
	public ArticleListCheckboardRightImage getViewCell(Context context, ViewGroup parent) {
		return new ArticleListCheckboardRightImage(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<ArticleListCheckboardRightImage> holder, ArticleListCheckboardRightImage.ArticleListCheckerboardRightImageUIParameters params) {
		holder.getView().initUI(params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<ArticleListCheckboardRightImage> holder, GBBaseRecyclerAdapter adapter, ArticleListCheckboardRightImage.ArticleListCheckerboardRightImageUIParameters params, int row, int column) {
		ArticleListCheckboardRightImage cell = holder.getView();
		cell.getTitle().setText(getObjectData().getTitle());
		// The format for the subtitle comes from Settings for params.mSectionId, with "[DATE]" as
		// the second argument.
		cell.getSubtitle().setText(getObjectData().formatSubtitleWithInfosContentType(Settings.getGbsettingsSectionsInfoscontenttype(params.mSectionId, "[DATE]")));
		// The thumbnail always loads here; there is no mShowThumb check as in the classic cells.
		DataManager.instance().loadItemImage(getObjectData().getThumbnail(), cell.getIcon(), params.mDefaultBitmap);
		// Notified last so that the line limiter measures the texts just set.
		cell.getTextLinesLimiterHandler().notifyDataHasChanged();
	}

	@Override
	public ArticleListCheckboardRightImage.ArticleListCheckerboardRightImageUIParameters getUIParameters(String sectionId) {
		// New parameters are built for the given section each time.
		return new ArticleListCheckboardRightImage.ArticleListCheckerboardRightImageUIParameters().generateParameters(sectionId);
	}
}
