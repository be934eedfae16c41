/*
 * A swipe root in which a DrawerLayout owns the menu's open state. showMenu, hideMenu and
 * isMenuVisible are redirected to the drawer, so the inherited flag is not used. The drawer
 * listener forwards the opened and closed events to the menu view. The view is therefore told both
 * when the user swipes and when code opens or closes the drawer.
 */
package com.obvizo.v2.core.roots.activities;

import android.os.Bundle;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.obvizo.migrantes.R;

/**
 * Root whose menu slides from the side of the screen (swipe menu)
 */
public class SwipeRootBrowsingActivity extends AbsRootBrowsingActivity {

    /**
     * Set only after super.onCreate returns; the menu overrides below read it.
     */
    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.root_menu_drawer_layout);
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                mRootMenuView.onShowMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mRootMenuView.onHiddingMenu();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.browsing_root_swipe_activity;
    }

    @Override
    protected void showMenu() {
        mDrawerLayout.openDrawer(mRootMenuView);
    }

    @Override
    protected void hideMenu() {
        mDrawerLayout.closeDrawer(mRootMenuView);
    }

    @Override
    protected boolean isMenuVisible() {
        return mDrawerLayout.isDrawerOpen(mRootMenuView);
    }
}
