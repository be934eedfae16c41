/*
 * Binds one event to a highlight cell laid out as either a GRID_CELL or an UNEGRID_CELL, the type
 * being fixed at construction. After the base refresh, refreshCell sets title, date and time and
 * picks a thumbnail size by type. It then sets padding, text gravity, which date container is
 * shown and the image height, and last calls manageMargins with 2 and false. getUIParameters
 * supplies the WEventHighlightGridUIParameters subtype that refreshCell casts to.
 */
package com.obvizo.v2.core.widgets.content.events.indicators;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.migrantes.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.core.widgets.content.events.views.WEventHighlightGridCell;
import com.obvizo.v2.data.SettingsConstants;

public class GBWidgetEventHighlightGridIndicator extends WidgetEventBaseIndicator {

    /**
     * Defines whether we're dealing with a grid type, or unegrid type. Which implies some specific
     * display differences.
     */
    public enum EventHighlightGridType {
        GRID_CELL,
        UNEGRID_CELL
    }

    /**
     * Set once in the constructor; the thumbnail choice, padding and image sizing in refreshCell
     * all branch on it.
     */
    private EventHighlightGridType gridType;

    public GBWidgetEventHighlightGridIndicator(GBWidgetItem widgetItem, EventHighlightGridType type) {
        super(widgetItem);
        gridType = type;
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WEventHighlightGridCell(context);
    }

    /**
     * Casts only to the general WidgetCommonBaseUIParameters, while refreshCell needs the subtype;
     * both hold because getUIParameters returns WEventHighlightGridUIParameters.
     */
    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters param) {
        ((WEventHighlightGridCell)holder.itemView).initUI((WidgetCommonBaseUIParameters) param);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adap, CommonListCellBaseUIParameters param, int viewType, int position) {
        super.refreshCell(holder, adap, param, viewType, position);

        WEventHighlightGridCell cell = (WEventHighlightGridCell)holder.itemView;
        // The cast gives access to mDefaultBitmap and mContentAlignGravity, which the image and
        // gravity steps below use.
        WEventHighlightGridCell.WEventHighlightGridUIParameters uiParameters = (WEventHighlightGridCell.WEventHighlightGridUIParameters)param;

        // Text title

        cell.getViewTextTitle().setText(getObjectData().getGbEvent().getTitle());

        // Date

        cell.setDateText(dayEvent, monthEvent, timeText, mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR && getObjectData().getGbEvent().isAllDay());

        // Text time

        if(Utils.isStringNonNull(eventTime)) {

            // Both branches set visibility, so a reused cell never shows a stale time line.
            cell.getViewTextSubtitle().setVisibility(View.VISIBLE);
            cell.getViewTextSubtitle().setText(eventTime);
        } else {

            cell.getViewTextSubtitle().setVisibility(View.GONE);
        }

        // Image
        GBImageLoader imageLoader = GBImageLoader.Companion.init();

        // GRID_CELL uses the medium thumbnail and UNEGRID_CELL the extra-large one.
        String url = gridType == EventHighlightGridType.GRID_CELL
            ? getObjectData().getGbEvent().getMediumThumbnailByDensity()
            : getObjectData().getGbEvent().getXLargeThumbnailByDensity();

        // The load is started even when the chosen URL is empty, with mDefaultBitmap set as the
        // fallback.
        imageLoader.url(url);
        imageLoader.displayInto(cell.getViewImageBackground());
        imageLoader.defaultBitmap(uiParameters.mDefaultBitmap);
        imageLoader.useCache();
        imageLoader.addImagePlugin(new FadeDisplayImagePlugin());
        imageLoader.loadImage();

        // Margins

        int bottomMargin = getObjectData().showBorderBottom()  ? 0 : cell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_bottom);
        // bottomMargin, just above, is 0 when the event data shows a bottom border and the
        // dimension resource otherwise.
        int sideMargin;

        if(gridType == EventHighlightGridType.GRID_CELL) {
            sideMargin = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_sides);

            // The first position puts the side margin on its right and every later position on its
            // left; e.g. sideMargin 8 px and bottomMargin 12 px give (0, 0, 8, 12) at position 0
            // and (8, 0, 0, 12) at position 1.
            if(position==0) cell.getWidgetContent().setPadding(0, 0,  sideMargin, bottomMargin);
            else cell.getWidgetContent().setPadding(sideMargin, 0, 0, bottomMargin);

        } else  {

            // An unegrid cell gets only the bottom padding, with no side spacing.
            cell.getWidgetContent().setPadding(0, 0, 0, bottomMargin);
        }

        // Gravity

        cell.getViewLinearContainer().setGravity(uiParameters.mContentAlignGravity);
        // The container gets the full gravity, while the text views keep only its horizontal bits;
        // e.g. Gravity.CENTER (17) & HORIZONTAL_GRAVITY_MASK (7) gives CENTER_HORIZONTAL (1).
        cell.getViewTextTitle().setGravity(uiParameters.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        cell.getViewTextSubtitle().setGravity(uiParameters.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);

        // Date

        if((uiParameters.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK)== Gravity.CENTER_HORIZONTAL) {

            // Centred content shows the date above and hides the inline date; any other horizontal
            // value, e.g. LEFT (3), does the reverse, so exactly one date container is visible.
            cell.getViewContainerDateAbove().setVisibility(View.VISIBLE);
            cell.getViewContainerDate().setVisibility(View.GONE);
        } else {

            cell.getViewContainerDateAbove().setVisibility(View.GONE);
            cell.getViewContainerDate().setVisibility(View.VISIBLE);
        }

        switch (gridType) {
            case UNEGRID_CELL: {
                // Unegrid turns off square sizing and gives the image a fixed height from a
                // dimension resource.
                cell.getViewImageBackground().setSquareSizeEnabled(false);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cell.getViewImageBackground().getLayoutParams();
                params.height = cell.getResources().getDimensionPixelSize(R.dimen.widget_podcast_highlight_unegrid_cell_height);
                cell.getViewImageBackground().setLayoutParams(params);
                cell.invalidate();
                break;
            }
            default: {
                // Square sizing and WRAP_CONTENT are set back explicitly, so a reused cell does
                // not keep an unegrid cell's fixed height.
                cell.getViewImageBackground().setSquareSizeEnabled(true);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cell.getViewImageBackground().getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                cell.getViewImageBackground().setLayoutParams(params);
                cell.invalidate();
                break;
            }
        }

        // Margins

        manageMargins(cell, param, position, 2, false);

        // A final redraw request after manageMargins and all the layout changes above.
        cell.invalidate();
    }

    @Override
    public WEventHighlightGridCell.WEventHighlightGridUIParameters getUIParameters(String layoutKey) {
        // The parameters are generated from the layout key and this event's widget id.
        WEventHighlightGridCell.WEventHighlightGridUIParameters param = new WEventHighlightGridCell.WEventHighlightGridUIParameters();
        param.generateWidgetParameters(layoutKey, getObjectData().getWidgetId());
        return param;
    }

    @Override
    public GBWidgetEvent getObjectData() {
        // The bound object must be a GBWidgetEvent, or every getObjectData call in refreshCell
        // throws.
        return (GBWidgetEvent) super.getObjectData();
    }
}
