/*
 * Gathers the swipe menu's display values from BrowsingSettings for one browsing mode: background
 * color, gradient and images, header, body and footer layout, overridable title and icon styling,
 * and bullet colors. generateParameters fills every public field in one pass and returns the same
 * instance. On the way it turns alignment strings into Android Gravity constants, so the menu
 * views can pass them straight to setGravity. SwipeMenuECopyrightView, for one, reads the header,
 * footer and body gravities and background colors from it.
 */
package com.obvizo.v2.core.roots.views.swipe;

import android.view.Gravity;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.data.Settings;

/**
 * UI parameters of the swipe menu and its elements
 */
public class SwipeBaseElementUIParams extends GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters {

    /**
     * Background choices for the menu; each is filled independently of the others, so a view
     * reading them decides which of color, gradient or image to show.
     */
    public int mBackgroundcolor;
    public GBSettingsGradient mBackgroundgradient;
    public GBSettingsImage mBackgroundimage;
    public GBSettingsImage mSelectedBackgroundimage;

    public boolean mHeaderEnabled;
    public boolean mHeaderFloating;
    public int mHeaderBackgroundcolor;
    public int mHeaderHorizontalAlignGravity;
    public int mHeaderMarginLeft;

    /**
     * Body rows: cell height and left margin come straight from the settings, while both
     * alignments are stored as Gravity flags.
     */
    public int mBodyCellheight;
    public int mBodyHorizontalAlignGravity;
    public int mBodyVerticalAlignGravity;
    public int mBodyMarginLeft;

    public boolean mFooterEnabled;
    public boolean mFooterFloating;
    public int mFooterBackgroundcolor;
    public int mFooterHorizontalAlignGravity;
    public int mFooterMarginLeft;

    /**
     * Title, icon and selected-state styling read from the settings' overridable group.
     */
    public GBSettingsFont mOverridableTitleFont;
    public int mOverridableIconNormalcolor;
    public int mOverridableIconSelectedcolor;
    public boolean mOverridableShowIcon;
    public int mOverridableSelectedBackgroundcolor;

    public int bulletColor;
    public int bulletBackgroundColor;

    public SwipeBaseElementUIParams generateParameters(BrowsingSettings.GBBrowsingModeType mode, GBBaseBrowsingElementItem.BrowsingElementLocation location) {
        mBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolor(mode);
        mBackgroundgradient = BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolorgradient(mode);
        mBackgroundimage = BrowsingSettings.getGBSettingsRootBrowsingBackgroundimage(mode);
        mSelectedBackgroundimage = BrowsingSettings.getGBSettingsRootBrowsingSelectedbackgroundimage(mode);

        mHeaderEnabled = BrowsingSettings.getGBSettingsRootBrowsingHeaderEnabled(mode);
        mHeaderFloating = BrowsingSettings.getGBSettingsRootBrowsingHeaderFloating(mode);
        mHeaderBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingHeaderBackgroundcolor(mode);
        // The horizontal align setting is converted by
        // Settings.convertHorizontalSettingsAlignToGravity with Gravity.LEFT given as its second
        // argument; the header, body and footer all use this same call.
        mHeaderHorizontalAlignGravity = Settings.convertHorizontalSettingsAlignToGravity(BrowsingSettings.getGBSettingsRootBrowsingHeaderHorizontalalign(mode), Gravity.LEFT);
        mHeaderMarginLeft = BrowsingSettings.getGBSettingsRootBrowsingHeaderMarginleft(mode);

        mBodyCellheight = BrowsingSettings.getGBSettingsRootBrowsingBodyCellheight(mode);
        mBodyHorizontalAlignGravity = Settings.convertHorizontalSettingsAlignToGravity(BrowsingSettings.getGBSettingsRootBrowsingBodyHorizontalalign(mode), Gravity.LEFT);
        // Only the body has a vertical alignment, and it goes through the local converter below
        // rather than a Settings helper.
        mBodyVerticalAlignGravity = convertVerticalAlignToGravity(BrowsingSettings.getGBSettingsRootBrowsingBodyVerticalalign(mode));
        mBodyMarginLeft = BrowsingSettings.getGBSettingsRootBrowsingBodyMarginleft(mode);

        mFooterEnabled = BrowsingSettings.getGBSettingsRootBrowsingFooterEnabled(mode);
        mFooterFloating = BrowsingSettings.getGBSettingsRootBrowsingFooterFloating(mode);
        mFooterBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingFooterBackgroundcolor(mode);
        mFooterHorizontalAlignGravity = Settings.convertHorizontalSettingsAlignToGravity(BrowsingSettings.getGBSettingsRootBrowsingFooterHorizontalalign(mode), Gravity.LEFT);
        mFooterMarginLeft = BrowsingSettings.getGBSettingsRootBrowsingFooterMarginleft(mode);

        mOverridableTitleFont = BrowsingSettings.getGBSettingsRootBrowsingOverridableTitlefont(mode);
        mOverridableIconNormalcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconnormalcolor(mode);
        mOverridableIconSelectedcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconselectedcolor(mode);
        mOverridableShowIcon = BrowsingSettings.getGBSettingsRootBrowsingOverridableShowicon(mode);
        mOverridableSelectedBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableSelectedbackgroundcolor(mode);

        bulletColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletcolor(mode);
        bulletBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletbackgroundcolor(mode);
        return this;
    }

    /**
     * Maps a vertical align setting to a Gravity flag, ignoring case: "Center" gives
     * CENTER_VERTICAL and "BOTTOM" gives BOTTOM. Any other text falls through to TOP, including an
     * unknown word or null, because equalsIgnoreCase on the literal returns false for it.
     */
    private static int convertVerticalAlignToGravity(String align) {
        if ("center".equalsIgnoreCase(align)) {
            return Gravity.CENTER_VERTICAL;
        } else if ("bottom".equalsIgnoreCase(align)) {
            return Gravity.BOTTOM;
        }
        return Gravity.TOP;
    }
}
