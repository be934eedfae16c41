package com.obvizo.v2.core.roots.activities;

import com.obvizo.migrantes.R;

/**
 * Root whose menu list covers the screen when opened from the navbar (slate menu)
 */
public class SlateRootBrowsingActivity extends AbsRootBrowsingActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.browsing_root_slate_activity;
    }
}
