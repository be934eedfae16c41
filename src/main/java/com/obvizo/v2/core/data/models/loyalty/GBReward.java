/*
 * A punch-card reward that holds only its QR code validation URL, which is null when the key is
 * absent or JSON null.
 */
package com.obvizo.v2.core.data.models.loyalty;

import org.json.JSONObject;

public class GBReward extends GBBaseModel {

	private static final long serialVersionUID = 1L;

	private String mQrcodeValidationUrl;

	public GBReward(JSONObject json) {
		mQrcodeValidationUrl = getString(json, "qrcode_validation_url");
	}

	public String getQrcodeValidationUrl() {
		return mQrcodeValidationUrl;
	}
}
