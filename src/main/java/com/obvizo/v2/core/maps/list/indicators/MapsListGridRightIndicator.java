/*
 * Binds one GBMaps item to a MapsListGridRightCell in a recycler list. The indicator creates the
 * cell and styles it once from the section's list-cell parameters. It then fills the cell with its
 * own item on every refresh, at half the screen width.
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
import com.obvizo.v2.core.maps.list.views.MapsListGridRightCell;

public class MapsListGridRightIndicator extends GBRecyclerViewIndicator<MapsListGridRightCell, GBMaps, CommonListCellBaseUIParameters> {

	public MapsListGridRightIndicator(GBMaps place) {
		super(place);
	}

	@Override
	public MapsListGridRightCell getViewCell(Context context, ViewGroup parent) {
		return new MapsListGridRightCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<MapsListGridRightCell> holder, CommonListCellBaseUIParameters p) {
		// CommonCell2 takes the border color, divider type, divider color and cell background in these places
		holder.getView().initUI(UiUtils.getScreenWidth(holder.getView().getContext()) / 2,
				p.mTitleFont.getTypeFace(), p.mTitleFont.getSize(), p.mTitleFont.getColor(),
				p.mSubtitleFont.getTypeFace(), p.mSubtitleFont.getSize(), p.mSubtitleFont.getColor(),
				p.mSubtitleFont.getTypeFace(), p.mSubtitleFont.getSize(), p.mSubtitleFont.getColor(),
				p.mCellBackgroundColor, p.mThumbFormat, p.mThumbPosition, p.mBorderColor, p.mShowInfos, true,
				p.mDividerType, p.mDividerColor, p.mSectionId, p.mIsRtl);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<MapsListGridRightCell> holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters p, int position, int column) {
		// Only the indicator's own item and the section's default bitmap are used here; the
		// adapter, position and column arguments are ignored.
		holder.getView().refresh(getObjectData(), p.mDefaultBitmap, 0);
	}

	@Override
	public CommonListCellBaseUIParameters getUIParameters(String sectionId) {
		// A new parameter set is built from the section id on each call.
		return new CommonListCellBaseUIParameters().generateParameters(sectionId);
	}
}
