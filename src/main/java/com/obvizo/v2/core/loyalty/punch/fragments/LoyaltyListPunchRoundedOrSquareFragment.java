package com.obvizo.v2.core.loyalty.punch.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.PagerBaseIndicatorDots;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.punch.adapters.LoyaltyListRoundedPagerAdapter;
import com.obvizo.v2.data.Settings;

/**
 * A fragment displaying the user punches design (with 4 or 3 lines depending on the size of the device).
 */
public class LoyaltyListPunchRoundedOrSquareFragment extends LoyaltyListPunchBaseFragment implements View.OnClickListener {

    //========================
    // Private Members
    //========================

    /** The natural size of a punch */
    private static final int PUNCH_SIZE = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.loyalty_list_punch_size);

    /** The main viewPager */
    private ViewPager mViewPager;

    /** The main container layout */
    private ViewGroup mMainContainer;

    /** The adapter used by the viewPager */
    private LoyaltyListRoundedPagerAdapter mPagerAdapter;

    /** The indicator dots view */
    private ViewPagerIndicatorDots mViewPagerIndicatorDots;

    /** The validation button */
    private GBButtonIcon mValidationButton;

    //===========================================================================================================
    // Bundle handling
    //===========================================================================================================

    /**
     * Not to override, used by constructor
     */
    protected void recoverBundle(Bundle bundle) {
        // A null bundle leaves the section id untouched.
        if (bundle!=null) {
            setSectionId(bundle.getString("sectionId"));
        }
    }

    /**
     * Not to override, used by new instance
     */
    public Bundle createOrGetBundle() {
        Bundle bundle = getArguments();
        // Reusing the existing arguments keeps any keys already stored in them.
        return bundle == null ? new Bundle() : bundle;
    }

    //===========================================================================================================
    // Fragment methods
    //===========================================================================================================

    /**
     * Constructor
     */
    public LoyaltyListPunchRoundedOrSquareFragment() {
        // Arguments are never attached yet when the constructor runs, so this call gets a null
        // bundle and does nothing. The section id is read again in onCreate.
        recoverBundle(getArguments());
    }

    /**
     * New instance
     * @param sectionId The section id that will be passed to the fragment
     * @return The new fragment holding the section id in its arguments
     */
    public static LoyaltyListPunchRoundedOrSquareFragment newInstance(String sectionId) {
        LoyaltyListPunchRoundedOrSquareFragment fragment = new LoyaltyListPunchRoundedOrSquareFragment();
        Bundle args = fragment.createOrGetBundle();
        args.putString("sectionId", sectionId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate so the section id is set before the base fragment's own
        // onCreate. A non-null saved state is used instead of the arguments.
        recoverBundle(savedInstanceState!=null ? savedInstanceState : getArguments());
        super.onCreate(savedInstanceState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Set the main container
        mMainContainer = (ViewGroup) inflater.inflate(R.layout.loyalty_list_punch_rounded_fragment, null, false);

        //Retrieve the ui elements
        mViewPager = (ViewPager) mMainContainer.findViewById(R.id.viewpager);
        mViewPagerIndicatorDots = (ViewPagerIndicatorDots) mMainContainer.findViewById(R.id.pager_indicator_dots);

        //First, calculate the view pager height
        int nbLine = getNbLines();
        mPagerAdapter = new LoyaltyListRoundedPagerAdapter(getSectionId(), nbLine, 3, PUNCH_SIZE);
        mViewPager.setAdapter(mPagerAdapter);

        // This must come after the adapter is created, because the height reads the adapter's line
        // count.
        int pagerHeight = generateViewPagerHeight(nbLine);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
        // Changing the params in place is enough here because the pager has not been laid out yet.
        // The cast needs the pager's parent in the layout to be a LinearLayout.
        layoutParams.height = pagerHeight;

        //Setuping indicator dots
        mViewPagerIndicatorDots.setViewPager(mViewPager,
                PagerBaseIndicatorDots.IndicatorDotDesignType.DESIGN_EMPTY_RING_FULL_DOT,
                Settings.getGbsettingsSectionsPagerOncolor(getSectionId()),
                Settings.getGbsettingsSectionsPagerOffcolor(getSectionId()));
        mViewPagerIndicatorDots.setDotsSize(getResources().getDimensionPixelSize(R.dimen.viewpager_dots_indicator_size));

        //Initialize the Button UI
        mValidationButton = (GBButtonIcon) mMainContainer.findViewById(R.id.validation_button);
        mValidationButton.setOnClickListener(this);
        setupValidationButtonUI(mValidationButton);

        //Make the request
        LoyaltyManager.instance().getPunchcardDetails(getActivity(), this, true);

        return mMainContainer;
    }

    /**
     * Generate the view pager height.
     */
    private int generateViewPagerHeight(int nbLines) {
        //First step: calculate the view pager height
        int nbLinesToUse = (mPagerAdapter !=null && !mPagerAdapter.shouldHaveEmptyLines()) ?
                mPagerAdapter.getTotalNbLines() : nbLines;
        // When the adapter reports no empty lines, its own total line count is used; otherwise the
        // screen-based count is used. Example: 3 lines of 100 px punches give 300 px, plus 3 * 2 *
        // 8 = 48 px of 8 px padding once attached, so 348 px.
        int pagerHeight = nbLinesToUse * PUNCH_SIZE;

        //Complete the height with padding if we are attached to activities
        if (isAdded()) {
            pagerHeight += nbLinesToUse * 2 * getResources().getDimensionPixelOffset(R.dimen.loyalty_list_main_padding);
        }
        return pagerHeight;
    }

    @Override
    protected void refreshUI() {
        //1- Update the dataModel
        if (getCurrentGBPunchCard()!=null) {
            mPagerAdapter.refreshPunchData(getCurrentGBPunchCard().getPunchesLimit(), getCurrentGBPunchCard().getPunches());
        } else {
            // With no current card, the pager is reset to zero punches and a zero limit.
            mPagerAdapter.refreshPunchData(0, 0);
        }

        //2- Update the adapter
        mPagerAdapter.notifyDataSetChanged();

        //3- Update the button UI
        setupValidationButtonUI(mValidationButton);

        //4- Update the view pager height
        int pagerHeight = generateViewPagerHeight(getNbLines());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
        layoutParams.height = pagerHeight;

        // Setting the params again requests a new layout. Only changing them in place would not
        // resize a pager that is already laid out.
        mViewPager.setLayoutParams(layoutParams);
        mViewPager.invalidate();

        //5- Invalidate the validation button container
        View mainPunchContainerView = mMainContainer.findViewById(R.id.frameValidationButtonContainer);
        mainPunchContainerView.invalidate();
        super.refreshUI();
    }

    /**
     *  When the screen is at least 540dp high and the club card is disabled, display 4 lines of punch.
     *  Else 3 lines of punch.
     */
    private int getNbLines() {
        // This uses the full screen height, not the space left for this fragment.
        int contentHeight = UiUtils.getScreenDimensions(GBApplication.getAppContext()).y;
        int dpContentHeight = (int) UiUtils.convertPixelsToDp(contentHeight, GBApplication.getAppContext());

        // Example: a 1920 px screen at density 3 is 640 dp, so it gets 4 lines unless the club
        // card is enabled. A screen under 540 dp always gets 3.
        return ((dpContentHeight >= 540) && (!Settings.getGbsettingsSectionsClubcardenabled(getSectionId()))) ? 4 : 3;
    }

    @Override
    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel requestedDataApi, boolean dataLoadedFromLocal) {
        super.onRequestSuccess(requestType, requestedDataApi, dataLoadedFromLocal);

        //Fill content from user punch details
        if (requestedDataApi instanceof GBPunchCard) {
            GBPunchCard punchCard = (GBPunchCard) requestedDataApi;

            // Invalid cards are ignored and leave the current display unchanged.
            if (punchCard.isValid()) {
                //If we did a punchcard punch, the UI is refreshed after a delay
                if (requestType == LoyaltyManager.GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH) {
                    // new Handler() binds to the looper of the calling thread, so this callback
                    // must arrive on a looper thread such as the main thread.
                    Handler mainHandler = new Handler();
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // After a punch, refreshUI reads getCurrentGBPunchCard() 500 ms later
                            // instead of this response object.
                            refreshUI();
                        }
                    }, 500L);

                } else {
                    //Refresh the data
                    mPagerAdapter.refreshPunchData(punchCard.getPunchesLimit(), punchCard.getPunches());

                    //If we didnt make a punchcard punch, we can directly update the ui
                    mPagerAdapter.notifyDataSetChanged();

                    //Refresh UI
                    refreshUI();
                }
            }
        }
    }

    @Override
    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String errorMsg) {
        super.onRequestFailed(requestType, errorMsg);
        // This relies on the views created in onCreateView, because mMainContainer is null before
        // then.
        processGoneFishingLayout((GoneFishingCell) mMainContainer.findViewById(R.id.viewGoneFishingCell), mMainContainer.findViewById(R.id.layoutMainContainer));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the validation button has this fragment as its click listener.
        if (id == R.id.validation_button) {
            doValidationButtonAction(getCurrentGBPunchCard());
        }
    }
}
