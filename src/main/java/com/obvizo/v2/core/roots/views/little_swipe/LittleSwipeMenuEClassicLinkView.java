/*
 * Shows one link row of the little-swipe menu, with an icon, title, background image, bottom
 * divider and bullet counter. Every constructor calls initLayout, so all public child fields are
 * bound as soon as the view exists. initUI styles the bullet counter from the shared UI
 * parameters, using a text size taken from resources. toggleBulletVisibility shows or hides that
 * counter and moves the icon to match: it is pushed down by a resource dimension when the bullet
 * shows and returned to a zero top margin when it hides.
 */
package com.obvizo.v2.core.roots.views.little_swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.views.BulletCounterView;
import com.obvizo.v2.core.common.views.GBTextView;

public class LittleSwipeMenuEClassicLinkView extends RelativeLayout {

    public ViewGroup viewInfosContainer;
    public ImageView viewImageIcon;
    public GBTextView viewTextTitle;
    public ImageView viewImageBackground;
    public View viewBottomDivider;
    public BulletCounterView viewBulletCounter;

    public LittleSwipeMenuEClassicLinkView(Context context) {
        super(context);
        initLayout();
    }

    public LittleSwipeMenuEClassicLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public LittleSwipeMenuEClassicLinkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    /**
     * Runs from every constructor. The lookups must come after the inflate call, because before it
     * the children do not exist and findViewById returns null.
     */
    protected void initLayout() {
        // Inflate the view from a layout resource.
        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.browsing_little_swipe_classic_link_layout, this, true);
        viewInfosContainer = (ViewGroup) this.findViewById(R.id.layout_browsing_element_container);
        viewImageIcon = (ImageView) this.findViewById(R.id.iv_browsing_element_icon);
        viewTextTitle = (GBTextView) this.findViewById(R.id.tv_browsing_element_title);
        viewImageBackground = (ImageView) this.findViewById(R.id.iv_browsing_element_bg);
        viewBottomDivider = this.findViewById(R.id.v_browsing_bottom_divider);
        viewBulletCounter = (BulletCounterView) this.findViewById(R.id.view_bullet_counter);
    }

    public void initUI(LittleSwipeBaseElementUIParams uiParams) {
        // getDimensionPixelSize rounds the dimension to whole pixels, so the counter receives its
        // text size in px.
        final int textSize = getResources().getDimensionPixelSize(R.dimen.browsing_default_bullet_textsize);
        viewBulletCounter.initUI(textSize, uiParams.bulletColor, uiParams.bulletBackgroundColor);
    }

    public ViewGroup getViewInfosContainer() {
        return viewInfosContainer;
    }

    public ImageView getViewImageIcon() {
        return viewImageIcon;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    public ImageView getViewImageBackground() {
        return viewImageBackground;
    }

    public View getViewBottomDivider() {
        return viewBottomDivider;
    }

    public void toggleBulletVisibility(boolean makeVisible) {
        if (makeVisible) {
            // LayoutParams here resolves to RelativeLayout.LayoutParams, so this cast assumes the
            // icon sits directly in a RelativeLayout in the inflated layout.
            RelativeLayout.LayoutParams params = (LayoutParams) viewImageIcon.getLayoutParams();
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.browsing_default_bullet_halfsize);
            viewImageIcon.setLayoutParams(params);
            viewBulletCounter.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout.LayoutParams paramsIcon = (LayoutParams) viewImageIcon.getLayoutParams();
            // Resetting the margin to 0 undoes the offset from the visible branch, so the two
            // branches can alternate in any order without the offset adding up.
            paramsIcon.topMargin = 0;
            viewImageIcon.setLayoutParams(paramsIcon);
            // GONE rather than INVISIBLE, so the hidden counter takes no space in the layout.
            viewBulletCounter.setVisibility(View.GONE);
        }
    }
}
