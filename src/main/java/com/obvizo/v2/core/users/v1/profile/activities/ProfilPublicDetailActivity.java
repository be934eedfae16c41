/*
 * Shows public user profiles as swipeable pages, one user per page. onCreate reads item ids, a
 * starting index and a section id from the intent extras, loads the matching users from the data
 * cache into mUsers, then builds the layout, navbar, section-styled background and ViewPager.
 * newFragment and nbFragments give the pages and their count from mUsers, so mUsers must be filled
 * before the pager is set up. Each selected page announces the user's display name for
 * accessibility.
 */
package com.obvizo.v2.core.users.v1.profile.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.users.v1.profile.fragments.ProfilePublicDetailFragment;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipeable detail screen showing one public user profile per page.
 */

public class ProfilPublicDetailActivity extends DetailSwipeActivity implements ViewPager.OnPageChangeListener {

    private List<GBUser> mUsers; // Users shown, one per page

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        ArrayList<String> itemsIds = bundle.getStringArrayList("items_ids");
        // The cache result is recast to a list of users through a raw List. It is stored before
        // the adapter is attached because nbFragments and newFragment read it.
        mUsers = (List<GBUser>) (List) DataManager.instance().getItemsFromCacheForDetails(itemsIds);

        // Bundle.getInt returns 0 when the key is absent, so a missing index opens the first page.
        int selectedItem = bundle.getInt("selectedItem");
        mSectionId = bundle.getString("sectionIndex");

        // Inflate the content layout
        LayoutInflater inflater = getLayoutInflater();
        // The layout is attached to mRootContainer here because the findViewById calls below
        // depend on it.
        inflater.inflate(R.layout.profil_public_detail_activity, mRootContainer, true);

        // Setup the navbar
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false,
                (ViewGroup) findViewById(R.id.navbar_container));
        addBackButtonToNavbar();

        ImageView mainBackground = (ImageView) findViewById(R.id.main_background);
        mainBackground.setImageDrawable(DataManager.instance()
                .getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        // A gradient or plain colour from the section settings is set as the background drawn
        // behind the section image.
        mainBackground.setBackground(UiUtils.getGradientOrColorDrawable(
                Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId),
                Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        mPager = (ViewPager) findViewById(R.id.viewpager); // Setup the Pager
        mPager.setAdapter(mPagerAdapter); // Add the Pager Adapter
        // The listener is registered before setCurrentItem, so moving to a nonzero index fires
        // onPageSelected and makes the announcement.
        mPager.addOnPageChangeListener(this); // Initialize listener
        // Refreshing after attaching makes the pager read the page count from nbFragments before
        // it jumps to the selected page.
        mPagerAdapter.notifyDataSetChanged();
        mPager.setCurrentItem(selectedItem);

        // Selecting the first page does not trigger onPageSelected, so announce it here
        if (selectedItem == 0) {
            AccessibilityUtils.Companion.announceAccessibilityEvent(this, mUsers.get(selectedItem).getDisplayName() + " " + Languages.getProfile());
        }
    }

    // returns a new fragment associated to the position wanted
    @Override
    protected Fragment newFragment(int position) {
        // The page position is used directly as an index into mUsers and is also passed to the
        // fragment.
        return ProfilePublicDetailFragment.newInstance(mSectionId, mUsers.get(position), position);
    }

    @Override
    protected int nbFragments() {
        return mUsers.size();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Empty
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Empty
    }

    @Override
    public void onPageSelected(int position) {
        // The spoken text joins the display name, a space and the localized profile label.
        AccessibilityUtils.Companion.announceAccessibilityEvent(this, mUsers.get(position).getDisplayName() + " " + Languages.getProfile());
    }
}
