/*
 * Fills a featured list row with a podcast item's title, subtitle and background image.
 * getViewCell creates the row view, and initCell applies the widget UI parameters to it. On each
 * bind, refreshCell runs the base class refresh, binds the data, applies the base class border and
 * margin handling, and then shows the bottom divider. getUIParameters builds the list visual
 * parameters that initCell casts to the common type.
 */
package com.obvizo.v2.core.widgets.content.podcast.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListUneCell;

public class GBWidgetPodcastListUneIndicator extends GBWidgetPodcastBaseIndicator {

    public GBWidgetPodcastListUneIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListUneCell getViewCell(Context context, ViewGroup parent) {
        return new com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListUneCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
        // The cast assumes the holder's itemView was created by getViewCell.
        com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListUneCell mCellView = (com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListUneCell)holder.itemView;
        mCellView.initUI((WidgetCommonBaseUIParameters)params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int elementCount) {
        super.refreshCell(holder, adapter, params, position, elementCount);

        /*Common CellView manager */
        com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListUneCell mCellView = (com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListUneCell)holder.itemView;

        /* Cell Data manager*/
        /*--Title--*/
        mCellView.getViewTextTitle().setText(getObjectData().getGbSound().getTitle());

        /*--Subtitle--*/
        if(Utils.isStringNonNull(getStrText())) {
            // Visibility depends on whether getStrText passes Utils.isStringNonNull, not on an
            // mShowInfos flag as in the other podcast cells.
            mCellView.getViewTextSubtitle().setVisibility(View.VISIBLE);
            mCellView.getViewTextSubtitle().setText(getStrText());
        } else {
            mCellView.getViewTextSubtitle().setVisibility(View.GONE);
        }

        /*--! BACKGROUND !--*/
        GBImageLoader imgLoader = GBImageLoader.Companion.init();
        // The extra-large thumbnail is loaded without a URL check and without a default bitmap.
        imgLoader.url(getObjectData().getGbSound().getXLargeThumbnailByDensity());
        imgLoader.displayInto(mCellView.getViewImageView());
        imgLoader.useCache();
        imgLoader.addImagePlugin(new FadeDisplayImagePlugin());
        imgLoader.loadImage();


        /***** ***** ***** ***** ***** ***** ***** ***** *****
         LISTVIEW COLUMN MANAGER
         ***** ***** ***** ***** ***** ***** ***** ***** ***** */
		/*Manages the Top & Bottom borders

		 */
        manageBorders(mCellView, params);
		/*
		 * ---MARGIN MANAGER
		 *  Cell has to handle margin.
		 *
		 **/
        manageMargins(mCellView, params);

        // The divider is shown on every refresh, after the base class has handled borders and
        // margins.
        mCellView.showBottomDivider(true);

    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String widgetId) {
        com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListUneCell.WidgetPodcastListVisualUIParams params = new com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListUneCell.WidgetPodcastListVisualUIParams();
        // The object is built as WidgetPodcastListVisualUIParams but returned under the common
        // type. It is filled from the widget id and the item's own widget id.
        params.generateWidgetParameters(widgetId, getObjectData().getWidgetId());
        return params;
    }
}
