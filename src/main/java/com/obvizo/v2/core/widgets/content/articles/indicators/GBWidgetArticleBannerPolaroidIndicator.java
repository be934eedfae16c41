/*
 * Binds an article widget item to a banner polaroid cell in a recycler list. getViewCell creates
 * the cell, initCell applies the UI parameters, and refreshCell fills the title, subtitle,
 * optional author avatar and image from the article wrapped by this indicator. Both initCell and
 * refreshCell cast the parameters to the cell's own UIParameters type, which getUIParameters
 * produces, so parameters of any other type fail the cast.
 */
package com.obvizo.v2.core.widgets.content.articles.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.articles.views.WArticleBannerPolaroidCell;

public class GBWidgetArticleBannerPolaroidIndicator extends WidgetBaseIndicator {

	public GBWidgetArticleBannerPolaroidIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WArticleBannerPolaroidCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
		((WArticleBannerPolaroidCell) holder.itemView).initUI((WArticleBannerPolaroidCell.UIParameters) params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int column) {
		// Runs the base binding first, then overwrites the cell's content for this article.
		super.refreshCell(holder, adapter, params, position, column);

		WArticleBannerPolaroidCell cell = (WArticleBannerPolaroidCell) holder.itemView;
		GBArticle item = getObjectData().getArticle();

		cell.mTitle.setText(item.getTitle());

		// The subtitle's content type is looked up by widget id in the widget settings on each
		// refresh, not read from params.
		String subtitle = item.formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
		// A subtitle rejected by isStringNonNull hides the row with GONE so it takes no space. An
		// accepted one sets it visible again, which a recycled cell needs when the previous item
		// hid it.
		if (Utils.isStringNonNull(subtitle)) {
			cell.mSubtitle.setVisibility(View.VISIBLE);
			cell.mSubtitle.setText(subtitle);
		} else {
			cell.mSubtitle.setVisibility(View.GONE);
		}

		// The avatar is set only when the parameters enable it. Otherwise the avatar view is not
		// touched here.
		if (((WArticleBannerPolaroidCell.UIParameters) params).mEnableAuthorAvatar) {
			cell.mAuthorAvatar.setAvatarUI(item.getAuthorAvatarUrl(), item.getAuthor());
		}

		// Builds one image request for the density-specific extra-large thumbnail, shown in mImage
		// with caching and a fade-in plugin. Every option is set before loadImage is called.
		GBImageLoader imageLoader = GBImageLoader.Companion.init();
		imageLoader.url(item.getXLargeThumbnailByDensity());
		imageLoader.displayInto(cell.mImage);
		imageLoader.useCache();
		imageLoader.addImagePlugin(new FadeDisplayImagePlugin());
		imageLoader.loadImage();
	}

	@Override
	public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
		// Parameters are generated from the section id and this widget's id. Their UIParameters
		// type is what the casts in initCell and refreshCell rely on.
		return new WArticleBannerPolaroidCell.UIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
	}

	@Override
	public GBWidgetArticle getObjectData() {
		return (GBWidgetArticle) super.getObjectData();
	}
}
