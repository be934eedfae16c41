/*
 * Static helpers that size widget thumbnails and full-screen widgets from the screen height, and
 * that map a widget's content category to the index of a subsection in its parent section.
 */
package com.obvizo.v2.core.widgets;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.data.Settings;

public class WidgetUtils {
	
	public static int getWidgetCardSplitThumbnailHeight(Context context, boolean isTabbarEnabled, String id) {
		int screenHeight = UiUtils.getScreenDimensionsMinusStatusBarHeight(context, false, !isTabbarEnabled, id);
		// For example, a usable height of 1000 px gives 690; the int cast truncates any fraction.
		return (int) (screenHeight * 0.69f);
	}
	
	public static int getWidgetCardThumbnailHeight(Context context, boolean isTabbarEnabled, String id) {
		int screenHeight = UiUtils.getScreenDimensionsMinusStatusBarHeight(context, false, !isTabbarEnabled, id);
		// The tab bar flag is passed negated, as in the split variant; 1000 px gives 550.
		return (int) (screenHeight * 0.55f);
	}
	
	public static int getHeightForFullScreenWidget(Context context, boolean isTablet, String widgetId) {
		// In tab bar browsing mode the tab bar height is also taken off; other root types only
		// lose the status bar.
		if(Settings.getGbsettingsRootType().equals(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR)) {
			return UiUtils.getScreenDimensionsMinusTabBarAndStatusBarHeight(context, true, isTablet, widgetId);
		} else {
			return UiUtils.getScreenDimensionsMinusStatusBarHeight(context, false, isTablet, widgetId);
		}
	}
	
	/**
	 * Returns, as a string, the index of the last subsection whose category_index equals the
	 * widget's category. With no match, no subsections or an invalid category id it returns "0".
	 * For example, subsections with categories 5, 7, 7 and widget category 7 give "2", because the
	 * loop never stops early.
	 */
	public static String getWidgetSubCategoryIndex(String widgetId)
	{
		String widgetCategoryId = WidgetsSettings.getGbsettingsWidgetsContentSourceParamsCategoryindex(widgetId);
		
		final String sectionId = WidgetsSettings.getGbsettingsWidgetsSectionid(widgetId);
		
		JsonNode subsections = Settings.getGbsettingsSectionsSubsections(sectionId);
		String subCategoryIndex = "0";
		
		if (subsections != null && Utils.isStringValid(widgetCategoryId)) {
			
			int nbSubsections = subsections.size();
			
			int i=0;
			while (i < nbSubsections) {
				
				String allCategoryId = (String) Settings.getGbsettingsSectionsSubsectionsContentsourceObject(sectionId, i).getParams().get("category_index");
				
				// equals is called on the widget's value, which was checked as valid above, so a
				// subsection with a null category_index is skipped instead of failing.
				if (widgetCategoryId.equals(allCategoryId)) {
					
					subCategoryIndex = Integer.toString(i);
				}
				i++;
			}
		}
		
		return subCategoryIndex;
	}
}
