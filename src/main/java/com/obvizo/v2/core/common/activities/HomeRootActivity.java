package com.obvizo.v2.core.common.activities;

import com.obvizo.migrantes.R;

/**
 * Root activity opening one section over the app's root (from a node, a link, a profile button...)
 */
public class HomeRootActivity extends RootActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.home_root_activity;
    }

    @Override
    protected int getContentId() {
        return R.id.root_home_content;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }
}
