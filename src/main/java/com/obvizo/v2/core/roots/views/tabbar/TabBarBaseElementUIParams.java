/*
 * Holds the tab bar's display values for one browsing mode, read from BrowsingSettings by
 * generateParameters and returned as the same filled instance. TabBarFullscreenRootMenuView builds
 * one to paint its background, choosing between the image, the gradient and the plain color it
 * holds. The other fields cover the border, the title font, the icon and selected colors, the
 * separator between other elements and the bullet colors.
 */
package com.obvizo.v2.core.roots.views.tabbar;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.data.SettingsConstants;

/**
 * UI parameters of the tab bar, of its fullscreen "more" menu and of their elements
 */
public class TabBarBaseElementUIParams extends GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters {

    /**
     * TabBarFullscreenRootMenuView uses the first usable of backgroundImage, mBackgroundgradient
     * and backgroundColor. The color therefore shows only when the image is null or invalid and
     * the gradient is null or disabled.
     */
    public int backgroundColor;
    public GBSettingsGradient mBackgroundgradient;
    public GBSettingsImage backgroundImage;
    public int borderColor;

    public GBSettingsFont titleFont;
    public int iconNormalColor;
    public int iconSelectedColor;
    public int selectedBackgroundColor;

    /**
     * Separator style and color as given by the settings' other-separator entries.
     */
    public SettingsConstants.SeparatorType otherSeparatorType;
    public int otherSeparatorColor;

    public int bulletColor;
    public int bulletBackgroundColor;

    /**
     * Overwrites every field for the given mode and returns this, so a second call with another
     * mode fully replaces the first.
     */
    public TabBarBaseElementUIParams generateParameters(BrowsingSettings.GBBrowsingModeType mode, GBBaseBrowsingElementItem.BrowsingElementLocation location) {
        backgroundColor = BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolor(mode);
        mBackgroundgradient = BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolorgradient(mode);
        backgroundImage = BrowsingSettings.getGBSettingsRootBrowsingBackgroundimage(mode);
        borderColor = BrowsingSettings.getGBSettingsRootBrowsingBordercolor(mode);

        titleFont = BrowsingSettings.getGBSettingsRootBrowsingOverridableTitlefont(mode);
        iconNormalColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconnormalcolor(mode);
        iconSelectedColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconselectedcolor(mode);
        selectedBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableSelectedbackgroundcolor(mode);

        otherSeparatorType = BrowsingSettings.getGBSettingsRootBrowsingOtherSeparatortype(mode);
        otherSeparatorColor = BrowsingSettings.getGBSettingsRootBrowsingOtherSeparatorcolor(mode);

        bulletColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletcolor(mode);
        bulletBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletbackgroundcolor(mode);
        return this;
    }
}
