/*
 * A RelativeLayout that shows a profile photo and a profile name, inflated from the same layout in
 * every constructor. initUI looks up the two views, sets the photo's radius and applies the title
 * font from the parameters. The getters return null until initUI has run.
 */
package com.obvizo.v2.core.roots.views.oldgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;

public class OldGridMenuELoginView extends RelativeLayout {

    private RoundedImageView viewImageProfile;
    private GBTextView viewTextProfileName;

    public OldGridMenuELoginView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.browsing_oldgrid_login_layout, this, true);
    }

    public OldGridMenuELoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.browsing_oldgrid_login_layout, this, true);
    }

    public OldGridMenuELoginView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.browsing_oldgrid_login_layout, this, true);
    }

    public void initUI(OldGridBaseElementUIParams  mUIParam) {
        LinearLayout viewContainer = findViewById(R.id.layout_browsing_element_container);

        viewImageProfile = findViewById(R.id.iv_browsing_element_user_photo);
        viewTextProfileName = findViewById(R.id.tv_browsing_element_user_name);
        // The radius is set once here, so callers that fetch the view through getViewImageProfile
        // only need to load an image into it.
        viewImageProfile.setImageRadius(1.0f);

        // Only mTitleFont is read from the parameters. mUIParam must therefore be non-null, and
        // any font it holds, null included, is passed on as is.
        viewTextProfileName.setGBSettingsFont(mUIParam.mTitleFont);

    }

    public RoundedImageView getViewImageProfile() {
        return viewImageProfile;
    }

    public GBTextView getViewTextProfileName() {
        return viewTextProfileName;
    }
}
