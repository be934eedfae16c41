/*
 * Turns the Home widget items into recycler cells. Each item's numeric type selects one indicator
 * class. Items whose type has no cell are logged and dropped, and the rest go to the base adapter,
 * which lays them out on a two-column grid. As a WidgetsManager listener, each successful refresh
 * replaces every shown cell, while a failed refresh leaves them in place.
 */
package com.obvizo.v2.core.home.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetsManager;
import com.obvizo.v2.core.widgets.common.header.indicators.GBWidgetHeaderIndicator;
import com.obvizo.v2.core.widgets.common.indicators.GBWidgetBannerIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleBannerClassicIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleBannerMinimalIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleBannerPolaroidIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleBannerVisualIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleHighlightGridIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleListCardIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleListClassicIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleListVisualIndicator;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventBannerMinimalIndicator;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventBannerPolaroidIndicator;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventBannerVisualIndicator;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventHighlightGridIndicator;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventListCardIndicator;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventListClassicIndicator;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapBannerMinimalIndicator;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapBannerPolaroidIndicator;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapBannerVisualIndicator;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapHighlightGridIndicator;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapListCardIndicator;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapListClassicIndicator;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapListVisualIndicator;
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWIdgetPodcastBannerPolaroidIndicator;
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWidgetPodcastBannerMinimalIndicator;
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWidgetPodcastBannerVisualIndicator;
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWidgetPodcastHighlightGridIndicator;
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWidgetPodcastListCardIndicator;
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWidgetPodcastListClassicIndicator;
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWidgetPodcastListUneIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoBannerClassicIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoBannerMinimalIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoBannerPolaroidIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoBannerVisualIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoHighlightGridIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoListCardIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoListClassicIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoListVisualIndicator;
import com.obvizo.v2.core.widgets.social.indicators.GBWidgetSocialIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter of the Home list: one cell per widget item (by the item's type, as the widget loaders set it), on a grid of two columns
 */
public class HomeListAdapter extends GBBaseRecyclerAdapter<GBWidgetItem> implements WidgetsManager.WidgetManagerListener {

	private static final String TAG = HomeListAdapter.class.getSimpleName();

	/**
	 * The context and section id are handed unchanged to the base adapter.
	 */
	public HomeListAdapter(Context context, String sectionId) {
		super(context, sectionId);
	}

	@Override
	public GBRecyclerLayoutManagerType getLayoutManagerType() {
		// Grid layout, sized by getGBColumnsCount below.
		return GBRecyclerLayoutManagerType.GRID_LAYOUT;
	}

	@Override
	public int getGBColumnsCount() {
		// Two columns for every cell type; changing this changes the width available to each cell.
		return 2;
	}

	@Override
	public void addListData(List<GBWidgetItem> listData, boolean clearExistingData) {
		// Items are first converted to cells; clearExistingData true replaces the shown cells and
		// false appends to them.
		addGBListIndicators(createIndicators(listData), clearExistingData);
	}

	/**
	 * Static so the same cells can be built without an adapter. The output keeps the input order,
	 * minus items with no cell; an empty list gives an empty list, and a null list throws when the
	 * loop starts.
	 */
	public static List<GBRecyclerViewIndicator> createIndicators(List<GBWidgetItem> listData) {
		List<GBRecyclerViewIndicator> indicators = new ArrayList<GBRecyclerViewIndicator>();
		for (GBWidgetItem item : listData) {
			GBRecyclerViewIndicator indicator = createIndicator(item);
			if (indicator != null) {
				indicators.add(indicator);
			} else {
				// Logged and skipped so that one unknown type does not stop the remaining items
				// from showing.
				GBLog.w(TAG, "No cell for the widget item of type " + item.getWidgetItemType() + " of " + item.getWidgetId());
			}
		}
		return indicators;
	}

	/**
	 * Widget item types are grouped by content family: 1 header, 2 to 5 and 21 to 24 articles, 12
	 * to 19 videos, 20 banner, 30 to 35 events, 40 to 46 podcasts, 50 to 56 maps, 60 social. Any
	 * other code, including the gaps such as 6 to 11 or 25 to 29, falls to default. For example,
	 * type 33 gives an event banner visual cell and type 7 gives null, which createIndicators
	 * logs.
	 */
	private static GBRecyclerViewIndicator createIndicator(GBWidgetItem item) {
		switch (item.getWidgetItemType()) {
			case 1:
				return new GBWidgetHeaderIndicator(item);
			case 2:
				return new GBWidgetArticleListClassicIndicator(item);
			case 3:
				return new GBWidgetArticleListVisualIndicator(item);
			case 4:
				return new GBWidgetArticleListCardIndicator(item);
			case 5:
				// The article, event and podcast highlight grids (5, 30, 44) take the GRID_CELL
				// variant, while the video and map highlight grids (15, 54) take only the item.
				return new GBWidgetArticleHighlightGridIndicator(item, GBWidgetArticleHighlightGridIndicator.ArticleHighlightGridType.GRID_CELL);
			case 12:
				return new GBWidgetVideoListClassicIndicator(item);
			case 13:
				return new GBWidgetVideoListVisualIndicator(item);
			case 14:
				return new GBWidgetVideoListCardIndicator(item);
			case 15:
				return new GBWidgetVideoHighlightGridIndicator(item);
			case 16:
				return new GBWidgetVideoBannerClassicIndicator(item);
			case 17:
				return new GBWidgetVideoBannerMinimalIndicator(item);
			case 18:
				return new GBWidgetVideoBannerPolaroidIndicator(item);
			case 19:
				return new GBWidgetVideoBannerVisualIndicator(item);
			case 20:
				return new GBWidgetBannerIndicator(item);
			case 21:
				return new GBWidgetArticleBannerClassicIndicator(item);
			case 22:
				return new GBWidgetArticleBannerVisualIndicator(item);
			case 23:
				return new GBWidgetArticleBannerMinimalIndicator(item);
			case 24:
				return new GBWidgetArticleBannerPolaroidIndicator(item);
			case 30:
				return new GBWidgetEventHighlightGridIndicator(item, GBWidgetEventHighlightGridIndicator.EventHighlightGridType.GRID_CELL);
			case 31:
				return new GBWidgetEventBannerMinimalIndicator(item);
			case 32:
				return new GBWidgetEventBannerPolaroidIndicator(item);
			case 33:
				return new GBWidgetEventBannerVisualIndicator(item);
			case 34:
				return new GBWidgetEventListCardIndicator(item);
			case 35:
				return new GBWidgetEventListClassicIndicator(item);
			case 40:
				return new GBWidgetPodcastListUneIndicator(item);
			case 41:
				return new GBWidgetPodcastBannerMinimalIndicator(item);
			case 42:
				return new GBWIdgetPodcastBannerPolaroidIndicator(item);
			case 43:
				return new GBWidgetPodcastBannerVisualIndicator(item);
			case 44:
				return new GBWidgetPodcastHighlightGridIndicator(item, GBWidgetPodcastHighlightGridIndicator.PodcastHighlightGridType.GRID_CELL);
			case 45:
				return new GBWidgetPodcastListCardIndicator(item);
			case 46:
				return new GBWidgetPodcastListClassicIndicator(item);
			case 50:
				return new GBWidgetMapListClassicIndicator(item);
			case 51:
				return new GBWidgetMapBannerMinimalIndicator(item);
			case 52:
				return new GBWidgetMapBannerPolaroidIndicator(item);
			case 53:
				return new GBWidgetMapBannerVisualIndicator(item);
			case 54:
				return new GBWidgetMapHighlightGridIndicator(item);
			case 55:
				return new GBWidgetMapListCardIndicator(item);
			case 56:
				return new GBWidgetMapListVisualIndicator(item);
			case 60:
				return new GBWidgetSocialIndicator(item);
			// null means no cell; createIndicators drops the item.
			default:
				return null;
		}
	}

	@Override
	public void onDataRefreshedSuccess(List<GBWidgetItem> widgetItems, boolean fromCache) {
		// fromCache is ignored: cached and fresh data both replace everything shown.
		addListData(widgetItems, true);
	}

	@Override
	public void onDataRefreshedError() {
		// The items already shown stay
	}
}
