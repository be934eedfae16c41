/*
 * Binds an article widget item to a banner visual cell. It sets the title, the optional subtitle
 * and the extra-large thumbnail, then adjusts the banner padding. It uses the base showText and
 * loadImage helpers, and it reads the subtitle's content type from the passed parameters.
 */
package com.obvizo.v2.core.widgets.content.articles.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.articles.views.WArticleBannerVisualCell;

public class GBWidgetArticleBannerVisualIndicator extends WidgetBaseIndicator {

	public GBWidgetArticleBannerVisualIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WArticleBannerVisualCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
		((WArticleBannerVisualCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int column) {
		super.refreshCell(holder, adapter, params, position, column);

		WArticleBannerVisualCell cell = (WArticleBannerVisualCell) holder.itemView;
		GBArticle item = getObjectData().getArticle();

		cell.mTitle.setText(item.getTitle());
		// The infos content type comes from params, so params must be a
		// WidgetCommonBaseUIParameters, as getUIParameters returns.
		showText(cell.mSubtitle, item.formatSubtitleWithInfosContentType(((WidgetCommonBaseUIParameters) params).mInfosContentType));
		loadImage(item.getXLargeThumbnailByDensity(), cell.mImage);
		// Padding is handled on every bind, after the content is set, because a holder can be
		// reused for another item.
		manageBannerVisualPadding(cell);
	}

	@Override
	public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
		// Uses the generic banner parameters rather than a cell-specific subclass, so the casts
		// only need WidgetCommonBaseUIParameters.
		return new WidgetCommonBaseUIParameters().generateWidgetBannerParameters(sectionId, widgetItem.getWidgetId());
	}

	@Override
	public GBWidgetArticle getObjectData() {
		return (GBWidgetArticle) super.getObjectData();
	}
}
