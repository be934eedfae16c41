/*
 * Shows one article as a card with a thumbnail container, a triangle shape and a block of title,
 * subtitle and info text, arranged in one of two ways. In CARD the text block sits below the
 * thumbnail; in SPLIT the triangle is shown and the text block is aligned with it. initUI applies
 * fonts, text visibility and one color shared by the card background and the triangle, using a
 * parameters object filled from widget settings by generateWidgetParameters. The mode methods set
 * a minimum height and then replay switchCardViewType with the stored type, so that type must be
 * set before either mode method runs.
 */
package com.obvizo.v2.core.widgets.content.articles.views;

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

public class WArticleListCardCell extends WidgetUnderNavbarCommonCell
{
    /**
     * The two layouts switchCardViewType can apply; the one in use is kept in currentCardViewType.
     */
    public static enum CardViewType
    {
        CARD, SPLIT;
    };

    private GBTextView viewTextTitle;
    private GBTextView viewTextSubtitle;
    private GBTextView viewTextInfos;

    private ViewGroup viewThumbnailContainer;
    private TriangleShapeView viewTriangleShape;
    private GBImageView viewImageThumbnail;
    private LinearLayout viewLinearInfosContainer;

    /**
     * Null until switchCardViewType or setCurrentCardViewType sets it; the mode methods pass it
     * straight to switchCardViewType, whose switch throws a NullPointerException on a null enum.
     */
    private CardViewType currentCardViewType = null;


    /**
     * Caches the child views of the inflated card layout; each cast assumes the id names a view of
     * that type in widget_article_card_cell.
     */
    protected void findViews()
    {
        viewThumbnailContainer = (ViewGroup)findViewById(R.id.frameWArticleListCardThumbnailContainer);
        viewTextTitle = (GBTextView)findViewById(R.id.tvWArticleListCardTitle);
        viewTextSubtitle = (GBTextView)findViewById(R.id.tvWArticleListCardSubtitle);
        viewTextInfos = (GBTextView)findViewById(R.id.tvWArticleListCardInfos);
        viewImageThumbnail = (GBImageView)findViewById(R.id.ivWArticleListCardThumbnailImage);
        viewTriangleShape = (TriangleShapeView)findViewById(R.id.viewWArticleListCardTriangleShape);
        viewLinearInfosContainer = (LinearLayout)findViewById(R.id.linearWArticleListCardInfosVerticalLayout);
    }


    public WArticleListCardCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Inflates the card layout into the inherited mContent container and attaches it at once;
        // the other two constructors end with the same call.
        LayoutInflater.from(context).inflate(R.layout.widget_article_card_cell, mContent, true);
    }

    public WArticleListCardCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_article_card_cell, mContent, true);
    }

    public WArticleListCardCell(Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_article_card_cell, mContent, true);
    }

    /**
     * Takes the card-specific parameters so it can read their three fonts and mShowText besides
     * the base settings handled by super.initUI.
     */
    public void initUI(WArticleListCardCellUIParameters params)
    {
        super.initUI(params);

        // Set fonts
        viewTextTitle.setGBSettingsFont(params.mUneTitleFont);
        viewTextSubtitle.setGBSettingsFont(params.mUneSubtitleFont);
        viewTextInfos.setGBSettingsFont(params.mUneTextFont);

        //Text fields visibility
        viewTextSubtitle.setVisibility(params.mShowInfos ? View.VISIBLE : View.GONE);
        viewTextInfos.setVisibility(params.mShowText ? View.VISIBLE : View.GONE);

        //Sets background and triangle shape color
        int cardColor = getSplitCardColor(params);
        mContent.setBackgroundColor(cardColor);
        viewTriangleShape.setColor(cardColor);
    }

    @Override
    public void initUnderNavbarMode()
    {
        // The two mode methods differ only in the third flag passed to the screen-height helper
        // and in the isParallax value, true here, that picks the thumbnail height.
        mContent.setMinimumHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, false, mSectionId));
        switchCardViewType(currentCardViewType, true);
    }

    @Override
    public void initStandardMode()
    {
        mContent.setMinimumHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, true, mSectionId));
        switchCardViewType(currentCardViewType, false);
    }

    /**
     * Rewrites layout params for the given type instead of inflating another layout, so a cell can
     * switch type repeatedly; isParallax only changes the thumbnail height the WidgetUtils helpers
     * return. Each branch clears the rule the other branch adds, so going CARD to SPLIT or back
     * never leaves both BELOW and ALIGN_TOP set.
     */
    public void switchCardViewType(CardViewType cardViewType, boolean isParallax)
    {
        switch (cardViewType)
        {
            case CARD:
                getViewTriangleShape().setVisibility(View.GONE);
                //Relatives params (Align infos layout below the image)
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewLinearInfosContainer.getLayoutParams();
                // An anchor of 0 clears any ALIGN_TOP left by a prior SPLIT layout before the text
                // block is put below the thumbnail container.
                params.addRule(RelativeLayout.ALIGN_TOP, 0);
                params.addRule(RelativeLayout.BELOW, R.id.frameWArticleListCardThumbnailContainer);
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.widget_common_list_card_top_margin);
                viewLinearInfosContainer.setLayoutParams(params);
                //Margins to subtitle (Removes right margin)
                LinearLayout.LayoutParams marginParams = (LinearLayout.LayoutParams) getViewTextSubtitle().getLayoutParams();
                // Resets the right margin that the SPLIT branch sets on the subtitle.
                marginParams.rightMargin = 0;
                getViewTextSubtitle().setLayoutParams(marginParams);
                //Image size
                ViewGroup.LayoutParams imageLayoutParams = viewThumbnailContainer.getLayoutParams();
                imageLayoutParams.height = WidgetUtils.getWidgetCardThumbnailHeight(getContext(), isParallax, mSectionId);
                viewThumbnailContainer.setLayoutParams(imageLayoutParams);
                break;

            case SPLIT:
                getViewTriangleShape().setVisibility(View.VISIBLE);
                //Relatives params (Align infos layout on top of triangle)
                RelativeLayout.LayoutParams splitParams = (RelativeLayout.LayoutParams) viewLinearInfosContainer.getLayoutParams();
                // Clears the BELOW rule from a prior CARD layout so the text block is placed only
                // by its top alignment with the triangle.
                splitParams.addRule(RelativeLayout.BELOW, 0);
                splitParams.addRule(RelativeLayout.ALIGN_TOP, R.id.viewWArticleListCardTriangleShape);
                splitParams.topMargin = getResources().getDimensionPixelSize(R.dimen.widget_common_list_split_top_margin);
                viewLinearInfosContainer.setLayoutParams(splitParams);
                //Margins to subtitle (Sets right margin)
                LinearLayout.LayoutParams marginSplitParams = (LinearLayout.LayoutParams) getViewTextSubtitle().getLayoutParams();
                marginSplitParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.widget_common_list_card_title_margin_right);
                getViewTextSubtitle().setLayoutParams(marginSplitParams);
                //Image Size
                ViewGroup.LayoutParams imageLayoutParams2 = viewThumbnailContainer.getLayoutParams();
                imageLayoutParams2.height = WidgetUtils.getWidgetCardSplitThumbnailHeight(getContext(), isParallax, mSectionId);
                viewThumbnailContainer.setLayoutParams(imageLayoutParams2);
                break;

            // The enum has only CARD and SPLIT, so this branch is not reached for a non-null type;
            // the type is still recorded below.
            default:
                break;
        }
        // Stored after the layout change so the mode methods later reapply the same type.
        currentCardViewType = cardViewType;
    }

    public GBTextView getViewTextTitle()
    {
        return viewTextTitle;
    }

    public GBTextView getViewTextSubtitle()
    {
        return viewTextSubtitle;
    }

    public GBTextView getViewTextInfos()
    {
        return viewTextInfos;
    }

    public ViewGroup getViewThumbnailContainer()
    {
        return viewThumbnailContainer;
    }

    public GBImageView getViewImageThumbnail()
    {
        return viewImageThumbnail;
    }

    public TriangleShapeView getViewTriangleShape()
    {
        return viewTriangleShape;
    }

    public LinearLayout getViewLinearInfosContainer()
    {
        return viewLinearInfosContainer;
    }

    public CardViewType getCurrentCardViewType()
    {
        return currentCardViewType;
    }

    /**
     * Only records the type; the layout changes on the next switchCardViewType call, made directly
     * or through a mode method.
     */
    public void setCurrentCardViewType(CardViewType mCurrentCardViewType)
    {
        this.currentCardViewType = mCurrentCardViewType;
    }

    /**
     * Parameters for the card's initUI, read per widget id; the card-specific fields are filled
     * only by generateWidgetParameters.
     */
    public static class WArticleListCardCellUIParameters extends WidgetCommonBaseUIParameters
    {
        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        public GBSettingsFont mUneTextFont;
        public boolean mShowText;

        @Override
        public WArticleListCardCellUIParameters generateWidgetParameters(String p_containerID, String p_widgetID)
        {
            // super runs first so the margins it sets can be overwritten on the next line.
            super.generateWidgetParameters(p_containerID, p_widgetID);
            mMarginLeft = mMarginRight = 0; //The card take all width
            mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(p_widgetID);
            mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(p_widgetID);
            mUneTextFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(p_widgetID);
            mShowText = WidgetsSettings.getGbsettingsWidgetsShowtext(p_widgetID);

            // Returns itself so a caller can build and pass the parameters in one expression.
            return this;
        }

    }
}
