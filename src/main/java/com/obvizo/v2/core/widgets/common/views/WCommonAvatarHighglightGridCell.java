/*
 * Highlight grid cell with a title, an infos line, a square background image and two avatar views.
 * Each constructor inflates the layout into the base cell's content frame. The base initUI then
 * runs findViews on its first call, before this class applies the highlight fonts and the image
 * effect overlay to the infos container. The nested parameters class reads this cell's extra
 * settings on top of the common ones, and the getters hand its views to the code that fills it.
 */
package com.obvizo.v2.core.widgets.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;

public class WCommonAvatarHighglightGridCell extends WidgetCommonCell {

	private GBTextView viewTextTitle;
	private GBTextView viewTextInfos;
	private SquareImageView viewImageBackground;
	private AuthorDefaultAvatarView viewImageAvatar;
	private AuthorDefaultAvatarView viewImageAvatarAbove;
	private LinearLayout viewLinearContainer;

	public WCommonAvatarHighglightGridCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflation happens after super returns, when mContent exists; attaching to mContent
		// places the layout inside the widget's background and borders.
		LayoutInflater.from(getContext()).inflate(R.layout.widget_common_avatar_highlight_grid_cell_layout, mContent, true);
	}

	public WCommonAvatarHighglightGridCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.widget_common_avatar_highlight_grid_cell_layout, mContent, true);
	}

	public WCommonAvatarHighglightGridCell(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.widget_common_avatar_highlight_grid_cell_layout, mContent, true);
	}

	@Override
	protected void findViews() {
		// Runs from the base initUI, after the constructor has inflated the layout, so these
		// lookups find the views.
		viewTextTitle = (GBTextView) findViewById(R.id.tvWCommonAvatarHighlightTitle);
		viewTextInfos = (GBTextView) findViewById(R.id.tvWCommonAvatarHighlightProfileName);
		viewImageBackground = (SquareImageView) findViewById(R.id.ivWCommonAvatarHighlightGridBackgroundImage);
		viewImageAvatar = (AuthorDefaultAvatarView) findViewById(R.id.ivWCommonAvatarHighlightAvatarPhoto);
		viewImageAvatarAbove = (AuthorDefaultAvatarView) findViewById(R.id.ivWCommonAvatarHighlightAvatarPhotoAbove);
		viewLinearContainer = (LinearLayout) findViewById(R.id.layoutWCommonAvatarHighlightGridInfosContainer);
	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters uiParams) {
		super.initUI(uiParams);

		// Only parameters built by WCommonAvatarHighlightGridUIParameters can be passed here.
		WCommonAvatarHighlightGridUIParameters parameters = (WCommonAvatarHighlightGridUIParameters) uiParams;

		viewTextTitle.setGBSettingsFont(parameters.mTitleFont);
		viewTextInfos.setGBSettingsFont(parameters.mSubtitleFont);

		// The effect value is read from "effectimage" and defaults to 0.
		UiUtils.generateEffectImageOverlay(parameters.mEffectImage, viewLinearContainer);
	}

	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}

	public GBTextView getInfosTextView() {
		return viewTextInfos;
	}

	public SquareImageView getViewImageBackground() {
		return viewImageBackground;
	}

	public AuthorDefaultAvatarView getViewImageAvatar() {
		return viewImageAvatar;
	}

	public AuthorDefaultAvatarView getViewImageAvatarAbove() {
		return viewImageAvatarAbove;
	}

	public LinearLayout getViewLinearContainer() {
		return viewLinearContainer;
	}

	public static class WCommonAvatarHighlightGridUIParameters extends WidgetCommonBaseUIParameters {

		/**
		 * Defaults to false when "enableauthoravatar" is absent.
		 */
		public boolean mEnableAuthorAvatar;
		public int mEffectImage;
		/**
		 * TOP | LEFT unless "contentalign" sets the horizontal part.
		 */
		public int mContentAlignGravity;

		@Override
		public WCommonAvatarHighlightGridUIParameters generateWidgetParameters(String sectionId, String widgetId) {
			// The common values are read first so the fonts assigned below replace any the base
			// class set.
			super.generateWidgetParameters(sectionId, widgetId);

			mEnableAuthorAvatar = WidgetsSettings.getGbsettingsWidgetsEnableauthoravatar(widgetId);
			mContentAlignGravity = WidgetsSettings.getGbsettingsWidgetsContentAlignGravity(widgetId, Gravity.TOP | Gravity.LEFT);
			mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);

			// Fonts come from the widget's "highlight" object, not its top-level font keys.
			mTitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightTitlefont(widgetId);
			mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightSubtitlefont(widgetId);

			return this;
		}
	}
}
