/*
 * Shows a NotFoundFragment for the section id passed in the intent, inside a simple navbar with
 * back and close buttons. When the activity was opened from a notification or an external deep
 * link, finishing it first starts the navigation screen for that section, so the user lands inside
 * the app instead of leaving it.
 */
package com.obvizo.v2.core.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.fragments.NotFoundFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;

public class NotFoundActivity extends GBBaseActivity {

    private ViewGroup mContent;
    private String mSectionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.home_root_activity);

        mContent = (ViewGroup) findViewById(R.id.root_home_content);

        // May be null when the intent carries no sectionId; it is passed to the fragment as is.
        mSectionId = getIntent().getStringExtra("sectionId");

        if (savedInstanceState == null) {
            // Only on a fresh start; after recreation the fragment manager restores the fragment
            // itself, and adding it again would stack a second copy.
            pushFragment();
        } else if (getSupportFragmentManager().findFragmentById(mContent.getId()) instanceof SimpleNavbarFragment) {
            // the restored fragment's navbar buttons are not part of its saved state
            SimpleNavbarFragment fragment = (SimpleNavbarFragment) getSupportFragmentManager().findFragmentById(mContent.getId());
            fragment.showBackButton(true);
            fragment.showCloseButton(isVerticalNavigation());
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity directly instead of popping the fragment back stack, so the
        // deep-link handling in finish always runs.
        finish();
    }

    @Override
    public void finish() {
        // Both flags default to false, so a plain in-app launch just finishes.
        if (getIntent().getBooleanExtra("isNotification", false)
                || getIntent().getBooleanExtra("isExternalDeepLink", false)) {

            final Intent homeIntent;
            final String sectionId = getIntent().getStringExtra("sectionId");
            // Without a section id there is no navigation target, and the activity simply closes.
            if (sectionId != null) {
                homeIntent = NavigationAndDetailsFactory.getNavigationIntent(this, sectionId);
            } else {
                homeIntent = null;
            }
           
            if (homeIntent != null) {
                startActivity(homeIntent);
            }
        }
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void pushFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        SimpleNavbarFragment fragment = NotFoundFragment.newInstance(mSectionId);
        fragment.showBackButton(true);
        fragment.showCloseButton(isVerticalNavigation());
        ft.add(mContent.getId(), fragment);
        ft.addToBackStack(null);
        ft.commit();
    }
}
