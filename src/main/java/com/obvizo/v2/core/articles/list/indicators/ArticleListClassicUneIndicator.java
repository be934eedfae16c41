/*
 * Shows the lead article of the classic une template; ArticleListFragment uses it only for the
 * first cell of a replacing pass and gives the following articles ArticleListClassicIndicator. Its
 * refreshCell fills the same fields as the classic cell, but the thumbnail goes to the cell's
 * thumbnail image instead of an icon view.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListClassicUneCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.data.Settings;

public class ArticleListClassicUneIndicator extends GBRecyclerViewIndicator<ArticleListClassicUneCell, GBArticle, ArticleListClassicUneCell.ArticleListClassicUneCellUIParams> {

	public ArticleListClassicUneIndicator(GBArticle object) {
		super(object);
	}

	@Override
	public ArticleListClassicUneCell getViewCell(Context context, ViewGroup parent) {
		return new ArticleListClassicUneCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<ArticleListClassicUneCell> holder, ArticleListClassicUneCell.ArticleListClassicUneCellUIParams params) {
		holder.getView().initUI(params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<ArticleListClassicUneCell> holder, GBBaseRecyclerAdapter adapter, ArticleListClassicUneCell.ArticleListClassicUneCellUIParams params, int row, int column) {
		ArticleListClassicUneCell cell = holder.getView();
		cell.getTitleView().setText(getObjectData().getTitle());
		// The format comes from Settings for params.mSectionId, with "[DATE]" as the second
		// argument.
		cell.getSubtitleView().setText(getObjectData().formatSubtitleWithInfosContentType(Settings.getGbsettingsSectionsInfoscontenttype(params.mSectionId, "[DATE]")));
		// mShowInfos only toggles visibility; the text is written either way.
		cell.getSubtitleView().setVisibility(params.mShowInfos ? View.VISIBLE : View.GONE);
		// No load starts when mShowThumb is false, so the thumbnail image is left as it is.
		if (params.mShowThumb) {
			DataManager.instance().loadItemImage(getObjectData().getThumbnail(), cell.getThumbnailImage(), params.mDefaultBitmap);
		}
	}

	@Override
	public ArticleListClassicUneCell.ArticleListClassicUneCellUIParams getUIParameters(String sectionId) {
		// Generated anew from the section id on every call.
		return new ArticleListClassicUneCell.ArticleListClassicUneCellUIParams().generateParameters(sectionId);
	}
}
