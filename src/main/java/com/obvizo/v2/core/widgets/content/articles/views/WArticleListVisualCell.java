/*
 * Shows an article as a visual list cell with title, subtitle and image from
 * widget_list_visual_cell, which can run in an under-navbar mode or a standard mode. initUI
 * expects the visual-specific parameters, whose two fonts generateWidgetParameters reads from
 * widget settings, and applies the fonts, RTL alignment and image visibility. Both mode methods
 * hand the image and a default size from resources to setupUnderNavbar, differing only in the
 * boolean flag.
 */
package com.obvizo.v2.core.widgets.content.articles.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;

public class WArticleListVisualCell extends WidgetUnderNavbarCommonCell {

    public GBTextView mTitle;
    public GBTextView mSubtitle;
    public GBImageView mImage;

    /**
     * Inflates the visual layout into the inherited mContent container; each constructor ends with
     * the same call.
     */
    public WArticleListVisualCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_list_visual_cell, mContent, true);
    }

    @Override
    protected void findViews()
    {
        mTitle = (GBTextView)findViewById(R.id.cell_title);
        mSubtitle = (GBTextView)findViewById(R.id.cell_subtitle);
        mImage = (GBImageView)findViewById(R.id.cell_image);
    }

    public WArticleListVisualCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_list_visual_cell, mContent, true);
    }

    public WArticleListVisualCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_list_visual_cell, mContent, true);
    }


    @Override
    public void initUI(WidgetCommonBaseUIParameters params) {
        super.initUI(params);
        WArticleListVisualCellUIParameters p = (WArticleListVisualCellUIParameters)params;

        mTitle.setGBSettingsFont(p.mUneTitleFont);
        mSubtitle.setGBSettingsFont(p.mUneSubtitleFont);

        // Only RTL is handled; otherwise both gravities keep what the layout sets.
        if (p.mIsRtl)
        {
            mTitle.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }

        // Only ever shows the image; with mShowThumb false its visibility stays as the layout or
        // earlier calls left it.
        if (p.mShowThumb)
        {
            mImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initUnderNavbarMode()
    {
        // The default thumb size is read from the application resources on each call; true here is
        // the only difference from initStandardMode.
        int defaultThumbDimension = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_article_visual_size);
        setupUnderNavbar(mImage, defaultThumbDimension, true);
    }

    @Override
    public void initStandardMode()
    {
        int defaultThumbDimension = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_article_visual_size);
        setupUnderNavbar(mImage, defaultThumbDimension, false);

    }
    /**
     * Adds the two fonts initUI reads; unlike the card parameters, the base margins are kept as
     * super sets them.
     */
    public static class WArticleListVisualCellUIParameters extends WidgetCommonBaseUIParameters
    {
        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;

        @Override
        public WArticleListVisualCellUIParameters generateWidgetParameters(String p_containerID, String p_widgetID)
        {
            // super fills the base fields first, then both fonts are read for the same widget id,
            // and the object returns itself for chaining.
            super.generateWidgetParameters(p_containerID, p_widgetID);

            mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(p_widgetID);
            mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(p_widgetID);

            return this;
        }

    }
}
