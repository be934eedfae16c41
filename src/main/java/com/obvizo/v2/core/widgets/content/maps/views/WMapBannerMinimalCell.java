/*
 * Builds and styles one full-screen-width cell for a map banner in its minimal look. Each
 * constructor inflates the cell's layout into the inherited mContent container, findViews caches
 * the inflated child views in public fields, and initUI styles those views from a UIParameters
 * object. The nested UIParameters reads fonts, an overlay effect and an alignment gravity for one
 * section id from WidgetsSettings, so generateWidgetParameters has to run before its result is
 * passed to initUI. The public view fields are left for other code to fill with data.
 */
package com.obvizo.v2.core.widgets.content.maps.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * Custom Cell View for Map Minimal Banner Widget
 * 
 */
public class WMapBannerMinimalCell extends WidgetCommonCell {
	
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
    public LinearLayout mContainerInfos;

	// ===========================================================
	// Constructors
	// ===========================================================

	public WMapBannerMinimalCell(Context context, AttributeSet attrs, int defStyle) {
		// The layout is inflated straight into mContent, the container inherited from the base
		// cell, and attached to it as a child.
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.widget_map_banner_minimal_cell, mContent, true);
	}

	public WMapBannerMinimalCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_map_banner_minimal_cell, mContent, true);
	}

	public WMapBannerMinimalCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_map_banner_minimal_cell, mContent, true);
	}

	// ===========================================================
	// Methods for/from superclass/interfaces
	// ===========================================================
	
	@Override
	protected void findViews() {
		// Each lookup casts to the type the layout must declare under that id; a different view
		// type there throws ClassCastException here.
		mHeader = (GBTextView) findViewById(R.id.cell_header);
        mTitle = (GBTextView) findViewById(R.id.cell_title);
        mAddress = (GBTextView) findViewById(R.id.map_address);
        mDistance = (GBTextView) findViewById(R.id.map_distance);
        mAddressContainer = findViewById(R.id.map_address_container);
        mBackground = (GBImageView)findViewById(R.id.cell_background);
        mContainerInfos = (LinearLayout)findViewById(R.id.layoutWMapBannerMinimalInfosContainer);
	}
	
	/**
	 * Sizes the content to the screen width, then applies fonts, the overlay and the tinted icon.
	 * It expects findViews to have filled the view fields and uiParams to be this class's
	 * UIParameters, otherwise the cast below throws.
	 */
	@Override
	public void initUI(WidgetCommonBaseUIParameters uiParams) {
		super.initUI(uiParams);
		UIParameters localUiParams = (UIParameters)uiParams;
		
		// set the UI of this view
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mContent.getLayoutParams();
		// Only the width is replaced; the height keeps whatever the layout gave mContent.
		params.width = UiUtils.getScreenWidth(getContext());
		
		mContent.setLayoutParams(params);	
		invalidate();
		
		// set font for header
		mHeader.setGBSettingsFont(localUiParams.mUneTextFont);
        
		// set font for title
        mTitle.setGBSettingsFont(uiParams.mTitleFont);
        
        // set address info
        mAddress.setGBSettingsFont(uiParams.mSubtitleFont);
        
		// set distance font
        mDistance.setGBSettingsFont(localUiParams.mDistanceFont);
        
        // Add image effect overlay
		ImageView imageOverlay = (ImageView)findViewById(R.id.cell_background_overlay);
		// The overlay drawn over the background is the effect chosen by mEffectImage in the
		// section settings.
		UiUtils.generateEffectImageOverlay((localUiParams.mEffectImage), imageOverlay);		
		// The map pin drawable is turned into a bitmap and recolored with the subtitle font color,
		// so the icon matches the address text, which uses the same font.
		Bitmap iconBitmap = UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(DataManager
				.getVectorDrawableFromResource(R.drawable.widget_map_icon)),
				uiParams.mSubtitleFont.getColor());
		ImageView mapIconView = (ImageView)this.findViewById(R.id.map_icon);
		mapIconView.setImageBitmap(iconBitmap);
		
		// One gravity aligns both the info container and the title text; it is Gravity.CENTER
		// unless the section sets another.
		mContainerInfos.setGravity(localUiParams.mContentAlignGravity);
		mTitle.setGravity(localUiParams.mContentAlignGravity);
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================
	
	public static class UIParameters extends WidgetCommonBaseUIParameters {

		/**
		 * Font for the header text, read from the minimal-banner text setting rather than the
		 * generic one.
		 */
		public GBSettingsFont mUneTextFont;
        public GBSettingsFont mDistanceFont;
        public boolean mShowText;
        /**
         * Effect id passed to UiUtils.generateEffectImageOverlay in initUI.
         */
        public int mEffectImage;
		public int mContentAlignGravity;

		/**
		 * Fills the inherited base parameters first, then sets both side margins to 0 and reads
		 * the section's fonts, effect and gravity. Returns this, so the call can be chained.
		 */
		@Override
		public UIParameters generateWidgetParameters(String routerId, String sectionId) {
			super.generateWidgetParameters(routerId, sectionId);
			mMarginLeft = mMarginRight = 0;
			
			// Get fonts
			mDistanceFont = WidgetsSettings.getGbsettingsWidgetsUnedistancefont(sectionId);
			// These two assignments replace the title and subtitle fonts the base call set with
			// the minimal-banner variants.
			mTitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetitlefont(sectionId);
			mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnesubtitlefont(sectionId);
			mUneTextFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetextfont(sectionId);
			mShowText = WidgetsSettings.getGbsettingsWidgetsShowtext(sectionId);
			mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(sectionId);
			mContentAlignGravity = WidgetsSettings.getGbsettingsWidgetsContentAlignGravity(sectionId, Gravity.CENTER);			
			
			return this;
		}
		
	}

}
