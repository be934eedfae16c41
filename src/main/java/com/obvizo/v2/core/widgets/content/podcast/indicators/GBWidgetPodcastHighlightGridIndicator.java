/*
 * Binds a podcast item to a highlight grid cell in one of two modes, chosen when the indicator is
 * built. The mode selects the thumbnail size, the side padding and how the background image is
 * sized. refreshCell runs the base class refresh and then fills the title, the subtitle and the
 * optional background image. After that it sets the bottom and side padding, aligns the content
 * from the parameters, sizes the image, and finally calls manageMargins with the column.
 * getUIParameters builds the highlight grid parameters that refreshCell casts back.
 */
package com.obvizo.v2.core.widgets.content.podcast.indicators;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.migrantes.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastHighlightGridCell;

public class GBWidgetPodcastHighlightGridIndicator extends GBWidgetPodcastBaseIndicator {

    /**
     * GRID_CELL sets side padding by column and keeps the image square. UNEGRID_CELL uses only
     * bottom padding and gives the image a fixed height.
     */
    public enum PodcastHighlightGridType {GRID_CELL, UNEGRID_CELL}

    /**
     * Set once in the constructor and read on every refresh to pick the thumbnail, padding and
     * image sizing.
     */
    private PodcastHighlightGridType gridType;

    public GBWidgetPodcastHighlightGridIndicator(GBWidgetItem widgetItem, PodcastHighlightGridType type) {
        super(widgetItem);
        gridType = type;
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new com.obvizo.v2.core.widgets.content.podcast.views.WPodcastHighlightGridCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
        com.obvizo.v2.core.widgets.content.podcast.views.WPodcastHighlightGridCell mCellView = (com.obvizo.v2.core.widgets.content.podcast.views.WPodcastHighlightGridCell)holder.itemView;
        mCellView.initUI((WidgetCommonBaseUIParameters)params);
    }

    /**
     * In this indicator the fifth argument is read as the column index. It is passed to the base
     * refresh in the same position as the other indicators' element count.
     */
    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int column) {
        super.refreshCell(holder, adapter, params, position, column);

        /*Common CellView manager */
        com.obvizo.v2.core.widgets.content.podcast.views.WPodcastHighlightGridCell mCellView = (com.obvizo.v2.core.widgets.content.podcast.views.WPodcastHighlightGridCell)holder.itemView;
        // This cast requires the parameters built by getUIParameters. mDefaultBitmap and
        // mContentAlignGravity are read through it.
        com.obvizo.v2.core.widgets.content.podcast.views.WPodcastHighlightGridCell.WPodcastHighlightGridUIParameters mParams = (com.obvizo.v2.core.widgets.content.podcast.views.WPodcastHighlightGridCell.WPodcastHighlightGridUIParameters) params;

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

        /*--Background Image--*/
        if(params.mShowThumb) {
            // The background is loaded only when thumbnails are enabled. GRID_CELL uses the medium
            // thumbnail and UNEGRID_CELL the extra-large one.
            mCellView.getViewImageBackground().setVisibility(View.VISIBLE);
            GBImageLoader imgLoader = GBImageLoader.Companion.init();
            imgLoader.url(gridType== PodcastHighlightGridType.GRID_CELL ? getObjectData().getGbSound().getMediumThumbnailByDensity() : getObjectData().getGbSound().getXLargeThumbnailByDensity());
            imgLoader.displayInto(mCellView.getViewImageBackground());
            imgLoader.defaultBitmap(mParams.mDefaultBitmap);
            imgLoader.useCache();
            imgLoader.addImagePlugin(new FadeDisplayImagePlugin());
            imgLoader.loadImage();
        } else {
            mCellView.getViewImageBackground().setVisibility(View.GONE);
        }
        /*
         * ---MARGIN MANAGER
         * Firstly the bottom margin, unless the widget shows a bottom border
         *
         **/
        int bottomMarginSize = 0;
        // The bottom border flag is read from the item data here, not from widgetItem. When that
        // border is shown, the bottom padding stays 0.
        if(!getObjectData().showBorderBottom()) {
            int bottomMarginSizeRes =  R.dimen.widget_common_highlight_cell_margin_bottom;
            bottomMarginSize = mCellView.getResources().getDimensionPixelSize(bottomMarginSizeRes);
        }

        // In a row of two columns, each cell adds marginSidesSize on its inner side, so the gap
        // between neighbours is twice marginSidesSize.
        if(gridType == PodcastHighlightGridType.GRID_CELL) {
            /*With grid cell, margin is splitted between right and left ! */
            int marginSidesSizeRes =  R.dimen.widget_common_highlight_cell_margin_sides;
            int marginSidesSize = mCellView.getResources().getDimensionPixelSize(marginSidesSizeRes);
            // Column 0 pads on its right, and every other column pads on its left.
            if(column == 0) {
                mCellView.getWidgetContent().setPadding(0, 0, marginSidesSize, bottomMarginSize);
            } else {
                mCellView.getWidgetContent().setPadding(marginSidesSize, 0, 0, bottomMarginSize);
            }
        } else {
            /*With unique grid, only add the bottom Margin ! */
            mCellView.getWidgetContent().setPadding(0, 0, 0, bottomMarginSize);
        }


        /*-- Others Manager --*/
        /*--Align the content --*/
        mCellView.getViewLinearContainer().setGravity(mParams.mContentAlignGravity);
        // The text views keep only the horizontal part of the gravity. For example, CENTER (0x11)
        // & HORIZONTAL_GRAVITY_MASK (0x07) gives CENTER_HORIZONTAL (0x01).
        mCellView.getViewTextTitle().setGravity(mParams.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        mCellView.getViewTextSubtitle().setGravity(mParams.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);

        /*--Image height depends on the grid type -- */
        switch(gridType) {
            // Square sizing is turned off and the height is fixed from a dimension resource.
            case UNEGRID_CELL:
                mCellView.getViewImageBackground().setSquareSizeEnabled(false);
                FrameLayout.LayoutParams layoutParamsUne = (FrameLayout.LayoutParams) mCellView.getViewImageBackground().getLayoutParams();
                layoutParamsUne.height = mCellView.getResources().getDimensionPixelSize(R.dimen.widget_podcast_highlight_unegrid_cell_height);
                mCellView.getViewImageBackground().setLayoutParams(layoutParamsUne);
                mCellView.invalidate();
                break;
            // Unknown values fall through to the grid sizing. Each branch sets both the square
            // flag and the height, so no value from an earlier bind carries over.
            case GRID_CELL:
            default:
                mCellView.getViewImageBackground().setSquareSizeEnabled(true);
                FrameLayout.LayoutParams layoutParamsGrid = (FrameLayout.LayoutParams) mCellView.getViewImageBackground().getLayoutParams();
                layoutParamsGrid.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                mCellView.getViewImageBackground().setLayoutParams(layoutParamsGrid);
                mCellView.invalidate();
                break;
        }


        /*Than manage the !! cell position now !!*/
        manageMargins(mCellView, params, column, 2, false);

        // A final invalidate after all padding, gravity and size changes.
        mCellView.invalidate();
    }

    @Override
    public WPodcastHighlightGridCell.WPodcastHighlightGridUIParameters getUIParameters(String widgetId) {
        WPodcastHighlightGridCell.WPodcastHighlightGridUIParameters params = new com.obvizo.v2.core.widgets.content.podcast.views.WPodcastHighlightGridCell.WPodcastHighlightGridUIParameters();
        // Uses the non-banner generateWidgetParameters with the widget id and the item's own
        // widget id.
        params.generateWidgetParameters(widgetId, getObjectData().getWidgetId());
        return params;
    }

    @Override
    public GBWidgetPodcast getObjectData(){
        return super.getObjectData();
    }
}
