package com.obvizo.v2.core.events.list.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.events.list.adapters.EventsListExpandableAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.StartExpandableMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

/**
 *
 * Expandable events list that reports its items to a map listener.
 */
public class EventListMapExpandableFragment extends SimpleMulticatListFragment {

    private static final String TAG = EventListMapExpandableFragment.class.getSimpleName();

    private ExpandableListView mEventsList;
    private EventsListExpandableAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;

    private SettingsConstants.StartExpandableMode mStartExpandableMode;
    private SettingsConstants.ExpandableMode mExpandableMode;
    private EventListMapPagerFragment.MapsListListener mListener;

    private ArrayList<GBEvent> mListItems = new ArrayList<GBEvent>(0);

    /**
     * The listener is kept only in a field, not in the arguments, so a fragment the system
     * recreates through the default constructor has none. That is why the call at the end of
     * itemsRetrieved checks for null.
     */
    public static EventListMapExpandableFragment newInstance(String sectionId, int subsectionIndex, EventListMapPagerFragment.MapsListListener listener) {
        EventListMapExpandableFragment f = new EventListMapExpandableFragment();
        f.createBundle(sectionId, subsectionIndex);
        f.mListener = listener;
        return f;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The parent view must exist first, because ret and getContentView() both come from it.
        View ret = super.onCreateView(inflater, container, savedInstanceState);

        //Inflate our view
        inflater.inflate(R.layout.common_listview_expandable_fragment, getContentView(), true);

        //Get our configuration parameters
        mStartExpandableMode = Settings.getGbsettingsSectionsStartexpandablemode(mSectionId);
        mExpandableMode = Settings.getGbsettingsSectionsExpandablemode(mSectionId);

        int left = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        int top = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int right = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int bottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        // Set the navbar
        mNavbar = ((SimpleNavbarPagerFragment)getParentFragment()).mNavbar;

        // Set the pull to refresh layout
        mSwipeLayout = (SwipeRefreshLayout) ret.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);

        mEventsList = (ExpandableListView) ret.findViewById(R.id.list);
        UiUtils.reinitListView(mEventsList);

        // Removes the built-in expand arrow.
        mEventsList.setGroupIndicator(null);

        // Apply margins
        mSwipeLayout.setPadding(left, 0, right, 0);
        mEventsList.setPadding(0, top, 0, bottom);

        //Build/set listview adapter and add events listeners
        mAdapter = new EventsListExpandableAdapter(getActivity(), mSectionId, mListItems);
        mEventsList.setAdapter(mAdapter);
        mEventsList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                manageOnGroupClick(parent, groupPosition, false);
                // Returning true consumes the click, so the list does not toggle the group on its
                // own. All expanding and collapsing goes through manageOnGroupClick.
                return true;
            }
        });

        mEventsList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // The detail screen gets a one-element list at index 0, so only the tapped event
                // is shown.
                ArrayList<GBEvent> eventsForDetails = new ArrayList<GBEvent>(1);
                eventsForDetails.add(mAdapter.getGbeventWithGroupAndChildPositions(groupPosition, childPosition));

                Intent detailIntent = NavigationAndDetailsFactory.createEventDetailIntent(mSectionId, eventsForDetails, 0, getActivity());
                EventListMapExpandableFragment.this.startActivity(detailIntent);
                NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);

                return true;
            }
        });

        // Attach navbar to scroll
        attachNavbarToScroll(mEventsList);

        //Retrieve the events list.
        GBLog.d(TAG, "mSubsectionIndex = " + mSubsectionIndex);
        // Results come back through itemsRetrieved or itemsNotRetrieved on this fragment.
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);

        return ret;
    }

    @Override
    public void itemsNotRetrieved() {

        // Only one indicator is cleared, and a pull-to-refresh takes precedence over load-more.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }
    }


    @SuppressWarnings("unchecked")
    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer icontainer) {

        // A refresh replaces the list and load-more appends to it. A load that is neither, such as
        // the first one, also replaces it.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            getmListItems().clear();
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        } else {
            getmListItems().clear();
        }

        mNextPage = icontainer.nextPage;
        // Load-more stays available only while the container reports a next page.
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);

        // Merge and sort items
        getmListItems().addAll((Collection<? extends GBEvent>) (Collection) icontainer.items);
        // Past events are dropped before sorting. The sort uses GBEvent's natural ordering.
        removeOldEvents();
        Collections.sort(getmListItems());

        // Date groups are rebuilt before the notify, so the list sees the new group count.
        mAdapter.refreshDateGroups();
        ((BaseAdapter) mEventsList.getAdapter()).notifyDataSetChanged();

        //Apply open mode if there is at least one event item.
        if (getmListItems().size() != 0) {
            // Group 0 is never touched by openOrCloseAllGroups. The default case therefore leaves
            // it as is and expands group 1.
            switch (mStartExpandableMode) {
                case NONE_OPENED:
                    openOrCloseAllGroups(false);
                    break;
                case ALL_OPENED:
                    openOrCloseAllGroups(true);
                    break;
                default: {
                    //Open the first category and close the others.
                    openOrCloseAllGroups(false);
                    mEventsList.expandGroup(1);
                    break;
                }
            }
        }
        // The map receives the live mListItems list, not a copy, and is called even when the list
        // is empty. Later clears or appends change what it holds.
        if(mListener != null)
           mListener.refreshMapPlaces(mListItems, mSubsectionIndex);
    }

    /**
     * The cutoff is today at 00:01 local time, with seconds kept from now. An event is removed
     * only if both its start and end fall before that. An event that ended yesterday at 23:00
     * goes, while one from yesterday ending today at 10:00 stays. The loop runs backwards so that
     * removing by index skips nothing.
     */
    @SuppressWarnings("deprecation")
	private void removeOldEvents(){

        Date date = new Date();
        date.setHours(0);
        date.setMinutes(1);

        for(int i = getmListItems().size() - 1; i >= 0; i--){

            GBEvent gbe = getmListItems().get(i);
            Date gbedate = gbe.getDateObject(gbe.getDate());
            Date gbeenddate = gbe.getDateObject(gbe.getEndDate());

            if(gbedate.before(date) && gbeenddate.before(date))
                getmListItems().remove(i);
        }
    }

    /**
     * Returns the backing list itself, which the adapter and the map also hold.
     */
    public ArrayList<GBEvent> getmListItems() {
        return mListItems;
    }

    //Utils functions
    /**
     * This helper function expands or collapses all the categories, starting from the second group.
     * @param openedMode If true the groups are expanded, otherwise they are collapsed.
     */
    private void openOrCloseAllGroups(boolean openedMode) {
        // Counting starts at 1, so group 0 keeps its state. With zero or one group the loop does
        // nothing.
        int nbGroups = mAdapter.getGroupCount();

        //Open/close all categories.
        for (int i = 1 ; i < nbGroups; ++i) {
            if (openedMode) {
                mEventsList.expandGroup(i);
            }
            else {
                mEventsList.collapseGroup(i);
            }
        }
    }

    //Utils functions
    /**
     * This helper function manage the different opening/closing category/events displayed in the list.
     * According to the user Mode option we apply behavior.
     * @param v The list view to interact with.
     * @param groupPosition The position in the group we want to open/close with the current click.
     * @param directExpand If true the category is expanded even if it is already expanded.
     */
    private void manageOnGroupClick(ExpandableListView v, int groupPosition, boolean directExpand) {

        //1/2- If the current group is already expended, we need to close it.
        if (v.isGroupExpanded(groupPosition) && !directExpand) {

            //2/2- If we have the 'multi-expand' mode, we close all the group and if not we close only the current group.
            if (mExpandableMode == SettingsConstants.ExpandableMode.OPENING_ONE_OPENS_ALL) {
                // In this mode, collapsing any group collapses every group from 1 onwards.
                openOrCloseAllGroups(false);
            }
            else {
                v.collapseGroup(groupPosition);
            }
        }
        //1/2- If not, we need to expand it or all the groups.
        else {

            //2/2- If we have the 'multi-expand' mode, we expand all the group and if not we expand only the current group.
            if (mExpandableMode == SettingsConstants.ExpandableMode.OPENING_ONE_OPENS_ALL) {
                openOrCloseAllGroups(true);
            }
            else if (mExpandableMode == SettingsConstants.ExpandableMode.OPENING_ONE_CLOSE_OTHERS){
                // Groups from 1 onwards are collapsed before the clicked one is expanded. An open
                // group 0 therefore stays open.
                openOrCloseAllGroups(false);
                v.expandGroup(groupPosition);
            }
            else{
                v.expandGroup(groupPosition);
            }
        }
    }
}
