/*
 * Lists the push notifications received for a section in a pull-to-refresh list, one page at a
 * time, and opens the target of a tapped push. onCreateView sets up the navbar and the swipe
 * layout, and starts the first load. When the section displays scheduled pushes, it also adds a
 * settings button that opens ProfilePushSettingsFragment. DataManager answers through
 * pushsRetrieved or pushsNotRetrieved. mPage holds the next page to request, with -1 meaning there
 * are no more, and mPushsList is the list exposed through getmListItems. A refresh resets mPage to
 * 1, and loading more requests the page given by the last response.
 */
package com.obvizo.v2.core.users.v1.push.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obvizo.migrantes.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBPush;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.v1.push.adapters.ProfilePushsListClassicAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Main class for push listing.
 * <br>
 * If scheduled pushs are displayed for the section, a button is displayed at the right that enables the settings for push to be seen.
 */
public class ProfilePushsListClassicFragment extends SimpleNavbarFragment implements
        IDataManager.PushsListener, SwipeRefreshLayout.Callbacks
{
    /**
     * Argument key written by newInstance and read back in onCreate.
     */
    public final static String KEY_SECTION_ID = "sectionId";

    private ProfilePushsListClassicAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    private ListView mPushsListView;

    /* Current page of downloaded content */
    private int mPage = 1;
    /* List of GBPush object */
    private ArrayList<GBPush> mPushsList = new ArrayList<GBPush>();

    /**
     * Stores the section id in arguments, which onCreate expects to find.
     */
    public static Fragment newInstance(String sectionId)
    {
        Fragment fragment = new ProfilePushsListClassicFragment();
        Bundle args = new Bundle();
        args.putString(KEY_SECTION_ID, sectionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Must be set before onCreateView, which uses it for the navbar, the settings check and
        // the data requests.
        mSectionId = arguments.getString(KEY_SECTION_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View pushsListView = super.onCreateView(inflater, container, savedInstanceState);

        inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);

        showBackButton(false);
        showMenuButton(false);
        showHomeButton(false);

        mNavbar.addLeftButton(CommonNavbarButton.createBackButton(getActivity(), mSectionId), new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Back closes the whole activity with the lateral back animation, rather than
                // popping a fragment.
                getActivity().overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
                getActivity().finish();
            }
        });
        mNavbar.setTitle(Languages.getPushNotifications(), true);

        mNavbar.removeRightButtons();
        // The settings button exists only for sections configured to display scheduled pushes.
        if(Settings.getGbsettingsSectionsDisplayscheduledpush(mSectionId))
        {
            mNavbar.addRightButton(CommonNavbarButton.createSettingsButton(getActivity(), mSectionId), new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.activity_forward_enter_lateral_animation,
                            R.anim.activity_forward_exit_lateral_animation,
                            R.anim.activity_back_enter_lateral_animation,
                            R.anim.activity_back_exit_lateral_animation);
                    // Replaces this list in the container and adds the change to the back stack,
                    // so the settings screen's back button returns here.
                    transaction.replace(R.id.container, ProfilePushSettingsFragment.newInstance(mSectionId));
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });
        }

        mSwipeLayout = (SwipeRefreshLayout)pushsListView.findViewById(R.id.swipe_layout);
        // Set up with an empty title and no category template.
        mSwipeLayout.initUI("",
                SettingsConstants.CategoryTemplate.NONE,
                NavbarSettings.getGbsettingsNavbarPulltorefresh(),
                Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);
        mPushsListView = (ListView) pushsListView.findViewById(R.id.list);
        UiUtils.reinitListView(mPushsListView);
        // Top padding equal to the navbar height keeps the first row below the navbar.
        mPushsListView.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);

        // Opens the deeplink to another section / item of the application, or the push url, when the push has one.

        mPushsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The clicked position is used directly as an index into mPushsList.
                GBPush selectedPush = mPushsList.get(position);
                String pushSectionId = selectedPush.getSectionId();
                String pushItemId = selectedPush.getItemId();
                String pushDeeplinkToExecute = selectedPush.getUrl();

                // The push is able to push us to a deeplink page when:
                // - The push has a section_id informed
                // - The push may have also an item_id informed if it has one precised.
                if(Utils.isStringValid(pushSectionId))
                {
                    // A section id takes priority over the push URL. Example: section "42" with
                    // item "7" becomes the custom scheme followed by section=42&item=7.
                    pushDeeplinkToExecute = CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + pushSectionId;
                    if(Utils.isStringValid(pushItemId))
                    {
                        pushDeeplinkToExecute = pushDeeplinkToExecute + "&item=" + pushItemId;
                    }
                }

                // A push with neither a section id nor a URL does nothing when tapped.
                if(!Utils.isStringValid(pushDeeplinkToExecute))
                {
                    return;
                }

                // The link is first offered to the in-app link handler. Only when that returns
                // false is it opened in the internal browser.
                boolean result = GBLinksManager.instance().processInternalLink(pushDeeplinkToExecute, GBLinkContextBundle.createWebviewContext(getActivity(), pushDeeplinkToExecute, mSectionId));

                if (!result)
                {
                    IntentUtils.openInternalBrowser(null, pushDeeplinkToExecute, new WeakReference<>(getActivity()));
                }
            }
        });

        mAdapter = new ProfilePushsListClassicAdapter(this, mSectionId);
        mPushsListView.setAdapter(mAdapter);
        attachNavbarToScroll(mPushsListView);
        // The first load is flagged as refreshing and not as load-more, with mPage still at 1.
        loadPushs(false, true);

        return pushsListView;
    }

    @Override
    protected boolean isNavbarCollapsed() { return true; }

    /* IDataManager PushsListener implementations ---------------*/

    @Override
    public void pushsRetrieved(IDataManager.PushsContainer pushsContainer)
    {
        // A pull-to-refresh result replaces the list, and a load-more result is appended. Any
        // other result replaces the list unless the container itself is marked as load-more. The
        // refresh and load-more indicators are switched off here.
        if(mSwipeLayout.isRefreshing())
        {
            mSwipeLayout.setRefreshing(false);
            getmListItems().clear();
        }
        else if (mSwipeLayout.isLoadingMore())
        {
            mSwipeLayout.setLoadingMore(false);
        }
        else if(!pushsContainer.isLoadMore)
        {
            getmListItems().clear();
        }

        // nextPage becomes the page for the next load-more. A value of -1 disables load-more.
        mPage = pushsContainer.nextPage;
        mSwipeLayout.setLoadMoreEnabled(mPage != -1);

        getmListItems().addAll(pushsContainer.pushs);
        ((BaseAdapter)(mPushsListView.getAdapter())).notifyDataSetChanged();

        // Runs only on full, non-load-more loads.
        if(!pushsContainer.isLoadMore)
        {
            mPushsListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }
    }

    @Override
    public void pushsNotRetrieved()
    {
        // On failure only the active indicator is stopped. The list and mPage stay unchanged.
        if(mSwipeLayout.isRefreshing())
        {
            mSwipeLayout.setRefreshing(false);
        }
        else if (mSwipeLayout.isLoadingMore())
        {
            mSwipeLayout.setLoadingMore(false);
        }
    }

    /* Items displayed by the adapter */

    public ArrayList<GBPush> getmListItems()
    {
        // Returns the live list rather than a copy, so callers see every later change.
        return mPushsList;
    }

    /* SwipeRefreshLayout.Callbacks implementations ---------------*/

    @Override
    public void onRefresh()
    {
        // Stat refresh event
        StatsManager.getInstance().trackEvent("section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));

        // Restarts paging from the first page. pushsRetrieved then clears the list because the
        // layout is refreshing.
        mPage = 1;
        loadPushs(false, false);
    }

    @Override
    public void onLoadMore()
    {
        // Requests the page reported by the previous response.
        loadPushs(true, false);
    }

    /**
     * Method will retrieve the list of pushs from the push client.
     */
    private void loadPushs(boolean loadingMore, boolean refreshing)
    {
        // The two flags tell DataManager whether this is a load-more or a refresh request, and the
        // list is filled from its answer.
        DataManager.instance().getPushs(this, mSectionId, mPage, loadingMore, refreshing, true, true);
    }

}
