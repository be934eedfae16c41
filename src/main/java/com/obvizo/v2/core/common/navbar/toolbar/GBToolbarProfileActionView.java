/*
 * Toolbar button for the profile entry. After the base setup, it shows the logged-in user's
 * profile picture, rounded and white-filtered, or falls back to the element's icon when nobody is
 * logged in.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;

public class GBToolbarProfileActionView extends GBToolbarActionView {
    public GBToolbarProfileActionView(Context context) {
        super(context);
    }

    public GBToolbarProfileActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBToolbarProfileActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateUI() {
        super.inflateUI();
    }

    @Override
    public void initElementView(String sectionId, GBNavbarElement element) {
        // The base runs first, so mElement is stored and clickability is decided before refreshUI
        // reads the element.
        super.initElementView(sectionId, element);
        refreshUI();
    }

    private void refreshUI ()
    {
        // Guards against a layout without an icon view.
        if (mImageView != null)
        {
            if (GBApiUserManager.instance().isLoggedIn()) {
                mImageView.setColorFilter(Color.WHITE);
                // A radius of 1.0f replaces the 0 that the base set, and the picture loads with
                // the placeholder bitmap.
                mImageView.setImageRadius(1.0f);
                DataManager.instance().loadItemImage(GBAppUser.instance().getClassicUser().getProfilePictureUrl(), mImageView, UiUtils.drawableToBitmap(getResources().getDrawable(R.drawable.userprofile_placeholder)));
            } else
                setElementIcon();
        }
    }
}
