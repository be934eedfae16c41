package com.obvizo.v2.core.data.models.loyalty;

import org.json.JSONObject;

public class GBGiftDetail extends GBBaseModel {

	private static final long serialVersionUID = 1L;

	private String mRedeemedOn;

	public GBGiftDetail(JSONObject json) {
		mRedeemedOn = getString(json, "redeemed_on");
	}

	public String getRedeemedOn() {
		return mRedeemedOn;
	}
}
