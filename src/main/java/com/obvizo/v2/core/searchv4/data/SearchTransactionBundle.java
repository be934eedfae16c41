package com.obvizo.v2.core.searchv4.data;

import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands a list of items from a list screen to the detail screen it opens, under a key passed in the intent; the
 * detail fragments read each item from the details cache, as they do for the section lists
 */
public class SearchTransactionBundle {

    private static final Map<String, SearchTransactionBundle> sBundles = new HashMap<>();

    private List<GBItem> mItems;

    public static synchronized SearchTransactionBundle instance(String key) {
        SearchTransactionBundle bundle = sBundles.get(key);
        if (bundle == null) {
            bundle = new SearchTransactionBundle();
            sBundles.put(key, bundle);
        }
        return bundle;
    }

    public List<GBItem> getItems() {
        return mItems;
    }

    public void setItems(List<? extends GBItem> items) {
        mItems = (List<GBItem>) items;
        DataManager.instance().saveItemsIntoCache(items);
    }
}
