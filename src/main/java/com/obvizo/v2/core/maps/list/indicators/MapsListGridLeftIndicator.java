/*
 * Binds one GBMaps place to the left cell of the grid map list, the cell MapsListFragment uses for
 * even positions. initCell styles the cell once with the section's fonts, colors, thumbnail and
 * divider settings, at half the screen width. refreshCell then draws the place with the default
 * bitmap each time the cell is bound.
 */
package com.obvizo.v2.core.maps.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.maps.list.views.MapsListGridLeftCell;

public class MapsListGridLeftIndicator extends GBRecyclerViewIndicator<MapsListGridLeftCell, GBMaps, CommonListCellBaseUIParameters> {

	public MapsListGridLeftIndicator(GBMaps place) {
		super(place);
	}

	@Override
	public MapsListGridLeftCell getViewCell(Context context, ViewGroup parent) {
		return new MapsListGridLeftCell(context);
	}

	/**
	 * The width is half the screen, so 1080 pixels gives 540. The subtitle font fills both the
	 * subtitle and the third text slot.
	 */
	@Override
	public void initCell(GBRecyclerViewHolder<MapsListGridLeftCell> holder, CommonListCellBaseUIParameters p) {
		// CommonCell2 takes the border color, divider type, divider color and cell background in these places
		holder.getView().initUI(UiUtils.getScreenWidth(holder.getView().getContext()) / 2,
				p.mTitleFont.getTypeFace(), p.mTitleFont.getSize(), p.mTitleFont.getColor(),
				p.mSubtitleFont.getTypeFace(), p.mSubtitleFont.getSize(), p.mSubtitleFont.getColor(),
				p.mSubtitleFont.getTypeFace(), p.mSubtitleFont.getSize(), p.mSubtitleFont.getColor(),
				p.mCellBackgroundColor, p.mThumbFormat, p.mThumbPosition, p.mBorderColor, p.mShowInfos, true,
				p.mDividerType, p.mDividerColor, p.mSectionId, p.mIsRtl);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<MapsListGridLeftCell> holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters p, int position, int column) {
		// Only the place and default bitmap vary. The last argument is always 0 here.
		holder.getView().refresh(getObjectData(), p.mDefaultBitmap, 0);
	}

	@Override
	public CommonListCellBaseUIParameters getUIParameters(String sectionId) {
		// Parameters are built from the section's settings on each call.
		return new CommonListCellBaseUIParameters().generateParameters(sectionId);
	}
}
