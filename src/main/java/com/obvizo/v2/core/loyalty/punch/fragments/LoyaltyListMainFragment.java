package com.obvizo.v2.core.loyalty.punch.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.data.models.loyalty.GBUserClubCard;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.punch.views.LoyaltyUserClubCardView;

/** A loyalty section: the user's club card when the activity asks for that tab, else the punch card */
public class LoyaltyListMainFragment extends Fragment {

    public enum LoyaltyPunchTabSelection {
        PUNCH,
        CLUBCARD
    }

    public static LoyaltyListMainFragment newInstance(String sectionId) {
        LoyaltyListMainFragment fragment = new LoyaltyListMainFragment();
        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String sectionId = getArguments().getString("sectionId");
        Object selection = getActivity().getIntent().getSerializableExtra("EXTRA_TAB_SELECTION");
        GBUserClubCard userClubCard = LoyaltyManager.instance().getUserClubCardDetailsCache();

        if (selection == LoyaltyPunchTabSelection.CLUBCARD && userClubCard != null) {
            LoyaltyUserClubCardView clubCardView = new LoyaltyUserClubCardView(getContext());
            clubCardView.initUI(sectionId, userClubCard);
            return clubCardView;
        }

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.loyalty_gift_list_activity, container, false);
        if (getChildFragmentManager().findFragmentById(R.id.container) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.container, LoyaltyListPunchRoundedOrSquareFragment.newInstance(sectionId))
                    .commit();
        }
        return root;
    }
}
