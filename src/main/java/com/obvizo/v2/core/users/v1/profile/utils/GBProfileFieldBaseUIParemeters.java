/*
 * Bundles the colors, sizes, typefaces and border color a profile field needs, read from Settings,
 * so one object can be passed to initField for many fields. Two factories fill the same fields
 * from different settings groups: one from the section's own style and one from its detail style.
 * Entitled values come from the subtitle font settings, and infos values come from the text font
 * settings.
 */
package com.obvizo.v2.core.users.v1.profile.utils;

import android.graphics.Typeface;

import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public class GBProfileFieldBaseUIParemeters {

	public int mFieldEntitledColor;
	public int mFieldEntitledSize;
	public Typeface mFieldEntitledTypeface;

	public int mFieldInfosColor;
	public int mFieldInfosSize;
	public Typeface mFieldInfosTypeface;

	public int mFieldBorderColor;

	/**
	 * Each typeface is looked up through DataManager by the font URL stored in Settings.
	 */
	public static GBProfileFieldBaseUIParemeters generateParametersForSection(String sectionId) {
		GBProfileFieldBaseUIParemeters params = new GBProfileFieldBaseUIParemeters();
		params.mFieldEntitledColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionId);
		params.mFieldEntitledSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionId);
		params.mFieldEntitledTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId));
		params.mFieldInfosColor = Settings.getGbsettingsSectionsTextfontColor(sectionId);
		params.mFieldInfosSize = Settings.getGbsettingsSectionsTextfontSize(sectionId);
		params.mFieldInfosTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTextfontUrl(sectionId));
		params.mFieldBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
		return params;
	}

	/**
	 * Same fields as the section variant, but read from the section's detail settings.
	 */
	public static GBProfileFieldBaseUIParemeters generateParametersForDetail(String sectionId) {
		GBProfileFieldBaseUIParemeters params = new GBProfileFieldBaseUIParemeters();
		params.mFieldEntitledColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(sectionId);
		params.mFieldEntitledSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(sectionId);
		params.mFieldEntitledTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(sectionId));
		params.mFieldInfosColor = Settings.getGbsettingsSectionDetailTextfontColor(sectionId);
		params.mFieldInfosSize = Settings.getGbsettingsSectionDetailTextfontSize(sectionId);
		params.mFieldInfosTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTextfontUrl(sectionId));
		params.mFieldBorderColor = Settings.getGbsettingsSectionDetailBordercolor(sectionId);
		return params;
	}
}
