/*
 * Keeps a rolling window of IceCast metadata: each add appends at the end, then drops the oldest
 * entries from the front until the list holds no more than the cap. A cap of zero or less leaves
 * the list unbounded.
 */
package com.obvizo.v2.core.common.music.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MetadataList extends ArrayList<IceCastMetadata> {

    private final int mMaxItems;

    public MetadataList(int maxItems) {
        mMaxItems = maxItems;
    }

    @Override public boolean add(IceCastMetadata metadata) {
        super.add(metadata);
        while (mMaxItems > 0 && size() > mMaxItems) {
            remove(0);
        }
        return true;
    }

    @Override public boolean addAll(Collection<? extends IceCastMetadata> items) {
        for (IceCastMetadata item : items) {
            // Goes through add so the cap also holds for bulk inserts: with a cap of 2, adding
            // three items keeps only the last two.
            add(item);
        }
        // Returns true for any non-empty input, even when trimming removed the new items again.
        return !items.isEmpty();
    }

    public List<IceCastMetadata> getListItems() {
        return this;
    }
}
