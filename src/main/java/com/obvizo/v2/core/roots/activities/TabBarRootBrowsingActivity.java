package com.obvizo.v2.core.roots.activities;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.roots.views.tabbar.TabBarBottomRootMenuView;
import com.obvizo.v2.core.roots.views.tabbar.TabBarFullscreenRootMenuView;

/**
 * Root with a tab bar at the bottom of the screen; its "more" tab shows the other tabs in a fullscreen menu
 */
public class TabBarRootBrowsingActivity extends AbsRootBrowsingActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.browsing_root_tabbar_activity;
    }

    @Override
    protected void initRootMenu() {
        super.initRootMenu();
        ((TabBarBottomRootMenuView) mRootMenuView).attachFullscreenMenuView((TabBarFullscreenRootMenuView) findViewById(R.id.root_menu_fullscreen_view));
    }
}
