/*
 * Builds a map-item list cell for the grid layout with the thumbnail on the right. initUI sets the
 * row height, typefaces, sizes, colours, RTL alignment and infos visibility from its arguments.
 * refresh fills title, subtitle, type, distance, headline marker and thumbnail from a GBMaps item.
 * refresh depends on the view fields and mSectionId that initUI assigns, so call initUI before the
 * first refresh.
 */
package com.obvizo.v2.core.maps.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ThumbFormat;
import com.obvizo.v2.data.SettingsConstants.ThumbPosition;

import org.json.JSONException;
import org.json.JSONObject;

public class MapsListGridRightCell extends CommonCell2 {

    private static final String TAG = MapsListGridLeftCell.class.getSimpleName();

    protected TextView mTitle;
    protected TextView mSubtitle;
    protected TextView mMapInfos;
    private TextView mDistance;
    public ImageView mIcon;
    /**
     * Set by initUI and read by refresh, which passes it to GBMaps.formatSubtitle.
     */
    private String mSectionId;

    public MapsListGridRightCell(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.maps_list_grid_right_cell, mContent, true);
    }

    public MapsListGridRightCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.maps_list_grid_right_cell, mContent, true);
    }

    public MapsListGridRightCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.maps_list_grid_right_cell, mContent, true);
    }

    public void initUI(int height, Typeface titleTypeface, int titleSize, int titleColor, Typeface subtitleTypeFace, int subtitleSize, int subtitleColor,
            Typeface infosTypeFace, int infosSize, int infosTextColor, int wordWrapMaxLines, SettingsConstants.ThumbFormat thumbFormat, SettingsConstants.ThumbPosition thumbPosition,
            int separatorColor, boolean showMapInfos, boolean showMapDistance, SettingsConstants.SeparatorType separatorType, int separatorSize, String sectionId, boolean isRtl) {
        // CommonCell2 receives the separator settings and the word-wrap line limit before this
        // class styles its own views.
        super.initUI(separatorColor, separatorType, separatorSize, sectionId, wordWrapMaxLines);
        mSectionId = sectionId;

        // mContent is expected to have FrameLayout params, or the cast fails. The height argument,
        // in pixels, replaces the height from the layout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        params.height = height;
        mContent.setLayoutParams(params);

        mTitle = (TextView) findViewById(R.id.map_title);
        mDistance = (TextView) findViewById(R.id.map_distance);
        mSubtitle = (TextView) findViewById(R.id.map_subtitle);
        mMapInfos = (TextView) findViewById(R.id.map_infos);
        // For RTL, all four texts are right-aligned; otherwise each keeps its layout gravity.
        if(isRtl) {
            mTitle.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
            mMapInfos.setGravity(Gravity.RIGHT);
            mDistance.setGravity(Gravity.RIGHT);
        }
        mMapInfos.setVisibility(VISIBLE); //this is the level visible by default, it can be hidden later depending on the condition
        mIcon = (ImageView) findViewById(R.id.map_icon);


        mTitle.setTextColor(titleColor);
        mTitle.setTypeface(titleTypeface);
        // Sizes go through setTextSize with one argument, so they are read as scaled sp.
        mTitle.setTextSize(titleSize);

        mDistance.setTextColor(infosTextColor);
        mDistance.setTypeface(infosTypeFace);
        mDistance.setTextSize(infosSize);

        mSubtitle.setTextColor(subtitleColor);
        mSubtitle.setTypeface(subtitleTypeFace);
        mSubtitle.setTextSize(subtitleSize);

        mMapInfos.setTextColor(infosTextColor);
        mMapInfos.setTypeface(infosTypeFace);
        mMapInfos.setTextSize(infosSize);

        if (!showMapInfos) {
            // INVISIBLE keeps the infos view's space, unlike GONE, so hiding it does not shift the
            // other texts.
            mMapInfos.setVisibility(View.INVISIBLE);
        }
    }

    public void refresh(GBItem item, Bitmap preload, int preloadId) {
        // An item that is not a GBMaps fails here with ClassCastException.
        GBMaps map = (GBMaps) item;

        mTitle.setText(map.getTitle());
        mSubtitle.setText(map.formatSubtitle(mSectionId));

        // Type
        JSONObject filtering = map.getFiltering();
        // Stays null when filtering is null or has no "type" key. The JSONException from getString
        // is caught and logged.
        String type = null;
        if (filtering != null) {
            try {
                type = filtering.getString("type");
            } catch (JSONException e) {
                GBLog.e("error parsing filtering", e.toString());
            }
        }
        // A blank infos line is shown for null, empty or "null". Any other value is uppercased
        // with the default locale, so "park" is shown as "PARK".
        if (type != null && !type.equals("") && !type.equals("null")) {
            mMapInfos.setText(type.toUpperCase());
        } else {
            mMapInfos.setText("");
        }

        // Distance
        if (Utils.isStringValid(map.getDistanceString())) {
            // When the item has no valid distance string, the distance view is set to GONE so it
            // takes no space in the row.
            GBLog.d(TAG, map.getDistanceString());
            mDistance.setVisibility(View.VISIBLE);
            mDistance.setText(map.getDistanceString());
        } else {
            GBLog.d(TAG, "NO GEOLOC");
            mDistance.setVisibility(View.GONE);
        }

        // Headliner
        if (((GBMaps) item).isHeadLine()) {
            // Visibility is set in both branches, so the marker matches this item's headline flag.
            findViewById(R.id.map_headline).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.map_headline).setVisibility(View.GONE);
        }
        // DataManager's shared instance loads the thumbnail into mIcon and is also given the
        // preload bitmap.
        DataManager.instance().loadItemImage(map.getThumbnail(), mIcon, preload);
    }
}
