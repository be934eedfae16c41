/*
 * Shows one subsection's sounds in a single-column linear list that can mix plain sounds and
 * SoundCloud tracks. When the loaded items carry SoundCloud page info, itemsRetrieved stores it
 * before the base class handles the data, so addListData can place an account header cell first. A
 * tap opens the detail screen that matches the tapped item's class, passing only items of that
 * class as the swipeable list.
 */
package com.obvizo.v2.core.sounds.list.fragments;

import android.content.Context;
import android.view.View;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBSoundCloud;
import com.obvizo.v2.core.data.models.content.GBSoundCloudPageInfos;
import com.obvizo.v2.core.sounds.list.indicators.SoundCloudListClassicCell1Indicator;
import com.obvizo.v2.core.sounds.list.indicators.SoundCloudListClassicCell2Indicator;
import com.obvizo.v2.core.sounds.list.indicators.SoundListClassicIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the sounds of one subsection
 */
public class SoundBaseListFragment extends AbsBaseListFragment {

    /** The SoundCloud account the section's answer carries, shown first */
    private GBSoundCloudPageInfos mPageInfos;

    /**
     * The section id and subsection index go into the fragment's arguments through createBundle,
     * so they are restored along with the fragment.
     */
    public static SoundBaseListFragment newInstance(String sectionId, int subsectionIndex) {
        SoundBaseListFragment fragment = new SoundBaseListFragment();
        fragment.createBundle(sectionId, subsectionIndex);
        return fragment;
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
        return new GBBaseRecyclerAdapter<Object>(context, sectionId) {
            @Override
            public GBRecyclerLayoutManagerType getLayoutManagerType() {
                return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
            }

            @Override
            public void addListData(List<Object> listData, boolean clearExistingData) {
                List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
                // The header cell is added on each call whenever page info has been stored, before
                // the item cells.
                if (mPageInfos != null) {
                    indicators.add(new SoundCloudListClassicCell1Indicator(mPageInfos));
                }
                // Items that are neither sounds nor SoundCloud tracks get no cell.
                for (Object item : listData) {
                    if (item instanceof GBSound) {
                        indicators.add(new SoundListClassicIndicator((GBSound) item));
                    } else if (item instanceof GBSoundCloud) {
                        indicators.add(new SoundCloudListClassicCell2Indicator((GBSoundCloud) item));
                    }
                }
                addGBListIndicators(indicators, clearExistingData);
            }

            @Override
            public int getGBColumnsCount() {
                return 1;
            }
        };
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        // Page info is replaced only by SoundCloud page info, so a container without it leaves the
        // earlier value in place.
        if (container.infos instanceof GBSoundCloudPageInfos) {
            mPageInfos = (GBSoundCloudPageInfos) container.infos;
        }
        // The info is stored before super so that it is already set if the base class adds the
        // list data during this call.
        super.itemsRetrieved(container);
    }

    @Override
    protected void processOnCellClick(View view, GBRecyclerViewIndicator viewIndicator, int position) {
        // The account header is not an item and opens nothing.
        if (viewIndicator instanceof SoundCloudListClassicCell1Indicator) {
            return;
        }
        // Only items of the tapped item's class are kept for the detail pager; for a list [sound
        // A, cloud B, sound C], tapping C gives [A, C] at index 1.
        Class<?> type = viewIndicator.getObjectData().getClass();
        List<GBItem> sounds = new ArrayList<>();
        for (GBItem item : getmItemsList()) {
            if (type.isInstance(item)) {
                sounds.add(item);
            }
        }
        // If the tapped item is not found, indexOf gives -1 and the pager starts at 0.
        int index = Math.max(sounds.indexOf((GBItem) viewIndicator.getObjectData()), 0);
        // The exact class decides the screen: SoundCloud tracks get their own detail intent, and
        // every other class gets the sound detail intent with the subsection index.
        startActivity(type == GBSoundCloud.class
                ? NavigationAndDetailsFactory.createSoundCloudDetailIntent(mSectionId, sounds, index, getActivity())
                : NavigationAndDetailsFactory.createSoundDetailIntent(mSectionId, mSubsectionIndex, sounds, index, getActivity()));
    }
}
