/*
 * A navbar button made of an icon and a title inflated from a layout, both painted in one color,
 * with either part hidden when it is not given. The static factories build icon-only buttons in
 * the section's navbar button color, each from its own drawable and with an accessibility
 * description where one is passed. createTextButton builds a title-only button with a given text
 * size.
 */
package com.obvizo.v2.core.common.navbar.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.data.languages.Languages;

/**
 * Button of the navbar: an icon and/or a title, in the navbar's button color
 */
public class CommonNavbarButton extends LinearLayout {

    private ImageView mIcon;
    private TextView mTitle;

    public CommonNavbarButton(Context context) {
        super(context);
        init();
    }

    public CommonNavbarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonNavbarButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER_VERTICAL);
        // Inflated with this view as the attached parent, so the icon and title become this
        // layout's children; the lookups below must run after it.
        LayoutInflater.from(getContext()).inflate(R.layout.navbar_button, this, true);
        mIcon = (ImageView) findViewById(R.id.navbar_button_icon);
        mTitle = (TextView) findViewById(R.id.navbar_button_title);
    }

    public void initUI(String title, int color, Drawable icon) {
        if (icon != null) {
            // mutate gives this button its own drawable state, so the color filter does not tint
            // other drawables loaded from the same resource.
            Drawable coloredIcon = icon.mutate();
            // SRC_IN keeps the icon's shape and transparency and replaces its color with the given
            // one.
            coloredIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            mIcon.setImageDrawable(coloredIcon);
            mIcon.setVisibility(View.VISIBLE);
        } else {
            mIcon.setVisibility(View.GONE);
        }

        if (title != null) {
            mTitle.setText(title);
            mTitle.setTextColor(color);
            mTitle.setVisibility(View.VISIBLE);
        } else {
            mTitle.setVisibility(View.GONE);
        }
        // The title doubles as the content description. An icon-only button gets null here, and
        // the factories then set their own description.
        setContentDescription(title);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled button is drawn at half opacity, and enabling it again restores full opacity.
        setAlpha(enabled ? 1f : 0.5f);
    }

    /**
     * Passes a null title so that only the icon shows. The description set after initUI replaces
     * the null one that initUI set, and it stays null for buttons given none.
     */
    private static CommonNavbarButton createIconButton(Context context, String sectionId, int iconResId, String description) {
        CommonNavbarButton button = new CommonNavbarButton(context);
        button.initUI(null, NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId), ContextCompat.getDrawable(context, iconResId));
        button.setContentDescription(description);
        return button;
    }

    public static CommonNavbarButton createBackButton(Context context, String sectionId) {
        return createIconButton(context, sectionId, R.drawable.navbar_button_back, Languages.getAccessibilityNavbarBackButton());
    }

    public static CommonNavbarButton createCloseButton(Context context, String sectionId) {
        return createIconButton(context, sectionId, R.drawable.navbar_button_close, Languages.getAccessibilityNavbarBackButton());
    }

    public static CommonNavbarButton createMenuButton(Context context, String sectionId) {
        return createIconButton(context, sectionId, R.drawable.navbar_button_menu, Languages.getAccessibilityNavbarMenuButton());
    }

    public static CommonNavbarButton createPreviousButton(Context context, String sectionId) {
        return createIconButton(context, sectionId, R.drawable.navbar_button_previous, null);
    }

    public static CommonNavbarButton createNextButton(Context context, String sectionId) {
        return createIconButton(context, sectionId, R.drawable.navbar_button_next, null);
    }

    public static CommonNavbarButton createOkButton(Context context, String sectionId) {
        return createIconButton(context, sectionId, R.drawable.navbar_button_ok, null);
    }

    public static CommonNavbarButton createOverflowButton(Context context, String sectionId) {
        return createIconButton(context, sectionId, R.drawable.navbar_button_overflow, Languages.getAccessibilityNavbarMoreButton());
    }

    public static CommonNavbarButton createFilterButton(Context context, String sectionId) {
        return createIconButton(context, sectionId, R.drawable.navbar_button_filter, null);
    }

    public static CommonNavbarButton createSettingsButton(Context context, String sectionId) {
        return createIconButton(context, sectionId, R.drawable.navbar_button_settings, null);
    }

    public static CommonNavbarButton createShareButton(Context context, String sectionId) {
        return createIconButton(context, sectionId, R.drawable.navbar_button_share, Languages.getAccessibilityToolbarShareButton());
    }

    public static CommonNavbarButton createTextButton(Context context, String sectionId, String text, int textSizeInSp) {
        CommonNavbarButton button = new CommonNavbarButton(context);
        button.initUI(text, NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId), null);
        // The text size is set after initUI, which leaves the size alone. It is given in sp, so it
        // follows the user's font scale.
        button.mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeInSp);
        return button;
    }
}
