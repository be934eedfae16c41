/*
 * Holds the logo image of the little-swipe menu. The constructors inflate the layout. initUI binds
 * the logo ImageView and paints the whole view with the header background color from the UI
 * parameters, so getViewImageLogo returns null until initUI has run.
 */
package com.obvizo.v2.core.roots.views.little_swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.migrantes.R;

public class LittleSwipeMenuELogoView extends LinearLayout {

    private ImageView viewImageLogo;

    public LittleSwipeMenuELogoView(Context context) {
        super(context);
        // Inflate the view from a layout resource.
        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.browsing_little_swipe_logo_layout, this, true);
    }

    public LittleSwipeMenuELogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflate the view from a layout resource.
        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.browsing_little_swipe_logo_layout, this, true);
    }

    public LittleSwipeMenuELogoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflate the view from a layout resource.
        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.browsing_little_swipe_logo_layout, this, true);
    }

    public void initUI(LittleSwipeBaseElementUIParams uiParams) {
        viewImageLogo = (ImageView) this.findViewById(R.id.iv_browsing_element_image_logo);
        // Always uses the header color. Unlike the login row, no location is passed in to choose
        // between header and footer.
        setBackgroundColor(uiParams.mHeaderBackgroundcolor);
    }

    public ImageView getViewImageLogo() {
        return viewImageLogo;
    }


}
