/*
 * Builds the headline-style podcast list cell: a large image container with a title, a subtitle
 * and a localized play label. Constructors inflate the une layout into the base content group,
 * findViews caches the children, and initUI applies fonts from WidgetPodcastListVisualUIParams and
 * registers the cell as a pre-draw listener on the title. While isDataChanged is set, onPreDraw
 * shrinks the subtitle so that title and subtitle share a three-line budget. Both mode
 * initialisers pass the image container and the same cell height to setupUnderNavbar and differ
 * only in the under-navbar flag.
 */
package com.obvizo.v2.core.widgets.content.podcast.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;

public class WPodcastListUneCell extends WidgetUnderNavbarCommonCell  implements ViewTreeObserver.OnPreDrawListener {


	private ViewGroup                   viewImageContainer;
	private GBImageView				    viewImageView;
	private GBTextView			        viewTextTitle;
	private GBTextView                  viewTextSubtitle;
	private GBTextView                  viewTextPlayTxt;
	/**
	 * Gates the line rebalancing in onPreDraw. It is cleared after one rebalance, so later frames
	 * skip the work.
	 */
	private boolean                     isDataChanged = false;
 
	
	public WPodcastListUneCell(Context context, AttributeSet attrs,	int defStyle) {
		super(context, attrs, defStyle);
		
		
		ViewGroup layout = (ViewGroup)this.findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.widget_podcast_list_une_layout,layout, true);
	}


	public WPodcastListUneCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		
		ViewGroup layout = (ViewGroup)this.findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.widget_podcast_list_une_layout,layout, true);
	}

	public WPodcastListUneCell(Context context) {
		super(context);
		
		
		ViewGroup layout = (ViewGroup)this.findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.widget_podcast_list_une_layout,layout, true);
	}

	@Override
	protected void findViews() {	
		viewImageContainer = (ViewGroup)findViewById(R.id.frameWPodcastListUneImageContainer);
		viewImageView = (GBImageView)findViewById(R.id.ivWPodcastListUneImage);
		viewTextTitle = (GBTextView)findViewById(R.id.tvWPodcastListUneTitle);
		viewTextSubtitle = (GBTextView)findViewById(R.id.tvWPodcastListUneSubtitle);
		viewTextPlayTxt = (GBTextView)findViewById(R.id.tvWPodcastListUnePlayTxt);
	}


	@Override
	public void initUI(WidgetCommonBaseUIParameters params) {
		super.initUI(params);
		WidgetPodcastListVisualUIParams visualParams = ((WidgetPodcastListVisualUIParams)params);
		viewTextTitle.setGBSettingsFont(visualParams.mUneTitleFont);
		viewTextSubtitle.setGBSettingsFont(visualParams.mUneSubtitleFont);
		viewTextPlayTxt.setText(Languages.getPlay());
		// Listening on the title's tree observer means layout has run by the time onPreDraw is
		// called, so getLineCount reflects the wrapped title text.
		viewTextTitle.getViewTreeObserver().addOnPreDrawListener(this);
	}

	@Override
	public void initUnderNavbarMode() {
		setupUnderNavbar(viewImageContainer,GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_common_visual_cell_height),true);
	}


	@Override
	public void initStandardMode() {
		setupUnderNavbar(viewImageContainer,GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_common_visual_cell_height),false);

	}


	///////////////////////////////////////////////////////////////
	// Getters
	///////////////////////////////////////////////////////////////
	public ViewGroup getViewImageContainer() {
		return viewImageContainer;
	}

	public GBImageView getViewImageView() {
		return viewImageView;
	}

	public GBTextView getViewTextPlayTxt() {
		return viewTextPlayTxt;
	}


	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}

	public GBTextView getViewTextSubtitle() {
		return viewTextSubtitle;
	}
	
	@Override
	public boolean onPreDraw() {
		if (isDataChanged) {
			if (viewTextTitle != null && viewTextSubtitle != null) {
				final int titleliness = viewTextTitle.getLineCount();
				// The subtitle gets whatever is left of a three-line budget. A 1-line title leaves
				// 2 subtitle lines and a 2-line title leaves 1; a 4-line title gives -1, which is
				// clamped to 0 below.
				int subtitleliness = 3-titleliness;
				// The subtitle lines should never be below 0
				if (subtitleliness < 0)
					subtitleliness = 0;
				// The limit is changed and the view invalidated only when it differs, so frames
				// with an unchanged limit cause no extra redraw.
				if (subtitleliness != viewTextSubtitle.getMaxLines()) {
					viewTextSubtitle.setMaxLines(subtitleliness);
					viewTextSubtitle.invalidate();
				}
				// The flag is cleared only when both text views exist; if either is missing it
				// stays set and the check repeats on every frame.
				isDataChanged = false;
			}
		}
		// Returning true lets the current draw pass go ahead, whereas false would cancel it.
		return true;
	}	

	///////////////////////////////////////////////////////////////
	// Params UI
	///////////////////////////////////////////////////////////////
	public static class WidgetPodcastListVisualUIParams extends WidgetCommonBaseUIParameters{

		public GBSettingsFont      mUneTitleFont;
		public GBSettingsFont   mUneSubtitleFont;


		/**
		 * Runs the base generation first, then loads the title and subtitle fonts for parentId.
		 * Unlike the card parameters, it reads no text font or show-text flag.
		 */
		@Override
		public WidgetPodcastListVisualUIParams generateWidgetParameters(
				String moduleId, String parentId) {
			super.generateWidgetParameters(moduleId, parentId);
			mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(parentId);
			mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(parentId);

			return this;
		}

	}

}
