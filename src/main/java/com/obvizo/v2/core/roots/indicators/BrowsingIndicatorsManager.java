/*
 * Turns the element arrays of the root browsing settings into indicators, one list per menu part.
 * Header, body and footer go through createIndicators, which reads each node's type and id and
 * lets createIndicator pick the element and indicator classes for the mode; a type that the mode
 * has no case for is logged and left out. The tab bar mode takes a separate path: only
 * getOtherListIndicators builds it, keeping the link and bag nodes of the body and splitting them
 * between bottom tabs and the fullscreen menu of a "more" tab, while the other three getters give
 * an empty list in that mode. In every mode a bag element gets the commerce bag section as its
 * default link. The class keeps no state.
 */
package com.obvizo.v2.core.roots.indicators;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogin;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementSeparator;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.elements.oldgrid.OldGridBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.elements.oldgrid.OldGridBrowsingElementLogin;
import com.obvizo.v2.core.roots.elements.slate.SlateBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementCopyright;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementLogin;
import com.obvizo.v2.core.roots.elements.tabbar.TabBarBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.elements.tabbar.TabBarBrowsingElementMore;
import com.obvizo.v2.core.roots.indicators.common.CommonBrowsingESeparatorIndicator;
import com.obvizo.v2.core.roots.indicators.little_swipe.LittleSwipeBrowsingEClassicLinkIndicator;
import com.obvizo.v2.core.roots.indicators.little_swipe.LittleSwipeBrowsingELoginIndicator;
import com.obvizo.v2.core.roots.indicators.little_swipe.LittleSwipeBrowsingELogoIndicator;
import com.obvizo.v2.core.roots.indicators.oldgrid.OldGridBrowsingEBagClassicLinkIndicator;
import com.obvizo.v2.core.roots.indicators.oldgrid.OldGridBrowsingEClassicLinkIndicator;
import com.obvizo.v2.core.roots.indicators.oldgrid.OldGridBrowsingELoginIndicator;
import com.obvizo.v2.core.roots.indicators.oldgrid.OldGridBrowsingELogoIndicator;
import com.obvizo.v2.core.roots.indicators.oldgrid.OldGridBrowsingEShortcutsIndicator;
import com.obvizo.v2.core.roots.indicators.slate.SlateBrowsingEBagLinkIndicator;
import com.obvizo.v2.core.roots.indicators.slate.SlateBrowsingEClassicLinkIndicator;
import com.obvizo.v2.core.roots.indicators.slate.SlateBrowsingECopyrightIndicator;
import com.obvizo.v2.core.roots.indicators.slate.SlateBrowsingELoginIndicator;
import com.obvizo.v2.core.roots.indicators.slate.SlateBrowsingELogoIndicator;
import com.obvizo.v2.core.roots.indicators.slate.SlateBrowsingEShortcutsIndicator;
import com.obvizo.v2.core.roots.indicators.swipe.SwipeBrowsingEBagLinkIndicator;
import com.obvizo.v2.core.roots.indicators.swipe.SwipeBrowsingEClassicLinkIndicator;
import com.obvizo.v2.core.roots.indicators.swipe.SwipeBrowsingECopyrightIndicator;
import com.obvizo.v2.core.roots.indicators.swipe.SwipeBrowsingELoginIndicator;
import com.obvizo.v2.core.roots.indicators.tabbar.TabBarBrowsingEBottomLinkIndicator;
import com.obvizo.v2.core.roots.indicators.tabbar.TabBarBrowsingEFullscreenLinkIndicator;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Makes the indicators of the menu elements of the settings, for each part of a root menu.
 * Each call makes new indicators.
 */
public class BrowsingIndicatorsManager {

    private static final String TAG = BrowsingIndicatorsManager.class.getSimpleName();

    /**
     * Slots in the bottom bar; when there are more tabs than this, the last slot goes to the
     * "more" tab, so only the first four body tabs stay in the bar.
     */
    private static final int TABBAR_MAX_TABS = 5;

    /**
     * The three part getters differ only in the settings array and the location, and the location
     * also gives generated ids their prefix, such as "header_0".
     */
    public static List<GBBaseBrowsingElementIndicator> getHeaderListIndicators(BrowsingSettings.GBBrowsingModeType modeType) {
        return createIndicators(modeType, BrowsingSettings.getGBSettingsRootBrowsingHeaderElements(modeType), GBBaseBrowsingElementItem.BrowsingElementLocation.HEADER);
    }

    public static List<GBBaseBrowsingElementIndicator> getBodyListIndicators(BrowsingSettings.GBBrowsingModeType modeType) {
        return createIndicators(modeType, BrowsingSettings.getGBSettingsRootBrowsingBodyElements(modeType), GBBaseBrowsingElementItem.BrowsingElementLocation.BODY);
    }

    public static List<GBBaseBrowsingElementIndicator> getFooterListIndicators(BrowsingSettings.GBBrowsingModeType modeType) {
        return createIndicators(modeType, BrowsingSettings.getGBSettingsRootBrowsingFooterElements(modeType), GBBaseBrowsingElementItem.BrowsingElementLocation.FOOTER);
    }

    /**
     * The tabs of the tab bar (the body links of the settings). When they don't all fit, the last ones go to the
     * fullscreen menu of a "more" tab.
     */
    public static List<GBBaseBrowsingElementIndicator> getOtherListIndicators(BrowsingSettings.GBBrowsingModeType modeType) {
        List<GBBaseBrowsingElementIndicator> indicators = new ArrayList<>();
        // Any mode other than the tab bar has no tabs here, and its body is built by
        // getBodyListIndicators instead.
        if (modeType != BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR) {
            return indicators;
        }

        List<JsonNode> tabs = new ArrayList<>();
        // Other types, such as separators or logins, are dropped here without a warning; a node
        // with no type counts as a link.
        for (JsonNode node : BrowsingSettings.getGBSettingsRootBrowsingBodyElements(modeType)) {
            String type = getElementType(node);
            if ("link".equals(type) || "bag".equals(type)) {
                tabs.add(node);
            }
        }

        GBBaseBrowsingElementItem.BrowsingElementLocation location = GBBaseBrowsingElementItem.BrowsingElementLocation.BODY;
        // Exactly five tabs all fit, so the "more" tab appears only from six tabs upward.
        boolean withMoreTab = tabs.size() > TABBAR_MAX_TABS;
        for (int i = 0; i < tabs.size(); i++) {
            JsonNode node = tabs.get(i);
            // With seven tabs, indexes 0 to 3 stay in the bar and indexes 4 to 6 go to the
            // fullscreen menu.
            boolean onFullscreenMenu = withMoreTab && i >= TABBAR_MAX_TABS - 1;
            // The index counts only link and bag nodes, so a generated id such as "body_2" follows
            // the tab order, not the node's position in the body array.
            TabBarBrowsingElementClassicLink item = new TabBarBrowsingElementClassicLink(getElementId(node, location, i), node, location, onFullscreenMenu);
            if ("bag".equals(getElementType(node))) {
                // A bag tab opens the commerce bag section by default.
                item.setDefaultSectionLink(Settings.getSectionIdForModule(SettingsConstants.ModuleType.COMMERCE_BAG));
            }
            // Added just before the first fullscreen tab, so the list holds the bar tabs, then
            // "more", then the fullscreen tabs; its fixed id "more" and its node from the browsing
            // "other" settings do not go through getElementId.
            if (withMoreTab && i == TABBAR_MAX_TABS - 1) {
                indicators.add(new TabBarBrowsingEBottomLinkIndicator(new TabBarBrowsingElementMore("more", BrowsingSettings.getGBSettingsRootBrowsingOther(modeType), location)));
            }
            // Each tab is wrapped for where it appears: a fullscreen menu cell or a bottom bar
            // cell.
            indicators.add(onFullscreenMenu ? new TabBarBrowsingEFullscreenLinkIndicator(item) : new TabBarBrowsingEBottomLinkIndicator(item));
        }
        return indicators;
    }

    /**
     * Shared builder of the header, body and footer lists; in tab bar mode it returns an empty
     * list, because those tabs come from getOtherListIndicators.
     */
    private static List<GBBaseBrowsingElementIndicator> createIndicators(BrowsingSettings.GBBrowsingModeType modeType, JsonNode elements, GBBaseBrowsingElementItem.BrowsingElementLocation location) {
        List<GBBaseBrowsingElementIndicator> indicators = new ArrayList<>();
        if (modeType == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR) {
            return indicators;
        }
        int index = 0;
        for (JsonNode node : elements) {
            // The index goes up for every node, including one dropped below, so generated ids keep
            // the node's position in the settings array: if the node at position 1 is dropped, the
            // ids "body_0" and "body_2" remain.
            GBBaseBrowsingElementIndicator indicator = createIndicator(modeType, getElementType(node), getElementId(node, location, index++), node, location);
            if (indicator != null) {
                indicators.add(indicator);
            }
        }
        return indicators;
    }

    private static GBBaseBrowsingElementIndicator createIndicator(BrowsingSettings.GBBrowsingModeType modeType, String type, String id, JsonNode node, GBBaseBrowsingElementItem.BrowsingElementLocation location) {
        // Looked up on every call, whatever the type, though only the bag cases use it.
        String bagSectionId = Settings.getSectionIdForModule(SettingsConstants.ModuleType.COMMERCE_BAG);
        switch (modeType) {
            case BROWSING_MODE_SWIPE:
                switch (type) {
                    case "link":
                        return new SwipeBrowsingEClassicLinkIndicator(new SwipeBrowsingElementClassicLink(id, node, location));
                    case "bag":
                        SwipeBrowsingElementClassicLink swipeBag = new SwipeBrowsingElementClassicLink(id, node, location);
                        swipeBag.setDefaultSectionLink(bagSectionId);
                        return new SwipeBrowsingEBagLinkIndicator(swipeBag);
                    case "login":
                        return new SwipeBrowsingELoginIndicator(new SwipeBrowsingElementLogin(id, node, location));
                    case "copyright":
                        return new SwipeBrowsingECopyrightIndicator(new SwipeBrowsingElementCopyright(id, node, location));
                    case "separator":
                        // The separator indicator is shared by several modes, so the mode is
                        // passed to it instead of being fixed by the class.
                        return new CommonBrowsingESeparatorIndicator(new GBBaseBrowsingElementSeparator(id, node, location), modeType);
                }
                break;

            case BROWSING_MODE_SLATE:
                switch (type) {
                    case "link":
                        return new SlateBrowsingEClassicLinkIndicator(new SlateBrowsingElementClassicLink(id, node, location));
                    case "bag":
                        SlateBrowsingElementClassicLink slateBag = new SlateBrowsingElementClassicLink(id, node, location);
                        slateBag.setDefaultSectionLink(bagSectionId);
                        return new SlateBrowsingEBagLinkIndicator(slateBag);
                    case "login":
                        return new SlateBrowsingELoginIndicator(new GBBaseBrowsingElementLogin(id, node, location));
                    case "copyright":
                        return new SlateBrowsingECopyrightIndicator(new GBBaseBrowsingElementItem(id, node, location));
                    case "logo":
                        return new SlateBrowsingELogoIndicator(new GBBaseBrowsingElementItem(id, node, location));
                    case "shortcuts":
                        return new SlateBrowsingEShortcutsIndicator(new GBBaseBrowsingElementShortcuts(id, node, location));
                    case "separator":
                        return new CommonBrowsingESeparatorIndicator(new GBBaseBrowsingElementSeparator(id, node, location), modeType);
                }
                break;

            case BROWSING_MODE_OLDGRID:
                switch (type) {
                    case "link":
                        return new OldGridBrowsingEClassicLinkIndicator(new OldGridBrowsingElementClassicLink(id, node, location));
                    case "bag":
                        OldGridBrowsingElementClassicLink oldGridBag = new OldGridBrowsingElementClassicLink(id, node, location);
                        oldGridBag.setDefaultSectionLink(bagSectionId);
                        return new OldGridBrowsingEBagClassicLinkIndicator(oldGridBag);
                    case "login":
                        return new OldGridBrowsingELoginIndicator(new OldGridBrowsingElementLogin(id, node, location));
                    case "logo":
                        return new OldGridBrowsingELogoIndicator(new GBBaseBrowsingElementItem(id, node, location));
                    case "shortcuts":
                        return new OldGridBrowsingEShortcutsIndicator(new GBBaseBrowsingElementShortcuts(id, node, location));
                }
                break;

            case BROWSING_MODE_LITTLE_SWIPE:
                switch (type) {
                    case "link":
                        return new LittleSwipeBrowsingEClassicLinkIndicator(new GBBaseBrowsingElementClassicLink(id, node, location));
                    case "bag":
                        GBBaseBrowsingElementClassicLink littleSwipeBag = new GBBaseBrowsingElementClassicLink(id, node, location);
                        littleSwipeBag.setDefaultSectionLink(bagSectionId);
                        return new LittleSwipeBrowsingEClassicLinkIndicator(littleSwipeBag);
                    case "login":
                        return new LittleSwipeBrowsingELoginIndicator(new GBBaseBrowsingElementLogin(id, node, location));
                    case "logo":
                        return new LittleSwipeBrowsingELogoIndicator(new GBBaseBrowsingElementItem(id, node, location));
                    case "separator":
                        return new CommonBrowsingESeparatorIndicator(new GBBaseBrowsingElementSeparator(id, node, location), modeType);
                }
                break;

            default:
                break;
        }
        // Reached through the break of any unmatched inner switch and through the default branch.
        GBLog.w(TAG, "No " + type + " element in the " + modeType + " menu");
        return null;
    }

    /**
     * A missing type reads as "link", and the text is lowercased with a fixed locale so that, for
     * example, "Bag" matches "bag" whatever the device language.
     */
    private static String getElementType(JsonNode node) {
        return node.path("type").asText("link").toLowerCase(Locale.US);
    }

    /**
     * An absent or empty id is replaced by the location name and the index: the third BODY element
     * without an id becomes "body_2".
     */
    private static String getElementId(JsonNode node, GBBaseBrowsingElementItem.BrowsingElementLocation location, int index) {
        String id = node.path("id").asText("");
        return id.length() > 0 ? id : location.name().toLowerCase(Locale.US) + "_" + index;
    }
}
