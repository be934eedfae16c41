/*
 * Bottom sheet cell for the profile entry. It first does the base binding and then replaces the
 * icon and title. When a user is logged in, it shows that user's picture and name. Otherwise it
 * restores the element's own icon and title. In both cases the icon is resized to the action sheet
 * icon dimension.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;

public class GBBottomSheetProfileCell extends GBBottomSheetCell {
    public GBBottomSheetProfileCell(Context context) {
        super(context);
    }

    public GBBottomSheetProfileCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBBottomSheetProfileCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateViews() {
        super.inflateViews();
    }


    @Override
    public void iniUI(GBNavbarElement element) {
        // The base binding runs first so the icon and title views are found and the element is
        // stored before refreshUI reads them.
        super.iniUI(element);
        refreshUI();
    }

    private void refreshUI() {
        // Guards against a layout that has no icon view.
        if (mIconImageView != null) {

            int size = getResources().getDimensionPixelSize(R.dimen.actionsheet_button_icon_size);

            if (GBApiUserManager.instance().isLoggedIn()) {
                // While logged in, the icon gets a white filter and a radius of 1.0f, and the
                // profile picture is loaded with the placeholder bitmap passed in.
                mIconImageView.setColorFilter(Color.WHITE);
                mIconImageView.setImageRadius(1.0f);

                DataManager.instance().loadItemImage(GBAppUser.instance().getClassicUser().getProfilePictureUrl(), mIconImageView, UiUtils.drawableToBitmap(getResources().getDrawable(R.drawable.userprofile_placeholder)));

                // Uses the classic user's display name when that user is valid, and otherwise the
                // customer's first name.
                if (GBAppUser.instance().isValidClassicUser())
                    mTitleTextView.setText(GBAppUser.instance().getClassicUser().getDisplayName());
                else
                    mTitleTextView.setText(GBAppUser.instance().getCustomer().getFirstName());
            } else {
                // setItemIcon resets the radius to 0 and reapplies the element's own icon and
                // tint.
                setItemIcon();
                mTitleTextView.setText(mNavbarElement.getTitle());
            }

            // The square size is applied in both branches, so logged-in and logged-out icons
            // match.
            ViewGroup.LayoutParams layoutParams = mIconImageView.getLayoutParams();
            layoutParams.width = size;
            layoutParams.height = size;
            mIconImageView.setLayoutParams(layoutParams);
        }
    }
}
