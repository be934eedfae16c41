/*
 * Stores each item as its own object file in a disk cache, named by the item id plus .item, and
 * reads items back by id; id 42 becomes 42.item.
 */
package com.obvizo.v2.core.data.content;

import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.ArrayList;
import java.util.List;

public class ItemsDiskCache extends DiskCache {

	private static final String TAG = ItemsDiskCache.class.getSimpleName();
	private static final String ITEM_FILE_SUFFIX = ".item";

	public ItemsDiskCache(String name) {
		super(name);
	}

	public String getItemFileNameWithId(String id) {
		return id + ITEM_FILE_SUFFIX;
	}

	/**
	 * Items with no id are not saved, since the id names the file.
	 */
	public void saveGBItem(GBItem item) {
		if (item != null && item.getId() != null) {
			saveObject(item, getItemFileNameWithId(item.getId()));
		}
	}

	/**
	 * Returns null when the file is missing or holds something other than an item, and logs a
	 * warning only in the second case.
	 */
	public GBItem getGBItemById(String id) {
		Object object = getObject(getItemFileNameWithId(id));
		if (object instanceof GBItem) {
			return (GBItem) object;
		}
		if (object != null) {
			GBLog.w(TAG, "Cached object " + id + " is not an item");
		}
		return null;
	}

	/**
	 * Missing items are skipped, so the result can be shorter than ids and positions need not
	 * match.
	 */
	public List<GBItem> getItemsById(List<String> ids) {
		List<GBItem> items = new ArrayList<GBItem>(ids.size());
		GBItem item;
		for (String id : ids) {
			item = getGBItemById(id);
			if (item != null) {
				items.add(item);
			}
		}
		return items;
	}

	public void deleteGBItemWithId(String id) {
		deleteFile(getItemFileNameWithId(id), true);
	}

	/**
	 * Reads by the raw file name, without the .item suffix.
	 */
	public Object getOldFaveObject(String name) {
		return getObject(name);
	}
}
