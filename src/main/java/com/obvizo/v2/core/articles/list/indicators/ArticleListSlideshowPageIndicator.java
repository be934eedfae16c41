/*
 * Shows one article as a page of the slideshow cell; ArticleListSlideshowIndicator creates one of
 * these for each article it holds. initCell styles the page with the section's parameters, and
 * refreshCell writes the title, subtitle and image into it.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListSlideshowCell1Page;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.data.Settings;

public class ArticleListSlideshowPageIndicator extends GBRecyclerViewIndicator<ArticleListSlideshowCell1Page, GBArticle, ArticleListSlideshowCell1Page.ArticleListSlideshowCell1PageUIParameters> {

	public ArticleListSlideshowPageIndicator(GBArticle object) {
		super(object);
	}

	@Override
	public ArticleListSlideshowCell1Page getViewCell(Context context, ViewGroup parent) {
		return new ArticleListSlideshowCell1Page(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<ArticleListSlideshowCell1Page> holder, ArticleListSlideshowCell1Page.ArticleListSlideshowCell1PageUIParameters params) {
		holder.getView().initUI(params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<ArticleListSlideshowCell1Page> holder, GBBaseRecyclerAdapter adapter, ArticleListSlideshowCell1Page.ArticleListSlideshowCell1PageUIParameters params, int row, int column) {
		ArticleListSlideshowCell1Page cell = holder.getView();
		cell.getTitleTextView().setText(getObjectData().getTitle());
		// The subtitle format is read from Settings for params.mSectionId, with "[DATE]" as the
		// second argument.
		cell.getSubtitleTextView().setText(getObjectData().formatSubtitleWithInfosContentType(Settings.getGbsettingsSectionsInfoscontenttype(params.mSectionId, "[DATE]")));
		// mShowInfos hides the subtitle but does not stop its text from being set.
		cell.getSubtitleTextView().setVisibility(params.mShowInfos ? View.VISIBLE : View.GONE);
		// The image loads on every refresh without an mShowThumb check, with params.mDefaultBitmap
		// passed alongside.
		DataManager.instance().loadItemImage(getObjectData().getThumbnail(), cell.getSlideshowImage(), params.mDefaultBitmap);
	}

	@Override
	public ArticleListSlideshowCell1Page.ArticleListSlideshowCell1PageUIParameters getUIParameters(String sectionId) {
		// New parameters are generated for the given section on each call.
		return new ArticleListSlideshowCell1Page.ArticleListSlideshowCell1PageUIParameters().generateParameters(sectionId);
	}
}
