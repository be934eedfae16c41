/*
 * Builds a widget cell's display parameters from per-widget settings keyed by widget id:
 * visibility flags, cell and widget background colours with their opacity, fonts, thumbnail
 * format, borders, dividers, margins, content types, external opening and a background gradient.
 * Each generate method fills this object in place and returns it for chaining. The banner variant
 * reuses the general method and then clears the widget background.
 */
package com.obvizo.v2.core.widgets;

import android.graphics.Color;

import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;

public class WidgetCommonBaseUIParameters extends CommonListCellBaseUIParameters {

	public String mWidgetId;
	public int mWidgetBackgroundColor;
	public GBSettingsGradient mWidgetBackgroundGradient;

	/** In case we are on a widget, we don't want to read the texts from the section but from the widget settings **/ 
	public GBSettingsFont mTextsFont;

	public boolean mOpenExternal;
	
	public String mInfosContentType;
	public String mTextContentType;

	public WidgetCommonBaseUIParameters generateWidgetParameters(String sectionId, String widgetId) {
		
		// In this class generateParameters does nothing, so this section step only has an effect
		// when a subclass overrides it; the fields assigned below then replace any section value.
		generateParameters(sectionId);

		mSectionId = sectionId;
		mWidgetId = widgetId;
		mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(widgetId);
		mShowThumb = WidgetsSettings.getGbsettingsWidgetsShowthumb(widgetId);
		
		mCellBackgroundColor = WidgetsSettings.getGbsettingsWidgetsCellbackgroundcolor(widgetId);		
		float cellBgColopOpacity = WidgetsSettings.getGbsettingsWidgetsCellbackgroundopacity(widgetId);
		// The stored colour is read first and then combined with the separate opacity setting into
		// one colour value.
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, cellBgColopOpacity);

		mTitleFont = WidgetsSettings.getGbsettingsWidgetsTitlefont(widgetId);
		mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsSubtitlefont(widgetId);
		mTextsFont = WidgetsSettings.getGbsettingsWidgetsTextfont(widgetId);

		mThumbFormat = WidgetsSettings.getGbsettingsWidgetsThumbformat(widgetId);
		mCesureOffset = WidgetsSettings.getGbsettingsWidgetsCesuresummary(widgetId);
		
		mBorderColor = WidgetsSettings.getGbsettingsWidgetsBordercolor(widgetId);
		mDividerType = WidgetsSettings.getGbsettingsWidgetsSeparatortype(widgetId);
		mDividerColor = WidgetsSettings.getGbsettingsWidgetsSeparatorcolor(widgetId);
		mDefaultBitmap = DataManager.instance().getSettingsBitmap(WidgetsSettings.getGbsettingsWidgetsDefaultthumbImageurl(widgetId));
		
		//Widget background
		mWidgetBackgroundColor = WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(widgetId);
		float widgetBgColopOpacity = WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundopacity(widgetId);
		mWidgetBackgroundColor = UiUtils.addOpacity(mWidgetBackgroundColor, widgetBgColopOpacity);
		
		mMarginLeft = WidgetsSettings.getGbsettingsWidgetsMarginLeft(widgetId, true);
		mMarginTop = WidgetsSettings.getGbsettingsWidgetsMarginTop(widgetId, true);
		mMarginRight = WidgetsSettings.getGbsettingsWidgetsMarginRight(widgetId, true);
		mMarginBottom = WidgetsSettings.getGbsettingsWidgetsMarginBottom(widgetId, true);
		
		// The right-to-left flag comes from the global settings, not from the widget.
		mIsRtl = Settings.getGbsettingsIsrtl();
		
		mInfosContentType = WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetId);
		mTextContentType = WidgetsSettings.getGbsettingsWidgetsTextcontenttype(widgetId);
		
		mOpenExternal = WidgetsSettings.getGbsettingsWidgetsOpenExternal(widgetId);
		
		mWidgetBackgroundGradient = WidgetsSettings.getGbsettingsWidgetsWidgetBackgroundcolorgradient(widgetId);
		
		return this;
	}
	
	public WidgetCommonBaseUIParameters generateWidgetBannerParameters(String sectionId, String widgetId) {

		// generateWidgetParameters calls generateParameters again, so the section step runs twice.
		// When this is called on a WidgetBannerCellUIParameters, the inner call dispatches to that
		// subclass's override, so the pager colours are filled as well.
		generateParameters(sectionId);
		generateWidgetParameters(sectionId, widgetId);
		
		// Applied last, so it replaces the colour and opacity computed from the widget settings.
		mWidgetBackgroundColor = Color.TRANSPARENT;
		
		return this;
	}

	@Override
	public CommonListCellBaseUIParameters generateParameters(String sectionId) {
		// Returns null rather than this, so callers cannot chain on the result of this base
		// implementation.
		return null;
	}
}
