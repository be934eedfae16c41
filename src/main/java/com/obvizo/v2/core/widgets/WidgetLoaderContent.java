package com.obvizo.v2.core.widgets;

import android.content.Context;

import com.obvizo.v2.core.common.utils.GBContentSource;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.List;

/**
 * Loader of a widget showing the items of a content source: downloads the items, then lets the subclass build the widget items
 */
public abstract class WidgetLoaderContent extends WidgetLoader implements IDataManager.ItemsListener {

	protected boolean mHeaderOnlyVerticalMargins = false;

	public WidgetLoaderContent(Context context, String widgetId, WidgetLoaderListener widgetLoaderListener) {
		super(context, widgetId, widgetLoaderListener);
	}

	public abstract void createGBWidgetItemsFromDataList(List<GBItem> items);

	@Override
	public void selfInit() {
		mNbItems = WidgetsSettings.getGbsettingsWidgetsNbitems(mWidgetId);
	}

	@Override
	public void buildGBWidgetItems() {
		GBContentSource source = WidgetsSettings.getGbsettingsWidgetsContentsourceObject(mWidgetId);
		DataManager.instance().getItems(this, source.getRequestString(), mWidgetId, -1, null, false, false, false, false, source.useGeoloc());
	}

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer container) {
		if (container == null || container.items == null || container.items.isEmpty()) {
			notifyDataNotRetrieved();
			return;
		}
		createGBWidgetItemsFromDataList(container.items);
	}

	@Override
	public void itemsNotRetrieved() {
		notifyDataNotRetrieved();
	}

	/**
	 * True when the item at this position is the top of the screen and goes under the translucent navbar
	 */
	protected boolean isUnderNavbarEnabled(int position) {
		return position == 0 && mIsFirstWidget && mIsNavbarTranslucent && !WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
	}

	@Override
	protected void notifyDataRefreshed() {
		if (WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId) && !mWidgetItems.isEmpty()) {
			addHeaderWidgetItem(mHeaderOnlyVerticalMargins);
		}
		super.notifyDataRefreshed();
	}
}
