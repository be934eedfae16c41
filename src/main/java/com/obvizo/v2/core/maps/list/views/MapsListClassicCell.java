/*
 * Builds the list cell for one map item in the classic layout. Each constructor inflates the same
 * row layout into mContent, which comes from CommonCell2, and initUI then binds the title,
 * subtitle, icon and distance views according to a MapsListClassicCellUIParams object. Which icon
 * and distance views are bound depends on the thumbnail position and on whether the thumbnail is
 * shown.
 */
package com.obvizo.v2.core.maps.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class MapsListClassicCell extends CommonCell2 {

    protected GBTextView mTitle;
    protected GBTextView mSubtitle;
    public ImageView mIcon;
    private GBTextView mDistance;

    /**
     * The row layout is attached to mContent, so the views that initUI later finds with
     * findViewById come from this inflated layout.
     */
    public MapsListClassicCell(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.maps_list_classic_cell, mContent, true);
    }

    public MapsListClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.maps_list_classic_cell, mContent, true);
    }

    public MapsListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.maps_list_classic_cell, mContent, true);
    }

    /**
     * Call this once after construction. The getters below return null until it has run, because
     * every view field is assigned here.
     */
    public void initUI(MapsListClassicCellUIParams params) {
        super.initUI(params);
        addCommonPadding();

        mTitle = (GBTextView) findViewById(R.id.map_title);
        mSubtitle = (GBTextView) findViewById(R.id.map_infos);
        // Title and subtitle are right-aligned only for RTL. Otherwise they keep the gravity set
        // in the layout.
        if(params.mIsRtl) {
            mTitle.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }

        if(params.mShowInfos)
            mSubtitle.setVisibility(View.VISIBLE);
        else
            mSubtitle.setVisibility(View.GONE);

        // The layout holds a left and a right icon/distance pair, and only one pair is bound.
        // ThumbPosition.LEFT binds map_icon_left and map_distance_left; any other value, RIGHT
        // included, binds the right pair.
        if(params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT) {
            mIcon = (ImageView) findViewById(R.id.map_icon_left);
            mDistance = (GBTextView) findViewById(R.id.map_distance_left);
        }
        else {
            mIcon = (ImageView) findViewById(R.id.map_icon_right);
            mDistance = (GBTextView) findViewById(R.id.map_distance_right);
        }

        if(params.mShowThumb)
            mIcon.setVisibility(VISIBLE);
        else {
            // With the thumbnail hidden, mDistance is rebound to the standalone map_distance view
            // and given the subtitle font. In the thumbnail branch, no font is applied to the
            // distance view here.
            mIcon.setVisibility(View.GONE);
            mDistance = (GBTextView) findViewById(R.id.map_distance);
            mDistance.setGBSettingsFont(params.mSubtitleFont);
        }

        mTitle.setGBSettingsFont(params.mTitleFont);
        mSubtitle.setGBSettingsFont(params.mSubtitleFont);

    }

    public GBTextView getTitle() {
        return mTitle;
    }

    public GBTextView getSubtitle() {
        return mSubtitle;
    }

    public ImageView getIcon() {
        return mIcon;
    }

    public GBTextView getDistance() {
        return mDistance;
    }

    /**
     * Extends the shared list-cell parameters. generateParameters fills them through the base
     * class for the given section and returns this, so it can be chained straight into initUI.
     */
    public static class MapsListClassicCellUIParams extends CommonListCellBaseUIParameters {
        @Override
        public MapsListClassicCellUIParams generateParameters(String sectionId) {
            super.generateParameters(sectionId);
            Settings.getGbsettingsSectionsTextfont(sectionId);

            return this;
        }
    }
}
