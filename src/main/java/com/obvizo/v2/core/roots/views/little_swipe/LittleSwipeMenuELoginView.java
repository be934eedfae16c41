/*
 * Shows a profile image and a title in a little-swipe menu row. The constructors only inflate the
 * layout. initUI binds the container, image and title, sets the image radius, and picks a
 * background color based on where the row is placed. The getters therefore return null until
 * initUI has been called.
 */
package com.obvizo.v2.core.roots.views.little_swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

public class LittleSwipeMenuELoginView extends RelativeLayout {

    private RoundedImageView viewImageProfile;
    private GBTextView viewTextTitle;
    private LinearLayout viewRootContainer;

    public LittleSwipeMenuELoginView(Context context) {
        super(context);
        // Inflate the view from a layout resource.
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.browsing_little_swipe_login_layout, this, true);
    }

    public LittleSwipeMenuELoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflate the view from a layout resource.
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.browsing_little_swipe_login_layout, this, true);
    }

    public LittleSwipeMenuELoginView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflate the view from a layout resource.
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.browsing_little_swipe_login_layout, this, true);
    }

    public void initUI(LittleSwipeBaseElementUIParams uiParams, GBBaseBrowsingElementItem.BrowsingElementLocation location) {
        // Views are bound here rather than in the constructors, so every getter depends on initUI
        // having run first.
        viewRootContainer = (LinearLayout) this.findViewById(R.id.layout_browsing_element_container);
        viewImageProfile = (RoundedImageView) this.findViewById(R.id.iv_browsing_element_user_photo);
        viewTextTitle = (GBTextView) this.findViewById(R.id.tv_browsing_element_title);
        viewImageProfile.setImageRadius(1.f);

        // Only HEADER and FOOTER change the background. Any other location, such as ROOT, keeps
        // the background defined by the layout.
        if (location == GBBaseBrowsingElementItem.BrowsingElementLocation.HEADER) {
            setBackgroundColor(uiParams.mHeaderBackgroundcolor);
        }

        // A location matches at most one of the two checks, so at most one color is applied.
        if (location == GBBaseBrowsingElementItem.BrowsingElementLocation.FOOTER) {
            setBackgroundColor(uiParams.mFooterBackgroundcolor);
        }
    }

    public LinearLayout getViewRootContainer() {
        return viewRootContainer;
    }

    public RoundedImageView getViewImageProfile() {
        return viewImageProfile;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }
}
