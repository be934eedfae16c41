/*
 * A single row of the fullscreen tab bar menu. Unlike the bottom bar item view, each constructor
 * both inflates the row layout and looks up its child views, so the getters work right after
 * construction. initUI then applies the padding, divider drawable and bullet counter style from
 * the given tab bar parameters, and the getters expose the container, icon, title and bullet for
 * callers to fill; the divider is styled only here and has no getter.
 */
package com.obvizo.v2.core.roots.views.tabbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.BulletCounterView;
import com.obvizo.v2.core.common.views.GBTextView;

public class TabBarFullscreenElementView extends RelativeLayout
{
    // UI
    private LinearLayout viewInfosContainer;
    private ImageView viewImageIcon;
    private GBTextView viewTextTitle;
    private ImageView viewDivider;
    private BulletCounterView viewBulletCounter;


    ///////////////////////////////////////////////////////////////////////
    // CONSTRUCTORS
    ///////////////////////////////////////////////////////////////////////
    public TabBarFullscreenElementView(Context context)
    {
        super(context);
        inflateUI();
    }

    public TabBarFullscreenElementView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        inflateUI();
    }

    public TabBarFullscreenElementView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        inflateUI();
    }

    /**
     * Shared by all three constructors, so the child fields are set before any other method can
     * run.
     */
    private void inflateUI(){
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_tabbar_fullscreen_classic_link_layout, TabBarFullscreenElementView.this, true);
        // UI
        viewInfosContainer = (LinearLayout) findViewById(R.id.layout_browsing_element_container);
        viewImageIcon = (ImageView) findViewById(R.id.iv_browsing_element_icon);
        viewTextTitle = (GBTextView) findViewById(R.id.tv_browsing_element_title);
        viewDivider = (ImageView) findViewById(R.id.iv_divider);
        viewBulletCounter = (BulletCounterView) findViewById(R.id.view_bullet_counter);
    }

    ///////////////////////////////////////////////////////////////////////
    // INIT UI
    ///////////////////////////////////////////////////////////////////////
    public void initUI(TabBarBaseElementUIParams uIParams)
    {
        // Horizontal padding uses the default element padding, while top and bottom padding use a
        // dimension specific to the tab bar's other menu.
        int padding= getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
        int paddingTopBottom= getResources().getDimensionPixelSize(R.dimen.browsing_tabbar_othermenu_element_top_bottom_padding);
        viewInfosContainer.setPadding(padding, paddingTopBottom, padding, paddingTopBottom);


        // Separators
        Drawable drawableDivider = UiUtils.getListSeparator(getContext(), uIParams.otherSeparatorType, uIParams.otherSeparatorColor);
        viewDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        viewDivider.setImageDrawable(drawableDivider);

         //Bullet
        int bulletSize = getResources().getDimensionPixelSize(R.dimen.browsing_default_bullet_textsize);
        // The bullet's text size comes from a shared dimension, and its text and background
        // colours come from the parameters.
        viewBulletCounter.initUI(bulletSize, uIParams.bulletColor, uIParams.bulletBackgroundColor);
    }

    ///////////////////////////////////////////////////////////////////////
    // GETTERS
    ///////////////////////////////////////////////////////////////////////
    public LinearLayout getViewInfosContainer()
    {
        return viewInfosContainer;
    }

    public ImageView getViewImageIcon()
    {
        return viewImageIcon;
    }

    public GBTextView getViewTextTitle()
    {
        return viewTextTitle;
    }

    public BulletCounterView getViewBulletCounter()
    {
        return viewBulletCounter;
    }
}
