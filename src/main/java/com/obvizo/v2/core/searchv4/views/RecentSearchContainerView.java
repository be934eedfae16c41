/*
 * Panel listing a section's recent searches under a title header, with a bottom divider, which
 * reports a tapped entry to an OnRecentSearchSelectedListener. initUI wires the adapter to
 * RecentSearchManager's list and, when no UIParams are given, builds them from section settings.
 * Each request to become visible reloads the list from the manager, and an empty reload leaves the
 * visibility unchanged, so an empty history does not make the panel appear. Adapter clicks arrive
 * in onItemClick, which passes on the entry's string data.
 */
package com.obvizo.v2.core.searchv4.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.searchv4.adapters.RecentSearchsRecyclerAdapter;
import com.obvizo.v2.core.searchv4.data.RecentSearchManager;
import com.obvizo.v2.core.searchv4.indicators.RecentSearchRecyclerIndicator;
import com.obvizo.v2.data.Settings;

public class RecentSearchContainerView extends RelativeLayout implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener {

    private RecentSearchsRecyclerAdapter mRecyclerAdapter;
    private GBRecyclerView mRecyclerView;
    private GBTextView mTitleView;
    /**
     * Stays null until set, and until then item clicks are ignored.
     */
    private OnRecentSearchSelectedListener onRecentSearchSelectedListener;
    private View mBottomDivider;
    private String mSectionId;

    // ===========================================================
    // Constructors
    // ===========================================================

    public RecentSearchContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.search_recent_container_layout, this, true);
    }

    public RecentSearchContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.search_recent_container_layout, this, true);
    }

    public RecentSearchContainerView(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.search_recent_container_layout, this, true);
    }

    public void initUI(String sectionId) {
        // A null UIParams makes the other overload derive every colour from section settings.
        initUI(sectionId, null);
    }

    public void initUI(String sectionId, UIParams uiParams) {
        mSectionId = sectionId;
        if (uiParams == null) {
            uiParams = new UIParams();
            uiParams.titleColor = Settings.getGbsettingsSectionsSubtitlefont(sectionId).getColor();
            uiParams.listBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
            uiParams.listBackgroundColorOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(sectionId);
            uiParams.separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
            uiParams.searchCellUIParams = new RecentSearchCellView.SearchCellUIParams(sectionId);
            // A list background of 0, which is fully transparent, is treated as unset: the
            // section's main background colour is used instead at opacity 1.
            if (uiParams.listBackgroundColor == 0) {
                uiParams.listBackgroundColor = Settings.getGbsettingsSectionsBackgroundcolor(sectionId);
                uiParams.listBackgroundColorOpacity = 1f;
            }
        }
        // The child lookups and the adapter creation happen here, so initUI must run before
        // setVisibility, which uses mRecyclerAdapter.
        mRecyclerView = (GBRecyclerView) findViewById(R.id.cell_recyclerview);
        mTitleView = (GBTextView) findViewById(R.id.header_title);
        ViewGroup headerContainer = (ViewGroup) findViewById(R.id.header_container);
        mBottomDivider = findViewById(R.id.divider_bottom);

        // title
        mTitleView.setText(Languages.getRecentSearchTitle());
        mTitleView.setTextColor(uiParams.titleColor);
        // background
        setBackgroundColor(UiUtils.addOpacity(uiParams.listBackgroundColor, uiParams.listBackgroundColorOpacity));
        // recyclerview
        mRecyclerAdapter = new RecentSearchsRecyclerAdapter(getContext(), sectionId, uiParams.searchCellUIParams);
        mRecyclerView.setGBAdapter(mRecyclerAdapter);
        // The adapter is filled from the manager's current list for this section at setup, and the
        // list is filled again in setVisibility.
        mRecyclerAdapter.addListData(RecentSearchManager.getInstance().getListRecentSearchs(sectionId), true);
        mRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);
        // bottom divider
        mBottomDivider.setBackgroundColor(uiParams.separatorColor);

        // Being clickable lets the panel take touches on its own area, so they do not pass through
        // to views behind it.
        setClickable(true);
    }

    // ===========================================================
    // Implements Interface: OnClickRecyclerAdapterViewListener
    // ===========================================================
    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator object, int position) {

        // Only RecentSearchRecyclerIndicator items are forwarded, and their data is cast to String
        // as the search text.
        if (null != onRecentSearchSelectedListener && object instanceof RecentSearchRecyclerIndicator) {
            onRecentSearchSelectedListener.onRecentSearchClick((String) object.getObjectData());
        }

    }

    @Override
    public void setVisibility(int visibility) {
        // Example: with two stored searches the list reloads, the count is 2 and the panel shows;
        // with none, the count is 0 and super is skipped.
        if (visibility == View.VISIBLE) {
            mRecyclerAdapter.addListData(RecentSearchManager.getInstance().getListRecentSearchs(mSectionId), true);
            if (mRecyclerAdapter.getGBItemsCount() > 0){
                super.setVisibility(visibility);
            }
        } else {
            // Hiding is always applied, whatever the list holds.
            super.setVisibility(visibility);
        }
    }

    public void setOnRecentSearchSelectedListener(OnRecentSearchSelectedListener callback) {
        this.onRecentSearchSelectedListener = callback;
    }

    /**
     * Colour settings for the panel: listBackgroundColor is combined with
     * listBackgroundColorOpacity, and searchCellUIParams is handed to the adapter for each row.
     */
    public static class UIParams {

        public int listBackgroundColor;
        public float listBackgroundColorOpacity;
        public int titleColor;
        public int separatorColor;
        public RecentSearchCellView.SearchCellUIParams searchCellUIParams;
    }

    public static interface OnRecentSearchSelectedListener {
        public void onRecentSearchClick(String searchText);
    }

}
