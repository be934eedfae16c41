/*
 * Gathers the old grid browsing mode's display values into public fields: the title font, the
 * normal icon color, the header and footer switches and the bullet colors. The grid's views read
 * these fields after generateParameters has filled them.
 */
package com.obvizo.v2.core.roots.views.oldgrid;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

/**
 * UI parameters of the old grid menu and its elements
 */
public class OldGridBaseElementUIParams extends GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters {

    public GBSettingsFont mTitleFont;
    public int mIconColor;

    public boolean mHeaderEnabled;
    public boolean mFooterEnabled;

    public int bulletColor;
    public int bulletBackgroundColor;

    /**
     * Reads every field from BrowsingSettings for the given mode and returns this same instance,
     * so callers can create and fill it in one expression such as new
     * OldGridBaseElementUIParams().generateParameters(mode, location).
     */
    public OldGridBaseElementUIParams generateParameters(BrowsingSettings.GBBrowsingModeType mode, GBBaseBrowsingElementItem.BrowsingElementLocation location) {
        mTitleFont = BrowsingSettings.getGBSettingsRootBrowsingOverridableTitlefont(mode);
        mIconColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconnormalcolor(mode);

        mHeaderEnabled = BrowsingSettings.getGBSettingsRootBrowsingHeaderEnabled(mode);
        mFooterEnabled = BrowsingSettings.getGBSettingsRootBrowsingFooterEnabled(mode);

        bulletColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletcolor(mode);
        bulletBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletbackgroundcolor(mode);
        return this;
    }
}
