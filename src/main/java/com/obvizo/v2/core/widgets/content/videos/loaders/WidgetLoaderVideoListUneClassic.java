/*
 * Turns a loaded list of content items into video widget items for a classic list whose first
 * entry uses a different cell type. createGBWidgetItemsFromDataList caps the list at mNbItems and
 * rebuilds mWidgetItems from its GBVideo entries, setting margin, border and navbar flags on each.
 * It attaches a click handler that opens the video detail screen, then calls notifyDataRefreshed.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;

import java.util.ArrayList;
import java.util.List;

/*
 *
 * Classic list of videos
 * Create the WidgetItems and handles the refresh
 *
 */
public class WidgetLoaderVideoListUneClassic extends WidgetLoaderContent {

    public WidgetLoaderVideoListUneClassic(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> loadedVideos) {

        // Taking the minimum keeps subList in range: with 8 loaded items and mNbItems of 5, five
        // are kept; with 3 loaded items, all three are kept.
        int nbLoadedVideos = Math.min(loadedVideos.size(), mNbItems);
        // A new ArrayList holds the capped items and every click handler shares it, so the index
        // passed to the detail screen refers to this list.
        final ArrayList<GBItem> videos = new ArrayList<GBItem>(loadedVideos.subList(0, nbLoadedVideos));

        // Clearing first makes each refresh replace the previous items instead of appending to
        // them.
        mWidgetItems.clear();

        boolean hasHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        for (int i = 0; i < videos.size(); i++) {

            // The first item is the "une" banner, the others are regular cells
            int type = i == 0 ? 13 : 12;

            // Items that are not GBVideo are skipped but keep their index, so a skipped last entry
            // leaves no built item with a bottom margin or border.
            if (videos.get(i) instanceof GBVideo) {
                final GBVideo video = (GBVideo) videos.get(i);
                // Copied into a final local because the anonymous listener cannot capture the
                // changing loop counter.
                final int itemPosition = i;

                mWidgetItems.add(new GBWidgetVideo.Builder(mWidgetId, type)
                        .setVideo(video)
                        .setSpanWidth(1.0f)
                        .setId(video.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShoulApplyMarginTop(i == 0 && !hasHeader)
                        .setShoulApplyMarginBottom(i == videos.size() - 1)
                        .setShowBorderTop(i == 0 && !hasHeader)
                        .setShowBorderBottom(i == videos.size() - 1)
                        .setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId, videos, itemPosition, mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build());
            }
        }

        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }
}
