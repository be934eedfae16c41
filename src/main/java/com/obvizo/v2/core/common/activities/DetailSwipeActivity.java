/*
 * Runs a ViewPager of detail pages whose fragments come from subclasses through newFragment and
 * nbFragments. onCreate inflates the layout and builds the adapter, but it does not set mPager,
 * mNavbar or mSectionId, and it does not give the adapter to a pager. The adapter records each
 * fragment it instantiates in mFragList by position, so getItem can return a live fragment instead
 * of building a new one.
 */
package com.obvizo.v2.core.common.activities;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;

import java.lang.ref.WeakReference;

/**
 * Activity swiping between the detail pages of a list of items: the subclass gives the page fragments
 */
public abstract class DetailSwipeActivity extends GBBaseActivity {

    protected String mSectionId;
    protected ViewGroup mRootContainer;
    protected CommonNavbar mNavbar;
    protected ViewPager mPager;
    protected FragmentStatePagerAdapter mPagerAdapter;
    /**
     * Weak references keyed by page position, so a cached fragment does not stay alive after the
     * pager drops it; destroyItem removes the entry for that position.
     */
    protected SparseArray<WeakReference<Fragment>> mFragList = new SparseArray<>();

    /** Hook of the detail screens whose overlays (e.g. a login gate) follow the user's login state. */
    protected void manageOverlayFragments(String sectionId) {
    }

    public void loginSuccessful() {
    }

    public void onLogoutDone() {
    }

    protected abstract Fragment newFragment(int position);

    protected abstract int nbFragments();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_swipe_activity);
        mRootContainer = (ViewGroup) findViewById(R.id.root_container);
        mPagerAdapter = new DetailPagerAdapter();
    }

    /**
     * mNavbar must already be set before this is called. A screen opened with the vertical
     * animation gets a close button and any other screen gets a back button; both buttons finish
     * the activity.
     */
    protected void addBackButtonToNavbar() {
        CommonNavbarButton backButton = isVerticalNavigation()
                ? CommonNavbarButton.createCloseButton(this, mSectionId)
                : CommonNavbarButton.createBackButton(this, mSectionId);
        mNavbar.addLeftButton(backButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mNavbar.notifyLeftButtonShown();
    }

    private class DetailPagerAdapter extends FragmentStatePagerAdapter {

        DetailPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            WeakReference<Fragment> fragment = mFragList.get(position);
            // A cleared or absent reference falls back to newFragment, so a page whose fragment
            // was garbage collected is built again for that position.
            return fragment != null && fragment.get() != null ? fragment.get() : newFragment(position);
        }

        @Override
        public int getCount() {
            return nbFragments();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragList.put(position, new WeakReference<>(fragment));
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mFragList.remove(position);
            super.destroyItem(container, position, object);
        }
    }
}
