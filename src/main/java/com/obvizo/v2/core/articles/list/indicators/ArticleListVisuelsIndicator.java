/*
 * Binds one GBArticle to an ArticleListVisuelsCell within the recycler-indicator framework. The
 * indicator creates the cell, and initCell applies the section's UI parameters to it once.
 * refreshCell then fills the cell with the article's title, subtitle, author, avatar and thumbnail
 * each time it is bound. The parameters are built per section id by getUIParameters and carry the
 * section id, the show-infos flag and the default bitmap that refreshCell reads.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListVisuelsCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.data.Settings;

public class ArticleListVisuelsIndicator extends GBRecyclerViewIndicator<ArticleListVisuelsCell, GBArticle, ArticleListVisuelsCell.ArticleListVisuelsCellUIParams> {

	public ArticleListVisuelsIndicator(GBArticle object) {
		super(object);
	}

	@Override
	public ArticleListVisuelsCell getViewCell(Context context, ViewGroup parent) {
		return new ArticleListVisuelsCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<ArticleListVisuelsCell> holder, ArticleListVisuelsCell.ArticleListVisuelsCellUIParams params) {
		holder.getView().initUI(params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<ArticleListVisuelsCell> holder, GBBaseRecyclerAdapter adapter, ArticleListVisuelsCell.ArticleListVisuelsCellUIParams params, int row, int column) {
		ArticleListVisuelsCell cell = holder.getView();
		cell.getTitleView().setText(getObjectData().getTitle());
		// The subtitle template is read from the section settings, with "[DATE]" as the fallback
		// when none is set, and the article formats it according to its content type.
		cell.getSubtitleView().setText(getObjectData().formatSubtitleWithInfosContentType(Settings.getGbsettingsSectionsInfoscontenttype(params.mSectionId, "[DATE]")));
		// GONE rather than INVISIBLE lets the layout reclaim the subtitle's space when the section
		// turns infos off.
		cell.getSubtitleView().setVisibility(params.mShowInfos ? View.VISIBLE : View.GONE);
		cell.getAuthorText().setText(getObjectData().getAuthor());
		cell.getAuthorAvatar().setAvatarUI(getObjectData().getAuthorAvatarUrl(), getObjectData().getAuthor());
		// The section's default bitmap is passed along with the thumbnail URL and the target view.
		DataManager.instance().loadItemImage(getObjectData().getThumbnail(), cell.getIconView(), params.mDefaultBitmap);
	}

	@Override
	public ArticleListVisuelsCell.ArticleListVisuelsCellUIParams getUIParameters(String sectionId) {
		return new ArticleListVisuelsCell.ArticleListVisuelsCellUIParams().generateParameters(sectionId);
	}
}
