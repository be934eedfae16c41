/*
 * Wraps one article as a widget item. The builder creates the instance up front and writes the
 * article straight into it.
 */
package com.obvizo.v2.core.widgets.content.articles.data;

import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.widgets.GBWidgetItem;

public class GBWidgetArticle extends GBWidgetItem {

	private GBArticle article;

	public GBArticle getArticle() {
		return article;
	}

	public static class Builder extends GBWidgetItem.Builder<Builder> {

		public Builder(String widgetId, int widgetItemType) {
			super(new GBWidgetArticle(), widgetId, widgetItemType);
		}

		public Builder setArticle(GBArticle article) {
			((GBWidgetArticle) itemBuilt).article = article;
			return this;
		}

		@Override
		public GBWidgetArticle build() {
			// Returns the same instance the builder filled, not a copy, so setters called after
			// build still change it.
			return (GBWidgetArticle) itemBuilt;
		}
	}
}
