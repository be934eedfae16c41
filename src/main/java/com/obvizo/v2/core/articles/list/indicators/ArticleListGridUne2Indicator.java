/*
 * Shows each article after the lead one in the une grid template, as one of the two columns
 * ArticleListFragment sets up for grid templates. getViewWidth takes half the row, initCell styles
 * the cell, and refreshCell fills title, subtitle and thumbnail before padding the cell by
 * position.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListGridUneCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.data.Settings;

public class ArticleListGridUne2Indicator extends GBRecyclerViewIndicator<ArticleListGridUneCell2, GBArticle, ArticleListGridUneCell2.ArticleListGridUne2UIParams> {

	public ArticleListGridUne2Indicator(GBArticle object) {
		super(object);
	}

	@Override
	public float getViewWidth() {
		// Half of the row: 1/2 = 0.5, one of the two grid columns.
		return 1f / 2f;
	}

	@Override
	public ArticleListGridUneCell2 getViewCell(Context context, ViewGroup parent) {
		return new ArticleListGridUneCell2(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<ArticleListGridUneCell2> holder, ArticleListGridUneCell2.ArticleListGridUne2UIParams params) {
		holder.getView().initUI(params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<ArticleListGridUneCell2> holder, GBBaseRecyclerAdapter adapter, ArticleListGridUneCell2.ArticleListGridUne2UIParams params, int row, int column) {
		ArticleListGridUneCell2 cell = holder.getView();
		cell.getTitle().setText(getObjectData().getTitle());
		// The format is read from Settings for params.mSectionId, with "[DATE]" passed as second
		// argument.
		cell.getSubtitle().setText(getObjectData().formatSubtitleWithInfosContentType(Settings.getGbsettingsSectionsInfoscontenttype(params.mSectionId, "[DATE]")));
		cell.getSubtitle().setVisibility(params.mShowInfos ? View.VISIBLE : View.GONE);
		// When mShowThumb is false, the icon view gets no load.
		if (params.mShowThumb) {
			DataManager.instance().loadItemImage(getObjectData().getThumbnail(), cell.getIconView(), params.mDefaultBitmap);
		}
		// Repeated on every refresh because the padding depends on row, column and the adapter's
		// item count, which change when a cell is reused.
		cell.setPaddingByPosition(row, column, adapter.getGBItemsCount());
	}

	@Override
	public ArticleListGridUneCell2.ArticleListGridUne2UIParams getUIParameters(String sectionId) {
		return new ArticleListGridUneCell2.ArticleListGridUne2UIParams().generateParameters(sectionId);
	}
}
