/*
 * A navbar action view for logging out that hides itself unless a user is logged in.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.v2.core.users.data.GBApiUserManager;

/**
 * Logout action of the navbar, shown only while a user is logged in
 */
public class GBToolbarLogoutView extends GBToolbarActionView {

    public GBToolbarLogoutView(Context context) {
        super(context);
    }

    public GBToolbarLogoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBToolbarLogoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initElementView(String sectionId, GBNavbarElement element) {
        super.initElementView(sectionId, element);
        // The login check runs each time the view is initialised, after the parent's setup, so it
        // has the last word on this view's visibility.
        setVisibility(GBApiUserManager.instance().isLoggedIn() ? VISIBLE : GONE);
    }
}
