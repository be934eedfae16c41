/*
 * Builds and styles one full-screen-width cell for a map banner in its polaroid look, and narrows
 * the address text when it wraps. Constructors inflate the layout into the inherited mContent,
 * findViews caches the child views, and initUI applies fonts from the nested UIParameters, tints
 * the map icon and registers the cell as a pre-draw listener on the address view.
 * notifyDataSetChanged only raises a flag; the next onPreDraw does the width work and clears it.
 * New address text therefore needs a notifyDataSetChanged call for the resize to run.
 */
package com.obvizo.v2.core.widgets.content.maps.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.interfaces.IWidgetDynamicCell;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * Custom Cell View for Map Polaroid Banner Widget
 * 
 */
public class WMapBannerPolaroidCell extends WidgetCommonCell implements ViewTreeObserver.OnPreDrawListener, IWidgetDynamicCell {
	
	// ===========================================================
	// Fields
	// ===========================================================	
	
	// Data widgets Views
	public GBTextView mHeader;
    public GBTextView mTitle;
    public GBTextView mAddress;
    public GBTextView mDistance;
    public GBImageView mBackground;
    public View mAddressContainer;
    
    /**
     * Set by notifyDataSetChanged and cleared by onPreDraw, so the address is measured once per
     * change instead of on every frame.
     */
    private boolean isDataChanged = false;

	// ===========================================================
	// Constructors
	// ===========================================================

	public WMapBannerPolaroidCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The layout is inflated straight into the inherited mContent container and attached to it
		// as a child.
		LayoutInflater.from(context).inflate(R.layout.widget_map_banner_polaroid_cell, mContent, true);
	}

	public WMapBannerPolaroidCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_map_banner_polaroid_cell, mContent, true);
	}

	public WMapBannerPolaroidCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_map_banner_polaroid_cell, mContent, true);
	}

	// ===========================================================
	// Methods for/from superclass/interfaces
	// ===========================================================
	
	@Override
	protected void findViews() {
		// Each lookup casts to the type the layout must declare under that id; a different view
		// type throws ClassCastException here.
		mHeader = (GBTextView) findViewById(R.id.cell_header);
        mTitle = (GBTextView) findViewById(R.id.cell_title);
        mAddress = (GBTextView) findViewById(R.id.map_address);
        mDistance = (GBTextView) findViewById(R.id.map_distance);
        mAddressContainer = findViewById(R.id.map_address_container);
        mBackground = (GBImageView)findViewById(R.id.cell_background);
	}
	
	/**
	 * Sets the width, fonts, the pre-draw hook and the icon. It expects findViews to have run and
	 * uiParams to be this class's UIParameters, otherwise the cast below throws.
	 */
	@Override
	public void initUI(WidgetCommonBaseUIParameters uiParams) {
		super.initUI(uiParams);

		// set the UI of this view
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mContent.getLayoutParams();
		params.width = UiUtils.getScreenWidth(getContext());
		
		mContent.setLayoutParams(params);	
		invalidate();
		
		UIParameters localUiParams = (UIParameters)uiParams; 
		
		// set font for header
		mHeader.setGBSettingsFont(localUiParams.mUneTextFont);
        
		// set font for title
        mTitle.setGBSettingsFont(localUiParams.mUneTitleFont);
        
        // set address info
        mAddress.setGBSettingsFont(localUiParams.mUneSubtitleFont);
        
		// set distance font
        mDistance.setGBSettingsFont(localUiParams.mDistanceFont);
        
        // Add OnPreDrawListener to the address TextView (Update Address container width, because 
        // it is properly computed after onLayout method).
        mAddress.getViewTreeObserver().addOnPreDrawListener(this);
		
		// The map pin is tinted with the subtitle font color, the same font used for the address
		// text.
		Bitmap iconBitmap = UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(DataManager
				.getVectorDrawableFromResource(R.drawable.widget_map_icon)),
				localUiParams.mUneSubtitleFont.getColor());
		ImageView mapIconView = (ImageView)this.findViewById(R.id.map_icon);
		mapIconView.setImageBitmap(iconBitmap);
	}

	/**
	 * Does no layout work itself; it only marks the address for measuring at the next pre-draw
	 * pass, once the text has been laid out.
	 */
	@Override
	public void notifyDataSetChanged() {
		isDataChanged = true;
	}
	
	/**
	 * Runs before each draw once registered. When the flag is set and the address wraps to exactly
	 * two lines, the address width shrinks to its wider line, so the text box hugs the wrapped
	 * text; one, three or more lines keep their width. Returning true lets the current draw go
	 * ahead.
	 */
	@Override
	public boolean onPreDraw() {
		if (isDataChanged && mAddress != null) {
			
			int nbOfLines = mAddress.getLineCount();
			if (nbOfLines == 2) {
				int maxWidth = 0;
				for (int i=0; i<nbOfLines; i++) {
					// Example: line widths 180.4 and 210.7 become 181 and 211 after the cast and
					// +1, so the width is set to 211; the +1 makes up for the fraction the cast
					// drops, so the width never falls below a measured line.
					float currentWidth = mAddress.getLayout().getLineWidth(i);
					maxWidth = Math.max(maxWidth, (int) currentWidth + 1);
				}
				// The cast requires the address view to sit directly in a LinearLayout.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mAddress.getLayoutParams();
				params.width = maxWidth;
				mAddress.setLayoutParams(params);
			}
			
			// Cleared even when the line count is not two, so later frames skip the check until
			// notifyDataSetChanged runs again.
			isDataChanged = false;
		}
		return true;
	}
	
	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================
	
	public static class UIParameters extends WidgetCommonBaseUIParameters {

		public GBSettingsFont mUneTextFont;
        public GBSettingsFont mDistanceFont;
        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        public boolean mShowText;

		/**
		 * Fills the base parameters, sets both side margins to 0, then reads this section's
		 * polaroid fonts. Title and subtitle go into mUneTitleFont and mUneSubtitleFont, the
		 * fields initUI reads, rather than into the inherited mTitleFont and mSubtitleFont.
		 */
		@Override
		public UIParameters generateWidgetParameters(String routerId, String sectionId) {
			super.generateWidgetParameters(routerId, sectionId);
			mMarginLeft = mMarginRight = 0;
			
			// Get fonts
			mUneTextFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(sectionId);
			mDistanceFont = WidgetsSettings.getGbsettingsWidgetsUnedistancefont(sectionId);
			mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(sectionId);
			mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(sectionId);
			mShowText = WidgetsSettings.getGbsettingsWidgetsShowtext(sectionId);
			
			return this;
		}
		
	}

}
