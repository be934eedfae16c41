/*
 * Builds and styles one cell for a map banner in its visual look, sized to 90% of the screen
 * width. Constructors inflate the layout into the inherited mContent, findViews caches the child
 * views, and initUI sizes the content, sets the fonts and a white distance text, tints the
 * location icon and pads the info block. The nested UIParameters only takes the base banner
 * parameters and removes the side margins.
 */
package com.obvizo.v2.core.widgets.content.maps.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * Custom Cell View for Map Visual Banner Widget
 * 
 */
public class WMapBannerVisualCell extends WidgetCommonCell {
	
	// ===========================================================
	// Fields
	// ===========================================================	
	
	// Data widgets Views
    public GBTextView mTitle;
    public GBTextView mSubtitle;
    public GBTextView mDistance;
    public GBImageView mImage;
    public ViewGroup mCellInfosContainer;

	// ===========================================================
	// Constructors
	// ===========================================================

	public WMapBannerVisualCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The layout is inflated straight into the inherited mContent container and attached to it
		// as a child.
		LayoutInflater.from(context).inflate(R.layout.widget_map_banner_visual_cell, mContent, true);
	}

	public WMapBannerVisualCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_map_banner_visual_cell, mContent, true);
	}

	public WMapBannerVisualCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_map_banner_visual_cell, mContent, true);
	}

	// ===========================================================
	// Methods for/from superclass/interfaces
	// ===========================================================
	
	@Override
	protected void findViews() {
        mTitle = (GBTextView) findViewById(R.id.cell_title);
        mSubtitle = (GBTextView) findViewById(R.id.cell_subtitle);
        mDistance = (GBTextView) findViewById(R.id.map_distance);
        mImage = (GBImageView) findViewById(R.id.cell_image);
        mCellInfosContainer = (ViewGroup) findViewById(R.id.cell_infos_container);
	}
	
	/**
	 * Reads only base-class fields of uiParams, so any WidgetCommonBaseUIParameters works here;
	 * findViews must already have filled the view fields.
	 */
	@Override
	public void initUI(WidgetCommonBaseUIParameters uiParams) {
		super.initUI(uiParams);

    	// The cell takes 90% of the screen width
		@SuppressWarnings("deprecation")
		double screenWidth = UiUtils.getScreenDimensions(this.getContext()).x;
		// Example: a 1080-pixel-wide screen gives 972.0, which the int cast below stores as 972.
		screenWidth = (screenWidth * 0.9);

		// set the UI of this view
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mContent.getLayoutParams();
		params.width = (int) screenWidth;
		
		mContent.setLayoutParams(params);	
		invalidate();
		
		// set font 
        mTitle.setGBSettingsFont(uiParams.mTitleFont);
        mSubtitle.setGBSettingsFont(uiParams.mSubtitleFont);
        // The distance text is white whatever the section fonts say.
        mDistance.setTextColor(Color.WHITE);
		// The location icon is recolored with the subtitle font color.
		Bitmap iconBitmap = UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(DataManager
				.getVectorDrawableFromResource(R.drawable.location_icon)),
				uiParams.mSubtitleFont.getColor());
		ImageView mapIconView = (ImageView)this.findViewById(R.id.map_icon);
		mapIconView.setImageBitmap(iconBitmap);
        
        int padding = this.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_items_padding);
        
        // A background color of 0 is fully transparent; the left padding is then dropped so the
        // info block starts at its container's left edge. Example: a 16 px padding gives
        // (0,16,16,16) with no background and (16,16,16,16) with one.
        if (uiParams.mCellBackgroundColor == 0) {
	        mCellInfosContainer.setPadding(0, padding, padding, padding);
	    }
	    else {
	        mCellInfosContainer.setPadding(padding, padding, padding, padding);
	    }
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================
	
	public static class UIParameters extends WidgetCommonBaseUIParameters {

		/**
		 * Uses the banner variant of the base generator, then sets both side margins to 0. It
		 * returns the base type, so callers that need this class must cast.
		 */
		@Override
		public WidgetCommonBaseUIParameters generateWidgetBannerParameters(String routerId, String sectionId) {
			super.generateWidgetBannerParameters(routerId, sectionId);
			mMarginLeft = mMarginRight = 0;
			return this;
		}
		
	}

}
