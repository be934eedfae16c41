/*
 * Builds one tab of a user profile screen as a single vertical LinearLayout whose content depends
 * on the tab position passed through the fragment arguments. Position 0 lists account shortcut
 * cells (saved coupons, club card, gifts, messages, push history), each added only when its module
 * or section setting allows it. Positions 1 and -1 list the user's filled-in profile fields
 * instead. Every resume rebuilds the profile field list and refreshes the badges on the loyalty
 * cells. The badges read LoyaltyManager's caches first and fall back to asynchronous requests
 * whose callbacks update the same cells.
 */
package com.obvizo.v2.core.users.v1.profile.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.obvizo.migrantes.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.couponing.favorites.activities.CouponingFavoritesSavedActivity;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBUserClubCard;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftListActivity;
import com.obvizo.v2.core.loyalty.punch.fragments.LoyaltyListMainFragment;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.profile.activities.ProfilePushsListActivity;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldBasic;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils;
import com.obvizo.v2.core.users.v1.profile.views.ProfileAccountCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldState;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;

import java.util.List;

/**
 * Cells are created once in onCreateView for tab 0. Profile fields for tabs 1 and -1 are recreated
 * on every resume.
 */
public class ProfileTabFragment extends Fragment {

    //----------------------------------------------------------------------------------
    // Attributes
    //----------------------------------------------------------------------------------
    private int 				mPosition;
    /**
     * Section whose settings drive the cells and profile fields. It stays null if the arguments
     * lack it.
     */
    private String 				mSectionId          = null;
    /**
     * Root view returned by onCreateView. Both init and refresh paths add their rows to it.
     */
    private LinearLayout 		mContainer          = null;

    //-- Profile
    //--
    private ProfileAccountCell mChatButton         = null;
    private ProfileAccountCell mCouponingFavsButton = null;
    private ProfileAccountCell mMyGiftsButton      = null;
    private ProfileAccountCell mClubCardButton     = null;

    //=============================================================================================
    // Methods init
    //=============================================================================================

    public static Fragment newInstance(int position, String sectionId)
    {
        Fragment fragment = new ProfileTabFragment();

        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("sectionId", sectionId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without arguments, mPosition keeps its default of 0 and mSectionId stays null.
        Bundle arguments = getArguments();
        if(arguments != null)
        {
            mPosition = arguments.getInt("position");
            mSectionId = arguments.getString("sectionId");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout is built in code with the parent's context, so no XML layout is inflated for
        // this tab.
        mContainer = new LinearLayout(container.getContext());
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Account cells are only built once, here. Other positions get their content from
        // refreshFragment on resume.
        if(mPosition == 0)
            initAccountInfos();

        return mContainer;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Runs on every return to the fragment, so badges and profile values reflect changes made
        // in screens opened from here.
        refreshFragment();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }


    //=============================================================================================
    // Methods
    //=============================================================================================

    private void refreshFragment()
    {
        // Positions 1 and -1 rebuild the field list. Position 0 skips this, because its container
        // holds the account cells that must not be cleared.
        if(mPosition == -1 || mPosition == 1)
            refreshProfileInfos();

        // Bullet shows the cached reward count without a network call. It is null on tabs other
        // than 0, so this step is skipped there.
        if(mMyGiftsButton != null)
        {
            mMyGiftsButton.refreshUIWithBullet(LoyaltyManager.instance().getUserRewardsListNumberCache());
        }

        if(mClubCardButton != null)
        {
            // A cached card refreshes text and colors immediately. Only a cache miss triggers a
            // request.
            GBUserClubCard userClubCard = LoyaltyManager.instance().getUserClubCardDetailsCache();
            if(userClubCard != null)
            {
                mClubCardButton.refreshBulletUIText(LoyaltyManager.instance().getUserCurrentClubCardMemberNameCache());

                if(userClubCard != null && userClubCard.getClubCard() != null)
                    mClubCardButton.refreshBulletUIColores(userClubCard.getClubCard().getBgColor(), userClubCard.getClubCard().getFontColor());
            }
            else
            {
                // On failure the text is reset to null. On success both text and colors are taken
                // from the cache that the request filled, not from the result argument.
                LoyaltyManager.instance().getUserClubCardDetails(getContext(), new LoyaltyManager.GBLoyaltyApiListener()
                {
                    @Override
                    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String error)
                    {
                        mClubCardButton.refreshBulletUIText(null);

                    }

                    @Override
                    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel result, boolean isFromLocalCache)
                    {
                        mClubCardButton.refreshBulletUIText(LoyaltyManager.instance().getUserCurrentClubCardMemberNameCache());

                        GBUserClubCard userClubCard = LoyaltyManager.instance().getUserClubCardDetailsCache();
                        if(userClubCard != null && userClubCard.getClubCard() != null)
                            mClubCardButton.refreshBulletUIColores(userClubCard.getClubCard().getBgColor(), userClubCard.getClubCard().getFontColor());
                    }

                    @Override
                    public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, List<GBBaseModel> result, boolean isFromLocalCache)
                    {

                    }
                },true);
            }
        }
    }

    //=============================================================================================
    // Methods init
    //=============================================================================================

    private void initAccountInfos()
    {
        //-- Couponing Favorites
        //--
        if(Settings.isModulePresent(SettingsConstants.ModuleType.COUPONING))
        {
            // Built with getActivity(), so this path requires the fragment to be attached when
            // onCreateView runs.
            mCouponingFavsButton = new ProfileAccountCell(getActivity());
            mCouponingFavsButton.initUI(getActivity(), mSectionId, Languages.getSavedCouponsProfile(), R.drawable.ic_couponing_empty_icon);
            mCouponingFavsButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Opens the couponing section's saved list, not mSectionId, so the target
                    // comes from settings.
                    CouponingFavoritesSavedActivity.startActivity(getActivity(),Settings.getCouponingSectionId());
                }
            });
            mContainer.addView(mCouponingFavsButton);
        }

        //-- My Card / Punch
        //--
        if(Settings.isModulePresent(SettingsConstants.ModuleType.LOYALTY)
                && Settings.getGbsettingsSectionsClubcardenabled(Settings.getLoyaltyCardPunchSectionId()))
        {
            mClubCardButton = new ProfileAccountCell(getActivity());
            mClubCardButton.initUI(getActivity(), mSectionId, Languages.getMyCard(), R.drawable.ic_clubcard_profile_button, ProfileAccountCell.BulletBgType.RECTANGLE_ROUNDED);
            mClubCardButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Reopens the root activity on the loyalty punch section with the club card
                    // tab preselected, and uses a lateral slide transition.
                    startActivity(new Intent(getActivity(), HomeRootActivity.class)
                            .putExtra("sectionId", Settings.getLoyaltyCardPunchSectionId())
                            .putExtra("EXTRA_TAB_SELECTION", LoyaltyListMainFragment.LoyaltyPunchTabSelection.CLUBCARD)
                    );
                    getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                }
            });

            if(mClubCardButton != null)
            {
                // Cached name and colors are shown right away so the cell is not blank while the
                // request below runs.
                mClubCardButton.refreshBulletUIText(LoyaltyManager.instance().getUserCurrentClubCardMemberNameCache());

                GBUserClubCard userClubCard = LoyaltyManager.instance().getUserClubCardDetailsCache();
                if(userClubCard != null && userClubCard.getClubCard() != null)
                    mClubCardButton.refreshBulletUIColores(userClubCard.getClubCard().getBgColor(), userClubCard.getClubCard().getFontColor());
            }

            mContainer.addView(mClubCardButton);

            // The request refreshes the same cell from the updated cache on success. Failure
            // leaves the cached values already shown.
            LoyaltyManager.instance().getUserClubCardDetails(getContext(), new LoyaltyManager.GBLoyaltyApiListener()
            {
                @Override
                public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel result, boolean isFromLocalCache)
                {
                    mClubCardButton.refreshBulletUIText(LoyaltyManager.instance().getUserCurrentClubCardMemberNameCache());


                    GBUserClubCard userClubCard = LoyaltyManager.instance().getUserClubCardDetailsCache();
                    if(userClubCard != null && userClubCard.getClubCard() != null)
                        mClubCardButton.refreshBulletUIColores(userClubCard.getClubCard().getBgColor(), userClubCard.getClubCard().getFontColor());
                }

                @Override
                public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String error)
                {
                }

                @Override
                public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, List<GBBaseModel> result, boolean isFromLocalCache)
                {

                }
            }, true);

        }

        //-- My Gifts / Reward
        //--
        if(Settings.isModulePresent(SettingsConstants.ModuleType.LOYALTY)
                && Settings.getGbsettingsSectionsPunchenabled(Settings.getLoyaltyCardPunchSectionId()))
        {
            mMyGiftsButton = new ProfileAccountCell(getActivity());
            mMyGiftsButton.initUI(getActivity(), mSectionId, Languages.getMyGifts(), R.drawable.gift_icon);
            mMyGiftsButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    LoyaltyGiftListActivity.startActivity(getActivity());
                }
            });
            mContainer.addView(mMyGiftsButton);

            // The bullet is only updated on a non-empty GET_USERREWARD_LIST result, so an empty
            // list keeps whatever count was shown before. For example, 4 rewards returned gives
            // refreshUIWithBullet(4).
            LoyaltyManager.instance().getUserRewardList(getActivity(), new LoyaltyManager.GBLoyaltyApiListener()
            {
                @Override
                public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel result, boolean isFromLocalCache)
                {

                }

                @Override
                public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String error)
                {

                }

                @Override
                public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, List<GBBaseModel> result, boolean isFromLocalCache)
                {
                    if(requestType == LoyaltyManager.GBLoyaltyApiRequestType.GET_USERREWARD_LIST
                            && result != null
                            && !result.isEmpty())
                    {
                        if(mMyGiftsButton != null)
                            mMyGiftsButton.refreshUIWithBullet(result.size());
                    }

                }
            }, true, true);
        }


        //-- Chat
        //--
        if(Settings.isModulePresent(SettingsConstants.ModuleType.CHAT))
        {
            mChatButton = new ProfileAccountCell(getActivity());
            mChatButton.initUI(getActivity(), mSectionId, Languages.getMyMessages(), R.drawable.account_chat);
            mChatButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    startActivity(new Intent(getActivity(), HomeRootActivity.class)
                            .putExtra("sectionId", Settings.getChatSectionId()));
                    getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                }
            });
            mContainer.addView(mChatButton);
        }

        // The preferences file name is prefixed with the sandbox directory prefix, and mode 0 is
        // Context.MODE_PRIVATE. An absent token reads as an empty string.
        SharedPreferences prefs = getActivity().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, 0);
        String token = prefs.getString("deviceToken", "");

        // The push history cell needs the section flag plus either a stored device token or a
        // sandbox build, so sandbox apps show it even without a token.
        if(Settings.getGbsettingsSectionsDisplaypushhistory(mSectionId) && (Utils.isStringValid(token) || GBApplication.isSandboxApp()))
        {
            ProfileAccountCell pushNotifs = new ProfileAccountCell(getActivity());
            pushNotifs.initUI(getActivity(), mSectionId, Languages.getPushNotifications(), R.drawable.ic_account_bell);
            pushNotifs.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Uses the clicked view's context rather than getActivity() to start the push
                    // list for this section.
                    ProfilePushsListActivity.startActivity(v.getContext(), mSectionId, false);
                }
            });

            mContainer.addView(pushNotifs);
        }
    }

    //=============================================================================================
    // Methods Profile
    //=============================================================================================

    private void refreshProfileInfos()
    {
        // Clearing first keeps repeated resumes from stacking duplicate rows.
        mContainer.removeAllViews();
        // Parameters are generated once per section and shared by every field created in the loop.
        GBProfileFieldBaseUIParemeters parameters = GBProfileFieldBaseUIParemeters.generateParametersForSection(mSectionId);
        // Fields are created by index from 0 to count minus 1, so a count of 0 leaves the
        // container empty.
        int nbField = Settings.getGbsettingsSectionsFieldsCount(mSectionId);
        for (int i = 0; i < nbField; i++)
        {
            final GBProfileFieldCommon field = GBProfileUtils.createProfileField(getActivity(), mSectionId, i, parameters);

            // Hidden fields are skipped entirely. For example, with 3 fields where index 1 is
            // hidden, only indexes 0 and 2 reach the type checks.
            if(field.getFieldState()  == SettingsConstants.ProfileFieldState.HIDDEN)
                continue;

            // Basic fields of type NAME or DESCRIPTION are left out of this list. Every non-basic
            // field, whatever its type, goes to fillInfosField.
            if(field instanceof GBProfileFieldBasic)
            {
                if(field.getFieldType() != SettingsConstants.ProfileFieldType.DESCRIPTION && field.getFieldType() != SettingsConstants.ProfileFieldType.NAME)
                    fillInfosField(field);
            }
            else
                fillInfosField(field);
        }
    }

    private void fillInfosField(GBProfileFieldCommon field)
    {
        // Defaults to an empty string so an unmatched path still fails the validity check below.
        String fieldText = "";
        // NAME, LOCATION and DESCRIPTION come from dedicated user getters. Any other type is
        // looked up among the user's intern attributes by field id.
        switch (field.getFieldType())
        {
            case NAME:
                fieldText = GBAppUser.instance().getDisplayName();
                break;
            case LOCATION:
                fieldText = GBAppUser.instance().getClassicUser().getLocation();
                break;
            case DESCRIPTION:
                fieldText = GBAppUser.instance().getClassicUser().getDescription();
                break;
            default:
                fieldText = GBAppUser.instance().getClassicUser().getInternAttribWithId(field.getFieldId());
                break;
        }

        // Only fields with a valid value are shown, so empty profile entries produce no row at
        // all. The field is filled in before being added, with false passed as the second
        // argument.
        if(Utils.isStringValid(fieldText))
        {
            field.initFieldWithData(fieldText, false);
            mContainer.addView(field);
        }
    }

}
