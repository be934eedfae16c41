/*
 * Holds one page of search results: the keywords, the items built from the JSON "items" array, the
 * next-page value and whether the request finished.
 */
package com.obvizo.v2.core.data.models;

import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBItemFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBSearchResponseData {

	private String mSearchKeywords;
	private List<GBItem> mListItems;
	private String mNextPage;
	private boolean mRequestFinished;

	public GBSearchResponseData(String searchKeywords, JSONObject json, boolean requestFinished) {
		mSearchKeywords = searchKeywords;
		mRequestFinished = requestFinished;
		mListItems = new ArrayList<GBItem>();
		JSONArray items = json.optJSONArray("items");
		if (items != null) {
			for (int i = 0; i < items.length(); i++) {
				// Entries that are not objects, or that GBItemFactory turns into null, are
				// skipped, so the list can be shorter than the array.
				GBItem item = items.optJSONObject(i) != null ? GBItemFactory.createItem(items.optJSONObject(i)) : null;
				if (item != null) {
					mListItems.add(item);
				}
			}
		}
		// null when "next_page" is missing or JSON null.
		mNextPage = json.isNull("next_page") ? null : json.optString("next_page");
	}

	public String getSearchKeywords() {
		return mSearchKeywords;
	}

	public List<GBItem> getListItems() {
		return mListItems;
	}

	public String getNextPage() {
		return mNextPage;
	}

	public boolean isRequestFinished() {
		return mRequestFinished;
	}

	public boolean isEmptyResult() {
		// Also true when the response had no "items" array at all.
		return mListItems.isEmpty();
	}
}
