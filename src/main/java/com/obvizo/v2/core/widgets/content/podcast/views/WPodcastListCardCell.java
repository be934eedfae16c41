/*
 * Builds a podcast list cell that shows a thumbnail with a title, subtitle and info text, arranged
 * either as a card (text below the image) or as a split (text aligned to a coloured triangle).
 * Each constructor inflates the card layout into the base cell's content group, findViews caches
 * the child views, and initUI styles them from WidgetPodcastListCardUIParams. The chosen
 * CardViewType is kept in currentCardViewType, so initUnderNavbarMode and initStandardMode can
 * resize the cell and reapply the same arrangement with the thumbnail height for that mode.
 */
package com.obvizo.v2.core.widgets.content.podcast.views;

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

public class WPodcastListCardCell extends WidgetUnderNavbarCommonCell{


	private ViewGroup viewThumbnailContainer;
	private LinearLayout viewLinearInfosContainer;
	private GBTextView viewTextTitle;
	private GBTextView viewTextSubtitle;
	private GBTextView viewTextInfos;
	private GBImageView viewImageThumbnail;
	private TriangleShapeView viewTriangleShape;

	/**
	 * Last applied layout variant, null at first. It must be set through setCurrentCardViewType or
	 * switchCardViewType before either mode initialiser runs, because switching on a null enum
	 * throws NullPointerException.
	 */
	private CardViewType currentCardViewType = null;

	public enum CardViewType{
		CARD, SPLIT;
	}

	public WPodcastListCardCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Inflating with attachToRoot true makes the card views children of the base cell's
		// cell_content group, where findViews later looks them up.
		ViewGroup layout = (ViewGroup) this.findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.widget_podcast_list_card_layout,layout, true);
	}

	public WPodcastListCardCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		ViewGroup layout = (ViewGroup) this.findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.widget_podcast_list_card_layout,layout, true);
	}

	public WPodcastListCardCell(Context context) {
		super(context);
		
		ViewGroup layout = (ViewGroup) this.findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.widget_podcast_list_card_layout,layout, true);
	}

	/**
	 * Caches the inflated children. initUI and switchCardViewType dereference these fields, so
	 * they rely on this lookup having run first.
	 */
	@Override
	protected void findViews() {
		viewThumbnailContainer = (ViewGroup)findViewById(R.id.frameWPodcastListCardThumbnailContainer);
		viewTextTitle = (GBTextView)findViewById(R.id.tvWPodcastListCardTitle);
		viewTextSubtitle = (GBTextView)findViewById(R.id.tvWPodcastListCardSubtitle);
		viewTextInfos = (GBTextView)findViewById(R.id.tvWPodcastListCardInfos);
		viewImageThumbnail = (GBImageView)findViewById(R.id.ivWPodcastListCardThumbnailImage);
		viewTriangleShape = (TriangleShapeView)findViewById(R.id.viewWPodcastListCardTriangleShape);
		viewLinearInfosContainer = (LinearLayout)findViewById(R.id.linearWPodcastListCardInfosVerticalLayout);

	}

	/**
	 * The cast throws ClassCastException for any parameter type other than
	 * WidgetPodcastListCardUIParams. The subtitle follows mShowInfos, which is inherited from the
	 * base parameters, while the info text follows this class's mShowText.
	 */
	@Override
	public void initUI(final WidgetCommonBaseUIParameters uiParams) {
		super.initUI(uiParams);

		WidgetPodcastListCardUIParams params = ((WidgetPodcastListCardUIParams)uiParams);

		// Set fonts
		viewTextTitle.setGBSettingsFont(params.mUneTitleFont);
		viewTextSubtitle.setGBSettingsFont(params.mUneSubtitleFont);
		viewTextInfos.setGBSettingsFont(params.mUneTextFont);

		
		viewTextSubtitle.setVisibility(params.mShowInfos?View.VISIBLE:View.GONE);
		viewTextInfos.setVisibility(params.mShowText?View.VISIBLE:View.GONE);

		// The content background and the triangle get the same colour, so in SPLIT mode the
		// triangle blends into the card.
		int backgroundColor = getSplitCardColor(uiParams);
		mContent.setBackgroundColor(backgroundColor);
		viewTriangleShape.setColor(backgroundColor);

	}

	@Override
	public void initUnderNavbarMode() {
		// The minimum height is computed with the third flag false here and true in standard mode.
		// The current card type is then reapplied, so the thumbnail height matches the
		// under-navbar mode.
		mContent.setMinimumHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(),false, false,mSectionId));
		switchCardViewType(currentCardViewType,true);


	}

	@Override
	public void initStandardMode() {
		mContent.setMinimumHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, true,mSectionId));
		// Reapplying the stored type recomputes the thumbnail height for standard mode; otherwise
		// the height from the previous mode would remain.
		switchCardViewType(currentCardViewType,false);
	}

	/**
	 * Both branches edit the existing layout params in place. Each branch therefore first clears
	 * the rule the other variant set, since addRule with 0 removes a RelativeLayout rule; without
	 * that, BELOW and ALIGN_TOP would both stay active after a switch. Passing the params back
	 * through setLayoutParams requests a new layout pass.
	 */
	public void switchCardViewType(CardViewType viewType,boolean underNavbar){
		switch (viewType) {
		case CARD:
			getViewTriangleShape().setVisibility(GONE);
			
			// Mise a jour de la position
			RelativeLayout.LayoutParams paramLinearLayoutCard = (RelativeLayout.LayoutParams)viewLinearInfosContainer.getLayoutParams();
			paramLinearLayoutCard.addRule(RelativeLayout.ALIGN_TOP,0);
			paramLinearLayoutCard.addRule(RelativeLayout.BELOW,R.id.frameWPodcastListCardThumbnailContainer);
			paramLinearLayoutCard.topMargin=getResources().getDimensionPixelSize(R.dimen.widget_common_list_card_top_margin);
			viewLinearInfosContainer.setLayoutParams(paramLinearLayoutCard); 

			// Mise a jour des marges
			LinearLayout.LayoutParams paramTextSubtitle = (LinearLayout.LayoutParams)getViewTextSubtitle().getLayoutParams();
			paramTextSubtitle.rightMargin=0;
			getViewTextSubtitle().setLayoutParams(paramTextSubtitle);

			// Mise a jour du conteneur d'image
			ViewGroup.LayoutParams params = viewThumbnailContainer.getLayoutParams();
			// The card thumbnail height depends on underNavbar and on the section, which is why
			// both mode initialisers call back into this method.
			params.height= WidgetUtils.getWidgetCardThumbnailHeight(getContext(), underNavbar,mSectionId);
			viewThumbnailContainer.setLayoutParams(params);

			break;

		case SPLIT:
			
			getViewTriangleShape().setVisibility(VISIBLE);
			
			// Mise a jour de la position
			RelativeLayout.LayoutParams paramLinearLayout = (RelativeLayout.LayoutParams)viewLinearInfosContainer.getLayoutParams();
			paramLinearLayout.addRule(RelativeLayout.BELOW,0);
			// SPLIT aligns the info block to the top of the triangle, so the text sits on the
			// coloured area. The subtitle gets a right margin only in this variant; CARD resets it
			// to 0.
			paramLinearLayout.addRule(RelativeLayout.ALIGN_TOP,R.id.viewWPodcastListCardTriangleShape);		
			paramLinearLayout.topMargin=getResources().getDimensionPixelSize(R.dimen.widget_common_list_split_top_margin);
			viewLinearInfosContainer.setLayoutParams(paramLinearLayout); 
			
			// Mise a jour des marges
			LinearLayout.LayoutParams paramSubtitleSplit = (LinearLayout.LayoutParams)getViewTextSubtitle().getLayoutParams();
			paramSubtitleSplit.rightMargin=getResources().getDimensionPixelSize(R.dimen.widget_common_list_card_title_margin_right);
			getViewTextSubtitle().setLayoutParams(paramSubtitleSplit);

			// Mise a jour du conteneur d'image
			ViewGroup.LayoutParams paramsSplit = viewThumbnailContainer.getLayoutParams();
			paramsSplit.height= WidgetUtils.getWidgetCardSplitThumbnailHeight(getContext(), underNavbar,mSectionId);
			viewThumbnailContainer.setLayoutParams(paramsSplit);

			break;
		default:
			break;
		}
		// Stored after the layout changes so the mode initialisers reapply this variant. A null
		// viewType never reaches this line because the switch throws first.
		currentCardViewType = viewType;
	}
	
	//////////////////////////////////////////////
	// Getters
	//////////////////////////////////////////////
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
	
	///////////////////////////////////////////////////////////////
	// Params UI
	///////////////////////////////////////////////////////////////
	public static class WidgetPodcastListCardUIParams extends WidgetCommonBaseUIParameters{

		public GBSettingsFont mUneTitleFont;
		public GBSettingsFont mUneSubtitleFont;
		public GBSettingsFont mUneTextFont;
		public boolean mShowText;

		/**
		 * Fills the base parameters first, then reads the three fonts and the show-text flag for
		 * parentId. It returns itself so the result can be passed straight to initUI.
		 */
		@Override
		public WidgetCommonBaseUIParameters generateWidgetParameters(String moduleId, String parentId) {
			super.generateWidgetParameters(moduleId, parentId);
			mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(parentId);
			mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(parentId);
			mUneTextFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(parentId);
			mShowText = WidgetsSettings.getGbsettingsWidgetsShowtext(parentId);

			return this;
		}
	}

	public CardViewType getCurrentCardViewType() {
		return currentCardViewType;
	}

	/**
	 * Only records the type and does not touch the layout. The arrangement changes on the next
	 * initUnderNavbarMode or initStandardMode call, or when switchCardViewType is called directly.
	 */
	public void setCurrentCardViewType(CardViewType currentCardViewType) {
		this.currentCardViewType = currentCardViewType;
	}

}
