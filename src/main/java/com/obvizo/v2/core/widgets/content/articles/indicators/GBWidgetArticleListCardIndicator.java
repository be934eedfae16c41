/*
 * Binds an article widget item to a list card cell in the card style. refreshCell sets the title,
 * an optional subtitle and an optional text line, loads the thumbnail, then applies borders and
 * margins from the same parameters. initCell and refreshCell both cast the parameters to the card
 * cell's parameter type, which getUIParameters builds.
 */
package com.obvizo.v2.core.widgets.content.articles.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.articles.views.WArticleListCardCell;

public class GBWidgetArticleListCardIndicator extends WidgetBaseIndicator {

	public GBWidgetArticleListCardIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		WArticleListCardCell cell = new WArticleListCardCell(context);
		// Each new cell is switched to the CARD view type before it is handed to the adapter.
		cell.setCurrentCardViewType(WArticleListCardCell.CardViewType.CARD);
		return cell;
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
		((WArticleListCardCell) holder.itemView).initUI((WArticleListCardCell.WArticleListCardCellUIParameters) params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int column) {
		super.refreshCell(holder, adapter, params, position, column);

		WArticleListCardCell cell = (WArticleListCardCell) holder.itemView;
		// The cast lets this method read mInfosContentType, mShowText and mTextContentType, which
		// only the card parameter type carries.
		WArticleListCardCell.WArticleListCardCellUIParameters cardParams = (WArticleListCardCell.WArticleListCardCellUIParameters) params;
		GBArticle item = getObjectData().getArticle();

		cell.getViewTextTitle().setText(item.getTitle());
		// When mShowInfos is false the subtitle gets null. Otherwise it gets the article formatted
		// with the infos content type.
		showText(cell.getViewTextSubtitle(), params.mShowInfos ? item.formatSubtitleWithInfosContentType(cardParams.mInfosContentType) : null);
		// The infos view shows a second formatting of the same article, using the text content
		// type and gated by mShowText. For example, with mShowText false it receives null.
		showText(cell.getViewTextInfos(), cardParams.mShowText ? item.formatSubtitleWithInfosContentType(cardParams.mTextContentType) : null);
		loadImage(item.getXLargeThumbnailByDensity(), cell.getViewImageThumbnail());
		// Borders and margins are applied last, from the same params, on every bind.
		manageBorders(cell, params);
		manageMargins(cell, params);
	}

	@Override
	public WArticleListCardCell.WArticleListCardCellUIParameters getUIParameters(String sectionId) {
		// The returned card parameters are the type that the casts in initCell and refreshCell
		// expect.
		return new WArticleListCardCell.WArticleListCardCellUIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
	}

	@Override
	public GBWidgetArticle getObjectData() {
		return (GBWidgetArticle) super.getObjectData();
	}
}
