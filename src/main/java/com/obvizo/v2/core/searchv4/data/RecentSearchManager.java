/*
 * Keeps each section's ten most recent search strings as a JSON array in SharedPreferences, keyed
 * by section id, newest first.
 */
package com.obvizo.v2.core.searchv4.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvizo.v2.GBApplication;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class RecentSearchManager {

    private static final String PREFERENCES_NAME = "recent_searchs";
    private static final int MAX_RECENT_SEARCHS = 10;

    private static RecentSearchManager sInstance;

    public static synchronized RecentSearchManager getInstance() {
        if (sInstance == null)
            sInstance = new RecentSearchManager();
        return sInstance;
    }

    /**
     * A missing key reads as "[]", and unparsable stored text gives an empty list, so callers
     * never get null.
     */
    public List<String> getListRecentSearchs(String sectionId) {
        List<String> searchs = new ArrayList<>();
        JSONArray array;
        try {
            array = new JSONArray(getPreferences().getString(sectionId, "[]"));
        } catch (Exception e) {
            return searchs;
        }
        for (int i = 0; i < array.length(); i++)
            searchs.add(array.optString(i));
        return searchs;
    }

    /**
     * Moves the search to the front without duplicating it and keeps at most ten entries. With
     * ["a","b","c"], putting "b" gives ["b","a","c"]; with ten entries stored, a new distinct
     * search pushes the oldest off the end.
     */
    public void putSearch(String sectionId, String search) {
        List<String> searchs = getListRecentSearchs(sectionId);
        searchs.remove(search);
        searchs.add(0, search);
        while (searchs.size() > MAX_RECENT_SEARCHS)
            searchs.remove(searchs.size() - 1);
        getPreferences().edit().putString(sectionId, new JSONArray(searchs).toString()).apply();
    }

    private SharedPreferences getPreferences() {
        // The preferences file name is prefixed with GBApplication.getSandboxDirPrefix().
        return GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
