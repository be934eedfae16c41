/*
 * A RelativeLayout that holds a logo image and a logo title, inflated in each constructor. initUI
 * binds both views and, on short screens, caps the image's height. The getters return null before
 * initUI runs.
 */
package com.obvizo.v2.core.roots.views.oldgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.roots.BrowsingSettings;

public class OldGridMenuELogoView extends RelativeLayout {
    private GBTextView viewTextLogo;
    private ImageView viewImageLogo;

    public OldGridMenuELogoView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_oldgrid_logo_layout, this, true);
    }

    public OldGridMenuELogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_oldgrid_logo_layout, this, true);
    }

    public OldGridMenuELogoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_oldgrid_logo_layout, this, true);
    }

    public void initUI(OldGridBaseElementUIParams uiParams) {

        viewImageLogo = findViewById(R.id.iv_browsing_element_image_logo);
        viewTextLogo = findViewById(R.id.tv_browsing_element_logo_title);


        // The cap applies only when the old-grid icon count is not 4 and the screen height is
        // below the threshold dimension. For example, a count of 6 on a screen shorter than the
        // threshold gets the cap, while a count of 4 never does, whatever the height.
        // OldGridRootMenuView.initUI uses the same test for the header margin, so both adjustments
        // happen together.
        if (BrowsingSettings.getGBSettingsRootBrowsingNbicons(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID) != 4 && UiUtils.getScreenHeight(getContext()) < getResources().getDimensionPixelSize(R.dimen.browsing_old_grid_small_config_thresold)) {
            // An ImageView's maximum height takes effect only when adjustViewBounds is enabled on
            // it. getDimensionPixelOffset truncates the dimension rather than rounding it.
            viewImageLogo.setMaxHeight(getResources().getDimensionPixelOffset(R.dimen.browsing_old_grid_logo_height_small_config));
        }

    }

    public GBTextView getViewTextLogo() {
        return viewTextLogo;
    }

    public ImageView getViewImageLogo() {
        return viewImageLogo;
    }
}
