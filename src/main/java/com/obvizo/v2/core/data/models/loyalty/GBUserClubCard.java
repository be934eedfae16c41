/*
 * A user's club standing: the current card, the next card, total punches and remaining punches.
 * Each card is null when its JSON object is missing.
 */
package com.obvizo.v2.core.data.models.loyalty;

import org.json.JSONObject;

public class GBUserClubCard extends GBBaseModel {

	private static final long serialVersionUID = 1L;

	private GBClubCard mClubCard;
	private GBClubCard mNextClubCard;
	private int mTotalUserPunches;
	private int mRemainingPunchesBecomeMember;

	public GBUserClubCard(JSONObject json) {
		JSONObject clubCard = json.optJSONObject("club_card");
		mClubCard = clubCard != null ? new GBClubCard(clubCard) : null;
		JSONObject nextClubCard = json.optJSONObject("next_club_card");
		mNextClubCard = nextClubCard != null ? new GBClubCard(nextClubCard) : null;
		mTotalUserPunches = json.optInt("total_punches");
		// The value -1 marks a missing count, so it stays distinct from 0 remaining; a missing
		// total_punches gives 0 instead.
		mRemainingPunchesBecomeMember = json.optInt("remaining_punches", -1);
	}

	public GBClubCard getClubCard() {
		return mClubCard;
	}

	public GBClubCard getNextClubCard() {
		return mNextClubCard;
	}

	public int getTotalUserPunches() {
		return mTotalUserPunches;
	}

	public int getRemainingPunchesBecomeMember() {
		return mRemainingPunchesBecomeMember;
	}
}
