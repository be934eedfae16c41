/*
 * Shows one article in a cell of the classic grid template, which ArticleListFragment lays out
 * with a grid manager of two columns. getViewWidth gives the cell one column, and refreshCell
 * fills the cell and then pads it by its place in the grid.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListGridCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.data.Settings;

public class ArticleListGridIndicator extends GBRecyclerViewIndicator<ArticleListGridCell, GBArticle, ArticleListGridCell.ArticleListGridCellUIParams> {

	public ArticleListGridIndicator(GBArticle object) {
		super(object);
	}


	@Override
	public float getViewWidth() {
		// 1/2 = 0.5, matching the two columns that getGBColumnsCount returns for grid templates.
		return 1f / 2f;
	}

	@Override
	public ArticleListGridCell getViewCell(Context context, ViewGroup parent) {
		return new ArticleListGridCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<ArticleListGridCell> holder, ArticleListGridCell.ArticleListGridCellUIParams params) {
		holder.getView().initUI(params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<ArticleListGridCell> holder, GBBaseRecyclerAdapter adapter, ArticleListGridCell.ArticleListGridCellUIParams params, int row, int column) {
		ArticleListGridCell cell = holder.getView();
		cell.getTitle().setText(getObjectData().getTitle());
		// The subtitle format is read from Settings for params.mSectionId, with "[DATE]" passed as
		// second argument.
		cell.getSubtitle().setText(getObjectData().formatSubtitleWithInfosContentType(Settings.getGbsettingsSectionsInfoscontenttype(params.mSectionId, "[DATE]")));
		cell.getSubtitle().setVisibility(params.mShowInfos ? View.VISIBLE : View.GONE);
		// Only when mShowThumb is set does the thumbnail load into the icon view.
		if (params.mShowThumb) {
			DataManager.instance().loadItemImage(getObjectData().getThumbnail(), cell.getIconView(), params.mDefaultBitmap);
		}
		// Padding is recomputed on each refresh from the row, the column and the adapter's item
		// count, since a recycled cell may take another place in the grid.
		cell.setPaddingByPosition(row, column, adapter.getGBItemsCount());
	}

	@Override
	public ArticleListGridCell.ArticleListGridCellUIParams getUIParameters(String sectionId) {
		return new ArticleListGridCell.ArticleListGridCellUIParams().generateParameters(sectionId);
	}
}
