/*
 * Runs a ViewPager of LivePlusClassicCell pages, one per metadata item, where the page at the last
 * position is the current-song cell with a working play button. instantiateItem builds each page,
 * records it in mViews by position and keeps a reference to the current-song cell. refresh copies
 * new metadata and updates the duration and cover art of pages that are already built.
 * refreshCurrentSongCellUI caches the play and loading state, so a current-song cell built later
 * picks it up. Because getItemPosition returns POSITION_NONE, every notifyDataSetChanged rebuilds
 * all pages.
 */
package com.obvizo.v2.core.live.adapters;

import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.music.utils.MetadataList;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.live.fragments.LivePlusRadioClassicFragment;
import com.obvizo.v2.core.live.views.LivePlusClassicCell;

import java.util.ArrayList;
import java.util.List;

public class LiveplusClassicInfosCellAdapter  extends PagerAdapter {
    private static final String TAG = LiveplusClassicInfosCellAdapter.class.getSimpleName();

    /**
     * Built pages indexed by pager position. destroyItem does not remove entries, so this list can
     * hold views that are no longer attached.
     */
    private List<View> mViews;
    private MetadataList mItems;

    private int mBackgroundColor = 0;
    private int mPlayerColor, mInfosColor, mInfosSize;
    private Typeface mInfosTypeface;
    private boolean mHistoryEnabled;
    private boolean mIsPlaying, mIsLoading;

    private String mLiveDefaultThumb;
    private LivePlusRadioClassicFragment livePlusFragment;
    private int mMaxItemsAllowedInSlidePager;
    private LivePlusClassicCell mCurrentSongCell;

    public LiveplusClassicInfosCellAdapter(LivePlusRadioClassicFragment livePlusFragment, int playerColor, int infosSize, Typeface infosTypeface, boolean historyEnabled, String liveDefaultThumb, int maxItemsAllowedInSlidePager) {
        this.livePlusFragment = livePlusFragment;
        mViews = new ArrayList<>();
        mPlayerColor = playerColor;
        mIsPlaying = false;
        mIsLoading = false;
        mInfosTypeface = infosTypeface;
        mInfosSize = infosSize;
        // The info text colour is the player colour passed through addOpacity with 0.4.
        mInfosColor = UiUtils.addOpacity(mPlayerColor, 0.4f);
        mLiveDefaultThumb = liveDefaultThumb;
        mHistoryEnabled = historyEnabled;
        mMaxItemsAllowedInSlidePager = maxItemsAllowedInSlidePager;
        mItems = new MetadataList(mMaxItemsAllowedInSlidePager);

    }

    /**
     * Copies the given items into the adapter's own list instead of keeping the caller's list. The
     * loop reaches only positions that have both an item and a built view: with 5 items and 3
     * views, only positions 0 to 2 change. The page count is not updated here.
     */
    public void refresh(MetadataList items) {
        mItems.clear();
        mItems.addAll(items);
        if ( mCurrentSongCell != null)
            mCurrentSongCell.stopSpinning();
        for (int i = 0; i < mItems.size() && i < mViews.size(); i++) {
            View view = mViews.get(i);
            TextView duration = (TextView) view.findViewById(R.id.liveplus_cell_duration);
            // Only items with a positive duration get timer text and a cover reload. Other items
            // hide the duration but keep its layout space (INVISIBLE), and their current image
            // stays.
            if (mItems.get(i).getDuration() > 0) {
                GBLog.d(TAG, "duration for i item " + i + " is " + mItems.get(i).getDuration());
                duration.setVisibility(View.VISIBLE);
                duration.setText(Utils.milliSecondsToTimer(mItems.get(i).getDuration()));
                ImageView thumb = (ImageView) view.findViewById(R.id.liveplus_cell_jacket_picture);
                DataManager dataManager = (DataManager) DataManager.instance();
                dataManager.loadItemImage(mItems.get(i).getCoverartUrl(),
                        thumb,
                        BitmapFactory.decodeResource(GBApplication.getAppResources(), R.drawable.live_plus_default_thumb_retina),
                        true,
                        false,
                        false);
            } else {
                duration.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View viewToRemove = (View) object;
        // Only the cell built at the last position carries this tag. Removing it stops its spinner
        // and drops the reference, so later state updates skip the detached view.
        if (viewToRemove.getTag() != null && viewToRemove.getTag().equals("firstView")) {
            mCurrentSongCell.stopSpinning();
            mCurrentSongCell = null;
            GBLog.d(TAG, "destroying item");
        }
        container.removeView(viewToRemove);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LivePlusClassicCell cell = new LivePlusClassicCell(container.getContext());

        // With no items, the single page is built with null metadata.
        if (mItems.size() != 0) {
            cell.initUI(mBackgroundColor,
                    mPlayerColor,
                    mInfosColor,
                    mInfosSize,
                    mInfosTypeface,
                    mItems.get(position),
                    this,
                    mLiveDefaultThumb);
        } else {
            cell.initUI(mBackgroundColor,
                    mPlayerColor,
                    mInfosColor,
                    mInfosSize,
                    mInfosTypeface,
                    null,
                    this,
                    mLiveDefaultThumb);
        }
        container.addView(cell);
        // With history enabled and 4 items the count is 4: positions 0 to 2 hide the play button
        // and position 3 becomes the current-song cell. With history off the count is 1, so
        // position 0 becomes the current cell and shows mItems.get(0).
        if (position != (getCount() - 1)) {

            cell.getPlayButton().setVisibility(View.INVISIBLE);

        } else {
            cell.setTag("firstView");
            cell.getPlayButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    livePlusFragment.onPlayClicked();
                }
            });
            mCurrentSongCell = cell;
        }

        // Applies the cached state so a newly built current cell matches playback. Building any
        // other page also reapplies it to the existing current cell.
        refreshCurrentSongCellUI(mIsPlaying, mIsLoading);

        // Removing and then inserting keeps one view per slot. If the position is past the list
        // end (for example position 3 with only slots 0 and 1 recorded), add throws. The exception
        // is logged and the cell is still returned, but refresh cannot reach it.
        if (mViews.size() > position) {
            mViews.remove(position);
        }

        try {
            mViews.add(position, cell);
        } catch (Exception e) {
            GBLog.w(TAG, e.getMessage());

        }

        return cell;
    }

    @Override
    public int getCount() {
        // Only the current song cell unless history is enabled and items exist
        return (mItems.size() == 0 || !mHistoryEnabled)?1:mItems.size();
    }

    public void refreshCurrentSongCellUI(boolean isPlaying, boolean isLoading) {
        mIsPlaying = isPlaying;
        mIsLoading = isLoading;
        if (mCurrentSongCell != null)
            mCurrentSongCell.refreshUI(isPlaying, isLoading);
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as changed, so each notifyDataSetChanged destroys and rebuilds all of
        // them.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the cell itself as the page key, so identity comparison is
        // enough.
        return arg0 == arg1;
    }


}
