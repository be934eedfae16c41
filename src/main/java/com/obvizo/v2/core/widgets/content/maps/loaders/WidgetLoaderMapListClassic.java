package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;

import java.util.ArrayList;
import java.util.List;

/**
 * List of places, one by row; a place opens its map detail
 */
public class WidgetLoaderMapListClassic extends WidgetLoaderContent {

	public WidgetLoaderMapListClassic(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
		super(context, widgetId, listener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> gbItems) {
		final ArrayList<GBItem> places = new ArrayList<GBItem>(gbItems.subList(0, Math.min(gbItems.size(), mNbItems)));

		mWidgetItems.clear();

		boolean hasHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

		for (int i = 0; i < places.size(); i++) {
			if (places.get(i) instanceof GBMaps) {
				final int itemPosition = i;

				mWidgetItems.add(new GBWidgetMap.Builder(mWidgetId, 50)
						.setMap((GBMaps) places.get(i))
						.setSpanWidth(1f)
						.setId(places.get(i).getId())
						.setParentWidgetSectionId(mParentSectionWidgetId)
						.setShoulApplyMarginTop(i == 0 && !hasHeader)
						.setShoulApplyMarginBottom(i == places.size() - 1)
						.setShowBorderTop(i == 0 && !hasHeader)
						.setShowBorderBottom(i == places.size() - 1)
						.setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
						.setClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								DataManager.instance().saveItemsIntoCache(places);
								ArrayList<String> ids = new ArrayList<String>(places.size());
								for (GBItem place : places) {
									ids.add(place.getId());
								}
								Intent intent = new Intent(mContext, MapsDetailClassicActivity.class);
								intent.putStringArrayListExtra("items_ids", ids);
								intent.putExtra("subsectionIndex", -1);
								intent.putExtra("selectedItem", itemPosition);
								intent.putExtra("sectionIndex", mParentSectionWidgetId);
								startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
							}
						})
						.build());
			}
		}

		notifyDataRefreshed();
	}

	@Override
	protected boolean applyTopBorderToHeader() {
		return true;
	}
}
