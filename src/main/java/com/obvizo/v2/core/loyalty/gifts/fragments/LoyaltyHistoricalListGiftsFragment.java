/*
 * Shows the history of redeemed gifts for one loyalty section. Each onResume asks LoyaltyManager
 * for the user's reward list with this fragment as listener, and the callbacks filter, sort and
 * pass the gifts to the recycler adapter. The view tree is built once and kept in mParentView. It
 * stays invisible until a callback sets mApiRequestFinished. After each result,
 * updateEmptyListInfo toggles the empty-state panel from the adapter's item count; on failure with
 * the add-on deactivated, the gone-fishing adapter takes over the recycler.
 */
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
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager.GBLoyaltyApiListener;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager.GBLoyaltyApiRequestType;
import com.obvizo.v2.core.loyalty.gifts.adapters.LoyaltyHistoricalGiftsRecyclerAdapter;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LoyaltyHistoricalListGiftsFragment extends SimpleNavbarFragment implements GBLoyaltyApiListener {

    private ViewGroup mRootView;
    private ViewGroup mParentView;
    private GBRecyclerView mRecyclerView;
    private LoyaltyHistoricalGiftsRecyclerAdapter mRecyclerAdapter;
    private ViewGroup mEmptyContainer;
    private String mSectionId;
    /**
     * Set by either callback and checked while building the view, so a view built after a result
     * has arrived is not hidden.
     */
    private boolean mApiRequestFinished = false;
    private GoneFishingRecyclerAdapter mGoneFishingAdapter;


    // Comparator to order by redeem date (the most recent first)
    private static final Comparator<GBGiftDetail> COMPARATOR_GIFTS_REDEEM_DATE = new Comparator<GBGiftDetail>() {
        // Gifts without a redeem date sort last, the rest by descending string comparison. For
        // gift1 "19" and gift2 "20" it returns a positive value, so "20" comes first; this gives
        // most recent first only while the date strings sort lexically.
        @Override
        public int compare(GBGiftDetail gift1, GBGiftDetail gift2) {

            if(gift1.getRedeemedOn() == null)
                return 1;//we want this item at the end of the list
            if(gift2.getRedeemedOn() == null)
                return -1;//the item without date goes after this one

            return gift2.getRedeemedOn().compareTo(gift1.getRedeemedOn());
        }
    };

    public static LoyaltyHistoricalListGiftsFragment newInstance(String sectionId){
        LoyaltyHistoricalListGiftsFragment fragment = new LoyaltyHistoricalListGiftsFragment();
        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a default value this returns null if the key is absent.
        mSectionId = getArguments().getString("sectionId");
        mShowBackButton = true;
        mShowMenuButton = false;

        // Created up front so onRequestFailed can swap it in without building anything.
        mGoneFishingAdapter = new GoneFishingRecyclerAdapter(getActivity(), mSectionId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return through the back stack, so the history is
        // refreshed each time the screen shows.
        fetchFromApi();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run again when the fragment comes back from the back stack; reusing
        // mParentView keeps the existing views, adapter and navbar setup instead of inflating a
        // second copy.
        if(mParentView == null){
            mParentView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
            mRootView = (ViewGroup) inflater.inflate(R.layout.loyalty_historical_list_gifts_fragment, getContentView(), true);

            mRecyclerView = (GBRecyclerView) mRootView.findViewById(R.id.listLoyaltyHistoricalGiftsRecyclerView);
            UiUtils.reinitRecyclerView(mRecyclerView);
            mRecyclerView.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);

            mEmptyContainer = (ViewGroup) mRootView.findViewById(R.id.layoutLoyaltyGiftsEmptyListContainer);

            ImageView ivEmptyIcon = (ImageView)mEmptyContainer.findViewById(R.id.ivLoyaltyGiftsEmptyListIcon);
            ivEmptyIcon.setColorFilter(Settings.getGbsettingsSectionsRewardsHistoryIconcolor(mSectionId), PorterDuff.Mode.MULTIPLY);

            GBTextView tvEmptyText = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftsEmptyListText);
            GBSettingsFont emptyTextFont = Settings.getGbsettingsSectionsRewardsHistoryTitlefont(mSectionId);
            // The same font object also styles the subtitle, so both texts get the forced size.
            emptyTextFont.setSize(0);// we force the 0 value in order to fit into the textview size
            tvEmptyText.setGBSettingsFont(emptyTextFont);
            tvEmptyText.setText(Languages.getNoGiftsRedeemed());


            GBTextView tvEmptySubText = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftsEmptyListSubText);
            tvEmptySubText.setGBSettingsFont(emptyTextFont);
            tvEmptySubText.setText(Languages.getNoRedeemedForTheMoment());

            if (mRecyclerAdapter == null) {
                mRecyclerAdapter = new LoyaltyHistoricalGiftsRecyclerAdapter(getActivity(), mSectionId);
            }
            mRecyclerView.setGBAdapter(mRecyclerAdapter);

            // Keeps the screen blank until the first result, so a half-loaded or falsely empty
            // list is never shown.
            if (!mApiRequestFinished){
                mRootView.setVisibility(View.INVISIBLE);
            }

            mNavbar.setTitle(Languages.getHistorical(), false);
            mNavbar.removeRightButtons();
            // Links the navbar to scrolling of the list whose top padding was set to the navbar
            // height.
            attachNavbarToScroll(mRecyclerView);
        }
        return mParentView;
    }

    /**
     * Requests historical list of redeemed gifts
     */
    private void fetchFromApi() {
        // Same call as the current-gifts screen except for the second flag.
        LoyaltyManager.instance().getUserRewardList(getActivity(), this, true, false, true);
    }

    @Override
    public void onRequestSuccess(GBLoyaltyApiRequestType requestType, GBBaseModel data, boolean hasMoreData) {

    }

    /**
     * Request historical list success.
     * @param requestType the request type
     * @param data list data
     * @param hasMoreData not used, there is no pagination in this screen
     */
    @Override
    public void onRequestListSuccess(GBLoyaltyApiRequestType requestType, List<GBBaseModel> data, boolean hasMoreData) {
        // Results for other request types are ignored, and the view then stays in its current
        // state.
        if (requestType == GBLoyaltyApiRequestType.GET_USERREWARD_LIST) {
            List<GBGiftDetail> listGifts = new ArrayList<>();
            if(data != null){
                for (GBBaseModel loyaltyModel : data) {
                    GBGiftDetail gift = null;
                    if (loyaltyModel instanceof GBGiftDetail){
                        gift = (GBGiftDetail) loyaltyModel;
                        // Keeps only gifts with a non-empty redeem date, so the comparator's null
                        // branches are never reached for this list.
                        if (gift.getRedeemedOn() != null && !gift.getRedeemedOn().isEmpty()){
                            listGifts.add(gift);
                        }
                    }
                }
            }

            Collections.sort(listGifts, COMPARATOR_GIFTS_REDEEM_DATE);
            mRecyclerAdapter.addListData(listGifts, true);
            // This callback expects onCreateView to have already set mRootView and
            // mRecyclerAdapter.
            mRootView.setVisibility(View.VISIBLE);
            mApiRequestFinished = true;
            updateEmptyListInfo();
        }
    }

    /**
     * Request historical list failed.
     * @param gbLoyaltyApiRequestType the request type
     * @param serverError error message returned from the server
     */
    @Override
    public void onRequestFailed(GBLoyaltyApiRequestType gbLoyaltyApiRequestType, String serverError) {
        if (gbLoyaltyApiRequestType == GBLoyaltyApiRequestType.GET_USERREWARD_LIST){
            // The toast appears only when nothing is listed yet, so a failed refresh leaves an
            // earlier list in place without an error.
            if (mRecyclerAdapter.getItemCount() == 0){
                Toast.makeText(getContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
            }
        }
        // Shown even on failure, so the user is not left on a blank screen.
        mRootView.setVisibility(View.VISIBLE);
        mApiRequestFinished = true;

        // A deactivated add-on replaces the list with the gone-fishing adapter, and the empty
        // panel is hidden so the two do not overlap.
        if (LoyaltyManager.instance().isAddonDeactivated() && mRecyclerView != null && mGoneFishingAdapter != null){
            mRecyclerView.setGBAdapter(mGoneFishingAdapter);
            mEmptyContainer.setVisibility(View.GONE);
        }else {
            updateEmptyListInfo();
        }
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    public void updateEmptyListInfo() {
        if (mEmptyContainer != null){
            // A null adapter counts as empty and shows the panel.
            if (mRecyclerAdapter != null && mRecyclerAdapter.getGBItemsCount() > 0) {
                mEmptyContainer.setVisibility(View.GONE);
            }else{
                mEmptyContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public String getScreenTitleForAccessibility() {
        return Languages.getHistorical();
    }

}
