/*
 * Gathers a section's list cell settings into public fields that cells read: fonts, thumbnail
 * layout, colors, divider and margins. generateParameters fills every field from the Settings
 * lookups for one section id and returns the same object, so an instance can be created and filled
 * in a single expression. Calling it again for another section overwrites all the fields.
 */
package com.obvizo.v2.core.common.cell_parameters;

import android.graphics.Bitmap;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * The UI parameters shared by the cells of a section's list, read from the section's settings.
 */
public class CommonListCellBaseUIParameters extends BaseUIParameters {

    public String mSectionId;

    public boolean mIsRtl;
    public boolean mShowInfos;
    public boolean mShowThumb;
    public boolean mShowSummary;

    public GBSettingsFont mTitleFont;
    public GBSettingsFont mSubtitleFont;

    public SettingsConstants.ThumbFormat mThumbFormat;
    public SettingsConstants.ThumbPosition mThumbPosition;
    public int mCesureOffset;
    public Bitmap mDefaultBitmap;

    public int mCellBackgroundColor;
    public int mBorderColor;
    public SettingsConstants.SeparatorType mDividerType;
    public int mDividerColor;

    public int mMarginLeft;
    public int mMarginTop;
    public int mMarginRight;
    public int mMarginBottom;

    public CommonListCellBaseUIParameters generateParameters(String sectionId) {
        mSectionId = sectionId;

        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
        mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
        mShowThumb = Settings.getGbsettingsSectionsShowthumb(sectionId);
        mShowSummary = Settings.getGbsettingsSectionsShowsummary(sectionId);

        mTitleFont = Settings.getGbsettingsSectionsTitlefont(sectionId);
        mSubtitleFont = Settings.getGbsettingsSectionsSubtitlefont(sectionId);

        // Thumbnail format, thumbnail position and the summary cut offset are stored as the
        // settings give them; nothing here checks their range.
        mThumbFormat = Settings.getGbsettingsSectionsThumbformat(sectionId);
        mThumbPosition = Settings.getGbsettingsSectionsThumbposition(sectionId);
        mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(sectionId);
        // The default thumbnail is fetched through DataManager from the section's configured image
        // URL.
        mDefaultBitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));

        // UiUtils.addOpacity merges the section's separate opacity setting into the background
        // color, producing a single color value.
        mCellBackgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsCellbackgroundcolor(sectionId),
                Settings.getGbsettingsSectionsCellbackgroundopacity(sectionId));
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
        mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);

        mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
        mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
        mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
        mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);

        return this;
    }
}
