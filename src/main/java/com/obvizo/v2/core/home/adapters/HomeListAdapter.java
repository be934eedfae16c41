package com.obvizo.v2.core.home.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetsManager;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleHighlightGridIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleListVisualIndicator;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventHighlightGridIndicator;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWidgetPodcastListUneIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter of the Home list: one cell per widget item, on a grid of two columns
 */
public class HomeListAdapter extends GBBaseRecyclerAdapter<GBWidgetItem> implements WidgetsManager.WidgetManagerListener {

	private static final String TAG = HomeListAdapter.class.getSimpleName();

	public HomeListAdapter(Context context, String sectionId) {
		super(context, sectionId);
	}

	@Override
	public GBRecyclerLayoutManagerType getLayoutManagerType() {
		return GBRecyclerLayoutManagerType.GRID_LAYOUT;
	}

	@Override
	public int getGBColumnsCount() {
		return 2;
	}

	@Override
	public void addListData(List<GBWidgetItem> listData, boolean clearExistingData) {
		List<GBRecyclerViewIndicator> indicators = new ArrayList<GBRecyclerViewIndicator>();
		for (GBWidgetItem item : listData) {
			GBRecyclerViewIndicator indicator = createIndicator(item);
			if (indicator != null) {
				indicators.add(indicator);
			} else {
				GBLog.w(TAG, "No cell for the widget item of type " + item.getWidgetItemType() + " of " + item.getWidgetId());
			}
		}
		addGBListIndicators(indicators, clearExistingData);
	}

	private GBRecyclerViewIndicator createIndicator(GBWidgetItem item) {
		if (item instanceof GBWidgetArticle) {
			if (item.getWidgetItemType() == 3) {
				return new GBWidgetArticleListVisualIndicator(item);
			}
			return new GBWidgetArticleHighlightGridIndicator(item, item.getSpanWidth() < 1
					? GBWidgetArticleHighlightGridIndicator.ArticleHighlightGridType.GRID_CELL
					: GBWidgetArticleHighlightGridIndicator.ArticleHighlightGridType.UNEGRID_CELL);
		} else if (item instanceof GBWidgetEvent) {
			return new GBWidgetEventHighlightGridIndicator(item, item.getSpanWidth() < 1
					? GBWidgetEventHighlightGridIndicator.EventHighlightGridType.GRID_CELL
					: GBWidgetEventHighlightGridIndicator.EventHighlightGridType.UNEGRID_CELL);
		} else if (item instanceof GBWidgetPodcast) {
			return new GBWidgetPodcastListUneIndicator(item);
		}
		return null;
	}

	@Override
	public void onDataRefreshedSuccess(List<GBWidgetItem> widgetItems, boolean fromCache) {
		addListData(widgetItems, true);
	}

	@Override
	public void onDataRefreshedError() {
		// The items already shown stay
	}
}
