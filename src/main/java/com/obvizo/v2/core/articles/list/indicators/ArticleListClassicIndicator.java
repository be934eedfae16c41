/*
 * Shows one article in the classic cell, which ArticleListFragment uses as its default and for
 * every article after the first in the classic une template. The cell is created empty, styled by
 * initCell with the section's parameters, and filled by refreshCell.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListClassicCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.data.Settings;

public class ArticleListClassicIndicator extends GBRecyclerViewIndicator<ArticleListClassicCell, GBArticle, ArticleListClassicCell.ArticleListClassicCellUIParams> {

	public ArticleListClassicIndicator(GBArticle object) {
		super(object);
	}

	@Override
	public ArticleListClassicCell getViewCell(Context context, ViewGroup parent) {
		return new ArticleListClassicCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<ArticleListClassicCell> holder, ArticleListClassicCell.ArticleListClassicCellUIParams params) {
		holder.getView().initUI(params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<ArticleListClassicCell> holder, GBBaseRecyclerAdapter adapter, ArticleListClassicCell.ArticleListClassicCellUIParams params, int row, int column) {
		ArticleListClassicCell cell = holder.getView();
		cell.getTitleView().setText(getObjectData().getTitle());
		// The subtitle's format is read from Settings for params.mSectionId, with "[DATE]" given
		// as second argument.
		cell.getSubtitleView().setText(getObjectData().formatSubtitleWithInfosContentType(Settings.getGbsettingsSectionsInfoscontenttype(params.mSectionId, "[DATE]")));
		// The subtitle text is set even when mShowInfos hides it.
		cell.getSubtitleView().setVisibility(params.mShowInfos ? View.VISIBLE : View.GONE);
		// With mShowThumb false, no image load starts for the icon view.
		if (params.mShowThumb) {
			DataManager.instance().loadItemImage(getObjectData().getThumbnail(), cell.getIconView(), params.mDefaultBitmap);
		}
	}

	@Override
	public ArticleListClassicCell.ArticleListClassicCellUIParams getUIParameters(String sectionId) {
		// The parameters depend only on the section id passed in.
		return new ArticleListClassicCell.ArticleListClassicCellUIParams().generateParameters(sectionId);
	}
}
