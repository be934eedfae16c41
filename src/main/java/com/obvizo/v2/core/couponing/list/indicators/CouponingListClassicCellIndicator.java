/*
 * Binds one coupon to a recycler row. getViewCell inflates the row, and getUIParameters reads the
 * section's title font and border color. initCell applies that styling without touching coupon
 * data, while refreshCell writes the coupon's title and thumbnail.
 */
package com.obvizo.v2.core.couponing.list.indicators;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.migrantes.R;
import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

public class CouponingListClassicCellIndicator extends GBRecyclerViewIndicator<ViewGroup, GBCoupon, CouponingListClassicCellIndicator.CouponingListClassicCellUIParameters> {

	public CouponingListClassicCellIndicator(GBCoupon coupon) {
		super(coupon);
	}

	@Override
	public ViewGroup getViewCell(Context context, ViewGroup parent) {
		// attachToRoot is false, so the row is not added to the parent here.
		return (ViewGroup) LayoutInflater.from(context).inflate(R.layout.couponing_list_classic_cell, parent, false);
	}

	/**
	 * The title font and the bottom separator color come from the parameters; no coupon fields are
	 * read.
	 */
	@Override
	public void initCell(GBRecyclerViewHolder<ViewGroup> holder, CouponingListClassicCellUIParameters params) {
		GBTextView title = (GBTextView) holder.getView().findViewById(R.id.tvCouponingListClassicTitle);
		title.setGBSettingsFont(params.mTitleFont);
		holder.getView().findViewById(R.id.ivCouponingListClassicItemBottomSeparator).setBackgroundColor(params.mSeparatorColor);
	}

	/**
	 * Visibility is set in both branches, so a reused row that showed a thumbnail hides it for a
	 * coupon without one.
	 */
	@Override
	public void refreshCell(GBRecyclerViewHolder<ViewGroup> holder, GBBaseRecyclerAdapter adapter, CouponingListClassicCellUIParameters params, int row, int column) {
		((GBTextView) holder.getView().findViewById(R.id.tvCouponingListClassicTitle)).setText(getObjectData().getTitle());

		ImageView thumbnail = (ImageView) holder.getView().findViewById(R.id.ivCouponingListClassicItemThumb);
		if (Utils.isStringNonNull(getObjectData().getThumbnail())) {
			thumbnail.setVisibility(View.VISIBLE);
			// The image is loaded into the view with no completion listener.
			DataManager.instance().loadItemImage(getObjectData().getThumbnail(), thumbnail, null);
		} else {
			thumbnail.setVisibility(View.GONE);
		}
	}

	/**
	 * The section's title font styles the title, and its border color is used for the separator.
	 */
	@Override
	public CouponingListClassicCellUIParameters getUIParameters(String sectionId) {
		CouponingListClassicCellUIParameters params = new CouponingListClassicCellUIParameters();
		params.mTitleFont = Settings.getGbsettingsSectionsTitlefont(sectionId);
		params.mSeparatorColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
		return params;
	}

	/**
	 * Carries the settings read in getUIParameters; the package-private fields are read by
	 * initCell.
	 */
	public static class CouponingListClassicCellUIParameters extends BaseUIParameters {
		GBSettingsFont mTitleFont;
		int mSeparatorColor;
	}
}
