/*
 * Builds and styles one grid cell for a highlighted map item, with a square background image,
 * title, subtitle and a distance row with an icon. Constructors inflate the layout into the
 * inherited mContent, findViews caches the child views in private fields, initUI styles them from
 * WMapHighlightGridUIParameters, and getters let other code reach the views to fill them with
 * data. The parameters class reads the distance font, an alignment gravity, an overlay effect and
 * the highlight fonts for one section from WidgetsSettings.
 */
package com.obvizo.v2.core.widgets.content.maps.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WMapHighlightGridCell extends WidgetCommonCell {
	
    private GBTextView viewTextTitle;
    private GBTextView viewTextSubtitle;

    private SquareImageView viewImageBackground;
    private LinearLayout viewLinearContainer;
    
    private ImageView viewImageDistanceIcon;
    private GBTextView viewTextDistanceTxt;
    /**
     * Container holding the distance icon and text; in this class it is only reachable through
     * getViewContainerDistance.
     */
    private ViewGroup viewContainerDistance;

	public WMapHighlightGridCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.widget_map_highlight_grid_cell_layout, mContent, true);
	}

	public WMapHighlightGridCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_map_highlight_grid_cell_layout, mContent, true);
	}

	public WMapHighlightGridCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_map_highlight_grid_cell_layout, mContent, true);
	}

	@Override
	protected void findViews() {
	    // Each lookup casts to the type the layout must declare under that id; until this runs,
	    // every field is null.
	    viewTextTitle = (GBTextView) findViewById(R.id.tvWCommonHighlightTitle);
	    viewTextSubtitle = (GBTextView) findViewById(R.id.tvWCommonHighlightSubtitle);
	    viewImageBackground = (SquareImageView) findViewById(R.id.ivWCommonHighlightGridBackgroundImage);
	    viewImageDistanceIcon = (ImageView)findViewById(R.id.ivWMapHighlightDistanceIcon);
	    viewTextDistanceTxt = (GBTextView)findViewById(R.id.tvWMapHighlightDistanceText);
	    viewContainerDistance = (ViewGroup)findViewById(R.id.layoutWMapHighlightGridDistanceContainer);
	    viewLinearContainer = (LinearLayout)findViewById(R.id.layoutWCommonHighlightGridInfosContainer);
		
	}
	
	/**
	 * Expects uiParams to be a WMapHighlightGridUIParameters, otherwise the cast throws, and
	 * expects findViews to have filled the fields.
	 */
	@Override
	public void initUI(WidgetCommonBaseUIParameters uiParams) {
		super.initUI(uiParams);
		
		    WMapHighlightGridUIParameters params = (WMapHighlightGridUIParameters) uiParams;
	        
	        viewTextTitle.setGBSettingsFont(params.mTitleFont);
	        viewTextSubtitle.setGBSettingsFont(params.mSubtitleFont);
	       
	        // MULTIPLY blends the font color into the icon's pixels, so the icon takes the
	        // distance text's color while keeping its shape.
	        viewImageDistanceIcon.setColorFilter(params.mDistanceFont.getColor(), PorterDuff.Mode.MULTIPLY);
	        viewTextDistanceTxt.setGBSettingsFont(params.mDistanceFont);
	        
	       	//Add OverlayImage effect
	        UiUtils.generateEffectImageOverlay(params.mEffectImage, viewLinearContainer);
	}

	/**
	 * Like every getter below, this returns the view cached by findViews, or null before findViews
	 * has run.
	 */
	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}

	public GBTextView getViewTextSubtitle() {
		return viewTextSubtitle;
	}

	public SquareImageView getViewImageBackground() {
		return viewImageBackground;
	}

	public LinearLayout getViewLinearContainer() {
		return viewLinearContainer;
	}

	public ImageView getViewImageDistanceIcon() {
		return viewImageDistanceIcon;
	}

	public GBTextView getViewTextDistanceTxt() {
		return viewTextDistanceTxt;
	}

	public ViewGroup getViewContainerDistance() {
		return viewContainerDistance;
	}

	public static class WMapHighlightGridUIParameters extends WidgetCommonBaseUIParameters {
		public GBSettingsFont mDistanceFont;
		public int mContentAlignGravity;
		/**
		 * Starts at 0 and is replaced from the section settings in generateWidgetParameters.
		 */
		public int mEffectImage = 0;
		 
		/**
		 * Fills the base parameters, then reads the distance font, gravity and effect, and finally
		 * the highlight title and subtitle fonts, which replace the ones the base call set. Side
		 * margins stay as the base call left them. Returns this for chaining.
		 */
		@Override
		public WMapHighlightGridUIParameters generateWidgetParameters(String routerId, String sectionId) {
			super.generateWidgetParameters(routerId, sectionId);

			//Get fonts
			mDistanceFont = WidgetsSettings.getGbsettingsWidgetsDistancefont(sectionId);
			// Gravity flags combine with OR, so the default TOP | LEFT means the upper-left corner
			// when the section sets no alignment.
			mContentAlignGravity = WidgetsSettings.getGbsettingsWidgetsContentAlignGravity(sectionId, Gravity.TOP | Gravity.LEFT);
			mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(sectionId);
			
			mTitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightTitlefont(sectionId);
			mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightSubtitlefont(sectionId);
			
			return this;
		}
	}

}
