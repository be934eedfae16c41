/*
 * Holds the values the little swipe menu reads from the browsing settings. generateParameters
 * fills every field for a given browsing mode and returns the same object, so it can be chained
 * straight after the constructor. The values cover the menu's width, its background (color,
 * gradient and image), whether the header and footer are shown and their colors, the body cell
 * height and horizontal alignment, the title font, the icon and selection colors, and the bullet
 * colors.
 */
package com.obvizo.v2.core.roots.views.little_swipe;

import android.view.Gravity;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.data.Settings;

/**
 * UI parameters of the little swipe menu (a narrow side menu of icons and short titles) and its elements
 */
public class LittleSwipeBaseElementUIParams extends GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters {

    /**
     * The menu width type read from the settings for the mode.
     */
    public BrowsingSettings.BrowsingWidthType mWidth;

    /**
     * The background color, gradient and image are all read. This class does not decide which of
     * the three a view applies.
     */
    public int mBackgroundcolor;
    public GBSettingsGradient mBackgroundgradient;
    public GBSettingsImage mBackgroundimage;

    /**
     * Enable flags and background colors for the header and footer.
     */
    public boolean mHeaderEnabled;
    public int mHeaderBackgroundcolor;
    public boolean mFooterEnabled;
    public int mFooterBackgroundcolor;

    /**
     * The fields from here down apply to body cells. The title font and the icon, selection and
     * bullet colors are read from the overridable group of settings.
     */
    public int mBodyCellheight;
    public int mHorizontalAlignGravity;
    public GBSettingsFont mTitleFont;
    public int mIconNormalcolor;
    public int mIconSelectedcolor;
    public int mSelectedBackgroundcolor;

    public int bulletColor;
    public int bulletBackgroundColor;

    /**
     * Each field is overwritten from BrowsingSettings for the given mode, so calling this again on
     * the same object refreshes every value. The location argument is not read.
     */
    public LittleSwipeBaseElementUIParams generateParameters(BrowsingSettings.GBBrowsingModeType mode, GBBaseBrowsingElementItem.BrowsingElementLocation location) {
        mWidth = BrowsingSettings.getGBSettingsRootBrowsingWidthSize(mode);

        mBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolor(mode);
        mBackgroundgradient = BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolorgradient(mode);
        mBackgroundimage = BrowsingSettings.getGBSettingsRootBrowsingBackgroundimage(mode);

        mHeaderEnabled = BrowsingSettings.getGBSettingsRootBrowsingHeaderEnabled(mode);
        mHeaderBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingHeaderBackgroundcolor(mode);
        mFooterEnabled = BrowsingSettings.getGBSettingsRootBrowsingFooterEnabled(mode);
        mFooterBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingFooterBackgroundcolor(mode);

        mBodyCellheight = BrowsingSettings.getGBSettingsRootBrowsingBodyCellheight(mode);
        // The settings alignment is converted to an Android Gravity value, with
        // Gravity.CENTER_HORIZONTAL passed as the fallback.
        mHorizontalAlignGravity = Settings.convertHorizontalSettingsAlignToGravity(BrowsingSettings.getGBSettingsRootBrowsingHorizontalalign(mode), Gravity.CENTER_HORIZONTAL);
        mTitleFont = BrowsingSettings.getGBSettingsRootBrowsingOverridableTitlefont(mode);
        mIconNormalcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconnormalcolor(mode);
        mIconSelectedcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconselectedcolor(mode);
        mSelectedBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableSelectedbackgroundcolor(mode);

        bulletColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletcolor(mode);
        bulletBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletbackgroundcolor(mode);
        // Returning this allows a one-line new
        // LittleSwipeBaseElementUIParams().generateParameters(mode, location) call.
        return this;
    }
}
