/*
 * Fills a polaroid-style banner cell with one podcast item's data. getViewCell creates the cell
 * and initCell applies the widget UI parameters to it. On each bind, refreshCell first runs the
 * base class refresh and then sets the title, an optional subtitle, an optional infos line, the
 * thumbnail and the author avatar from the item's sound. The parameters passed to initCell and
 * refreshCell must be the polaroid type built by getUIParameters, because both methods cast them.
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
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastBannerPolaroidCell;

public class GBWIdgetPodcastBannerPolaroidIndicator extends GBWidgetPodcastBaseIndicator {
    public GBWIdgetPodcastBannerPolaroidIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WPodcastBannerPolaroidCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
        // The cast holds only if the holder's itemView is the cell created by getViewCell.
        WPodcastBannerPolaroidCell mCellView = (WPodcastBannerPolaroidCell)holder.itemView;
        mCellView.initUI((WidgetCommonBaseUIParameters)params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int elementCount) {
        super.refreshCell(holder, adapter, params, position, elementCount);

        /*Common CellView manager */
        WPodcastBannerPolaroidCell mCellView = (WPodcastBannerPolaroidCell)holder.itemView;
        // This cast throws ClassCastException unless params is a
        // WPodcastBannerPolaroidUIParameters, such as the object returned by getUIParameters.
        WPodcastBannerPolaroidCell.WPodcastBannerPolaroidUIParameters mParams = (WPodcastBannerPolaroidCell.WPodcastBannerPolaroidUIParameters) params;

        /* Cell Data manager*/
        /*--Title--*/
        mCellView.getViewTitleText().setText(getObjectData().getGbSound().getTitle());

        /*--Subtitle--*/
        if(params.mShowInfos) {
            // The subtitle text comes from the base class getStrText. GONE also removes the view's
            // space from the layout when infos are off.
            mCellView.getViewSubtitleText().setVisibility(View.VISIBLE);
            mCellView.getViewSubtitleText().setText(getStrText());
        } else {
            mCellView.getViewSubtitleText().setVisibility(View.GONE);
        }

        /*--Infos texts--*/
        String strInfos = getObjectData().getGbSound().formatSubtitleWithInfosContentType(getObjectData().getParentWidgetSectionId(), WidgetsSettings.getGbsettingsWidgetsTextcontenttype(widgetItem.getWidgetId()));
        // Both conditions must hold: the formatted infos string must pass Utils.isStringNonNull,
        // and the parameters must enable text.
        if(Utils.isStringNonNull(strInfos) && mParams.mShowText) {
            mCellView.getViewInfosText().setVisibility(View.VISIBLE);
            mCellView.getViewInfosText().setText(strInfos);
        } else {
            mCellView.getViewInfosText().setVisibility(View.GONE);
        }


        /*--Thumbnail images--*/
        if(Utils.isStringNonNull(getObjectData().getGbSound().getXLargeThumbnailByDensity())) {
            // When the sound has no extra-large thumbnail URL, the image is hidden and no load is
            // started.
            mCellView.getViewThumbnailImage().setVisibility(View.VISIBLE);
            // Each call sets one option on a fresh loader, and loadImage comes last. Unlike the
            // visual banner cell, no default bitmap is set here.
            GBImageLoader imgLoader = GBImageLoader.Companion.init();
            imgLoader.url(getObjectData().getGbSound().getXLargeThumbnailByDensity());
            imgLoader.displayInto(mCellView.getViewThumbnailImage());
            imgLoader.useCache();
            imgLoader.addImagePlugin(new FadeDisplayImagePlugin());
            imgLoader.loadImage();
        } else {
            mCellView.getViewThumbnailImage().setVisibility(View.GONE);
        }

        /*--Author avatar--*/
        if(mParams.mEnableAuthorAvatar) {
            // The avatar receives both the author avatar URL and the author name.
            mCellView.getViewImageAuthor().setVisibility(View.VISIBLE);
            mCellView.getViewImageAuthor().setAvatarUI(getObjectData().getGbSound().getAuthorAvatarUrl(), getObjectData().getGbSound().getAuthor());
        } else {
            mCellView.getViewImageAuthor().setVisibility(View.GONE);
        }
    }

    @Override
    public WPodcastBannerPolaroidCell.WPodcastBannerPolaroidUIParameters getUIParameters(String widgetId) {
        WPodcastBannerPolaroidCell.WPodcastBannerPolaroidUIParameters params = new WPodcastBannerPolaroidCell.WPodcastBannerPolaroidUIParameters();
        // Combines the widget id passed in with the item's own widget id to build the banner
        // parameters.
        params.generateWidgetBannerParameters(widgetId, getObjectData().getWidgetId());
        return params;
    }
}
