/*
 * A coupon with its id, title, thumbnail and validation mode. The mode is chosen by one exact
 * string, and every other value means REDEEM.
 */
package com.obvizo.v2.core.data.models.couponing;

import java.io.Serializable;

import org.json.JSONObject;

public class GBCoupon implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum ValidationProcessModeType {
		REDEEM,
		PROMO_CODE
	}

	private String mId;
	private String mTitle;
	private String mThumbnail;
	private ValidationProcessModeType mValidationProcessModeType;

	public GBCoupon(JSONObject json) {
		mId = json.optString("id");
		// isNull also covers an absent key, so a missing or JSON-null title or thumbnail becomes
		// null.
		mTitle = json.isNull("title") ? null : json.optString("title");
		mThumbnail = json.isNull("thumbnail") ? null : json.optString("thumbnail");
		// Only the exact, case-sensitive "PROMO_CODE" selects PROMO_CODE; a missing, lowercase or
		// other value falls to REDEEM.
		mValidationProcessModeType = "PROMO_CODE".equals(json.optString("validation_process_mode")) ? ValidationProcessModeType.PROMO_CODE : ValidationProcessModeType.REDEEM;
	}

	public String getId() {
		return mId;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getThumbnail() {
		return mThumbnail;
	}

	public ValidationProcessModeType getValidationProcessModeType() {
		return mValidationProcessModeType;
	}
}
