/*
 * Shows one article in the minimal cell, in colour or picture mode as ArticleListFragment chooses
 * for its two minimal templates. The mode is fixed at construction and passed to the cell's
 * constructor, so an indicator always builds the same kind of cell. refreshCell writes the title,
 * subtitle and author, and loads the image only in picture mode.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.articles.list.views.ArticleListMinimalCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.data.Settings;

public class ArticleListMinimalIndicator extends GBRecyclerViewIndicator<ArticleListMinimalCell, GBArticle, ArticleListMinimalCell.ArticleListMinimalCellUIParams> {

	/**
	 * COLOR for the minimal colour template, PICTURE for the minimal photos one.
	 */
	private final CommonConstants.MinimalMode mMode;

	public ArticleListMinimalIndicator(GBArticle object, CommonConstants.MinimalMode mode) {
		super(object);
		mMode = mode;
	}

	@Override
	public ArticleListMinimalCell getViewCell(Context context, ViewGroup parent) {
		return new ArticleListMinimalCell(context, mMode);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<ArticleListMinimalCell> holder, ArticleListMinimalCell.ArticleListMinimalCellUIParams params) {
		holder.getView().initUI(params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<ArticleListMinimalCell> holder, GBBaseRecyclerAdapter adapter, ArticleListMinimalCell.ArticleListMinimalCellUIParams params, int row, int column) {
		ArticleListMinimalCell cell = holder.getView();
		cell.getTitleView().setText(getObjectData().getTitle());
		// The subtitle format is read from Settings for params.mSectionId, with "[DATE]" as the
		// second argument.
		cell.getSubtitleView().setText(getObjectData().formatSubtitleWithInfosContentType(Settings.getGbsettingsSectionsInfoscontenttype(params.mSectionId, "[DATE]")));
		cell.getSubtitleView().setVisibility(params.mShowInfos ? View.VISIBLE : View.GONE);
		cell.mAuthor.setText(getObjectData().getAuthor());
		// Only picture mode loads the thumbnail; mShowThumb plays no part here.
		if (mMode == CommonConstants.MinimalMode.PICTURE) {
			DataManager.instance().loadItemImage(getObjectData().getThumbnail(), cell.getIconView(), params.mDefaultBitmap);
		}
		// Checked for null before use, because this cell may have no limiter handler.
		if (cell.getTextLinesLimiterHandler() != null) {
			cell.getTextLinesLimiterHandler().notifyDataHasChanged();
		}
	}

	@Override
	public ArticleListMinimalCell.ArticleListMinimalCellUIParams getUIParameters(String sectionId) {
		return new ArticleListMinimalCell.ArticleListMinimalCellUIParams().generateParameters(sectionId);
	}
}
