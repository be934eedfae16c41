/*
 * Punch card state: the punches so far, the punch limit and an optional reward, which stays null
 * when the "reward" object is missing.
 */
package com.obvizo.v2.core.data.models.loyalty;

import org.json.JSONObject;

public class GBPunchCard extends GBBaseModel {

	private static final long serialVersionUID = 1L;

	private int mPunches;
	private int mPunchesLimit;
	private GBReward mGBReward;

	public GBPunchCard(JSONObject json) {
		mPunches = json.optInt("punches");
		mPunchesLimit = json.optInt("punches_limit");
		JSONObject reward = json.optJSONObject("reward");
		mGBReward = reward != null ? new GBReward(reward) : null;
	}

	public int getPunches() {
		return mPunches;
	}

	public int getPunchesLimit() {
		return mPunchesLimit;
	}

	public GBReward getGBReward() {
		return mGBReward;
	}

	/**
	 * A reward and a positive limit are both required; for example, a limit of 0 or a missing
	 * "reward" makes the card invalid whatever the punch count.
	 */
	public boolean isValid() {
		return mGBReward != null && mPunchesLimit > 0;
	}
}
