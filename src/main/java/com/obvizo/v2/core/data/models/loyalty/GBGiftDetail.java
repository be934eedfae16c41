/*
 * A redeemed gift: its title and its redeemed_on value, both nullable strings kept exactly as
 * received, with no date parsing.
 */
package com.obvizo.v2.core.data.models.loyalty;

import org.json.JSONObject;

public class GBGiftDetail extends GBBaseModel {

	private static final long serialVersionUID = 1L;

	private String mTitle;
	private String mRedeemedOn;

	public GBGiftDetail(JSONObject json) {
		mTitle = getString(json, "title");
		mRedeemedOn = getString(json, "redeemed_on");
	}

	public String getTitle() {
		return mTitle;
	}

	public String getRedeemedOn() {
		return mRedeemedOn;
	}
}
