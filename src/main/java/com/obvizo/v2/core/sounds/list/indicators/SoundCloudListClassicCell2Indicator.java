/*
 * Binds a GBSoundCloud track to a SoundCloudListClassicCell2 row in a recycler list.
 * getUIParameters builds the section's display options, getViewCell creates the row view, and
 * initCell applies those options to it. refreshCell fills in the title, stats, cover and playing
 * marker for the current position. It also decides the borders and divider from the row's place
 * among the adapter's items.
 */
package com.obvizo.v2.core.sounds.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBSoundCloud;
import com.obvizo.v2.core.sounds.list.views.SoundCloudListClassicCell2;
import com.obvizo.v2.core.sounds.list.views.SoundCloudListClassicCell2.SoundCloudClassicCell2UIParameters;

/**
 * Indicator for {@link SoundCloudListClassicCell2}.
 */
public class SoundCloudListClassicCell2Indicator
        extends GBRecyclerViewIndicator<SoundCloudListClassicCell2, GBSoundCloud, SoundCloudClassicCell2UIParameters> {
    /**
     * Constructor.
     *
     * @param pGBSoundCloud item of data to hold in this indicator.
     */
    public SoundCloudListClassicCell2Indicator(GBSoundCloud pGBSoundCloud) {
        // The track is kept by the base class and read back through getObjectData on every
        // refresh.
        super(pGBSoundCloud);
    }

    @Override
    public SoundCloudListClassicCell2 getViewCell(Context pContext, ViewGroup pParent) {
        return new SoundCloudListClassicCell2(pContext);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<SoundCloudListClassicCell2> pGBRecyclerViewHolder, SoundCloudClassicCell2UIParameters pUiParameters) {
        // Applies the section's display options to a newly created row before refreshCell fills it
        // with data.
        pGBRecyclerViewHolder.getView().initUI(pUiParameters);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder<SoundCloudListClassicCell2> pGBRecyclerViewHolder, final GBBaseRecyclerAdapter pAdapter,
                            final SoundCloudClassicCell2UIParameters pUIParameters, int pPosition, int pViewType) {

        pGBRecyclerViewHolder.getView().getTitle().setText(getObjectData().getTitle());

        // mShowInfos switches the whole stats block. When it is false, the text views are not
        // updated and the container is simply hidden as GONE. Play and favorite counts are shown
        // as plain decimal numbers, and the duration is formatted from milliseconds by
        // Utils.milliSecondsToTimer.
        if (pUIParameters.mShowInfos) {
            pGBRecyclerViewHolder.getView().getPlayCount().setText(String.valueOf(getObjectData().getPlaybackCount()));
            pGBRecyclerViewHolder.getView().getLikeCount().setText(String.valueOf(getObjectData().getNbFavoritings()));
            pGBRecyclerViewHolder.getView().getDuration().setText(Utils.milliSecondsToTimer(getObjectData().getDuration()));
            pGBRecyclerViewHolder.getView().getAgo().setText(getObjectData().getAgoString());

            pGBRecyclerViewHolder.getView().getInfosContainer().setVisibility(View.VISIBLE);
        } else {
            pGBRecyclerViewHolder.getView().getInfosContainer().setVisibility(View.GONE);
        }

        if (pUIParameters.mShowThumb) {
            // The 300-size cover is loaded through DataManager, with the section's default bitmap
            // as fallback. When thumbnails are off, the icon is set to GONE so that its space
            // collapses.
            DataManager.instance().loadItemImage(getObjectData().getCover300(), pGBRecyclerViewHolder.getView().getIcon(), pUIParameters.mDefaultBitmap);
            pGBRecyclerViewHolder.getView().getIcon().setVisibility(View.VISIBLE);
        } else {
            pGBRecyclerViewHolder.getView().getIcon().setVisibility(View.GONE);
        }

        // INVISIBLE, rather than GONE, keeps the marker's space reserved whether or not this track
        // is the one playing.
        pGBRecyclerViewHolder.getView().getIsPlayingIcon().setVisibility(pGBRecyclerViewHolder.getView().isSongCurrentlyPlayed(getObjectData()) ? View.VISIBLE : View.INVISIBLE);
        // Left and right borders are always shown, the top border only on the first row and the
        // bottom border only on the last. With 3 items, position 0 gets the top border, and
        // position 2 gets the bottom border and, below, no divider.
        pGBRecyclerViewHolder.getView().showBorders(true, (pPosition == 0), true, pPosition == pAdapter.getGBItemsCount() - 1);
        pGBRecyclerViewHolder.getView().showDivider(pPosition != pAdapter.getGBItemsCount() - 1);
    }

    @Override
    public SoundCloudClassicCell2UIParameters getUIParameters(String pSectionId) {
        // A new parameters object is created on each call and filled from the section's settings.
        SoundCloudClassicCell2UIParameters uiParameters = new SoundCloudClassicCell2UIParameters();
        uiParameters.generateParameters(pSectionId);
        return uiParameters;
    }
}
