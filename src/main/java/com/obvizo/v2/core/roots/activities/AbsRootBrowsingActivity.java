/*
 * A base root activity that pairs the root menu view with the section shown beside it and routes
 * menu clicks to sections or links. onCreate finds the menu view, lets subclasses build it through
 * initRootMenu, adds its elements and marks the current section, then listens for local broadcasts
 * that toggle or hide the menu. Menu visibility is read and changed only through showMenu,
 * hideMenu and isMenuVisible, which subclasses override together when a widget such as a drawer
 * owns that state. Each subclass supplies the layout, which must hold R.id.root_menu_view, since
 * onCreate calls into it without a null check.
 */
package com.obvizo.v2.core.roots.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * The app's root: the root menu of the settings (R.id.root_menu_view) beside the section it opened
 * (in R.id.root_menu_activity_container). Choosing a section of the menu opens it in the root.
 */
public abstract class AbsRootBrowsingActivity extends RootActivity implements GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener {

    /**
     * Set in onCreate and null before that, which is why showSection checks it.
     */
    protected AbsRootMenuView mRootMenuView;
    /**
     * Only the default showMenu, hideMenu and isMenuVisible read or write this flag.
     */
    private boolean mMenuVisible;

    private final BroadcastReceiver mMenuActionsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A toggle opens a hidden menu. Every other case, a hide action or a toggle while the
            // menu is open, closes the menu when it is visible and does nothing otherwise.
            if (BrowsingMenuControllerHelper.ACTION_TOGGLE_MENU_VISIBILITY.equals(intent.getAction()) && !isMenuVisible()) {
                showMenu();
            } else if (isMenuVisible()) {
                hideMenu();
            }
        }
    };

    /**
     * @return the root activity of this kind of root menu
     */
    public static Class<? extends AbsRootBrowsingActivity> getRootActivityClass(BrowsingSettings.GBBrowsingModeType browsingModeType) {
        // Slate, tab bar, old grid and little swipe each map to their own activity; any other mode
        // falls back to the swipe root.
        switch (browsingModeType) {
            case BROWSING_MODE_SLATE:
                return SlateRootBrowsingActivity.class;
            case BROWSING_MODE_TABBAR:
                return TabBarRootBrowsingActivity.class;
            case BROWSING_MODE_OLDGRID:
                return OldGridRootBrowsingActivity.class;
            case BROWSING_MODE_LITTLE_SWIPE:
                return LittleSwipeRootBrowsingActivity.class;
            default:
                return SwipeRootBrowsingActivity.class;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRootMenuView = (AbsRootMenuView) findViewById(R.id.root_menu_view);
        // Subclasses hook in here; the tab bar root uses it to attach its fullscreen menu before
        // the elements are added on the next line.
        initRootMenu();
        mRootMenuView.addBrowsingIndicators();
        // mSectionId comes from RootActivity. Marking it here covers a section shown before the
        // menu view existed, which showSection skips while mRootMenuView is null.
        mRootMenuView.setSelectedSectionId(mSectionId);

        IntentFilter filter = new IntentFilter();
        filter.addAction(BrowsingMenuControllerHelper.ACTION_TOGGLE_MENU_VISIBILITY);
        filter.addAction(BrowsingMenuControllerHelper.ACTION_HIDE_MENU);
        // This registration is paired with the unregistration in onDestroy, so the receiver lives
        // exactly as long as the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMenuActionsReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The login element follows the user's session
        mRootMenuView.refreshUIElements();
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before super.onDestroy, so no broadcast reaches the
        // activity once it is being destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMenuActionsReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open menu, and goes to the usual handling only when the menu is
        // already closed.
        if (isMenuVisible()) {
            hideMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected abstract int getLayoutId();

    @Override
    protected int getContentId() {
        // Sections are placed in this container, beside the menu view.
        return R.id.root_menu_activity_container;
    }

    /**
     * Builds the menu's views, before its elements are added
     */
    protected void initRootMenu() {
        mRootMenuView.initMenuUI(this);
    }

    @Override
    public void showSection(String sectionId, int subsectionIndex) {
        super.showSection(sectionId, subsectionIndex);
        // The menu is built after the first section is shown
        if (mRootMenuView != null) {
            mRootMenuView.setSelectedSectionId(sectionId);
        }
    }

    @Override
    public void onClick(GBBaseBrowsingElementItem browsingElementItem) {
        GBLinkNavigation link = browsingElementItem.getLinkNavigation();
        // An element with no link, or an invalid one, does nothing, and the menu stays as it is.
        if (link == null || !link.isLinkValid()) {
            return;
        }
        // The menu is closed before any navigation, whichever branch follows.
        if (isMenuVisible()) {
            hideMenu();
        }

        // A section link replaces the whole back stack with that section, unless the section's
        // type is CLICKTO, which falls through to the generic link opener below.
        if (link.getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SECTION
                && Settings.getGbsettingsSectionsType(link.getSectionid()) != SettingsConstants.ModuleType.CLICKTO) {
            // Popping with a null name and POP_BACK_STACK_INCLUSIVE empties the fragment back
            // stack at once, before the new section is shown.
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            showSection(link.getSectionid(), -1);
        } else if (link.getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_HOME) {
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // Home acts like a section link to the root's first section.
            showSection(BrowsingSettings.getRootFirstSectionSectionId(), -1);
        } else {
            // Every other link type, including CLICKTO sections, goes to the navigation
            // controller.
            GBLinkNavigationController.openLinkNavigation(this, link, true);
        }
    }

    /**
     * The default versions only record the flag and tell the view. Subclasses with their own menu
     * widget replace all three methods together.
     */
    protected void showMenu() {
        mMenuVisible = true;
        mRootMenuView.onShowMenu();
    }

    protected void hideMenu() {
        mMenuVisible = false;
        mRootMenuView.onHiddingMenu();
    }

    protected boolean isMenuVisible() {
        return mMenuVisible;
    }
}
