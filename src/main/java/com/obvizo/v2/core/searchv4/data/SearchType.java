/*
 * Search types, each with its string value. getSearchTypeByTypeValue falls back to SEARCH_ALL for
 * unknown or null values, so "map" gives SEARCH_MAP and anything else gives SEARCH_ALL.
 */
package com.obvizo.v2.core.searchv4.data;

public enum SearchType {
    SEARCH_ALL("all"),
    SEARCH_MAP("map");

    private final String mTypeValue;

    SearchType(String typeValue) {
        mTypeValue = typeValue;
    }

    public String getTypeValue() {
        return mTypeValue;
    }

    public static SearchType getSearchTypeByTypeValue(String typeValue) {
        for (SearchType type : values()) {
            if (type.mTypeValue.equals(typeValue))
                return type;
        }
        return SEARCH_ALL;
    }
}
