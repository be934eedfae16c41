/*
 * Supplies the article-specific parts of a content-cell loader: how a content item becomes an
 * article widget item, and which detail screen opens for a list of items.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoaderContentCells;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;

import java.util.ArrayList;

/**
 * Articles in the cells of the bannervisual, listcard and highlightgrid templates
 */
public class WidgetLoaderArticleCells extends WidgetLoaderContentCells {

	public WidgetLoaderArticleCells(Context context, String widgetId, WidgetLoaderListener listener, int cellType) {
		super(context, widgetId, listener, cellType);
	}

	@Override
	protected GBWidgetItem.Builder<?> createBuilder(GBItem item, int cellType) {
		// Only GBArticle items get a builder, tagged with this loader's widget id and the
		// requested cell type. Any other item yields null.
		return item instanceof GBArticle ? new GBWidgetArticle.Builder(mWidgetId, cellType).setArticle((GBArticle) item) : null;
	}

	@Override
	protected Intent createDetailIntent(ArrayList<GBItem> items, int position) {
		// The detail intent covers the whole item list, opened at the given position, under the
		// parent section's widget id.
		return NavigationAndDetailsFactory.createArticleDetailIntent(mParentSectionWidgetId, items, position, mContext);
	}
}
