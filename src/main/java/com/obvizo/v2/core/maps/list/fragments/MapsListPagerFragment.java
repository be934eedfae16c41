package com.obvizo.v2.core.maps.list.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.maps.list.adapters.MapsListPagerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Display :
 * - linear layout with two views (map and list). Only 1 is displayed at each time, the other is hidden on the side.
 * - floating action button with two modes (map / list) to toggle from map to list and reverse
 *
 * With this design, we're able to animate the map / list (using horizontal scroll) without modifying List
 * Same for category template, same horizontal scroll, same categories display.
 *
 */
public class MapsListPagerFragment extends SimpleNavbarPagerFragment {

    /**
     * Log tag for this fragment's messages.
     */
    private static final String TAG = MapsListPagerFragment.class.getSimpleName();

    private MapListFragment mMapListFragment;
    private SettingsConstants.TemplateType mTemplateType;

    private LinearLayout mFragmentContainer;
    private int mDeviceWidth;

    /**
     * Places last reported for each pager tab, keyed by tab position. The "All" tab (-1) is stored
     * under 0, so it is found again when page 0 is selected.
     */
    private SparseArray<List<GBItem>> mMapsListItemsBySubsection = new SparseArray<>();

    /**
     * List pages report their places here. Only the visible tab is pushed to the map right away;
     * the others are cached and pushed later by refreshMarkersOnMap.
     */
    private MapsListPagerAdapter.MapsListListener mMapsListListener = new MapsListPagerAdapter.MapsListListener() {
        @Override
        public void refreshMapPlaces(ArrayList<GBItem> places, int subsectionPosition) {
            // -1 stands for the "All" tab, so it is filed under position 0.
            int position = (subsectionPosition == -1 ? 0 : subsectionPosition);
            mMapsListItemsBySubsection.put(position, places);

            // whether we are in an "All" tab or a standard tab, in any case we have to refresh the map displayed.
            if (subsectionPosition == -1 || getPager().getCurrentItem() == subsectionPosition) {
                mMapListFragment.refreshMapPoints(places, subsectionPosition);
            }
        }
    };

    /**
     * The template type goes through the arguments bundle so it is still there when the fragment
     * is recreated; recoverBundle reads it back under the same "templateType" key.
     */
    public static MapsListPagerFragment newInstance(String sectionId, int position, SettingsConstants.TemplateType templateType) {
        MapsListPagerFragment fragment = new MapsListPagerFragment();
        Bundle bundle = fragment.createBundle(sectionId, position);
        bundle.putSerializable("templateType", templateType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);
        if (bundle != null) {
            try {
                // If the cast fails, the error is only logged and mTemplateType stays null, which
                // is then passed to the adapter as is.
                mTemplateType = (SettingsConstants.TemplateType) bundle.getSerializable("templateType");
            } catch (Exception e) {
                GBLog.d(TAG, "Failed to recover bundle");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GBLog.i(TAG, "onCreateView");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The pager layout is inflated into the content view built by the parent class, not
        // returned on its own.
        inflater.inflate(R.layout.maps_list_pager_fragment, getContentView(), true);

        // Holds the map and the list side by side, each one screen wide. Scroll 0 shows the list
        // and scroll mDeviceWidth shows the map.
        mFragmentContainer = (LinearLayout) view.findViewById(R.id.horizontal_scroll_content);

        FrameLayout mapContainer = (FrameLayout) view.findViewById(R.id.map_container);
        LinearLayout.LayoutParams mapParams = (LinearLayout.LayoutParams) mapContainer.getLayoutParams();
        // Top margin keeps the map below the navbar.
        mapParams.topMargin = mNavbar.getNavBarHeight();
        mapContainer.setLayoutParams(mapParams);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Every scroll offset in this class is based on this pixel width, e.g. 1080 means the
        // second page begins at scroll 1080.
        mDeviceWidth = dm.widthPixels;

        setPager((ViewPager) view.findViewById(R.id.multicat_pager));

        MapsListPagerAdapter adapter = new MapsListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType, mMapsListListener);
        getPager().setAdapter(adapter);

        // The map is exactly one screen wide, so scrolling by mDeviceWidth moves a whole page.
        LinearLayout.LayoutParams mapParam = new LinearLayout.LayoutParams(mDeviceWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mapParam.topMargin = mNavbar.getNavBarHeight();
        mapContainer.setLayoutParams(mapParam);

        // After recreation the child fragment manager already holds the map fragment. Reusing it
        // avoids stacking a second map in the container.
        mMapListFragment = (MapListFragment) getChildFragmentManager().findFragmentById(mapContainer.getId());
        if (mMapListFragment == null) {
            mMapListFragment = new MapListFragment(mSectionId);

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // The tag includes this fragment's hashCode, so each pager fragment gets its own tag.
            transaction.add(mapContainer.getId(), mMapListFragment, "map" + hashCode());
            transaction.commit();
        }

        final ImageButton mapButton = (ImageButton) view.findViewById(R.id.map_button);

        // The toggle button exists only when list display is enabled; otherwise the map is fixed
        // in place.
        if(Settings.getGbsettingsSectionsDisplaylist(mSectionId)){
            customizeFloatingButton(mapButton);
            mapButton.setVisibility(View.VISIBLE);
            boolean shouldDisplayFirst = Settings.getGbsettingsSectionsDisplaylistfirst(mSectionId);
            // Start on the map unless the list is set to show first.
            if(!shouldDisplayFirst) {
                scrollToMapWithoutAnim();
                mapButton.setSelected(true);    // by default, the button is like 'show list'.
            }
            mapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleMapAndList();
                    // The selected state is flipped after the toggle. Selected means the map is
                    // showing, so the button offers the list icon and description.
                    v.setSelected(!v.isSelected());
                    v.setContentDescription(v.isSelected() ? Languages.getAccessibilityMapListButton() : Languages.getAccessibilityMapMapButton());
                }
            });
            // Initial description matches the initial selected state set above.
            mapButton.setContentDescription(shouldDisplayFirst ? Languages.getAccessibilityMapMapButton() : Languages.getAccessibilityMapListButton());
        } else {
            // Without a list, the map is the only view.
            scrollToMapWithoutAnim();
        }

        // Must come after setPager, because the listener is attached to getPager().
        initPagerBehaviour();

        return view;
    }

    // Show floating map button with customization
    private void customizeFloatingButton(final ImageButton mapButton) {
        // Gradient settings win when enabled; otherwise a solid oval is drawn in the configured
        // color.
        GBSettingsGradient gradientColor = Settings.getGbsettingsSectionsMapbuttonbackgroundcolorgradient(mSectionId);
        if (gradientColor.isEnabled()) {
            // Gradient
            Drawable drawable;
            drawable = gradientColor.generateOvalDrawable();
            mapButton.setBackground(drawable);
        } else {
            // Solid color
            ShapeDrawable drawable = new ShapeDrawable();
            drawable.setShape(new OvalShape());
            drawable.getPaint().setColor(Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(mSectionId));
            mapButton.setBackground(drawable);
        }

        // Map / List button is personalized given if the list is showing or not
        StateListDrawable drawableSelectors = new StateListDrawable();
        BitmapDrawable drawablePressed = new BitmapDrawable(getResources(), UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.maps_list_icon)),
                Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId)));

        BitmapDrawable drawableUnPressed = new BitmapDrawable(getResources(), UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.user_pager_map_icon)),
                Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId)));

        // StateListDrawable uses the first state that matches. The empty state matches everything,
        // so it must be added last or the selected icon never shows.
        drawableSelectors.addState(new int[]{android.R.attr.state_selected}, drawablePressed);
        drawableSelectors.addState(new int[]{}, drawableUnPressed);
        mapButton.setImageDrawable(drawableSelectors);
    }

    @Override
    protected void initPagerBehaviour() {
        super.initPagerBehaviour();
        // setOnPageChangeListener keeps a single listener, so a later call with it replaces this
        // one.
        getPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A tab change updates the category selection and shows that tab's cached places
                // on the map.
                setSelection(position);
                refreshMarkersOnMap(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    // When clicking on the floating button, the list view will get a horizontal scroll animation, reserving the left side to the map.
    private void toggleMapAndList() {
        Animation anim;
        // A non-zero scroll means the map is showing.
        if (mFragmentContainer.getScrollX() != 0) {
            // switch to list
            anim = new ScrollAnim(mFragmentContainer.getScrollX(), 0);
            // Category controls matter only with more than one subsection. They reappear once the
            // list has slid fully back in.
            if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        showOrHideCategorie(true);
                    }
                });
            }
        } else {
            // switch to map
            anim = new ScrollAnim(0, mDeviceWidth);
            if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
                // Hidden right away, before the map slides in.
                showOrHideCategorie(false);
            }
        }
        anim.setDuration(300);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setStartOffset(0);
        // The animation moves scrollX on every frame through ScrollAnim, rather than transforming
        // the container view.
        mFragmentContainer.startAnimation(anim);
    }

    /**
     * While switching between List and Map the category can be displayed or not (according to the selected mode)
     *
     * @param showCategory
     */
    private void showOrHideCategorie(boolean showCategory) {
        GBLog.d(TAG, "on showOrHideCategorie: " + showCategory);
        // Only the control that matches the configured category template is toggled; other
        // templates are left alone.
        switch (mCategoryTemplate) {
            case CIRCLEBAND:
                mCircleBand.setVisibility(showCategory ? View.VISIBLE : View.GONE);
                break;

            case PAGER:
                mViewPagerIndicatorDots.setVisibility(showCategory ? View.VISIBLE : View.GONE);
                break;

            case DROPDOWN:
                mCategorieDropdown.setVisibility(showCategory ? View.VISIBLE : View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * The map needs to be shown. Just set the scroll with the width of the device width (list is pushed in the right side)
     */
    private void scrollToMapWithoutAnim() {
        // Jumps straight to the map page, with no animation.
        mFragmentContainer.scrollTo(mDeviceWidth, 0);
        // The category control is made visible 1200 ms after this jump, on a Handler bound to the
        // calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showOrHideCategorie(true);
            }
        }, 1200);
    }

    /**
     * Whenever the tab changes, refresh markers on the map
     *
     * @param newSubsectionPagerPosition
     */
    private void refreshMarkersOnMap(int newSubsectionPagerPosition) {
        // get returns null for a tab that has not reported yet, e.g. a tab never loaded, and that
        // null is passed to refreshMapPoints.
        mMapListFragment.refreshMapPoints(mMapsListItemsBySubsection.get(newSubsectionPagerPosition), newSubsectionPagerPosition);
    }

    /**
     * This class handles the horizontal scroll animation when you click on the floating button (from list to map / from map to list)
     * It scrolls the mFragmentContainer, which is a linear layout containing the map and the list (like two pages in a viewpager).
     * These views are given the device width (one full screen each), and hence only 1/2 of the layout is displayed.
     */
    private class ScrollAnim extends Animation {

        private int mInitialX, mTargetedX;

        public ScrollAnim(int xInit, int xFinal) {
            super();
            mInitialX = xInit;
            mTargetedX = xFinal;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear scroll between the two offsets, shaped by the interpolator, e.g. 0 to 1080 at
            // interpolatedTime 0.5 gives 540.
            int scroll = (int) (mInitialX + (mTargetedX - mInitialX) * interpolatedTime);
            mFragmentContainer.scrollTo(scroll, 0);
        }

    }
}
