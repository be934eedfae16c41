/*
 * Shows one page of a section's events as a list of cards. A floating date bubble (mDateIndicator)
 * is overlaid near the top-left of the list and shows the date group of the top rows. onCreateView
 * applies the section margins, wires up swipe refresh and load more, sets the adapter and the
 * click that opens the detail screen, and then asks DataManager for items. DataManager answers
 * through itemsRetrieved or itemsNotRetrieved. itemsRetrieved replaces or extends mListItems,
 * drops past events, sorts them unless bullets show hours, and feeds the adapter. It then resets
 * the bubble to the first item and notifies the map listener. While scrolling, the first two
 * visible cells are compared to hand the date over between the bubble and the date containers
 * inside the cells.
 */
package com.obvizo.v2.core.events.list.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.migrantes.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.events.list.adapters.EventListPagerAdapter;
import com.obvizo.v2.core.events.list.adapters.EventsListCardAdapter;
import com.obvizo.v2.core.events.list.indicator.EventListCardIndicator;
import com.obvizo.v2.core.events.list.views.EventListCardCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

public class EventListCardFragment extends SimpleMulticatListFragment {

    private static final String TAG = EventListCardFragment.class.getSimpleName();
    private GBRecyclerView mEventsList;
    private SwipeRefreshLayout mSwipeLayout;
	/**
	 * Single list of events for this page. It is handed to the detail intent and to the map
	 * listener, so they see the same contents that were given to the adapter.
	 */
	private ArrayList<GBEvent> mListItems = new ArrayList<GBEvent>(0);
	private ViewGroup mDateIndicator;
	private EventsListCardAdapter mEventsListCardAdapter;
	private int mDateColor;
	private int mDateBackgroundColor;
    /**
     * Group currently shown in the bubble. The scroll handler and updateDateIndicator compare
     * against its group index, so initDateIndicator has to assign it before those run.
     */
    private EventListCardIndicator mCurrentShownDateIndicator;
	/**
	 * These layout params and base margins are reused whenever the bubble is repositioned, so each
	 * reposition starts from the same base offsets.
	 */
	private RelativeLayout.LayoutParams dateIndicatorLayoutParams;
    private int dateIndicatorMarginTop;
    private int dateIndicatorMarginLeft;
    private int mCellPadding;
	private SettingsConstants.BulletDisplayType mBulletDisplay;
	/**
	 * False only when bullets display hours; in that case no scroll listener is added and the
	 * bubble stays hidden.
	 */
	private boolean mEnableBulletAnimation;
    /**
     * Set only by newInstance; it may be null, so it is checked before use.
     */
    private EventListPagerAdapter.MapsListListener mMapsListListener;

	/**
	 * The section id and page index go into the fragment's bundle through createBundle, while the
	 * listener is kept only as a field.
	 */
	public static EventListCardFragment newInstance(String sectionId, int pageIndex, EventListPagerAdapter.MapsListListener mapsListListener){
		EventListCardFragment fragment = new EventListCardFragment();
		fragment.createBundle(sectionId, pageIndex);
        fragment.mMapsListListener = mapsListListener;
		return fragment;
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = super.onCreateView(inflater, container, savedInstanceState);

		ViewGroup fragmentContainer = getContentView();
		inflater.inflate(R.layout.events_list_fragment, fragmentContainer, true);

		// Margins and padding
		int leftMargin = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true),
				topMargin = Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + mUnderNavbarHeight,
				rightMargin = Settings.getGbsettingsSectionsMarginRight(mSectionId, true),
				bottomMargin = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

		// When the map is enabled for the section, an extra dimension resource is added to the
		// bottom padding. Otherwise the bottom padding equals the bottom margin.
		int bottomHugePadding = (Settings.getGbsettingsSectionsMapenabled(mSectionId, false)) ?
				bottomMargin + getResources().getDimensionPixelOffset(R.dimen.list_with_floating_button_additional_bottom_padding) :
				bottomMargin;

		// The cast requires the parent fragment to be a SimpleNavbarPagerFragment, whose navbar is
		// shared with this page.
		SimpleNavbarPagerFragment simpleNavbarPagerFragment = (SimpleNavbarPagerFragment) getParentFragment();
		mNavbar = simpleNavbarPagerFragment.mNavbar;
		mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
		mSwipeLayout.initUI(mSectionId, mCategoryTemplate,
				NavbarSettings.getGbsettingsNavbarPulltorefresh(),
				Settings.getGbsettingsLoadmoreTextcolor());
		mSwipeLayout.setCallbacks(this);

		mEventsList = (GBRecyclerView) rootView.findViewById(R.id.list);
		// Horizontal margins go on the swipe layout and vertical ones on the list as padding. The
		// top padding already includes mUnderNavbarHeight, so the first card starts below the
		// navbar.
		mSwipeLayout.setPadding(leftMargin, 0, rightMargin, 0);
		mEventsList.setPadding(0, topMargin, 0, bottomHugePadding);

		mEventsListCardAdapter = new EventsListCardAdapter(getActivity(), mSectionId);
		mEventsList.setAdapter(mEventsListCardAdapter);
		GBLog.d(TAG, "mSubsectionIndex = " + mSubsectionIndex);

		mEventsListCardAdapter.setOnClickRecyclerAdapterViewListener(new GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener() {
			@Override
			public void onItemClick(View view, GBRecyclerViewIndicator gbRecyclerViewIndicator, int position) {
				// The detail intent receives the whole list and the tapped position, not just the
				// one event.
				Intent intent = NavigationAndDetailsFactory.createEventDetailIntent(mSectionId, getmListItems(), position, getActivity());
				startActivity(intent);
				NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
			}
		});

		mBulletDisplay = Settings.getGbsettingsSectionsBulletDisplay(mSectionId);
		// The bubble is animated for every display type except HOUR.
		mEnableBulletAnimation = !(mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR);
		if (mEnableBulletAnimation) {
			mEventsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
					boolean scrollingDirectionDown = (dy > 0);
					checkFirstRecyclerIndicatorAndUpdateDateIndicator(scrollingDirectionDown);
				}
			});
		}
		attachNavbarToScroll(mEventsList);

		mDateColor = Settings.getGbsettingsSectionsDateColor(mSectionId);
		mDateBackgroundColor = Settings.getGbsettingsSectionsDateBackgroundColor(mSectionId);

        mCellPadding = getResources().getDimensionPixelSize(R.dimen.event_list_cell_padding);
        mDateIndicator = (ViewGroup) rootView.findViewById(R.id.event_date_indicator);
        dateIndicatorLayoutParams = new RelativeLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.event_date_indicator_width),
                getResources().getDimensionPixelSize(R.dimen.event_date_indicator_height));
        // The bubble sits one cell padding inside the list's top and left margins. For example, a
        // top margin of 100 with a padding of 8 gives a top offset of 108.
        dateIndicatorMarginTop = topMargin + mCellPadding;
        dateIndicatorMarginLeft = leftMargin + mCellPadding;
        dateIndicatorLayoutParams.setMargins(dateIndicatorMarginLeft, dateIndicatorMarginTop, 0, 0);
        mDateIndicator.setBackground(UiUtils.createOvalBackground(mDateBackgroundColor, mDateBackgroundColor));
        mDateIndicator.setLayoutParams(dateIndicatorLayoutParams);

		// The progress bar stays visible until one of the two callbacks hides it.
		showProgressBar();
		getData();
        return rootView;
    }

    private void getData() {
		DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
	}

    @Override
	public void itemsNotRetrieved() {
		hideProgressBar();
		if(mSwipeLayout.isRefreshing()){
			mSwipeLayout.setRefreshing(false);
		}
		else if(mSwipeLayout.isLoadingMore()){
			mSwipeLayout.setLoadingMore(false);
		}
		if (mEventsListCardAdapter.getGBItemsCount() == 0) {
			toggleDateIndicator(false);
		}
	}


	@Override
    @SuppressWarnings("unchecked")
	public void itemsRetrieved(IDataManager.ItemsContainer itemsContainer) {
		hideProgressBar();
		// True only for load more; it keeps the bubble as it is instead of resetting it to the
		// first item.
		boolean isRevioningItems = false;

		if(mSwipeLayout.isRefreshing()){
			mSwipeLayout.setRefreshing(false);
			getmListItems().clear();
		}
		else if(mSwipeLayout.isLoadingMore()){
			mSwipeLayout.setLoadingMore(false);
			isRevioningItems = true;
		}
		else{
			isRevioningItems = false;
			getmListItems().clear();
		}

        mNextPage = itemsContainer.nextPage;

        // A null next page means there are no more pages, so load more is switched off.
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);

		// The double cast converts the generic collection, assuming every item in it is a GBEvent.
		getmListItems().addAll((Collection<GBEvent>) (Collection) itemsContainer.items);

		// Past events are dropped before sorting, so the adapter never receives them.
		removeOldEvents();

		final SettingsConstants.BulletDisplayType bulletDisplay = Settings.getGbsettingsSectionsBulletDisplay(mSectionId);
		if(bulletDisplay != SettingsConstants.BulletDisplayType.HOUR){
			// The sort uses GBEvent's own ordering and runs on the whole list, appended items
			// included.
			Collections.sort(getmListItems());
		}

		mEventsListCardAdapter.addListData(getmListItems(), true);
		// The bubble is hidden when the list is empty or animation is off. On a refresh or first
		// load it is reset to the group of adapter item 0.
		if (mEventsListCardAdapter.getGBItemsCount() == 0 || !mEnableBulletAnimation) {
			toggleDateIndicator(false);
		} else if (!isRevioningItems) {
			initDateIndicator((EventListCardIndicator) mEventsListCardAdapter.getGBRecycleViewIndicator(0));
		}
        if (mMapsListListener != null) {
            mMapsListListener.refreshMapPlaces(mListItems, mSubsectionIndex);
        }
	}

    /**
     * The cutoff is today at 00:01 local time, keeping the current seconds. An event is removed
     * when its start is before the cutoff and its end is missing or also before it. So an event
     * that started yesterday and ends today is kept. An all-day event today with no end would fail
     * this test at 00:00, but after the first "00:" becomes "12:" its start is after the cutoff
     * and it stays. The loop runs backwards so that removing by index does not skip entries.
     */
    private void removeOldEvents() {
        Date now = new Date();
        now.setHours(0);
        now.setMinutes(1);
        for(int i=getmListItems().size()-1; i>=0; --i){
            GBEvent e = getmListItems().get(i);

            // For all day events the time "00:" is replaced by "12:" in the local model only.
            if(e.isAllDay())
                e.setDate(e.getDate().replaceFirst("00:", "12:"));

            Date end = e.getDateObject(e.getEndDate());
            // Both the start and the end go through the event's own getDateObject parser.
            if(e.getDateObject(e.getDate()).before(now) && (end==null || end.before(now)))
                getmListItems().remove(i);
        }
    }

    public ArrayList<GBEvent> getmListItems() {
		return mListItems;
	}

    /**
     * Only acts when the adapter has more than one item. It takes the first visible cell and the
     * one below it. Scrolling down, when the next group's first cell nears the bubble, the first
     * cell shows its own date pinned to its bottom and the bubble hides. Once that cell reaches
     * the bubble's top, the bubble switches to the new group. Scrolling up reverses these steps.
     * Afterwards every visible group-first cell below the top one shows its own date.
     */
    private void checkFirstRecyclerIndicatorAndUpdateDateIndicator(boolean scrollingDown) {
        final int firstVisibleItemPosition = ((LinearLayoutManager)mEventsListCardAdapter.getLayoutManager(false)).findFirstVisibleItemPosition();
        final int lastVisibleItemPosition = ((LinearLayoutManager)mEventsListCardAdapter.getLayoutManager(false)).findLastVisibleItemPosition();
        int nbOfItems = mEventsListCardAdapter.getGBItemsCount();
        if (nbOfItems > 1) {
            GBRecyclerViewHolder firstHolder = (GBRecyclerViewHolder) mEventsList.findViewHolderForAdapterPosition(firstVisibleItemPosition);
            GBRecyclerViewHolder secondHolder = (GBRecyclerViewHolder) mEventsList.findViewHolderForAdapterPosition(firstVisibleItemPosition + 1);
            // The second holder is null when that row is not laid out, and then the handover step
            // is skipped.
            if (secondHolder != null) {
                EventListCardIndicator firstIndicator = (EventListCardIndicator) firstHolder.getCurrentRecyclerViewIndicator();
                EventListCardIndicator secondIndicator = (EventListCardIndicator) secondHolder.getCurrentRecyclerViewIndicator();
                EventListCardCell firstCell = (EventListCardCell) firstHolder.itemView;
                EventListCardCell secondCell = (EventListCardCell) secondHolder.itemView;
                if (scrollingDown) {
                    //For moving up the upcoming date container
                    boolean updateDateIndicatorView = (mCurrentShownDateIndicator.getGroupInfo().getGroupIndex() != secondIndicator.getGroupInfo().getGroupIndex());
                    if (updateDateIndicatorView && secondIndicator.getGroupInfo().isFirstInTheGroup()) {
                        // Example: with the bubble's bottom at 160 and a padding of 8, this fires
                        // once the second cell's top reaches 168 or less.
                        if (secondHolder.itemView.getTop() <= mDateIndicator.getBottom() + mCellPadding) {
                            firstCell.toggleMoveDateContainerToBottom(true);
                            firstCell.toggleDateContainer(true);
                            Utils.setDateIndicatorsText(Utils.getDateIndicatorsValues(firstIndicator.getObjectData(), mBulletDisplay), firstCell.getDateContainer(), mDateColor);
                            toggleDateIndicator(false);
                        }
                        if (secondHolder.itemView.getTop() <= mDateIndicator.getTop()) {
                            // The third argument is true for every group but the first, which
                            // moves the bubble down by one extra padding.
                            updateDateIndicator(secondHolder, true, secondIndicator.getGroupInfo().getGroupIndex() != 0);
                            firstCell.toggleDateContainer(true);
                            Utils.setDateIndicatorsText(Utils.getDateIndicatorsValues(firstIndicator.getObjectData(), mBulletDisplay), firstCell.getDateContainer(), mDateColor);
                        }
                    }
                } else {
                    //For moving down the upcoming date container
                    if ((firstHolder.itemView.getBottom() <= (mDateIndicator.getTop()) - mCellPadding * 2) &&
                            (secondIndicator.getGroupInfo().getGroupIndex() != firstIndicator.getGroupInfo().getGroupIndex()) &&
                            firstIndicator.getGroupInfo().isFirstInTheGroup()) {
                        firstCell.toggleMoveDateContainerToBottom(true);
                        firstCell.toggleDateContainer(true);
                        Utils.setDateIndicatorsText(Utils.getDateIndicatorsValues(firstIndicator.getObjectData(), mBulletDisplay), firstCell.getDateContainer(), mDateColor);
                        secondCell.toggleDateContainer(false);
                    }
                    // When the next group's first cell moves down back to the bubble, the bubble
                    // hides and that cell shows its own date at the top.
                    if ((secondHolder.itemView.getTop() + mCellPadding >= mDateIndicator.getTop()) && secondIndicator.getGroupInfo().isFirstInTheGroup()) {
                        toggleDateIndicator(false);
                        Utils.setDateIndicatorsText(Utils.getDateIndicatorsValues(secondIndicator.getObjectData(), mBulletDisplay), secondCell.getDateContainer(), mDateColor);
                        secondCell.toggleMoveDateContainerToBottom(false);
                        secondCell.toggleDateContainer(true);
                    }
                    // Once the first cell's bottom passes the bubble's bottom plus padding, the
                    // bubble shows the first cell's group again and hides that cell's own date.
                    if (firstHolder.itemView.getBottom() >= mDateIndicator.getBottom() + mCellPadding) {
                        updateDateIndicator(firstHolder, true, firstIndicator.getGroupInfo().getGroupIndex() != 0);
                        firstCell.toggleDateContainer(false);
                    }
                    // When both cells belong to the same group, neither shows its own date and the
                    // bubble shows that group.
                    if (firstIndicator.getGroupInfo().getGroupIndex() == secondIndicator.getGroupInfo().getGroupIndex()) {
                        // Both should be hidden
                        firstCell.toggleDateContainer(false);
                        secondCell.toggleDateContainer(false);
                        updateDateIndicator(firstHolder, true, firstIndicator.getGroupInfo().getGroupIndex() != 0);
                    }
                }
            }

            if (scrollingDown) {
                //Checking if any date container needs to be shown: scrolling down.
                for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                    GBRecyclerViewHolder holder = (GBRecyclerViewHolder) mEventsList.findViewHolderForAdapterPosition(i);
                    EventListCardIndicator indicator = (EventListCardIndicator) holder.getCurrentRecyclerViewIndicator();
                    if (indicator.getGroupInfo().isFirstInTheGroup()) {
                        // Position firstVisibleItemPosition is skipped because the handover logic
                        // above already manages it.
                        if (i > firstVisibleItemPosition) { //first one is handled above
                            if (mCurrentShownDateIndicator.getGroupInfo().getGroupIndex() != indicator.getGroupInfo().getGroupIndex()) {
                                EventListCardCell cell = (EventListCardCell) holder.itemView;
                                Utils.setDateIndicatorsText(Utils.getDateIndicatorsValues(indicator.getObjectData(), mBulletDisplay), cell.getDateContainer(), mDateColor);
                                cell.toggleDateContainer(true);
                                cell.toggleMoveDateContainerToBottom(false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Text and position change only when the holder's group differs from the one already shown.
     * Visibility is always set from showOrUpdate. The top margin becomes the base offset, or the
     * base plus one padding when fromNotFirst is true, for example 108 or 116 with a padding of 8.
     */
    private void updateDateIndicator(GBRecyclerViewHolder holder, boolean showOrUpdate, boolean fromNotFirst) {
        if (showOrUpdate) {
            EventListCardIndicator firstIndicator = (EventListCardIndicator) holder.getCurrentRecyclerViewIndicator();
            if (mCurrentShownDateIndicator.getGroupInfo().getGroupIndex() != firstIndicator.getGroupInfo().getGroupIndex()) {
                setCurrentShownDate(firstIndicator);
                Utils.setDateIndicatorsText(Utils.getDateIndicatorsValues(firstIndicator.getObjectData(), mBulletDisplay), mDateIndicator, mDateColor);
                EventListCardCell firstCell = (EventListCardCell) holder.itemView;
                firstCell.toggleDateContainer(false);

                if (fromNotFirst) {
                    dateIndicatorLayoutParams.setMargins(dateIndicatorMarginLeft, dateIndicatorMarginTop + mCellPadding, 0, 0);
                } else {
                    dateIndicatorLayoutParams.setMargins(dateIndicatorMarginLeft, dateIndicatorMarginTop, 0, 0);
                }
                mDateIndicator.setLayoutParams(dateIndicatorLayoutParams);
            }
        }
        toggleDateIndicator(showOrUpdate);
    }

    /**
     * A null indicator, for example when adapter position 0 has none, hides the bubble instead of
     * showing stale text.
     */
    private void initDateIndicator(EventListCardIndicator dateIndicator) {
        if (dateIndicator == null) {
            toggleDateIndicator(false);
        } else {
            setCurrentShownDate(dateIndicator);
            Utils.setDateIndicatorsText(Utils.getDateIndicatorsValues(dateIndicator.getObjectData(), mBulletDisplay), mDateIndicator, mDateColor);
            toggleDateIndicator(true);
        }
    }

    private void toggleDateIndicator(boolean show) {
        // GONE also removes the bubble from layout, not only from view.
        mDateIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void setCurrentShownDate(EventListCardIndicator dateIndicator) {
        mCurrentShownDateIndicator = dateIndicator;
    }
}
