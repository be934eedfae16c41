/*
 * Builds a shortcut element as a list of links. initUI clears the container from the inflated
 * layout, adds one OldGridMenuEShortcutChildView per link in list order, and then sets vertical
 * padding. The nested OldGridShortcutUIParams adds the title font and icon colour that the
 * children read, so generateParameters must run before initUI; otherwise the children get a null
 * font and colour 0. Every child shares the same listener, which receives the clicked link.
 */
package com.obvizo.v2.core.roots.views.oldgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

public class OldGridMenuEShortcutView extends RelativeLayout {

    private LinearLayout viewShortcutsContainer;

    public OldGridMenuEShortcutView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.browsing_oldgrid_shortcut_layout, this, true);
    }

    public OldGridMenuEShortcutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.browsing_oldgrid_shortcut_layout, this, true);
    }

    public OldGridMenuEShortcutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.browsing_oldgrid_shortcut_layout, this, true);
    }

    public void initUI(OldGridShortcutUIParams uiShortcutParams, GBBaseBrowsingElementShortcuts elementShortcut, GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener onElementIndicatorClickListener) {

        viewShortcutsContainer = findViewById(R.id.linear_shortcuts_container);
        // Clearing first makes initUI repeatable: a second call replaces the children instead of
        // appending another set.
        viewShortcutsContainer.removeAllViews();
        for(GBBaseBrowsingElementShortcuts.ElementShortcutLink shortcutLink : elementShortcut.getListLinks()) {
            addShortcutChild(uiShortcutParams, shortcutLink, onElementIndicatorClickListener, elementShortcut.getBrowsingElementLocation());
        }

        int padding = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
        // Only top and bottom padding are set; left and right are forced to 0, replacing any
        // horizontal padding from the layout.
        setPadding(0, padding , 0, padding);
    }

    /**
     * Needs viewShortcutsContainer, which only initUI assigns. Called earlier, it throws a
     * NullPointerException when adding the view. Each call builds a fresh child and appends it
     * after the existing ones.
     */
    public void addShortcutChild(OldGridShortcutUIParams uiShortcutParams, GBBaseBrowsingElementShortcuts.ElementShortcutLink elementShortcutLink, GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener onElementIndicatorClickListener, GBBaseBrowsingElementItem.BrowsingElementLocation location) {
        OldGridMenuEShortcutChildView view = new OldGridMenuEShortcutChildView(getContext());
        view.initUI(uiShortcutParams, elementShortcutLink, onElementIndicatorClickListener, location);
        viewShortcutsContainer.addView(view);
    }

    public LinearLayout getViewShortcutsContainer() {
        return viewShortcutsContainer;
    }

    /**
     * Carries the base parameters plus the shortcut-specific font and icon colour. The element
     * passed to the constructor is read only when generateParameters runs.
     */
    public static class OldGridShortcutUIParams extends OldGridBaseElementUIParams {


        private GBBaseBrowsingElementShortcuts elementShortcut;

        public GBSettingsFont shortcutsTitleFont;
        public int shortcutsIconColor;

        public OldGridShortcutUIParams(GBBaseBrowsingElementShortcuts elementItem) {
            super();
            elementShortcut = elementItem;
        }

        @Override
        public OldGridShortcutUIParams generateParameters(BrowsingSettings.GBBrowsingModeType mode, GBBaseBrowsingElementItem.BrowsingElementLocation location) {

            // The base fields are filled first, then the shortcut fields. Returning this allows
            // new OldGridShortcutUIParams(element).generateParameters(mode, location) in a single
            // expression.
            super.generateParameters(mode, location);

            // With a null element, shortcutsTitleFont stays null and shortcutsIconColor stays 0.
            if (elementShortcut != null) {
                shortcutsTitleFont = elementShortcut.getTitleFont();
                shortcutsIconColor = elementShortcut.getIconColor();
            }
            return this;
        }
    }

}
