/*
 * Base activity for app screens; isVerticalNavigation compares the launching intent's
 * "navigationAnimation" extra with the VERTICAL animation type.
 */
package com.obvizo.v2.core.common.activities;

import androidx.appcompat.app.AppCompatActivity;

import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;

public class GBBaseActivity extends AppCompatActivity {

    protected boolean isVerticalNavigation() {
        return getIntent().getSerializableExtra("navigationAnimation") == NavigationAnimationUtils.NavigationAnimationType.VERTICAL;
    }
}
