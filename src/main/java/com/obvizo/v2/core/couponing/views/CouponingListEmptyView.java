/*
 * Shows a placeholder panel with a title, subtitle and icon for a coupon list that has nothing to
 * display. Each constructor inflates the same layout into this FrameLayout and caches its child
 * views. Callers then style the panel with setupUI and fill its texts with the two setters.
 */
package com.obvizo.v2.core.couponing.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

/**
 * This layout is used as a view in an adapterview when the datas can't be displayed
 * (either invalid IDs or no data).
 */
public class CouponingListEmptyView extends FrameLayout {

    private GBTextView viewTVTitle;
    private GBTextView viewTVSubtitle;
    private ImageView viewIVIcon;

    private ViewGroup viewBackground;

    public CouponingListEmptyView(Context context) {
        super(context);
        initUI(context);
    }

    public CouponingListEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public CouponingListEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI(context);
    }

    private void initUI(Context context){
        // Attached directly to this view, so the layout's root becomes its child and the
        // findViewById calls below search it.
        LayoutInflater.from(context).inflate(R.layout.couponing_list_empty_layout, this, true);
        viewBackground = (ViewGroup) findViewById(R.id.frameCouponingListEmptyBackground);
        viewTVTitle = ((GBTextView)findViewById(R.id.tvCouponingListEmptyTitle));
        viewTVSubtitle = ((GBTextView)findViewById(R.id.tvCouponingListEmptySubtitle));
        viewIVIcon = (ImageView) findViewById(R.id.ivCouponingListEmptyIcon);
    }

    public void setupUI(GBSettingsFont titleFont, GBSettingsFont subtitleFont, Integer tintIcon, int bgColor){

        viewBackground.setBackgroundColor(bgColor);

        if (titleFont != null) {
            // setSize(0) changes the font object passed in, so a caller sharing that instance sees
            // the new size too. A null font skips this and goes straight to setGBSettingsFont.
            titleFont.setSize(0);
        }

        viewTVTitle.setGBSettingsFont(titleFont);

        if (subtitleFont != null) {
            subtitleFont.setSize(0);
        }

        viewTVSubtitle.setGBSettingsFont(subtitleFont);

        if(tintIcon != null){
            // A null tint leaves the icon's current colour untouched. Otherwise the colour is
            // multiplied over the icon's pixels.
            viewIVIcon.setColorFilter(tintIcon, PorterDuff.Mode.MULTIPLY);
        }
    }

    public void setTitleText(String text) {
        // Null is ignored and the previous title is kept.
        if (text != null){
            viewTVTitle.setText(text);
        }
    }

    public void setSubtTitleText(String subtitle) {
        // Null is ignored and the previous subtitle is kept.
        if (subtitle != null) {
            viewTVSubtitle.setText(subtitle);
        }
    }
}
