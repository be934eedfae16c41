/*
 * Shows a section's home screen as a vertical list of widgets inside the base fragment's content
 * area, with pull-to-refresh. A HomeListAdapter renders the items, and a WidgetsManager loads the
 * section's widgets and reports results to both the adapter and this fragment. Each lifecycle
 * callback is passed on to the adapter so its items can react. After every successful widget load,
 * onDataRefreshedSuccess decides from the top-ranked widget whether the list needs top padding to
 * sit below the navbar. Pull-to-refresh reloads the widgets, and load-more stays disabled.
 */
package com.obvizo.v2.core.home.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.obvizo.migrantes.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.banner_message.BannerMessageManager;
import com.obvizo.v2.core.common.banner_message.BannerMessageView;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.home.adapters.HomeListAdapter;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetsManager;
import com.obvizo.v2.data.Settings;

import java.util.List;

/**
 * The Fragment displaying a List for the Home
 */
public class HomeListFragment extends HomeBaseFragment implements  SwipeRefreshLayout.Callbacks,
                                                                        WidgetsManager.WidgetManagerListener {

    private BannerMessageView                mBannerMessageView;
    private GBRecyclerView mRecyclerView;
    private HomeListAdapter                  mHomeListAdapter;
    private SwipeRefreshLayout               mSwipeLayout;

    private WidgetsManager mWidgetsManager;
    /**
     * Set once a rank-0 widget has set the padding. It lets later loads skip the padding check,
     * and it is cleared whenever cached data arrives so fresh data can apply padding again.
     */
    private boolean mHasFirstWidgetAlreadyLoadedOnce = false;


    /**
     * Creates a new instance of the fragment
     * @param sectionId the mSectionId of the fragment
     */
    public static HomeListFragment newInstance(String sectionId) {
        HomeListFragment frag = new HomeListFragment();
        frag.createBundle(sectionId, -1);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is attached to the base content view, so its children are found through the
        // view returned by super.
        inflater.inflate(R.layout.common_recyclerview_fragment, getContentView(), true);

        /* Retrieving views in layout */
        mRecyclerView = (GBRecyclerView) v.findViewById(R.id.list);
        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);

        /* Applying ui settings */
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        // With load-more off, onLoadMore is not expected to do any work.
        mSwipeLayout.setLoadMoreEnabled(false);
        mSwipeLayout.setCallbacks(this);
        mRecyclerView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        /* Attach the recyclerview to the navbar for hide & show */
        UiUtils.reinitRecyclerView(mRecyclerView);
        attachNavbarToScroll(mRecyclerView);

        // The adapter must exist before the manager below registers it as a listener.
        mHomeListAdapter = new HomeListAdapter(getActivity(), mSectionId);
        mRecyclerView.setGBAdapter(mHomeListAdapter);

        mWidgetsManager = new WidgetsManager(getActivity(), mSectionId);
        mWidgetsManager.addListener(mHomeListAdapter);
        mWidgetsManager.addListener(this);
        // Both listeners are registered before loading starts so the first results reach the
        // adapter and the padding logic.
        mWidgetsManager.loadWidgets();
        // The adapter gets ONCREATE with the saved state here, once it is built and its widgets
        // are requested.
        mHomeListAdapter.callActivityLifecycleMethodListeners(GBBaseRecyclerAdapter.ActivityLifeCycleMethod.ONCREATE, savedInstanceState);

        // Any change in system UI visibility reloads the widgets. The observer is tied to the view
        // lifecycle, so it stops when the view is destroyed.
        UiUtils.getSystemUIVisibility().observe(getViewLifecycleOwner(), integer -> {
            mWidgetsManager.refreshWidgets();
        });

        mBannerMessageView = v.findViewById(R.id.view_top_banner);
        mBannerMessageView.attachNavbar(mNavbar);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        mHomeListAdapter.callActivityLifecycleMethodListeners(GBBaseRecyclerAdapter.ActivityLifeCycleMethod.ONSTART, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        mHomeListAdapter.callActivityLifecycleMethodListeners(GBBaseRecyclerAdapter.ActivityLifeCycleMethod.ONRESUME, null);

        // On every resume, the banner view's live data is registered again with the shared banner
        // manager.
        BannerMessageManager.getInstance().attachBannerView("", mBannerMessageView.getBannerLiveData());
    }

    @Override
    public void onStop() {
        super.onStop();
        mHomeListAdapter.callActivityLifecycleMethodListeners(GBBaseRecyclerAdapter.ActivityLifeCycleMethod.ONSTOP, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        mHomeListAdapter.callActivityLifecycleMethodListeners(GBBaseRecyclerAdapter.ActivityLifeCycleMethod.ONPAUSE, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHomeListAdapter.callActivityLifecycleMethodListeners(GBBaseRecyclerAdapter.ActivityLifeCycleMethod.ONDESTROY, null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mHomeListAdapter.callActivityLifecycleMethodListeners(GBBaseRecyclerAdapter.ActivityLifeCycleMethod.ONSAVEINSTANCESTATE, outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mHomeListAdapter.callActivityLifecycleMethodListeners(GBBaseRecyclerAdapter.ActivityLifeCycleMethod.ONLOWMEMORY, null);
    }

    @Override
    public void onRefresh() {
        // The spinner is hidden after a fixed 2000 ms, whether or not the refresh has finished,
        // because refreshWidgets is started right after this is posted.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mSwipeLayout.setRefreshing(false);
            }
        }, 2000);
        mWidgetsManager.refreshWidgets();
    }

    @Override
    public void onLoadMore() {
        // Nothing to do because setLoadMoreEnabled(false)
    }

    @Override
    public void onDataRefreshedSuccess(List<GBWidgetItem> widgetItems, boolean fromCache) {
        // Cached data resets the flag, so the network result that follows can apply the padding
        // again.
        if (fromCache) {
            mHasFirstWidgetAlreadyLoadedOnce = false;
        }

        // A null or empty list leaves the padding unchanged.
        if (widgetItems != null && !widgetItems.isEmpty()) {
            if (mHomeListAdapter.getGBItemsCount() > 0) {
                // Item 0 of the adapter is read as a GBWidgetItem to learn the rank of the widget
                // now at the top.
                int firstWidgetRank = ((GBWidgetItem) mHomeListAdapter.getGBRecycleViewIndicator(0).getObjectData()).getWidgetRankPosition();
                // If a rank-0 widget is already on top and has set the padding, nothing changes
                // until cached data resets the flag.
                if (firstWidgetRank == 0 && mHasFirstWidgetAlreadyLoadedOnce) {
                    return;
                }

                // A rank-0 widget anywhere in the new list decides the padding and sets the flag.
                for (GBWidgetItem widget : widgetItems) {
                    if (widget.getWidgetRankPosition() == 0) {
                        setRecyclerPadding(widget);
                        mHasFirstWidgetAlreadyLoadedOnce = true;
                        return;
                    }
                }

                GBWidgetItem newTopWidget = widgetItems.get(0);
                int newTopWidgetRank = newTopWidget.getWidgetRankPosition();
                // With no rank-0 widget, the first new item wins only if it ranks at or above the
                // current top. For example, a current top rank of 2 against a new rank of 1
                // updates the padding, while a new rank of 3 leaves it alone.
                if (newTopWidgetRank <= firstWidgetRank) {
                    setRecyclerPadding(newTopWidget);
                }
            } else {
                // An empty adapter takes its padding straight from the first new widget.
                setRecyclerPadding(widgetItems.get(0));
            }
        }
    }

    @Override
    public void onDataRefreshedError() {
        // Nothing to do
    }

    /**
     * Sets the top padding to 0 for a widget that begins under the navbar, otherwise to
     * mUnderNavbarHeight. Nothing is done when the value is unchanged. For example, going from 0
     * to a navbar height of 120 sets 120 and scrolls back to the top.
     */
    private void setRecyclerPadding(GBWidgetItem widget) {
        final int currentPaddingTop = mRecyclerView.getPaddingTop();
        final int newPaddingTop = widget.shouldBeginUnderNavbar() ? 0 : mUnderNavbarHeight;

        if (currentPaddingTop != newPaddingTop) {
            mRecyclerView.setPadding(0, newPaddingTop, 0, 0);
            // The scroll happens only when the padding grows, so the first item starts right after
            // the new padding.
            if (newPaddingTop > currentPaddingTop) {
                ((GridLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            }
        }
    }
}
