/*
 * Puts a pager of event lists and a map side by side in one horizontal LinearLayout, and switches
 * between them by scrolling that layout sideways by the device width. Each list page reports its
 * events through one shared listener. The listener caches them per subsection in a SparseArray and
 * pushes them to the map fragment when they belong to the visible page. Page changes replay the
 * cached list to the map. The settings and the map button choose which pane shows, and category
 * controls are hidden while the map is visible. onCreateView must run first, because the listener
 * and the animations use the pager, the map fragment and the container it creates.
 */
package com.obvizo.v2.core.events.list.fragments;

import android.os.Bundle;
import android.os.Handler;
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
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.events.list.adapters.EventListMapPagerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Events List side by side with a map
 */
public class EventListMapPagerFragment extends SimpleNavbarPagerFragment {

    private final static String TAG = EventListMapPagerFragment.class.getSimpleName();

    private LinearLayout mFragmentContainer;
    private ImageButton mMapButton;
    private EventMapListFragment mEventMapListFragment;

    private SettingsConstants.TemplateType mTemplateType;
    private int mDeviceWidth;

    /**
     * Keyed by subsection index; a report with index -1 is stored under key 0, so page 0 later
     * reads it back.
     */
    private SparseArray<List<GBEvent>> mMapsListItemsBySubsection = new SparseArray<List<GBEvent>>();
    private MapsListListener mMapsListListener = new MapsListListener() {
        @Override
        public void refreshMapPlaces(ArrayList<GBEvent> items, int subsectionIndex) {
            // A -1 index is cached as 0 and always forwarded to the map. Otherwise the items are
            // only cached unless their page is visible: a report from page 2 while page 0 shows
            // reaches the map only when the user selects page 2.
            int index = subsectionIndex == -1 ? 0 : subsectionIndex;
            mMapsListItemsBySubsection.put(index, items);
            if (subsectionIndex == -1 || getPager().getCurrentItem() == subsectionIndex) {
                mEventMapListFragment.refreshEventPoints(items, subsectionIndex);
            }
        }
    };

    public static EventListMapPagerFragment newInstance(String sectionId, int subsectionIndex, SettingsConstants.TemplateType templateType) {

        final EventListMapPagerFragment instance = new EventListMapPagerFragment();

        //Create our arguments Bundle
        Bundle args = instance.createBundle(sectionId, subsectionIndex);
        args.putSerializable("templateType", templateType);

        //Set arguments
        instance.setArguments(args);

        // Kept in the field as well as in the arguments so the adapter can use it right away;
        // recoverBundle reads it back from the "templateType" argument.
        instance.mTemplateType = templateType;

        return instance;
    }

    @Override
    protected void recoverBundle(Bundle args) {
        super.recoverBundle(args);

        //Recover arguments
        if (args != null) {
            try {
                // If the stored value is not a TemplateType, the failure is only logged and
                // mTemplateType keeps its current value.
                mTemplateType = (SettingsConstants.TemplateType) args.getSerializable("templateType");
            } catch(Exception e) { GBLog.d(TAG, "Failed to recover bundle"); }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GBLog.i(TAG, "onCreateView");

        View ret = super.onCreateView(inflater, container, savedInstanceState);

        //Inflate our view
        inflater.inflate(R.layout.event_list_map_pager_fragment, getContentView(), true);

        //Set up our pager
        mFragmentContainer = (LinearLayout) ret.findViewById(R.id.horizontal_scroll_content);
        FrameLayout mapContainer = (FrameLayout) ret.findViewById(R.id.map_container);
        mMapButton = (ImageButton) ret.findViewById(R.id.map_button);
        // Width in pixels of the screen; it is both the map pane's width and the scroll offset
        // that brings the map into view.
        mDeviceWidth = getResources().getDisplayMetrics().widthPixels;

        setPager((ViewPager) ret.findViewById(R.id.multicat_pager));
        EventListMapPagerAdapter adapter = new EventListMapPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType, mMapsListListener);
        getPager().setAdapter(adapter);

        // The map pane is exactly one screen wide, so scrolling the container by mDeviceWidth
        // shows all of it and hides the list.
        mapContainer.setLayoutParams(new LinearLayout.LayoutParams(mDeviceWidth, LinearLayout.LayoutParams.MATCH_PARENT));

        // Inflate our map fragment
        mEventMapListFragment = new EventMapListFragment(mSectionId);

		final FragmentTransaction t = getChildFragmentManager().beginTransaction();
		// The tag includes this fragment's hashCode, so it differs between instances of this
		// pager.
		t.add(mapContainer.getId(), mEventMapListFragment, "map"+hashCode());
		t.commit();

        // Get configuration
        if (Settings.getGbsettingsSectionsDisplaylist(mSectionId)) {
            // List enabled but not shown first: start on the map and hide the button, so the user
            // cannot switch back to the list from here.
            if (!Settings.getGbsettingsSectionsDisplaylistfirst(mSectionId)) {
                scrollToMapWithoutAnim();
                mMapButton.setVisibility(View.GONE);
            }

            mMapButton.setImageResource(R.drawable.byajaccio_map_icon);
            mMapButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Toggle the background resources for the button
                    toggleButtonBackground();

                    // Switch between the map and the list
                    toggleMapAndList();
                }
            });
        } else {
            // With the list disabled, the map is shown at once and the button gets no click
            // listener.
            scrollToMapWithoutAnim();
        }

        // Init pager behaviour
        initPagerBehaviour();

        // Return
        return ret;
    }

    private void toggleButtonBackground() {

        // Runs before toggleMapAndList, so it reads the scroll position from before the switch:
        // nonzero means the map is showing and the list is about to appear, so the map icon is set
        // for the next switch.
        int drawableResId = mFragmentContainer.getScrollX() != 0 ? R.drawable.byajaccio_map_icon : R.drawable.byajaccio_list_icon;
        mMapButton.setImageResource(drawableResId);
    }

    @Override
    protected void initPagerBehaviour() {

        super.initPagerBehaviour();

        getPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                setSelection(position);
                refreshMarkersOnMap(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    private void toggleMapAndList() {

        ScrollAnim anim = null;

        // A nonzero scroll means the map is visible. Scrolling back to 0 reveals the list, and the
        // category controls come back only when the animation ends; going to the map hides them
        // immediately. Both happen only when the section has more than one subsection.
        if (mFragmentContainer.getScrollX() != 0) {
            anim = new ScrollAnim(mFragmentContainer.getScrollX(), 0);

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
            anim = new ScrollAnim(0, mDeviceWidth);

            if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
                showOrHideCategorie(false);
            }
        }

        // A 300 ms slide that slows down toward its end.
        anim.setDuration(300);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setStartOffset(0);
        mFragmentContainer.startAnimation(anim);
    }

    private void showOrHideCategorie(boolean toShow) {

        int visibility = toShow ? View.VISIBLE : View.GONE;

        // Hides or shows only the control that matches the category template; other templates have
        // nothing to toggle.
        switch (mCategoryTemplate) {
            case CIRCLEBAND: {
                mCircleBand.setVisibility(visibility);
                break;
            }
            case PAGER: {
                mViewPagerIndicatorDots.setVisibility(visibility);
                break;
            }
            case DROPDOWN: {
                mCategorieDropdown.setVisibility(visibility);
                break;
            }
            default:
                break;
        }
    }

    private void scrollToMapWithoutAnim() {

        mFragmentContainer.scrollTo(mDeviceWidth, 0);
        // The jump to the map is immediate, but the category controls are hidden only 1200 ms
        // later, through a Handler on the calling thread's looper.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                showOrHideCategorie(false);
            }
        }, 1200);
    }

    private void refreshMarkersOnMap(int position) {
        // Replays the cached items of the selected page; a page that has not reported yet has no
        // entry, so get returns null.
        mEventMapListFragment.refreshEventPoints(mMapsListItemsBySubsection.get(position), position);
    }

    private class ScrollAnim extends Animation {
        private int mInitialX;
        private int mTargetedX;

        public ScrollAnim(int initialX, int targetedX) {
            this.mInitialX = initialX;
            this.mTargetedX = targetedX;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear blend from start to target, e.g. from 1080 to 0 at interpolatedTime 0.5 gives
            // 1080 + (0 - 1080) * 0.5 = 540.
            int p = (int)(mInitialX + (mTargetedX-mInitialX) * interpolatedTime);
            mFragmentContainer.scrollTo(p, 0);
        }
    }

    /**
     * position is the reporting page's subsection index; here -1 is treated as page 0 and always
     * refreshes the map.
     */
    public interface MapsListListener {
        public void refreshMapPlaces(ArrayList<GBEvent> items, int position);
    }
}
