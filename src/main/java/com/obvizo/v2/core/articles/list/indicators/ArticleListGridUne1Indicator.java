/*
 * Shows the lead article of the une grid template. ArticleListFragment uses it only for the first
 * cell of a replacing pass, and the following articles get ArticleListGridUne2Indicator. Unlike
 * that one, it overrides no width and pads itself once in initCell rather than by row and column.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListGridUneCell1;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.data.Settings;

public class ArticleListGridUne1Indicator extends GBRecyclerViewIndicator<ArticleListGridUneCell1, GBArticle, ArticleListGridUneCell1.ArticleListGridUneCell1UIParams> {

	public ArticleListGridUne1Indicator(GBArticle object) {
		super(object);
	}

	@Override
	public ArticleListGridUneCell1 getViewCell(Context context, ViewGroup parent) {
		return new ArticleListGridUneCell1(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<ArticleListGridUneCell1> holder, ArticleListGridUneCell1.ArticleListGridUneCell1UIParams params) {
		holder.getView().initUI(params);
		// Padding is set once here and takes no row or column, unlike the per-refresh padding of
		// the other grid cells.
		holder.getView().setPadding();
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<ArticleListGridUneCell1> holder, GBBaseRecyclerAdapter adapter, ArticleListGridUneCell1.ArticleListGridUneCell1UIParams params, int row, int column) {
		ArticleListGridUneCell1 cell = holder.getView();
		cell.getTitle().setText(getObjectData().getTitle());
		// The subtitle format is read from Settings for params.mSectionId, with "[DATE]" as the
		// second argument.
		cell.getSubtitle().setText(getObjectData().formatSubtitleWithInfosContentType(Settings.getGbsettingsSectionsInfoscontenttype(params.mSectionId, "[DATE]")));
		cell.getSubtitle().setVisibility(params.mShowInfos ? View.VISIBLE : View.GONE);
		// The cta container is hidden on every refresh, so article cells never show it.
		cell.getCtaContainerView().setVisibility(View.GONE);
		if (params.mShowThumb) {
			// The thumbnail loads only when mShowThumb is set.
			DataManager.instance().loadItemImage(getObjectData().getThumbnail(), cell.getIconView(), params.mDefaultBitmap);
		}
	}

	@Override
	public ArticleListGridUneCell1.ArticleListGridUneCell1UIParams getUIParameters(String sectionId) {
		return new ArticleListGridUneCell1.ArticleListGridUneCell1UIParams().generateParameters(sectionId);
	}
}
