/*
 * Turns a list of content items into article entries for one widget. It trims the list to the
 * configured item count and wraps each GBArticle in a GBWidgetArticle, giving the first entry a
 * different cell type from the rest. Border and margin flags depend on each item's position and on
 * the widget's header setting, and each entry gets a click handler that opens the article detail
 * screen. Once mWidgetItems is rebuilt, it calls notifyDataRefreshed.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderArticleListUneClassic extends WidgetLoaderContent {

	public WidgetLoaderArticleListUneClassic(Context context, String widgetId,
			WidgetLoader.WidgetLoaderListener listener) {
		super(context, widgetId, listener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(
			List<GBItem> gbItems) {
		// Copies at most mNbItems leading entries into a new list, which the click handlers
		// capture. With 10 items and mNbItems 5 it keeps indices 0 to 4; with 3 items it keeps all
		// 3.
		final ArrayList<GBItem> items = new ArrayList<GBItem>(gbItems.subList(0, Math.min(gbItems.size(), mNbItems)));
		
		// Cleared first so a reload replaces the previous entries instead of appending to them.
		mWidgetItems.clear();
		
		// When the header setting is on, the first item gets neither a top border nor a top
		// margin.
		final boolean topHeaderBorderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
		
		for (int i = 0; i < items.size(); i++)
		{
			// The first item gets its own cell type
			int cellType = i==0 ? 3 : 2;
			
			// Non-article items are skipped, so mWidgetItems can be shorter than items. The
			// last-position flags still compare against items.size(), so if the last item is not
			// an article, no entry gets the bottom border or margin.
			if (items.get(i) instanceof GBArticle)
			{
				final GBArticle article = (GBArticle)items.get(i);
				
				// Copied to a final local so the anonymous listener captures this iteration's
				// index.
				final int itemPosition = i;
				
				final GBWidgetArticle wArticle = new GBWidgetArticle.Builder(mWidgetId, cellType)
						.setArticle(article)
						.setSpanWidth(1)
                        .setId(article.getId())
						.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
						.setShowBorderTop(i==0 && !topHeaderBorderEnabled)
						.setShowBorderBottom(i==items.size()-1)
						.setShoulApplyMarginTop(i==0 && !topHeaderBorderEnabled)
						.setShoulApplyMarginBottom(i==items.size()-1)
						.setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
						.setClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The whole trimmed list and the tapped index are passed, not just
								// the tapped article.
								final Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent(
										mParentSectionWidgetId, 
										items, 
										itemPosition, 
										mContext);
								startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
							}
						})
						.build();
				
				mWidgetItems.add(wArticle);
			}
		}		
		
		notifyDataRefreshed();
	}

	@Override
	protected boolean applyTopBorderToHeader() {
		// Returns true unconditionally, whatever the widget's own header setting is.
		return true;
	}

}
