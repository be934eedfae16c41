/*
 * Grid highlight cell showing a background image, title, profile name, duration and two author
 * avatar views. The views are private, bound in findViews and exposed only through getters. initUI
 * casts its parameters to the nested WVideoHighlightGridUIParameters and applies the highlight
 * fonts. It also draws the image effect on the info container and gives both avatars the same text
 * size.
 */
package com.obvizo.v2.core.widgets.content.videos.views;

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
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WVideoHighlightGridCell extends WidgetCommonCell {
	
	private GBTextView viewTextTitle;
	private AuthorDefaultAvatarView viewImageAvatar;
	private SquareImageView viewImageBackground;
	private GBTextView viewTextProfileName;
	private LinearLayout viewLinearContainer;
	private GBTextView viewTextDuration;
	private AuthorDefaultAvatarView viewImageAvatarAbove;


	/**
	 * Every constructor inflates the same layout into mContent, so the views exist whichever
	 * constructor the framework or code calls.
	 */
	public WVideoHighlightGridCell(Context context, AttributeSet attrs,
								   int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(getContext()).inflate(R.layout.widget_video_highlight_grid_cell_layout, mContent, true);
	}

	public WVideoHighlightGridCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.widget_video_highlight_grid_cell_layout, mContent, true);
	}

	public WVideoHighlightGridCell(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.widget_video_highlight_grid_cell_layout, mContent, true);
	}

	@Override
	protected void findViews() {
		viewTextTitle = (GBTextView)findViewById(R.id.tvWCommonAvatarHighlightTitle);
		viewImageBackground = (SquareImageView)findViewById(R.id.ivWCommonAvatarHighlightGridBackgroundImage);
		viewImageAvatar = (AuthorDefaultAvatarView)findViewById(R.id.ivWCommonAvatarHighlightAvatarPhoto);
		viewTextProfileName = (GBTextView)findViewById(R.id.tvWCommonAvatarHighlightProfileName);
		viewLinearContainer = (LinearLayout) findViewById(R.id.layoutWCommonAvatarHighlightGridInfosContainer);
		viewImageAvatarAbove = (AuthorDefaultAvatarView) findViewById(R.id.ivWCommonAvatarHighlightAvatarPhotoAbove);
		viewTextDuration = (GBTextView) findViewById(R.id.tvWVideoHighlightCellDurationText);
	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters uiParams) {

		super.initUI(uiParams);

		// Any other parameter type throws ClassCastException, so this cell needs parameters built
		// by its own nested class.
		WVideoHighlightGridUIParameters parameters = (WVideoHighlightGridUIParameters) uiParams;

		viewTextTitle.setGBSettingsFont(parameters.mTitleFont);
		viewTextProfileName.setGBSettingsFont(parameters.mSubtitleFont);

		// The effect is applied to the info container rather than to the background image.
		UiUtils.generateEffectImageOverlay(parameters.mEffectImage, viewLinearContainer);

		// Both avatar views get the same fixed text size, independent of widget settings.
		viewImageAvatar.setTextSize(13);
		viewImageAvatarAbove.setTextSize(13);

	}
	
	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}

	public SquareImageView getViewImageBackground() {
		return viewImageBackground;
	}

	public AuthorDefaultAvatarView getViewImageAvatar() {
		return viewImageAvatar;
	}

	/**
	 * Despite the getter's name, this returns the profile name view.
	 */
	public GBTextView getViewTextInfos() {
		return viewTextProfileName;
	}
	
	public LinearLayout getViewLinearContainer() {
		return viewLinearContainer;
	}

	public GBTextView getViewTextDuration() {
		return viewTextDuration;
	}

	/**
	 * Returns the avatar view bound to the AvatarPhotoAbove id, which is separate from the one
	 * returned by getViewImageAvatar.
	 */
	public AuthorDefaultAvatarView getViewImageAvatarAbove() {
		return viewImageAvatarAbove;
	}

	public static class WVideoHighlightGridUIParameters extends WidgetCommonBaseUIParameters {

		public boolean mEnableAuthorAvatar;
		public int mEffectImage;
		public int mContentAlignGravity;

		/**
		 * mEffectImage starts at 0, so the field has a defined value before
		 * generateWidgetParameters reads the setting.
		 */
		public WVideoHighlightGridUIParameters () {
			super();

			mEffectImage = 0;
		}

		@Override
		public WVideoHighlightGridUIParameters generateWidgetParameters(String widgetSectionCategory, String widgetId) {
		// The base call comes first. The avatar flag, content gravity, effect and the highlight
		// title and subtitle fonts are then read for this widget id, replacing any base values in
		// those fields.
		super.generateWidgetParameters(widgetSectionCategory, widgetId);

		mEnableAuthorAvatar = WidgetsSettings.getGbsettingsWidgetsEnableauthoravatar(widgetId);
		mContentAlignGravity = WidgetsSettings.getGbsettingsWidgetsContentAlignGravity(widgetId, Gravity.TOP | Gravity.LEFT);
		mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);

		mTitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightTitlefont(widgetId);
		mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightSubtitlefont(widgetId);

		return this;
	}
    }
}
