/*
 * Product model with a title, a slug and the ids of the collections it belongs to, read from JSON
 * on top of the base model.
 */
package com.obvizo.v2.core.data.commerce.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBProduct extends AbsCommerceBaseModel {

    private static final long serialVersionUID = 1L;

    public String title;
    public String slug;
    public List<Integer> collection_ids = new ArrayList<>();

    public GBProduct(JSONObject json) {
        super(json);
        if (json != null) {
            title = json.optString("title");
            slug = json.optString("slug");
            JSONArray collections = json.optJSONArray("collection_ids");
            if (collections != null) {
                for (int i = 0; i < collections.length(); i++) {
                    collection_ids.add(collections.optInt(i));
                }
            }
        }
    }

    /**
     * Returns -1 for an index past the end, so with ids [4, 9] index 1 gives 9 and index 2 gives
     * -1; the index must not be negative.
     */
    public int getCollectionIdFromIndex(int index) {
        return index < collection_ids.size() ? collection_ids.get(index) : -1;
    }
}
