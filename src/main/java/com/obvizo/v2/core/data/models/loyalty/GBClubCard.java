/*
 * A club card tier: its name, benefits text, a note, background colour or image, font and font
 * colour. All are nullable strings read through GBBaseModel.getString. The colours are kept as raw
 * text and are not parsed here.
 */
package com.obvizo.v2.core.data.models.loyalty;

import org.json.JSONObject;

public class GBClubCard extends GBBaseModel {

	private static final long serialVersionUID = 1L;

	private String mName;
	private String mBenefits;
	private String mNotaBene;
	private String mBgColor;
	private String mBgImage;
	private String mFont;
	private String mFontColor;

	public GBClubCard(JSONObject json) {
		mName = getString(json, "name");
		mBenefits = getString(json, "benefits");
		mNotaBene = getString(json, "nota_bene");
		mBgColor = getString(json, "bg_color");
		mBgImage = getString(json, "bg_image");
		mFont = getString(json, "font");
		mFontColor = getString(json, "font_color");
	}

	public String getName() {
		return mName;
	}

	public String getBenefits() {
		return mBenefits;
	}

	public String getNotaBene() {
		return mNotaBene;
	}

	public String getBgColor() {
		return mBgColor;
	}

	public String getBgImage() {
		return mBgImage;
	}

	public String getFont() {
		return mFont;
	}

	public String getFontColor() {
		return mFontColor;
	}
}
