/*
 * Shows one article as an ordinary cell of the slideshow template. ArticleListFragment uses it for
 * the articles after the slideshow pages and for every article of an appending pass. It creates
 * the cell, applies the section's parameters in initCell, and fills the title, subtitle and
 * thumbnail in refreshCell.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListSlideshowCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.data.Settings;

public class ArticleListSlideshowCell2Indicator extends GBRecyclerViewIndicator<ArticleListSlideshowCell2, GBArticle, ArticleListSlideshowCell2.ArticleListClassicCellUIParams> {

	public ArticleListSlideshowCell2Indicator(GBArticle object) {
		super(object);
	}

	@Override
	public ArticleListSlideshowCell2 getViewCell(Context context, ViewGroup parent) {
		return new ArticleListSlideshowCell2(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<ArticleListSlideshowCell2> holder, ArticleListSlideshowCell2.ArticleListClassicCellUIParams params) {
		holder.getView().initUI(params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<ArticleListSlideshowCell2> holder, GBBaseRecyclerAdapter adapter, ArticleListSlideshowCell2.ArticleListClassicCellUIParams params, int row, int column) {
		ArticleListSlideshowCell2 cell = holder.getView();
		cell.getTitleView().setText(getObjectData().getTitle());
		// The subtitle format is read from Settings for params.mSectionId, with "[DATE]" given as
		// second argument.
		cell.getSubtitleView().setText(getObjectData().formatSubtitleWithInfosContentType(Settings.getGbsettingsSectionsInfoscontenttype(params.mSectionId, "[DATE]")));
		// The text is written even while mShowInfos keeps the subtitle hidden.
		cell.getSubtitleView().setVisibility(params.mShowInfos ? View.VISIBLE : View.GONE);
		// A false mShowThumb skips the image load entirely.
		if (params.mShowThumb) {
			DataManager.instance().loadItemImage(getObjectData().getThumbnail(), cell.getIconView(), params.mDefaultBitmap);
		}
	}

	@Override
	public ArticleListSlideshowCell2.ArticleListClassicCellUIParams getUIParameters(String sectionId) {
		// Built fresh from the section id on every call.
		return new ArticleListSlideshowCell2.ArticleListClassicCellUIParams().generateParameters(sectionId);
	}
}
