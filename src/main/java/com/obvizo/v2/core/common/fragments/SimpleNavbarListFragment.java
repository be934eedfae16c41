package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;

import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.ArrayList;

/**
 * A {@link SimpleNavbarFragment} showing the items of a section.
 */
public abstract class SimpleNavbarListFragment extends SimpleNavbarFragment implements IDataManager.ItemsListener {

    /** The items shown in the list. */
    private ArrayList<GBItem> mItemsList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mItemsList = new ArrayList<>();
        super.onCreate(savedInstanceState);
    }

    public ArrayList<GBItem> getmItemsList() {
        return mItemsList;
    }
}
