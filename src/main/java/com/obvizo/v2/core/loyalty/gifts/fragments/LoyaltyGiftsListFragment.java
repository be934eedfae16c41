package com.obvizo.v2.core.loyalty.gifts.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvizo.migrantes.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.adapters.GoneFishingRecyclerAdapter;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager.GBLoyaltyApiListener;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager.GBLoyaltyApiRequestType;
import com.obvizo.v2.core.loyalty.gifts.adapters.LoyaltyGiftsListRecyclerAdapter;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the current user's gifts for one section and links to the redeemed-gifts history. Data is
 * requested on every resume, and the content stays hidden until the first response arrives.
 */
public class LoyaltyGiftsListFragment extends SimpleNavbarFragment implements GBLoyaltyApiListener {

    private ViewGroup mFrameBackground;
    private GBRecyclerView mRecyclerView;
    private LoyaltyGiftsListRecyclerAdapter mRecyclerAdapter;
    private ViewGroup mRootView;
    private ViewGroup mParentView;
    private ViewGroup mEmptyContainer;
    private String mSectionId;
    private boolean mApiRequestFinished = false;

    private GoneFishingRecyclerAdapter mGoneFishingAdapter;
    private List<GBGiftDetail> mListGifts;

    public static LoyaltyGiftsListFragment newInstance(String sectionId) {
        LoyaltyGiftsListFragment fragment = new LoyaltyGiftsListFragment();
        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the fragment being built through newInstance; otherwise getArguments() returns
        // null. A stored null id stays null.
        mSectionId = getArguments().getString("sectionId", null);
        mShowBackButton = true;
        mShowMenuButton = false;

        // Built up front so onRequestFailed can swap it in if the loyalty addon turns out to be
        // deactivated.
        mGoneFishingAdapter = new GoneFishingRecyclerAdapter(getActivity(), mSectionId);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including on return from the history screen, so the list is
        // requested again each time.
        fetchFromApi();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built only once and then reused. A fragment coming back from the back
        // stack keeps its loaded list, navbar buttons and title.
        if (mParentView == null) {

            mParentView = (ViewGroup) super.onCreateView(inflater, container,
                    savedInstanceState);

            // Base views
            mRootView = (ViewGroup) inflater.inflate(R.layout.loyalty_gifts_list_fragment, getContentView(), true);
            mFrameBackground = (ViewGroup) mRootView.findViewById(R.id.frameLoyaltyGiftsListFragmentBackground);
            mRecyclerView = (GBRecyclerView) mRootView.findViewById(R.id.listLoyaltyGiftsRecyclerView);
            // Top padding the height of the navbar keeps the first row from starting under the
            // navbar.
            mRecyclerView.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);

            mFrameBackground.setBackgroundColor(Settings.getGbsettingsSectionsRewardsListbackgroundcolor(mSectionId));
            mFrameBackground.setAlpha(Settings.getGbsettingsSectionsRewardsListbackgroundopacity(mSectionId));

            mEmptyContainer = (ViewGroup) mRootView.findViewById(R.id.layoutLoyaltyGiftsEmptyListContainer);

            ImageView imageLoyaltyGiftsEmptyListIcon = (ImageView)mEmptyContainer.findViewById(R.id.ivLoyaltyGiftsEmptyListIcon);
            imageLoyaltyGiftsEmptyListIcon.setColorFilter(Settings.getGbsettingsSectionsRewardsIconcolor(mSectionId), PorterDuff.Mode.MULTIPLY);

            GBTextView tvLoyaltyGiftsEmptyListText = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftsEmptyListText);
            GBSettingsFont pointsTopTitleFont = Settings.getGbsettingsSectionsRewardsTitlefont(mSectionId);
            pointsTopTitleFont.setSize(0);// we force the 0 value in order to fit into the textview size
            tvLoyaltyGiftsEmptyListText.setGBSettingsFont(pointsTopTitleFont);
            tvLoyaltyGiftsEmptyListText.setText(Languages.getNothingToRedeem());

            GBTextView tvLoyaltyGiftsEmptyListSubText = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftsEmptyListSubText);
            GBSettingsFont defaultContentFont = Settings.getGbsettingsSectionsRewardsTitlefont(mSectionId);
            defaultContentFont.setSize(0);// we force the 0 value in order to fit into the textview size
            tvLoyaltyGiftsEmptyListSubText.setGBSettingsFont(defaultContentFont);
            tvLoyaltyGiftsEmptyListSubText.setText(Languages.getNoGiftsComeBackLater());

            if (mRecyclerAdapter == null) {
                mRecyclerAdapter = new LoyaltyGiftsListRecyclerAdapter(getActivity(), mSectionId);
            }
            mRecyclerView.setGBAdapter(mRecyclerAdapter);

            // If we do not have yet finished the api request we hide the root view.
            // When the request finish the root view will be shown again
            if (!mApiRequestFinished){
                mRootView.setVisibility(View.INVISIBLE);
            }

            // Clears any right buttons already on the navbar, so only the history button remains.
            mNavbar.removeRightButtons();
            mNavbar.addRightButton(CommonNavbarButton.createTextButton(getActivity(), mSectionId, Languages.getHistorical(), 14), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replaces this screen with a back stack entry, so Back returns here and
                    // onResume fetches again.
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation,
                                    R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation)
                            .replace(R.id.container, LoyaltyHistoricalListGiftsFragment.newInstance(mSectionId))
                            .addToBackStack(null)
                            .commit();
                }
            });
            mNavbar.setTitle(Languages.getMyGifts(), false);
            attachNavbarToScroll(mRecyclerView);

        }
        return mParentView;
    }

    /**
     * Requests the customer's gifts from the API
     */
    private void fetchFromApi() {
        // Matches the history screen's request except for the second flag.
        LoyaltyManager.instance().getUserRewardList(getActivity(), this, true, true,true);
    }

    /**
     * Single model request result, not used in this fragment.
     * @param gbLoyaltyApiRequestType api request type
     * @param data The data retrieved from the response (GBBaseModel)
     * @param hasMoreData is used only when the data is paginated. In this fragment we give no support to the pagination.
     */
    @Override
    public void onRequestSuccess(GBLoyaltyApiRequestType gbLoyaltyApiRequestType, GBBaseModel data, boolean hasMoreData) {
        // This recycler view will not apply paging so not necessary this override.
    }

    /**
     * Request finished successfully
     * @param requestType api request type
     * @param data The data retrieved from the response (List<GBBaseModel>)
     * @param hasMoreData is used only when the data is paginated. In this fragment we give no support to the pagination.
     */
    @Override
    public void onRequestListSuccess(GBLoyaltyApiRequestType requestType, List<GBBaseModel> data, boolean hasMoreData) {
        // Entries that are not GBGiftDetail are dropped. A null list leaves the current adapter
        // data untouched.
        if (requestType == GBLoyaltyApiRequestType.GET_USERREWARD_LIST && data != null) {
            List<GBGiftDetail> listGifts = new ArrayList<>();
            for (GBBaseModel loyaltyModel : data) {
                if (loyaltyModel instanceof GBGiftDetail){
                    listGifts.add((GBGiftDetail) loyaltyModel);
                }
            }

            // A non-null mListGifts means at least one load succeeded. onRequestFailed uses this
            // to skip the error toast.
            mListGifts = listGifts;
            mRecyclerAdapter.addListData(listGifts, true);
            // The view can still be null if the response comes before onCreateView. In that case
            // onCreateView leaves the view visible because the request is already marked finished.
            if (mRootView != null) {
                mRootView.setVisibility(View.VISIBLE);
            }
        }
        // Set for any request type and even when data is null, so a later onCreateView will not
        // hide the content.
        mApiRequestFinished = true;
        updateEmptyListInfo();
    }

    /**
     * Request failed. Toast message shown if there is no data currently.
     * @param requestType api request type
     * @param message message returned in case of fail
     */
    @Override
    public void onRequestFailed(GBLoyaltyApiRequestType requestType, String message) {
        if (requestType == GBLoyaltyApiRequestType.GET_USERREWARD_LIST){
            // The toast shows only when nothing has loaded yet. After a successful load, the
            // previous list stays on screen without a message.
            if (mListGifts == null){
                Toast.makeText(getActivity(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
            }
        }
        if (mRootView != null){
            mRootView.setVisibility(View.VISIBLE);
        }
        mApiRequestFinished = true;

        // With the addon deactivated, the gift list is replaced by the gone-fishing adapter and
        // the empty-state panel is hidden. mEmptyContainer is set in the same onCreateView pass as
        // mRecyclerView.
        if (LoyaltyManager.instance().isAddonDeactivated() && mRecyclerView != null && mGoneFishingAdapter != null){
            mRecyclerView.setAdapter(mGoneFishingAdapter);
            mEmptyContainer.setVisibility(View.GONE);
        }else {
            updateEmptyListInfo();
        }
    }

    /**
     * The empty-state panel is visible whenever the adapter is missing or reports zero items.
     * Before onCreateView it does nothing.
     */
    public void updateEmptyListInfo() {
        if (mEmptyContainer != null){
            if (mRecyclerAdapter != null && mRecyclerAdapter.getGBItemsCount() > 0) {
                mEmptyContainer.setVisibility(View.GONE);
            }else{
                mEmptyContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    @Override
    public String getScreenTitleForAccessibility() {
        return Languages.getMyGifts();
    }
}
