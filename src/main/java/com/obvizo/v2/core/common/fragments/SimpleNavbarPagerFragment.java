/*
 * Adds ViewPager-driven subsection switching to the base navbar fragment. onCreateView sets up
 * whichever category selector the section's template names and selects the current subsection. A
 * subclass supplies the pager with setPager and then calls initPagerBehaviour, which routes every
 * page change through setSelection to update the selector and navbar title. Selector taps come
 * back through notifyChangeSubsection, which moves the pager. setPager must run before
 * initPagerBehaviour, notifyChangeSubsection or onViewStateRestored, since each of them
 * dereferences mPager.
 */
package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.PagerBaseIndicatorDots;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public abstract class SimpleNavbarPagerFragment extends SimpleNavbarFragment implements RootActivity.SubsectionChangeListener {

    /**
     * Null until setPager is called.
     */
    private ViewPager mPager;
    /**
     * This field is separate from the base field of the same name. Base-class code, including
     * computeUnderNavbarHeight, keeps reading the base value.
     */
    public SettingsConstants.CategoryTemplate mCategoryTemplate;
    /**
     * Recorded only for the log in onViewStateRestored.
     */
    private int mSubsectionIndexInInitBehaviour = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = super.onCreateView(inflater, container, savedInstanceState);

        mAdView.initializeAdBanner(mSectionId);

        // Unlike the base class, this ignores mLocalCategoryEnabled. The template is read from
        // settings and reset to NONE when there are fewer than two subsections.
        mCategoryTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);

        if (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) &&
                Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
            if (mCategoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
                mCircleBand.setVisibility(View.VISIBLE);
                mCircleBand.initUI(getActivity(), mSectionId, this);
                mCircleBand.selectSubsection(mSubsectionIndex);
            } else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.ICON_CIRCLEBAND) {
                mCategorieIconCircleBand.initUI(getActivity(), mSectionId, this);
                mCategorieIconCircleBand.selectSubsection(mSubsectionIndex);
                // The icon band is not made visible here; the logo click toggles it and the arrow
                // shows it can be opened.
                mNavbar.setLogoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mIsIconCircleShown) {
                            collapseIconCircle();
                        } else {
                            expandIconCircle();
                        }
                    }
                });
                mNavbar.showCircleBandArrow(true);
            } else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.PAGER) {
                mViewPagerIndicatorDots.setVisibility(View.VISIBLE);
                // Binds whatever mPager holds at this point. setPager binds the dots again when
                // this class's template is PAGER.
                mViewPagerIndicatorDots.setViewPager(mPager, PagerBaseIndicatorDots.DEFAULT_DESIGN_TYPE, Settings.getGbsettingsSectionsCategoriesPagerOffcolor(mSectionId),
                        Settings.getGbsettingsSectionsCategoriesPagerOncolor(mSectionId));
                mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionsCategoriesPagerBackgroundcolor(mSectionId),
                        Settings.getGbsettingsSectionsCategoriesPagerBackgroundopacity(mSectionId));
            } else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.DROPDOWN) {
                mCategorieDropdown.setVisibility(View.VISIBLE);
                mCategorieDropdown.initUI(getActivity(), mSectionId, this);
                mCategorieDropdown.selectSubsection(mSubsectionIndex);
            }
        } else {
            mCategoryTemplate = SettingsConstants.CategoryTemplate.NONE;
        }

        return root;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void notifyChangeSubsection(int tag) {
        // Callback from the category selectors. Animating the pager fires onPageSelected when the
        // page actually changes, which then runs setSelection. A "Did Appear" event is tracked
        // with the subsection title.
        mSubsectionIndex = tag;

        mPager.setCurrentItem(tag, true);

        StatsManager.getInstance().trackEvent("category", "Did Appear", Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, tag));

    }

    protected void initPagerBehaviour() {

        // Uses the subsection count when it is non-zero and subsections are enabled, otherwise 1.
        // Because of the min, any positive count gives an offscreen limit of 1; for example, a
        // count of 5 gives 1.
        int maxSections = Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) != 0 &&
                Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) ? Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) : 1;
        mPager.setOffscreenPageLimit(Math.min(maxSections, 1));

        // Changing the pager and positionning
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // This method will be invoked when the current page is
            // scrolled
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // This method will be invoked when a new page becomes
            // selected.
            @Override
            public void onPageSelected(int position) {
                // Every page change passes through setSelection, keeping the selector and navbar
                // title in line with the pager.
                setSelection(position);
            }

            // Called when the scroll state changes:
            // SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING,
            // SCROLL_STATE_SETTLING
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Index 0 is already the pager's starting page, and a negative index from recoverBundle is
        // skipped here.
        if (mSubsectionIndex > 0) {
            mPager.setCurrentItem(mSubsectionIndex, true);
        }
        GBLog.i("onViewCreated initBehaviour", "subections index = " + mSubsectionIndex);

        // Called directly so the selector and title match the index even when the pager did not
        // move.
        setSelection(mSubsectionIndex);
        mSubsectionIndexInInitBehaviour = mSubsectionIndex;
    }

    public void setSelection(int index) {

        // The first matching selector is updated: the circle band if shown, else the icon band if
        // initialized, else the dropdown if initialized. The navbar title and state are then
        // refreshed.
        mSubsectionIndex = index;

        // Scroll the circleband
        if (mCircleBand.isShown()) {
            mCircleBand.selectSubsection(index);
        } else if (mCategorieIconCircleBand.hasBeenInitialized()) {
            mCategorieIconCircleBand.selectSubsection(index);
        } else if (mCategorieDropdown.hasBeenInitialized()) {
            mCategorieDropdown.selectSubsection(index);
        }

        mNavbar.refreshNavbarTitle(mSectionId, mSubsectionIndex);

        mNavbar.refreshNavbarState(0);


    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Only logs the indexes. It reads mPager, so the pager must already be set when the view
        // state is restored.
        GBLog.i("onViewStateRestored", "subections index = " + mSubsectionIndex + " and savedInstance = null ?" +
                String.valueOf(savedInstanceState == null) + " init subsection index = " + mSubsectionIndexInInitBehaviour +
                " pager current item " + mPager.getCurrentItem());
        super.onViewStateRestored(savedInstanceState);
    }


    public void setPager(ViewPager pager) {
        mPager = pager;
        // Checks this class's template, so it only binds when onCreateView has already chosen
        // PAGER.
        if (mCategoryTemplate == SettingsConstants.CategoryTemplate.PAGER) {
            mViewPagerIndicatorDots.setViewPager(pager, PagerBaseIndicatorDots.DEFAULT_DESIGN_TYPE, Settings.getGbsettingsSectionsCategoriesPagerOffcolor(mSectionId),
                    Settings.getGbsettingsSectionsCategoriesPagerOncolor(mSectionId));
        }


    }

    public ViewPager getPager() {
        return mPager;
    }
}
