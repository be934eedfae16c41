/*
 * Builds one video list cell with two layouts: CARD puts the text block under the thumbnail, and
 * SPLIT shows a triangle shape and aligns the text block to it. Each constructor inflates the
 * layout into mContent, findViews caches the child views, and initUI applies fonts, visibility and
 * one shared colour taken from a UIParameters object. switchCardViewType rewrites layout params
 * for the chosen type and stores it. The under-navbar and standard mode hooks then reapply the
 * stored type with the matching thumbnail height, so a type must be stored before either hook
 * runs.
 */
package com.obvizo.v2.core.widgets.content.videos.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.TriangleShapeView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;

public class WVideoListCardCell extends WidgetUnderNavbarCommonCell {

	private LinearLayout viewLinearInfosContainer;
	private ViewGroup viewThumbnailContainer;
	private GBTextView viewTextTitle;
	private GBTextView viewTextSubtitle;
	private GBTextView viewTextInfos;
	private TriangleShapeView viewTriangleShape;
	private GBImageView viewImageThumbnail;
	
	/**
	 * Last layout type applied by switchCardViewType or set directly. It is null until then, and
	 * the mode hooks switch on it, so a null here makes them throw NullPointerException.
	 */
	private CardViewType currentCardViewType = null;

	public WVideoListCardCell(Context context) {
		super(context);
		// attachToRoot is true, so the inflated hierarchy becomes a child of mContent, the base
		// cell's content container, and the return value need not be kept.
		LayoutInflater.from(context).inflate(R.layout.widget_video_card_cell, (ViewGroup)mContent, true);
	}

	public WVideoListCardCell(Context context, AttributeSet attr) {
		super(context, attr);
		LayoutInflater.from(context).inflate(R.layout.widget_video_card_cell, (ViewGroup)mContent, true);
	}

	public WVideoListCardCell(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		LayoutInflater.from(context).inflate(R.layout.widget_video_card_cell, (ViewGroup)mContent, true);
	}

	@Override
	protected void findViews() {
		viewThumbnailContainer = (ViewGroup)findViewById(R.id.frameWVideoListCardThumbnailContainer);
		viewTextTitle = (GBTextView)findViewById(R.id.tvWVideoListCardTitle);
		viewTextSubtitle = (GBTextView)findViewById(R.id.tvWVideoListCardSubtitle);
		viewTextInfos = (GBTextView)findViewById(R.id.tvWVideoListCardInfos);
		viewImageThumbnail = (GBImageView)findViewById(R.id.ivWVideoListCardThumbnailImage);
		viewTriangleShape = (TriangleShapeView)findViewById(R.id.viewWVideoListCardTriangleShape);
		viewLinearInfosContainer = (LinearLayout)findViewById(R.id.linearWVideoListCardInfosVerticalLayout);
	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters widgetParams) {
		super.initUI(widgetParams);
		
		// Callers must pass a UIParameters built by the nested generateWidgetParameters, because
		// any other subtype fails this cast with ClassCastException.
		UIParameters params = (UIParameters) widgetParams;
		
		viewTextTitle.setGBSettingsFont(params.mUneTitleFont);
		viewTextSubtitle.setGBSettingsFont(params.mUneSubtitleFont);
		viewTextInfos.setGBSettingsFont(params.mUneTextFont);
		
		// Subtitle visibility follows mShowInfos and the infos line follows mShowText. GONE takes
		// each out of layout, so the info container shrinks instead of keeping blank space.
		viewTextSubtitle.setVisibility(params.mShowInfos ? View.VISIBLE : View.GONE);
		viewTextInfos.setVisibility(params.mShowText ? View.VISIBLE : View.GONE);
		
		// The same colour fills the content background and the triangle, so the triangle matches
		// the card body.
		int splitCardColor = getSplitCardColor(widgetParams);
		mContent.setBackgroundColor(splitCardColor);
		viewTriangleShape.setColor(splitCardColor);
	}
	
	
	@Override
	public void initUnderNavbarMode() {
		// Minimum height is the screen size minus the status bar for this section. The two mode
		// hooks differ only in the third flag here and in the underNavbar flag they pass on.
		mContent.setMinimumHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, false, mSectionId));
		switchCardViewType(currentCardViewType, true);
	}

	@Override
	public void initStandardMode() {
		mContent.setMinimumHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, true, mSectionId));
		switchCardViewType(currentCardViewType, false);
	}

	/**
	 * Edits the existing layout params of the info container, subtitle and thumbnail frame in
	 * place, then hands each back with setLayoutParams so a new layout pass is requested.
	 * cardViewType must not be null, since a switch on a null enum throws NullPointerException.
	 */
	public void switchCardViewType (CardViewType cardViewType, boolean underNavbar) {
		switch (cardViewType) {
		case CARD:
			getViewTriangleShape().setVisibility(View.GONE);
			RelativeLayout.LayoutParams infosLayoutParams = (RelativeLayout.LayoutParams) getViewLinearInfosContainer().getLayoutParams();
			// CARD places the info block below the thumbnail frame, hides the triangle and gives
			// the subtitle no right margin.
			infosLayoutParams.addRule(RelativeLayout.BELOW, R.id.frameWVideoListCardThumbnailContainer);
			infosLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.widget_common_list_card_top_margin);
			
			getViewLinearInfosContainer().setLayoutParams(infosLayoutParams);
			
			LinearLayout.LayoutParams subtitleLayoutParams = (LinearLayout.LayoutParams)getViewTextSubtitle().getLayoutParams();
			subtitleLayoutParams.rightMargin = 0;
			getViewTextSubtitle().setLayoutParams(subtitleLayoutParams);
			
			android.view.ViewGroup.LayoutParams thumbnailLayoutParams = viewThumbnailContainer.getLayoutParams();
			// Height depends on underNavbar and the section, so the same type gets different
			// thumbnail heights in the two modes.
			thumbnailLayoutParams.height = WidgetUtils.getWidgetCardThumbnailHeight(getContext(), underNavbar, mSectionId);
			viewThumbnailContainer.setLayoutParams(thumbnailLayoutParams);
			break;
			
		case SPLIT:
			getViewTriangleShape().setVisibility(View.VISIBLE);
			
			RelativeLayout.LayoutParams infosLayoutParams2 = (RelativeLayout.LayoutParams) getViewLinearInfosContainer().getLayoutParams();
			// SPLIT starts the info block at the top of the visible triangle, offset by the split
			// top margin, and gives the subtitle a right margin from the title margin dimension.
			infosLayoutParams2.addRule(RelativeLayout.ALIGN_TOP, R.id.viewWVideoListCardTriangleShape);
			infosLayoutParams2.topMargin = getResources().getDimensionPixelSize(R.dimen.widget_common_list_split_top_margin);
			
			getViewLinearInfosContainer().setLayoutParams(infosLayoutParams2);
			
			LinearLayout.LayoutParams subtitleLayoutParams2 = (LinearLayout.LayoutParams)getViewTextSubtitle().getLayoutParams();
			subtitleLayoutParams2.rightMargin = getResources().getDimensionPixelSize(R.dimen.widget_common_list_card_title_margin_right);
			getViewTextSubtitle().setLayoutParams(subtitleLayoutParams2);
			
			android.view.ViewGroup.LayoutParams thumbnailLayoutParams2 = viewThumbnailContainer.getLayoutParams();
			thumbnailLayoutParams2.height = WidgetUtils.getWidgetCardSplitThumbnailHeight(getContext(), underNavbar, mSectionId);
			viewThumbnailContainer.setLayoutParams(thumbnailLayoutParams2);
			break;
		}
		
		// Stored only after the params are applied, so getCurrentCardViewType reports the layout
		// last applied and the mode hooks can reapply it.
		currentCardViewType = cardViewType;
	}

	
	public LinearLayout getViewLinearInfosContainer() {
		return viewLinearInfosContainer;
	}

	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}

	public GBTextView getViewTextSubtitle() {
		return viewTextSubtitle;
	}

	public GBTextView getViewTextInfos() {
		return viewTextInfos;
	}

	public TriangleShapeView getViewTriangleShape() {
		return viewTriangleShape;
	}

	public GBImageView getViewImageThumbnail() {
		return viewImageThumbnail;
	}

	public CardViewType getCurrentCardViewType() {
		return currentCardViewType;
	}

	public void setCurrentCardViewType(CardViewType currentCardViewType) {
		this.currentCardViewType = currentCardViewType;
	}

	
	/**
	 * Per-section settings that generateWidgetParameters fills from WidgetsSettings and initUI
	 * reads.
	 */
	public static class UIParameters extends WidgetCommonBaseUIParameters {
		public GBSettingsFont mUneTitleFont;
		public GBSettingsFont mUneSubtitleFont;
		public GBSettingsFont mUneTextFont;
		public boolean mShowText;
		
		@Override
		public WidgetCommonBaseUIParameters generateWidgetParameters(String verticalAxis, String sectionId) {
			super.generateWidgetParameters(verticalAxis, sectionId);
			
			// These run after the super call, so zero margins override whatever the base class
			// computed.
			mMarginLeft = 0;
			mMarginRight = 0;
			
			mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(sectionId);
			mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(sectionId);
			mUneTextFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(sectionId);
			
			mShowText = WidgetsSettings.getGbsettingsWidgetsShowtext(sectionId);
			
			// Returns this same object, which initUI casts back to UIParameters.
			return this;
		}
	}
	
	/**
	 * A constant added here would match no case in switchCardViewType, so only the stored type
	 * would change and the layout would stay as it is.
	 */
	public enum CardViewType {
		CARD, SPLIT
	}
}
