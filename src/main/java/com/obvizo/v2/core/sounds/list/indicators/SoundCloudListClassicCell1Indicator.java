/*
 * Binds the SoundCloud account header cell of a sound list to its page info. getViewCell creates
 * the view and initCell applies the section's UI parameters to it. refreshCell then fills the
 * author, track count, follower count and thumbnail from the wrapped page info. getUIParameters
 * builds those parameters from section settings, and refreshCell also takes the default bitmap for
 * the thumbnail from them.
 */
package com.obvizo.v2.core.sounds.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBSoundCloudPageInfos;
import com.obvizo.v2.core.sounds.list.views.SoundCloudListClassicCell1;
import com.obvizo.v2.core.sounds.list.views.SoundCloudListClassicCell1.SoundCloudClassicCelll1UIParameters;

/**
 * Indicator for {@link SoundCloudListClassicCell1}, the SoundCloud account at the top of the list.
 */
public class SoundCloudListClassicCell1Indicator
        extends GBRecyclerViewIndicator<SoundCloudListClassicCell1, GBSoundCloudPageInfos, SoundCloudClassicCelll1UIParameters> {

    public SoundCloudListClassicCell1Indicator(GBSoundCloudPageInfos pPageInfos) {
        // The page info becomes the cell's object data, read back through getObjectData on each
        // refresh.
        super(pPageInfos);
    }

    @Override
    public SoundCloudListClassicCell1 getViewCell(Context pContext, ViewGroup pParent) {
        return new SoundCloudListClassicCell1(pContext);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<SoundCloudListClassicCell1> pGBRecyclerViewHolder, SoundCloudClassicCelll1UIParameters pUiParameters) {
        pGBRecyclerViewHolder.getView().initUI(pUiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SoundCloudListClassicCell1> pGBRecyclerViewHolder, GBBaseRecyclerAdapter pAdapter,
                            SoundCloudClassicCelll1UIParameters pUIParameters, int pPosition, int pViewType) {
        pGBRecyclerViewHolder.getView().getAuthor().setText(getObjectData().getAuthor());
        // Counts go through String.valueOf because setText with an int would be read as a string
        // resource id.
        pGBRecyclerViewHolder.getView().getNbTracks().setText(String.valueOf(getObjectData().getNbTracks()));
        pGBRecyclerViewHolder.getView().getNbFollowers().setText(String.valueOf(getObjectData().getNbFollowers()));
        // The default bitmap from the parameters is passed along with the thumbnail URL for the
        // image load.
        DataManager.instance().loadItemImage(getObjectData().getThumbnail(), pGBRecyclerViewHolder.getView().getThumbnail(), pUIParameters.mDefaultBitmap);
    }

    @Override
    public SoundCloudClassicCelll1UIParameters getUIParameters(String pSectionId) {
        return new SoundCloudClassicCelll1UIParameters().generateParameters(pSectionId);
    }
}
