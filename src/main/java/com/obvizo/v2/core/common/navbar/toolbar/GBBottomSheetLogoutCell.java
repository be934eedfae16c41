/*
 * An action sheet cell for logging out that hides itself unless a user is logged in.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.v2.core.users.data.GBApiUserManager;

/**
 * Logout cell of the navbar's action sheet, shown only while a user is logged in
 */
public class GBBottomSheetLogoutCell extends GBBottomSheetCell {

    public GBBottomSheetLogoutCell(Context context) {
        super(context);
    }

    public GBBottomSheetLogoutCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBBottomSheetLogoutCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void iniUI(GBNavbarElement element) {
        super.iniUI(element);
        // The login check runs each time the cell is initialised, after the parent's setup, so it
        // has the last word on this cell's visibility.
        setVisibility(GBApiUserManager.instance().isLoggedIn() ? VISIBLE : GONE);
    }
}
