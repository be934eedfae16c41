/*
 * A single bottom tab bar item view: each constructor inflates the item layout into the view
 * itself, and initUI then looks up the background image, icon, title, right separator and bullet
 * counter so that callers can fill and style them through the getters.
 */
package com.obvizo.v2.core.roots.views.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.views.BulletCounterView;
import com.obvizo.v2.core.common.views.GBTextView;

public class TabBarBottomMenuItemView extends RelativeLayout
{
    // UI
    private ImageView viewImageBackground;
    private ImageView viewImageIcon;
    private GBTextView viewTextTitle;
    private FrameLayout viewRightSeparator;
    private BulletCounterView viewBulletCounter;

    ///////////////////////////////////////////////////////////////////////
    // CONSTRUCTORS
    ///////////////////////////////////////////////////////////////////////
    public TabBarBottomMenuItemView(final Context context)
    {
        super(context);
        // The layout is inflated with attachToRoot true, so its children belong to this view and
        // initUI can find them by id; the other two constructors repeat the same step.
        LayoutInflater.from(context).inflate(R.layout.browsing_tabbar_bottom_item_layout, TabBarBottomMenuItemView.this, true);
    }

    public TabBarBottomMenuItemView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.browsing_tabbar_bottom_item_layout, TabBarBottomMenuItemView.this, true);
    }

    public TabBarBottomMenuItemView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.browsing_tabbar_bottom_item_layout, TabBarBottomMenuItemView.this, true);
    }

    /**
     * Must be called after construction and before any getter is used, since the child views are
     * not looked up in the constructors.
     */
    public void initUI()
    {
        // Each getter below returns null until initUI has run; after that, every call returns the
        // same child view.
        viewImageIcon = (ImageView)findViewById(R.id.iv_browsing_element_icon);
        viewTextTitle = (GBTextView)findViewById(R.id.tv_browsing_element_title);
        viewImageBackground = (ImageView)findViewById(R.id.iv_browsing_element_bg);
        viewRightSeparator = (FrameLayout)findViewById(R.id.layout_right_separator);
        viewBulletCounter = (BulletCounterView)findViewById(R.id.view_bullet_counter);
    }

    ///////////////////////////////////////////////////////////////////////
    // GETTERS
    ///////////////////////////////////////////////////////////////////////
    public ImageView getViewImageBackground()
    {
        return viewImageBackground;
    }

    public ImageView getViewImageIcon()
    {
        return viewImageIcon;
    }

    public GBTextView getViewTextTitle()
    {
        return viewTextTitle;
    }

    public FrameLayout getViewRightSeparator()
    {
        return viewRightSeparator;
    }

    public BulletCounterView getViewBulletCounter()
    {
        return viewBulletCounter;
    }
}
