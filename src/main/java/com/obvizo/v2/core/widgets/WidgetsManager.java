/*
 * Builds one loader per widget id that the settings list for a section, picking the loader class
 * and cell type from the widget's type and template, then merges the items the loaders report back
 * into one list in section order. loadWidgets must run first: it rereads the ids, drops the
 * previous loaders and items, creates the loaders and calls refreshWidgets, which asks each loader
 * to build its items. Loaders answer through onWidgetItemsBuilt or onWidgetItemsNotRetrieved. Each
 * success stores that widget's items and sends every listener the whole merged list so far, while
 * a failure only sends an error signal.
 */
package com.obvizo.v2.core.widgets;

import android.content.Context;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleBannerClassic;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleBannerMinimal;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleBannerPolaroid;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleCells;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleListUneClassic;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventCells;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapCells;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastCells;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoCells;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoListUneClassic;
import com.obvizo.v2.core.widgets.social.loaders.WidgetLoaderSocial;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the widgets of a home section (in the order of the section's settings) and gives their items to the listeners
 */
public class WidgetsManager implements WidgetLoader.WidgetLoaderListener {

	private static final String TAG = WidgetsManager.class.getSimpleName();

	public interface WidgetManagerListener {

		void onDataRefreshedSuccess(List<GBWidgetItem> widgetItems, boolean fromCache);

		void onDataRefreshedError();
	}

	// Templates whose widgets differ only in their cell: the cell type of the n-th template is its content type's first one + n
	private static final List<String> ARTICLE_CELLS = Arrays.asList("listcard", "highlightgrid");
	/**
	 * With the existing rule, "bannerclassic" is at index 2 here, so its cell type is 14 + 2 = 16,
	 * and "bannervisual" gives 19.
	 */
	private static final List<String> VIDEO_CELLS = Arrays.asList("listcard", "highlightgrid", "bannerclassic", "bannerminimal", "bannerpolaroid", "bannervisual");
	private static final List<String> EVENT_CELLS = Arrays.asList("bannerminimal", "bannerpolaroid", "bannervisual", "listcard", "listclassic");
	private static final List<String> PODCAST_CELLS = Arrays.asList("bannerminimal", "bannerpolaroid", "bannervisual", "highlightgrid", "listcard", "listclassic");
	private static final List<String> MAP_CELLS = Arrays.asList("bannerminimal", "bannerpolaroid", "bannervisual", "highlightgrid", "listcard", "listvisual");

	/**
	 * Passed to each loader created by createWidgetLoader.
	 */
	private Context mContext;
	private String mSectionId;

	private List<WidgetManagerListener> mListeners = new ArrayList<WidgetManagerListener>();
	/**
	 * The section's full widget order, including ids that got no loader; it fixes each item's rank
	 * and the order of the merged list.
	 */
	private List<String> mWidgetIds = new ArrayList<String>();
	/**
	 * Insertion order is kept, so refreshWidgets asks the loaders to build in section order.
	 */
	private Map<String, WidgetLoader> mWidgetLoaders = new LinkedHashMap<String, WidgetLoader>();
	/**
	 * Latest items per widget id; the map's own order does not matter because merging walks
	 * mWidgetIds.
	 */
	private Map<String, List<GBWidgetItem>> mWidgetsItems = new HashMap<String, List<GBWidgetItem>>();

	public WidgetsManager(Context context, String sectionId) {
		mContext = context;
		mSectionId = sectionId;
	}

	public void addListener(WidgetManagerListener listener) {
		mListeners.add(listener);
	}

	/**
	 * Settings are read again on each call, so widgets added to or removed from the section take
	 * effect here.
	 */
	public void loadWidgets() {
		mWidgetIds = WidgetsSettings.getGbsettingsSectionsWidgets(mSectionId);
		// Clearing both maps keeps loaders and items of widgets no longer in the section out of
		// the merged list.
		mWidgetLoaders.clear();
		mWidgetsItems.clear();

		for (String widgetId : mWidgetIds) {
			WidgetLoader loader = createWidgetLoader(widgetId);
			if (loader == null) {
				GBLog.w(TAG, "No loader for the widget " + widgetId + " (" + WidgetsSettings.getGbsettingsWidgetsType(widgetId)
						+ " " + WidgetsSettings.getGbsettingsWidgetsTemplate(widgetId) + ")");
				continue;
			}
			// Only the first widget that actually got a loader is flagged: if the first id has an
			// unknown type, the second id's loader is the first one.
			loader.setIsFirstWidget(mWidgetLoaders.isEmpty());
			mWidgetLoaders.put(widgetId, loader);
		}

		refreshWidgets();
	}

	/**
	 * Rebuilds every existing loader's items without rereading the settings; stored items stay in
	 * mWidgetsItems until each loader reports again.
	 */
	public void refreshWidgets() {
		for (WidgetLoader loader : mWidgetLoaders.values()) {
			loader.buildGBWidgetItems();
		}
	}

	/**
	 * Returns null when the type and template pair matches no branch; a "social" widget gets its
	 * loader whatever its template.
	 */
	private WidgetLoader createWidgetLoader(String widgetId) {
		String type = WidgetsSettings.getGbsettingsWidgetsType(widgetId);
		String template = WidgetsSettings.getGbsettingsWidgetsTemplate(widgetId);

		if ("article".equals(type)) {
			if ("bannerclassic".equals(template)) {
				return new WidgetLoaderArticleBannerClassic(mContext, widgetId, this);
			} else if ("bannerminimal".equals(template)) {
				return new WidgetLoaderArticleBannerMinimal(mContext, widgetId, this);
			} else if ("bannerpolaroid".equals(template)) {
				return new WidgetLoaderArticleBannerPolaroid(mContext, widgetId, this);
			} else if ("listuneclassic".equals(template)) {
				return new WidgetLoaderArticleListUneClassic(mContext, widgetId, this);
			} else if ("bannervisual".equals(template)) {
				// "bannervisual" sits outside ARTICLE_CELLS and gets its own fixed cell type.
				return new WidgetLoaderArticleCells(mContext, widgetId, this, 22);
			} else if (ARTICLE_CELLS.contains(template)) {
				// "listcard" gives 4 + 0 = 4 and "highlightgrid" gives 4 + 1 = 5.
				return new WidgetLoaderArticleCells(mContext, widgetId, this, 4 + ARTICLE_CELLS.indexOf(template));
			}
		} else if ("video".equals(type)) {
			if ("listuneclassic".equals(template)) {
				return new WidgetLoaderVideoListUneClassic(mContext, widgetId, this);
			} else if (VIDEO_CELLS.contains(template)) {
				return new WidgetLoaderVideoCells(mContext, widgetId, this, 14 + VIDEO_CELLS.indexOf(template));
			}
		} else if ("event".equals(type)) {
			if ("highlightgrid".equals(template)) {
				// "highlightgrid" is outside EVENT_CELLS, so the list starts at 31; "listclassic"
				// at index 4 gives 35.
				return new WidgetLoaderEventCells(mContext, widgetId, this, 30);
			} else if (EVENT_CELLS.contains(template)) {
				return new WidgetLoaderEventCells(mContext, widgetId, this, 31 + EVENT_CELLS.indexOf(template));
			}
		} else if ("podcast".equals(type)) {
			if ("listune".equals(template)) {
				// "listune" takes 40 and PODCAST_CELLS follows from 41; "listclassic" at index 5
				// gives 46.
				return new WidgetLoaderPodcastCells(mContext, widgetId, this, 40);
			} else if (PODCAST_CELLS.contains(template)) {
				return new WidgetLoaderPodcastCells(mContext, widgetId, this, 41 + PODCAST_CELLS.indexOf(template));
			}
		} else if ("maps".equals(type)) {
			if ("listclassic".equals(template)) {
				// "listclassic" takes 50; "listvisual", at index 5 of MAP_CELLS, gives 56.
				return new WidgetLoaderMapCells(mContext, widgetId, this, 50);
			} else if (MAP_CELLS.contains(template)) {
				return new WidgetLoaderMapCells(mContext, widgetId, this, 51 + MAP_CELLS.indexOf(template));
			}
		} else if ("social".equals(type)) {
			return new WidgetLoaderSocial(mContext, widgetId, this);
		}
		// The getters default type and template to "" when absent, so a widget missing either key
		// ends up here and is skipped with a warning.
		return null;
	}

	@Override
	public void onWidgetItemsBuilt(List<GBWidgetItem> itemsList, String widgetId) {
		// indexOf gives -1 for an id not in the current section list.
		int rank = mWidgetIds.indexOf(widgetId);
		// Copying keeps later changes to the loader's list out of the stored items; the item
		// objects themselves are still the loader's.
		List<GBWidgetItem> items = new ArrayList<GBWidgetItem>(itemsList);
		for (GBWidgetItem item : items) {
			item.setWidgetRankPosition(rank);
		}
		// Replaces whatever this widget reported before, so a refresh does not duplicate its
		// items.
		mWidgetsItems.put(widgetId, items);

		// The merged list is rebuilt from scratch on each report: with ids [a, b, c], if b reports
		// first listeners get only b's items, and after a reports they get a's then b's.
		List<GBWidgetItem> allItems = new ArrayList<GBWidgetItem>();
		for (String id : mWidgetIds) {
			List<GBWidgetItem> widgetItems = mWidgetsItems.get(id);
			if (widgetItems != null) {
				allItems.addAll(widgetItems);
			}
		}

		for (WidgetManagerListener listener : mListeners) {
			// Items here always come from the loaders, so fromCache is always false.
			listener.onDataRefreshedSuccess(allItems, false);
		}
	}

	@Override
	public void onWidgetItemsNotRetrieved(String widgetId) {
		// Items this widget stored earlier are kept and still appear in later merged lists;
		// listeners only get the error signal.
		GBLog.w(TAG, "No items for the widget " + widgetId);
		for (WidgetManagerListener listener : mListeners) {
			listener.onDataRefreshedError();
		}
	}
}
