/*
 * Inflates the swipe menu's login layout into itself and, once initUI has looked up its children,
 * exposes the container, the profile picture and the two name labels through getters. The
 * right-hand label starts as the displayed one, and callers can switch it with
 * setViewTextProfileNameDisplayed.
 */
package com.obvizo.v2.core.roots.views.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;

/**
 * The login element of the swipe menu: the profile picture with the name under it or on its right
 */
public class SwipeMenuELoginView extends RelativeLayout {

    private LinearLayout viewRootContainer;
    private RoundedImageView viewImageProfile;
    private GBTextView viewTextProfileNameBottom;
    private GBTextView viewTextProfileNameRight;
    private GBTextView viewTextProfileNameDisplayed;

    /**
     * Each constructor inflates the layout with attachToRoot true, so its views become children of
     * this RelativeLayout and can be found by id in initUI.
     */
    public SwipeMenuELoginView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.browsing_swipe_login_layout, this, true);
    }

    public SwipeMenuELoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.browsing_swipe_login_layout, this, true);
    }

    public SwipeMenuELoginView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.browsing_swipe_login_layout, this, true);
    }

    /**
     * Must run before any getter, since until then every view field is null. Both name labels get
     * the same title font, so switching the displayed label keeps the text style.
     */
    public void initUI(SwipeBaseElementUIParams uiParams) {
        viewRootContainer = (LinearLayout) findViewById(R.id.layout_browsing_element_container);
        viewImageProfile = (RoundedImageView) findViewById(R.id.iv_browsing_element_user_photo);
        viewTextProfileNameBottom = (GBTextView) findViewById(R.id.tv_browsing_element_bottom_title);
        viewTextProfileNameRight = (GBTextView) findViewById(R.id.tv_browsing_element_right_title);
        // The right-hand label is the displayed name until setViewTextProfileNameDisplayed picks
        // another.
        viewTextProfileNameDisplayed = viewTextProfileNameRight;

        viewTextProfileNameBottom.setGBSettingsFont(uiParams.mOverridableTitleFont);
        viewTextProfileNameRight.setGBSettingsFont(uiParams.mOverridableTitleFont);
    }

    public LinearLayout getViewRootContainer() {
        return viewRootContainer;
    }

    public RoundedImageView getViewImageProfile() {
        return viewImageProfile;
    }

    public GBTextView getViewTextProfileNameBottom() {
        return viewTextProfileNameBottom;
    }

    public GBTextView getViewTextProfileNameRight() {
        return viewTextProfileNameRight;
    }

    public GBTextView getViewTextProfileNameDisplayed() {
        return viewTextProfileNameDisplayed;
    }

    /**
     * Only swaps the reference; it changes no visibility or text.
     */
    public void setViewTextProfileNameDisplayed(GBTextView viewTextProfileNameDisplayed) {
        this.viewTextProfileNameDisplayed = viewTextProfileNameDisplayed;
    }
}
