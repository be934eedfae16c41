/*
 * Fills a full-width visual banner cell with a podcast item's title, optional subtitle and
 * thumbnail. getViewCell creates the cell, initCell applies the widget UI parameters, and
 * refreshCell binds the data after the base class refresh. refreshCell then sets the cell's
 * padding from the widget's top and bottom border flags. When both borders are shown, it also
 * sizes the inner content to the screen width. getUIParameters supplies the common banner
 * parameters that refreshCell casts back.
 */
package com.obvizo.v2.core.widgets.content.podcast.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.migrantes.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastBannerVisualCell;

public class GBWidgetPodcastBannerVisualIndicator extends GBWidgetPodcastBaseIndicator {
    public GBWidgetPodcastBannerVisualIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public com.obvizo.v2.core.widgets.content.podcast.views.WPodcastBannerVisualCell getViewCell(Context context, ViewGroup parent) {
        return new com.obvizo.v2.core.widgets.content.podcast.views.WPodcastBannerVisualCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
        // The cast assumes the holder's itemView was created by getViewCell.
        com.obvizo.v2.core.widgets.content.podcast.views.WPodcastBannerVisualCell mCellView = (com.obvizo.v2.core.widgets.content.podcast.views.WPodcastBannerVisualCell)holder.itemView;
        mCellView.initUI((WidgetCommonBaseUIParameters)params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int elementCount) {
        super.refreshCell(holder, adapter, params, position, elementCount);

        /*Common CellView manager */
        com.obvizo.v2.core.widgets.content.podcast.views.WPodcastBannerVisualCell mCellView = (com.obvizo.v2.core.widgets.content.podcast.views.WPodcastBannerVisualCell)holder.itemView;
        // Only the common widget parameters are needed here. The source of the default bitmap is
        // the only field read through this cast.
        WidgetCommonBaseUIParameters mParams = (WidgetCommonBaseUIParameters) params;

        /* Cell Data manager*/
        /*--Title--*/
        mCellView.getViewTextTitle().setText(getObjectData().getGbSound().getTitle());

        /*--Subtitle--*/
        if(params.mShowInfos) {
            mCellView.getViewTextSubtitle().setVisibility(View.VISIBLE);
            mCellView.getViewTextSubtitle().setText(getStrText());
        } else {
            mCellView.getViewTextSubtitle().setVisibility(View.GONE);
        }

        /*--Thumbnail image--*/
        GBImageLoader imgLoader = GBImageLoader.Companion.init();
        // Unlike the polaroid cell, the URL is not checked before loading. The default bitmap from
        // the parameters is handed to the loader instead.
        imgLoader.url(getObjectData().getGbSound().getXLargeThumbnailByDensity());
        imgLoader.displayInto(mCellView.getViewImageThumbnail());
        imgLoader.defaultBitmap(mParams.mDefaultBitmap);
        imgLoader.useCache();
        imgLoader.addImagePlugin(new FadeDisplayImagePlugin());
        imgLoader.loadImage();


        /*Paddings depend on whether the widget shows its top and bottom borders*/
        int firstItemMarginRes = R.dimen.widget_common_banner_visual_first_item_left_margin;
        int topBottomMarginSizeRes =  R.dimen.widget_common_banner_visual_item_top_bottom_padding;
        int rightMarginResId = R.dimen.widget_common_banner_visual_item_right_margin;
        // Each dimension resource is converted into pixels for the current display density.
        int rightMarginSize = mCellView.getResources().getDimensionPixelSize(rightMarginResId);
        int topBottomMarginSize = mCellView.getResources().getDimensionPixelSize(topBottomMarginSizeRes);
        int firstItemMarginSize = mCellView.getResources().getDimensionPixelSize(firstItemMarginRes);

        // This branch runs when at least one border is hidden. Left padding is 0 if the top border
        // is hidden and the first item margin otherwise, and right padding is the item right
        // margin. For example, with the top border shown and the bottom border hidden, the padding
        // is (firstItemMarginSize, topBottom, rightMarginSize, topBottom).
        if(!widgetItem.showBorderTop() || !widgetItem.showBorderBottom()) {
            int leftPadding = !widgetItem.showBorderTop() ? 0 : firstItemMarginSize;
            int rightPadding = rightMarginSize;
            int topPadding = topBottomMarginSize;
            int bottomPadding = topBottomMarginSize;
            mCellView.setWidgetPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        } else {

            // This is reached only when both borders are shown. Here the right padding uses the
            // first item margin instead of the item right margin.
            int leftPadding = 0;
            int rightPadding = firstItemMarginSize;
            int topPadding = topBottomMarginSize;
            int bottomPadding = topBottomMarginSize;

            // The screen width is read in pixels so the inner widget content can be given a fixed
            // width below.
            int screenWidth = UiUtils.getScreenDimensions(mCellView.getContext()).x;
            // The outer content stretches to its parent, while the inner widget content is set to
            // the full screen width. These casts need FrameLayout layout params on both views.
            FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams)mCellView.getContent().getLayoutParams();
            params1.width = FrameLayout.LayoutParams.MATCH_PARENT;
            mCellView.getContent().setLayoutParams(params1);
            mCellView.invalidate();

            // In this branch showBorderTop is already true, so the left padding always ends up as
            // firstItemMarginSize.
            if(widgetItem.showBorderTop()) {
                leftPadding = firstItemMarginSize;
            }

            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams)mCellView.getWidgetContent().getLayoutParams();
            params2.width = screenWidth;
            mCellView.getWidgetContent().setLayoutParams(params2);
            mCellView.invalidate();

            mCellView.setWidgetPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        }
    }

    @Override
    public CommonListCellBaseUIParameters getUIParameters(String widgetId) {
        // The banner parameters are built on the common class, which matches the cast in
        // refreshCell.
        CommonListCellBaseUIParameters params = new WidgetCommonBaseUIParameters().generateWidgetBannerParameters(widgetId,getObjectData().getWidgetId());
        return params;
    }
}
