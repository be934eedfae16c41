/*
 * Holds the playing queue, built from parallel lists of media ids and titles, together with a
 * cursor on the current item. setQueue rebuilds the queue and puts the cursor on the first item.
 * The other methods move or read that cursor, wrapping or refusing positions that fall outside the
 * queue.
 */
package com.obvizo.v2.core.common.music.utils;

import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaSessionCompat;

import java.util.ArrayList;
import java.util.List;

public class QueueManager {

    private final List<MediaSessionCompat.QueueItem> mPlayingQueue = new ArrayList<>();
    private int mCurrentIndex;

    public void setQueue(List<String> mediaIds, List<String> titles) {
        mPlayingQueue.clear();
        // titles must be at least as long as mediaIds, and each item's queue id is its index in
        // the list.
        for (int i = 0; i < mediaIds.size(); i++) {
            MediaDescriptionCompat description = new MediaDescriptionCompat.Builder()
                    .setMediaId(mediaIds.get(i))
                    .setTitle(titles.get(i))
                    .build();
            mPlayingQueue.add(new MediaSessionCompat.QueueItem(description, i));
        }
        mCurrentIndex = 0;
    }

    public List<MediaSessionCompat.QueueItem> getPlayingQueue() {
        return mPlayingQueue;
    }

    public MediaSessionCompat.QueueItem getCurrentMusic() {
        if (mCurrentIndex < 0 || mCurrentIndex >= mPlayingQueue.size()) {
            return null;
        }
        return mPlayingQueue.get(mCurrentIndex);
    }

    public boolean setCurrentQueueItem(String mediaId) {
        for (int i = 0; i < mPlayingQueue.size(); i++) {
            // mediaId must not be null, because equals is called on it.
            if (mediaId.equals(mPlayingQueue.get(i).getDescription().getMediaId())) {
                mCurrentIndex = i;
                return true;
            }
        }
        return false;
    }

    public boolean skipQueuePosition(int amount) {
        if (mPlayingQueue.isEmpty()) {
            return false;
        }
        int size = mPlayingQueue.size();
        // Wraps in both directions. With 4 items, index 1 and amount -3 give -2 % 4 = -2, then (-2
        // + 4) % 4 = 2. Adding size keeps Java's negative remainder from producing a negative
        // index.
        mCurrentIndex = ((mCurrentIndex + amount) % size + size) % size;
        return true;
    }

    public boolean setCurrentQueueIndex(int index) {
        if (index < 0 || index >= mPlayingQueue.size()) {
            return false;
        }
        mCurrentIndex = index;
        return true;
    }

    public boolean isLastItem() {
        // Also true for an empty queue, since size minus one is then -1.
        return mCurrentIndex >= mPlayingQueue.size() - 1;
    }
}
