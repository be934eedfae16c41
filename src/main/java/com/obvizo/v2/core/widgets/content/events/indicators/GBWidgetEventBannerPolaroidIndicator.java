/*
 * Binds one event to a polaroid-style banner cell. getViewCell creates the cell, initCell applies
 * the parameters that getUIParameters builds, and refreshCell fills in the event's title, address,
 * date, time and image once the base indicator has refreshed. Each optional part is shown or
 * collapsed depending on whether its text or thumbnail URL is non-empty, and the address also
 * needs the parameters' mShowInfos flag.
 */
package com.obvizo.v2.core.widgets.content.events.indicators;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.core.widgets.content.events.views.WEventBannerPolaroidCell;
import com.obvizo.v2.data.SettingsConstants;

public class GBWidgetEventBannerPolaroidIndicator extends WidgetEventBaseIndicator {

    public GBWidgetEventBannerPolaroidIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WEventBannerPolaroidCell(context);
    }

    /**
     * The parameters must be the WEventBannerPolaroidCell.UIParameters that getUIParameters
     * returns, or the cast throws ClassCastException.
     */
    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters param) {
        ((WEventBannerPolaroidCell)holder.itemView).initUI((WEventBannerPolaroidCell.UIParameters) param);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adap, CommonListCellBaseUIParameters param, int viewType, int position) {
        // Runs first because dayEvent, monthEvent, timeText, eventTime and mBulletDisplay, used
        // below, are not declared here and are read only after the base refresh has run.
        super.refreshCell(holder, adap, param, viewType, position);

        WEventBannerPolaroidCell cell = (WEventBannerPolaroidCell)holder.itemView;

        // Text title

        if(Utils.isStringNonNull(getObjectData().getGbEvent().getTitle())) {

            // Every part sets visibility in both branches, so a cell reused for another event
            // never keeps the previous event's title, address, time or image visible.
            cell.getTitle().setVisibility(View.VISIBLE);
            cell.getTitle().setText(new SpannableString(getObjectData().getGbEvent().getTitle()));
        } else {

            cell.getTitle().setVisibility(View.GONE);
        }

        // Address

        if(Utils.isStringNonNull(getObjectData().getGbEvent().getAddress()) && param.mShowInfos) {

            // Hidden when the address is empty, and also when mShowInfos is false even if an
            // address exists.
            cell.getAddressContainer().setVisibility(View.VISIBLE);
            cell.getAddressText().setText(getObjectData().getGbEvent().getAddress());
        } else {

            cell.getAddressContainer().setVisibility(View.GONE);
        }

        // Date

        cell.setDateText(dayEvent, monthEvent, timeText, mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR && getObjectData().getGbEvent().isAllDay());

        // Text time

        if(Utils.isStringNonNull(eventTime)) {

            // eventTime is checked on its own, apart from the date, so the time row can vanish
            // while the date stays.
            cell.getTime().setVisibility(View.VISIBLE);
            cell.getTime().setText(eventTime);
        } else {

            cell.getTime().setVisibility(View.GONE);
        }

        // Image

        String url = getObjectData().getGbEvent().getXLargeThumbnailByDensity();

        // With no thumbnail URL the image view is collapsed and no load is started.
        if (Utils.isStringNonNull(url)) {
            cell.getImage().setVisibility(View.VISIBLE);

            // The loader is configured with URL, target view, fallback bitmap, cache use and a
            // fade plugin, and loadImage is called last, after every setting is in place.
            GBImageLoader imageLoader = GBImageLoader.Companion.init();
            imageLoader.url(url);
            imageLoader.displayInto(cell.getImage());
            imageLoader.defaultBitmap(param.mDefaultBitmap);
            imageLoader.useCache();
            imageLoader.addImagePlugin(new FadeDisplayImagePlugin());
            imageLoader.loadImage();
        } else {
            cell.getImage().setVisibility(View.GONE);
        }
    }

    @Override
    public WEventBannerPolaroidCell.UIParameters getUIParameters(String layoutKey) {
        // The parameters are generated from the layout key together with this event's widget id.
        WEventBannerPolaroidCell.UIParameters param = new WEventBannerPolaroidCell.UIParameters();
        param.generateWidgetParameters(layoutKey, getObjectData().getWidgetId());
        return param;
    }

    @Override
    public GBWidgetEvent getObjectData() {
        // Narrows the bound data to GBWidgetEvent, so the object given to this indicator must be
        // of that type or every call here fails with ClassCastException.
        return (GBWidgetEvent) super.getObjectData();
    }
}
