/*
 * Sets up a screen whose background image and gradient or color come from the section's settings.
 * A navbar is built into navbar_container, and mContent is exposed as the view that holds the page
 * content.
 */
package com.obvizo.v2.core.common.activities;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

/**
 * Activity made of a collapsed navbar over a content view, for the pages opened over a section (browser, comments...)
 */
public class GBNavbarActivity extends GBBaseActivity {

    protected String mSectionId;
    protected CommonNavbar mNavBar;
    protected ViewGroup mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navbar_activity);

        // Every settings lookup below and the navbar itself use this id as it comes from the
        // intent.
        mSectionId = getIntent().getStringExtra("sectionId");
        mContent = (ViewGroup) findViewById(R.id.content);

        ImageView background = (ImageView) findViewById(R.id.main_background);
        background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        background.setBackground(UiUtils.getGradientOrColorDrawable(
                Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId),
                Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        // The collapsed flag comes from isNavbarCollapsed, so a subclass that overrides that
        // method changes the navbar built here.
        mNavBar = NavbarUtils.generateNavbar(this, mSectionId, -1, isNavbarCollapsed(), false, (ViewGroup) findViewById(R.id.navbar_container));
    }

    /**
     * This always returns true here; overriding it is the way a subclass changes the flag passed
     * to generateNavbar.
     */
    public boolean isNavbarCollapsed() {
        return true;
    }
}
