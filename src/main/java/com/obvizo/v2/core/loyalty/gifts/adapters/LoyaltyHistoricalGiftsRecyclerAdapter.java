/*
 * Fills a one-column linear list with a plain TextView per gift, reading the gift title followed
 * by a localized "redeemed on" text. addListData wraps every GBGiftDetail in a GiftIndicator and
 * hands the batch to the base adapter. The base adapter then builds each cell through getViewCell,
 * prepares it with initCell and fills it with refreshCell. clearExistingData is passed through
 * unchanged.
 */
package com.obvizo.v2.core.loyalty.gifts.adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;

import java.util.ArrayList;
import java.util.List;

public class LoyaltyHistoricalGiftsRecyclerAdapter extends GBBaseRecyclerAdapter<GBGiftDetail> {

    public LoyaltyHistoricalGiftsRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public void addListData(List<GBGiftDetail> gifts, boolean clearExistingData) {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        // The indicators keep the order of the incoming gifts, so rows appear in the same order.
        for (GBGiftDetail gift : gifts) {
            indicators.add(new GiftIndicator(gift));
        }
        addGBListIndicators(indicators, clearExistingData);
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }

    /**
     * Binds one gift to one TextView row, using default UI parameters for any section.
     */
    private static class GiftIndicator extends GBRecyclerViewIndicator<TextView, GBGiftDetail, BaseUIParameters> {

        GiftIndicator(GBGiftDetail gift) {
            super(gift);
        }

        @Override
        public TextView getViewCell(Context context, ViewGroup parent) {
            TextView cell = new TextView(context);
            // Full width and wrapped height make each text row span the list and grow with long
            // titles.
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return cell;
        }

        /**
         * The bare TextView needs no one-time setup, so it keeps default text styling.
         */
        @Override
        public void initCell(GBRecyclerViewHolder<TextView> holder, BaseUIParameters uiParameters) {
        }

        @Override
        public void refreshCell(GBRecyclerViewHolder<TextView> holder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParameters, int position, int column) {
            // Every "[DATE]" in the localized template is replaced with the redeemedOn string. For
            // example, a title "Mug", a template "Redeemed on [DATE]" and a redeemedOn value "X"
            // give "Mug - Redeemed on X". A template without the placeholder shows no date.
            holder.getView().setText(getObjectData().getTitle() + " - " + Languages.getRedeemedOnDate().replace("[DATE]", getObjectData().getRedeemedOn()));
        }

        @Override
        public BaseUIParameters getUIParameters(String sectionId) {
            return new BaseUIParameters();
        }
    }
}
