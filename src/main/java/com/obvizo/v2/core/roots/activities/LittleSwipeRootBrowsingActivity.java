package com.obvizo.v2.core.roots.activities;

import com.obvizo.migrantes.R;

/**
 * Root whose narrow menu of icons slides from the side of the screen (little swipe menu)
 */
public class LittleSwipeRootBrowsingActivity extends SwipeRootBrowsingActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.browsing_root_little_swipe_activity;
    }
}
