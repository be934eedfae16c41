/*
 * Builds the classic podcast list row. The classic layout is inflated into the base cell's content
 * group, findViews caches its children, and initUI styles them from
 * WPodcastListClassicCellUIParameters. The play colour is read per parent widget by those
 * parameters and applied both to the localized play label and, as a tint, to the play icon. The
 * thumbnail is shown or removed according to the inherited mShowThumb flag.
 */
package com.obvizo.v2.core.widgets.content.podcast.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * A simple cell that shows a rectangular thumbnail container on the left, a title and text with an icon telling wether to play or show the item
 */
public class WPodcastListClassicCell extends WidgetCommonCell {

	private GBImageView       viewImageThumb;
	private GBTextView        viewTextTitle;
	private GBTextView        viewTextPlay;
	private GBImageView       viewImagePlayIcon;
	private ViewGroup         viewLayoutLeftContainer;

	public WPodcastListClassicCell(Context context) {
		super(context);
		
		ViewGroup layout = (ViewGroup)this.findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.widget_podcast_list_classic_layout, layout, true);
	}

	public WPodcastListClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		ViewGroup layout = (ViewGroup)this.findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.widget_podcast_list_classic_layout, layout, true);
	}

	public WPodcastListClassicCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		ViewGroup layout = (ViewGroup)this.findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.widget_podcast_list_classic_layout, layout, true);
	}

	@Override
	protected void findViews() {
		viewLayoutLeftContainer = (ViewGroup)findViewById(R.id.layoutWPodcastListClassicLeftContainer);
		viewTextTitle = (GBTextView)findViewById(R.id.tvWPodcastListClassicTitle);
		viewTextPlay = (GBTextView)findViewById(R.id.tvWPodcastListClassicPlayTxt);
		viewImageThumb = (GBImageView)findViewById(R.id.ivWPodcastListClassicLeftThumb);
		viewImagePlayIcon = (GBImageView)findViewById(R.id.ivWPodcastListClassicPlayIcon);
	}

	/**
	 * This overloads rather than overrides the base initUI, so it runs only when the argument's
	 * static type is WPodcastListClassicCellUIParameters. A call through a
	 * WidgetCommonBaseUIParameters reference reaches the base method and skips this styling.
	 */
	public void initUI(WPodcastListClassicCellUIParameters params) {
		super.initUI(params);

		// Fonts
		viewTextTitle.setGBSettingsFont(params.mTitleFont);

		// Play button
		viewTextPlay.setTextColor(params.playColor);
		viewTextPlay.setText(Languages.getPlay());
		// MULTIPLY multiplies each icon channel by the play colour. The default white leaves the
		// icon unchanged, while a coloured value darkens it toward that colour.
		viewImagePlayIcon.setColorFilter(params.playColor,PorterDuff.Mode.MULTIPLY);
		// The left container is always made visible and only the thumbnail inside it is toggled.
		// Using GONE rather than INVISIBLE lets the row take back the thumbnail's space.
		viewLayoutLeftContainer.setVisibility(View.VISIBLE);
		if (params.mShowThumb) {
			viewImageThumb.setVisibility(View.VISIBLE);
		}else{
			viewImageThumb.setVisibility(View.GONE);
		}

	}

	///////////////////////////////////////////////////////////////
	// Getters
	///////////////////////////////////////////////////////////////

	public GBImageView getViewImageThumb() {
		return viewImageThumb;
	}

	public ViewGroup getViewLayoutLeftContainer() {
		return viewLayoutLeftContainer;
	}

	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}

	public GBTextView getViewTextPlay() {
		return viewTextPlay;
	}

	///////////////////////////////////////////////////////////////
	// Params UI
	///////////////////////////////////////////////////////////////

	public static class WPodcastListClassicCellUIParameters extends WidgetCommonBaseUIParameters{

		/**
		 * White stays in effect unless generateWidgetParameters runs and replaces it with the
		 * configured play colour.
		 */
		public int playColor = android.graphics.Color.WHITE;

		/**
		 * The covariant return type lets the result go straight to the overloaded initUI without a
		 * cast.
		 */
		@Override
		public WPodcastListClassicCellUIParameters generateWidgetParameters(String moduleId, String parentId) {
			super.generateWidgetParameters(moduleId, parentId);
			playColor = WidgetsSettings.getGbsettingsWidgetsPlayColor(parentId);
			return this;
		}
	}


}
