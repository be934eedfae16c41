/*
 * Builds one loyalty section's screen below the navbar. It shows the club card only when the
 * intent's tab extra is CLUBCARD and LoyaltyManager already holds club-card details in its cache.
 * Otherwise, including when that cache is empty, it inflates a container and adds the punch-card
 * fragment as a child fragment.
 */
package com.obvizo.v2.core.loyalty.punch.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.data.models.loyalty.GBUserClubCard;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.punch.views.LoyaltyUserClubCardView;

/** A loyalty section: the user's club card when the activity asks for that tab, else the punch card */
public class LoyaltyListMainFragment extends SimpleNavbarFragment {

    public enum LoyaltyPunchTabSelection {
        PUNCH,
        CLUBCARD
    }

    public static LoyaltyListMainFragment newInstance(String sectionId) {
        LoyaltyListMainFragment fragment = new LoyaltyListMainFragment();
        fragment.createBundle(sectionId, -1);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup content = getContentView();
        // Top padding equal to the navbar height keeps the content from sitting under the navbar.
        content.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
        Object selection = getActivity().getIntent().getSerializableExtra("EXTRA_TAB_SELECTION");
        GBUserClubCard userClubCard = LoyaltyManager.instance().getUserClubCardDetailsCache();

        // Enum constants keep their identity through serialization, so == matches. A missing extra
        // gives null and falls through to the punch card.
        if (selection == LoyaltyPunchTabSelection.CLUBCARD && userClubCard != null) {
            LoyaltyUserClubCardView clubCardView = new LoyaltyUserClubCardView(getContext());
            clubCardView.initUI(mSectionId, userClubCard);
            content.addView(clubCardView);
            return root;
        }

        // The gift list layout is reused only for its R.id.container slot, which hosts the child
        // fragment.
        inflater.inflate(R.layout.loyalty_gift_list_activity, content, true);
        // The child fragment manager restores the fragment after recreation, so this check avoids
        // adding a duplicate.
        if (getChildFragmentManager().findFragmentById(R.id.container) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.container, LoyaltyListPunchRoundedOrSquareFragment.newInstance(mSectionId))
                    .commit();
        }
        return root;
    }
}
