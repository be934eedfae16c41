/*
 * Hosts one section's fragment in a content view and lets that section push fragments over it on
 * the back stack and pop them again. The section comes from the intent's sectionId extra, or the
 * root's first section when that extra is invalid, and each new intent rebuilds it from scratch.
 * Lifecycle callbacks keep application-wide counters, and those counters drive the starting and
 * stopping of stats tracking. Subclasses pick the layout and the content view through getLayoutId
 * and getContentId.
 */
package com.obvizo.v2.core.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.routes.FragmentFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.roots.BrowsingSettings;

/**
 * Activity showing a section, in which the section's fragments push and pop their pages
 */
public class RootActivity extends GBBaseActivity {

    private static final String TAG = RootActivity.class.getSimpleName();

    public interface SubsectionChangeListener {
        void notifyChangeSubsection(int tag);
    }

    public interface SortingChangeListener {
        void notifyChangeSorting(int position);
    }

    protected String mSectionId;
    protected ViewGroup mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each instance adds one here and removes it in onDestroy.
        GBApplication.incrementNavigationDepth();

        setContentView(getLayoutId());
        mContent = (ViewGroup) findViewById(getContentId());

        // On recreation the fragment manager restores the fragments itself, so only the section id
        // is read back; calling showSection again would replace the restored fragment and lose its
        // state.
        if (savedInstanceState == null) {
            showSection(getIntent());
        } else {
            mSectionId = savedInstanceState.getString("sectionId");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Empties the whole back stack before the new section is shown, so back no longer returns
        // to pages of the previous section.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        showSection(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("sectionId", mSectionId);
    }

    @Override
    protected void onStart() {
        // The counter goes up here and down in onStop. Tracking stops when
        // getCounterStateForBackground reports 0 and starts again here whenever it is not
        // tracking.
        GBApplication.incrementCounter();
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
        }
        StatsManager.getInstance().startTrackingExternStats(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        GBApplication.decrementCounter();
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GBApplication.decrementNavigationDepth();
    }

    protected int getLayoutId() {
        return R.layout.root_activity;
    }

    protected int getContentId() {
        return R.id.root_activity_content;
    }

    private void showSection(Intent intent) {
        String sectionId = intent.getStringExtra("sectionId");
        // An absent or invalid sectionId falls back to the root's first section, and an absent
        // subsection_index becomes -1.
        if (!Utils.isStringValid(sectionId)) {
            sectionId = BrowsingSettings.getRootFirstSectionSectionId();
        }
        showSection(sectionId, intent.getIntExtra("subsection_index", -1));
    }

    public void showSection(String sectionId, int subsectionIndex) {
        GBLog.i(TAG, "Showing section " + sectionId);
        mSectionId = sectionId;
        Fragment fragment = FragmentFactory.createFragment(sectionId, subsectionIndex);
        // replace puts this fragment in place of the current one without a back stack entry, so it
        // becomes the base page that popFragments stops at.
        getSupportFragmentManager().beginTransaction().replace(mContent.getId(), fragment).commit();
    }

    public void pushFragment(String sectionId, Fragment fragment, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
        pushFragment(sectionId, fragment, enterAnim, exitAnim, popEnterAnim, popExitAnim, false);
    }

    /**
     * Shows the fragment over the current one, going back to it on back.
     * keepCurrentFragment: the current fragment stays (with its state) under the new one instead of being replaced
     */
    public void pushFragment(String sectionId, Fragment fragment, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim, boolean keepCurrentFragment) {
        if (fragment instanceof SimpleNavbarFragment) {
            ((SimpleNavbarFragment) fragment).showBackButton(true);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim);
        // With add, the current fragment keeps its view under the new one; with replace, its view
        // is destroyed and then rebuilt when the entry is popped.
        if (keepCurrentFragment) {
            ft.add(mContent.getId(), fragment);
        } else {
            ft.replace(mContent.getId(), fragment);
        }
        // The entry is named after the section id; popping it reverses the add or replace using
        // the pop animations.
        ft.addToBackStack(sectionId);
        ft.commit();
    }

    public void popFragments() {
        // Pops one pushed page, or closes the activity when only the base page is left.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
