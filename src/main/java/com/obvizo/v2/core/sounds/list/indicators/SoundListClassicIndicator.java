/*
 * Binds a GBSound to a SoundListClassicCell row in a recycler list. getUIParameters builds the
 * section's display options, getViewCell creates the row, and initCell applies the options.
 * refreshCell fills in the title, the optional subtitle, the thumbnail and the playing marker. It
 * caps the combined text lines and sets borders and a divider by position, with borders that also
 * depend on the configured margins.
 */
package com.obvizo.v2.core.sounds.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.sounds.list.views.SoundListClassicCell;

/**
 * Indicator for classic sound list.
 */

public class SoundListClassicIndicator
        extends GBRecyclerViewIndicator<SoundListClassicCell, GBSound, SoundListClassicCell.SoundListClassicUIParameters> {
    /**
     * Constructor.
     *
     * @param pGBSound item of data to hold in this indicator.
     */
    public SoundListClassicIndicator(GBSound pGBSound) {
        super(pGBSound);
    }

    @Override
    public SoundListClassicCell getViewCell(Context pContext, ViewGroup pParent) {
        return new SoundListClassicCell(pContext);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<SoundListClassicCell> pGBRecyclerViewHolder, SoundListClassicCell.SoundListClassicUIParameters pUiParameters) {
        pGBRecyclerViewHolder.getView().initUI(pUiParameters);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder<SoundListClassicCell> pGBRecyclerViewHolder, final GBBaseRecyclerAdapter pAdapter,
                            final SoundListClassicCell.SoundListClassicUIParameters pUIParameters, int pPosition, int pViewType) {

        pGBRecyclerViewHolder.getView().getTitle().setText(getObjectData().getTitle());

        if (pUIParameters.mShowInfos) {
            // The subtitle text is formatted by the sound model for the given section.
            pGBRecyclerViewHolder.getView().getSubtitle().setText(getObjectData().formatSubtitle(pUIParameters.mSectionId));
            pGBRecyclerViewHolder.getView().getSubtitle().setVisibility(View.VISIBLE);
        } else {
            pGBRecyclerViewHolder.getView().getSubtitle().setVisibility(View.GONE);
        }

        // A new limiter is built on every refresh. It observes the whole cell, always registers a
        // rule for the title, and caps the total at 4 lines.
        TextLinesLimiterHandler.TextLinesLimiterBuilder textLinesLimiterbuilder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();
        textLinesLimiterbuilder.setObservedView(pGBRecyclerViewHolder.getView());
        textLinesLimiterbuilder.addRule(pGBRecyclerViewHolder.getView().getTitle(), 0, 3);
        textLinesLimiterbuilder.setMaxLines(4);
        // This reads the visibility set just above, so the mShowInfos branch must run first. A
        // hidden subtitle takes no part in the line limiting.
        if (pGBRecyclerViewHolder.getView().getSubtitle().getVisibility() != View.GONE) {
            textLinesLimiterbuilder.addRule(pGBRecyclerViewHolder.getView().getSubtitle(), 1, 2);
        }
        textLinesLimiterbuilder.build();

        // The thumbnail is always loaded here, since there is no option to hide it. It uses the
        // density-dependent extra-large thumbnail and falls back to the section's default bitmap.
        DataManager.instance().loadItemImage(getObjectData().getXLargeThumbnailByDensity(), pGBRecyclerViewHolder.getView().getIcon(), pUIParameters.mDefaultBitmap);
        // The playing check also takes the section id into account. INVISIBLE keeps the marker's
        // space reserved.
        pGBRecyclerViewHolder.getView().getIsPlayingIcon().setVisibility(
                pGBRecyclerViewHolder.getView().isSongCurrentlyPlayed(getObjectData(), pUIParameters.mSectionId) ? View.VISIBLE : View.INVISIBLE);

        // Each border needs a positive margin on its side, and top and bottom are also limited to
        // the first and last rows. With left margin 8 and top margin 0, every row gets a left
        // border and none gets a top border, even at position 0.
        pGBRecyclerViewHolder.getView().showBorders(
                pUIParameters.mMarginLeft > 0, (pUIParameters.mMarginTop > 0 && pPosition == 0),
                pUIParameters.mMarginRight > 0, (pUIParameters.mMarginBottom > 0 && pPosition == pAdapter.getGBItemsCount() - 1));

        // Every row except the last gets a divider.
        pGBRecyclerViewHolder.getView().showDivider(pPosition != pAdapter.getGBItemsCount() - 1);
    }

    @Override
    public SoundListClassicCell.SoundListClassicUIParameters getUIParameters(String pSectionId) {
        // A new parameters object is created on each call and filled from the section's settings.
        SoundListClassicCell.SoundListClassicUIParameters uiParameters = new SoundListClassicCell.SoundListClassicUIParameters();
        uiParameters.generateParameters(pSectionId);
        return uiParameters;
    }
}
