/*
 * Binds one event to a visual banner cell and sizes that cell for the surrounding carousel. After
 * the base refresh, refreshCell starts the thumbnail load and fills in title, address, date and
 * time. It then sets widths and padding from dimension resources, depending on whether the widget
 * shows both its top and bottom borders. getUIParameters builds the parameters that initCell casts
 * back, and getViewCell creates the cell.
 */
package com.obvizo.v2.core.widgets.content.events.indicators;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.migrantes.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.core.widgets.content.events.views.WEventBannerVisualCell;
import com.obvizo.v2.data.SettingsConstants;

public class GBWidgetEventBannerVisualIndicator extends WidgetEventBaseIndicator {

    public GBWidgetEventBannerVisualIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adap, CommonListCellBaseUIParameters param, int viewType, int position) {
        // Comes first because the inherited date and time fields read below are used only after
        // the base refresh.
        super.refreshCell(holder, adap, param, viewType, position);

        final WEventBannerVisualCell cell = (WEventBannerVisualCell) holder.itemView;
        // Cached for the image call only; the text parts below fetch the event again through
        // getObjectData.
        final GBEvent gbEvent = getObjectData().getGbEvent();

        // Image

        GBImageLoader imageLoader = GBImageLoader.Companion.init();
        // The load starts whatever the URL holds, and the image view's visibility is never changed
        // here.
        imageLoader.url(gbEvent.getXLargeThumbnailByDensity());
        imageLoader.displayInto(cell.mImage);
        imageLoader.defaultBitmap(param.mDefaultBitmap);
        imageLoader.useCache();
        imageLoader.addImagePlugin(new FadeDisplayImagePlugin());
        imageLoader.loadImage();


        // Text title

        if(Utils.isStringNonNull(getObjectData().getGbEvent().getTitle())) {

            // Visibility is set in both branches so a reused cell drops a title left from an
            // earlier event.
            cell.getViewTextTitle().setVisibility(View.VISIBLE);
            cell.getViewTextTitle().setText(new SpannableString(getObjectData().getGbEvent().getTitle()));

        } else {

            cell.getViewTextTitle().setVisibility(View.GONE);
        }

        // Address

        if(Utils.isStringNonNull(getObjectData().getGbEvent().getAddress()) && param.mShowInfos) {

            // Shown only when the address is non-empty and mShowInfos is set; otherwise the whole
            // container collapses.
            cell.getViewAddressContainer().setVisibility(View.VISIBLE);
            cell.getViewTextAddress().setText(getObjectData().getGbEvent().getAddress());
        } else {

            cell.getViewAddressContainer().setVisibility(View.GONE);
        }


        // Date

        cell.setDateText(dayEvent, monthEvent, timeText, mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR && getObjectData().getGbEvent().isAllDay());

        // Text time

        if(Utils.isStringNonNull(eventTime)) {

            // getViewTextTexts is the view that carries the event time string.
            cell.getViewTextTexts().setVisibility(View.VISIBLE);
            cell.getViewTextTexts().setText(eventTime);
        } else {

            cell.getViewTextTexts().setVisibility(View.GONE);
        }

        // Content size

        int marginRight = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_right_margin);
        // All three values come in pixels: the right margin, the first-item left margin, and the
        // shared top and bottom padding.
        int marginLeft = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_first_item_left_margin);
        int paddingTopBottom = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_top_bottom_padding);

        // With both borders, the content fills its parent and the carousel container is widened to
        // the full screen width.
        if(widgetItem.showBorderTop() && widgetItem.showBorderBottom()) {

            // x of the screen dimensions is the width in pixels, used below as the carousel width.
            int screenWidth = UiUtils.getScreenDimensions(cell.getContext()).x;

            // Content size

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cell.getContent().getLayoutParams();
            // The cast assumes the content's parent is a FrameLayout; any other parent type would
            // throw here.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            cell.getContent().setLayoutParams(params);
            cell.invalidate();

            // Carousel size

            params = (FrameLayout.LayoutParams) cell.getWidgetContent().getLayoutParams();
            // Fixing the width to the screen width keeps the carousel as wide as the display
            // whatever its parent measures.
            params.width = screenWidth;
            cell.getWidgetContent().setLayoutParams(params);
            cell.invalidate();

            // showBorderTop is already true here, so the left padding is always marginLeft and
            // mirrors the right; e.g. marginLeft 16 px and padding 8 px give (16, 8, 16, 8).
            cell.setWidgetPadding(widgetItem.showBorderTop() ? marginLeft :  0, paddingTopBottom, marginLeft, paddingTopBottom);
        }
        else {
            // Otherwise the left padding is marginLeft only with a top border, else 0, and the
            // right uses marginRight; e.g. no top border, marginRight 8 px and padding 4 px give
            // (0, 4, 8, 4).
            cell.setWidgetPadding(widgetItem.showBorderTop() ? marginLeft :  0, paddingTopBottom, marginRight, paddingTopBottom);
        }
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WEventBannerVisualCell(context);
    }

    /**
     * The parameters must be the WEventBannerVisualCell.UIParameters built in getUIParameters, or
     * the cast fails.
     */
    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters param) {
        ((WEventBannerVisualCell) holder.itemView).initUI((WEventBannerVisualCell.UIParameters) param);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String layoutKey) {
        WEventBannerVisualCell.UIParameters param = new WEventBannerVisualCell.UIParameters();
        // Uses widgetItem's id directly, where the other indicators read it from the event data.
        param.generateWidgetParameters(layoutKey, widgetItem.getWidgetId());
        return param;
    }

    @Override
    public GBWidgetEvent getObjectData() {
        // The bound object must be a GBWidgetEvent, or this cast throws.
        return (GBWidgetEvent) super.getObjectData();
    }
}
