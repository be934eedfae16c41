package com.obvizo.v2.core.roots.activities;

import com.obvizo.migrantes.R;

/**
 * Root whose menu is a grid of icons covering the screen when opened from the navbar (old grid menu)
 */
public class OldGridRootBrowsingActivity extends AbsRootBrowsingActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.browsing_root_oldgrid_activity;
    }
}
