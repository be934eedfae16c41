package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

public class GBTwitterPageInfos extends GBPageinfos {

	private static final long serialVersionUID = 1L;

	private String mBannerImage;

	public GBTwitterPageInfos(JSONObject json) {
		super(json);
		mBannerImage = json.isNull("banner_image") ? null : json.optString("banner_image");
	}

	public String getBannerImage() {
		return mBannerImage;
	}
}
