package com.obvizo.v2.core.widgets.content.podcast.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;

import java.util.ArrayList;
import java.util.List;

/**
 * List of podcasts, each on a large picture
 */
public class WidgetLoaderPodcastListUne extends WidgetLoaderContent {

	public WidgetLoaderPodcastListUne(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
		super(context, widgetId, listener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> gbItems) {
		final ArrayList<GBItem> sounds = new ArrayList<GBItem>(gbItems.subList(0, Math.min(gbItems.size(), mNbItems)));

		mWidgetItems.clear();

		boolean hasHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

		for (int i = 0; i < sounds.size(); i++) {
			if (sounds.get(i) instanceof GBSound) {
				final int itemPosition = i;

				mWidgetItems.add(new GBWidgetPodcast.Builder(mWidgetId, 40)
						.setSound((GBSound) sounds.get(i))
						.setSpanWidth(1f)
						.setId(sounds.get(i).getId())
						.setParentWidgetSectionId(mParentSectionWidgetId)
						.setShoulApplyMarginTop(i == 0 && !hasHeader)
						.setShoulApplyMarginBottom(i == sounds.size() - 1)
						.setShowBorderTop(i == 0 && !hasHeader)
						.setShowBorderBottom(i == sounds.size() - 1)
						.setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
						.setClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, -1, sounds, itemPosition, mContext);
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
