/*
 * Binds a swipe-menu login element to its cell, showing either the signed-in user's picture and
 * display name or the element's own icon and title. refreshCell first derives padding, gravity,
 * background color and profile icon size from the element's location and the login state. It then
 * chooses which of two name text views to show and fills in image, text size, text and text color
 * according to whether a user is logged in. The chosen name view is stored on the cell, so the
 * later text calls go to it.
 */
package com.obvizo.v2.core.roots.indicators.swipe;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.migrantes.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementLogin;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.swipe.SwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.swipe.SwipeMenuELoginView;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;

public class SwipeBrowsingELoginIndicator extends GBBaseBrowsingElementIndicator<SwipeMenuELoginView, SwipeBrowsingElementLogin, SwipeBaseElementUIParams> {

    public SwipeBrowsingELoginIndicator(SwipeBrowsingElementLogin browsingElem) {
        super(browsingElem, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE);
    }

    @Override
    public SwipeMenuELoginView getViewCell(Context ctx, ViewGroup parent) {
        return new SwipeMenuELoginView(ctx);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<SwipeMenuELoginView> viewHolder, SwipeBaseElementUIParams uiParams) {
        viewHolder.getView().initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SwipeMenuELoginView> viewHolder, GBBaseRecyclerAdapter adapter, SwipeBaseElementUIParams uiParams, int indexInList, int listSize) {
        super.refreshCell(viewHolder, adapter, uiParams, indexInList, listSize);

        // Defaults: no left margin, login padding, the logged-in icon size and centered gravity.
        int leftRightPadding = 0;
        int topBottomPadding = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_top_bottom_padding);

        int profileIconSize = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_logged_icon_size);
        int gravity = Gravity.CENTER_HORIZONTAL;


        switch (getObjectData().getBrowsingElementLocation()) {
            case FOOTER:
                //Margins
                leftRightPadding = uiParams.mFooterMarginLeft;

                //BG color
                viewHolder.getView().setBackgroundColor(uiParams.mFooterBackgroundcolor);

                //Gravity
                gravity = uiParams.mFooterHorizontalAlignGravity;

                //Profile size
                if (GBApiUserManager.instance().isLoggedIn()) {
                    // The footer icon size differs between the logged-in and logged-out states.
                    profileIconSize = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_footer_logged_icon_size);
                } else {
                    profileIconSize = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_footer_notlogged_icon_size);
                }

                break;

            // Header cells use their own top/bottom padding dimension and, unlike the footer, the
            // general logged-in and not-logged-in icon sizes.
            case HEADER:
                //Margins
                leftRightPadding = uiParams.mHeaderMarginLeft;

                //BG color
                viewHolder.getView().setBackgroundColor(uiParams.mHeaderBackgroundcolor);

                //Gravity
                gravity = uiParams.mHeaderHorizontalAlignGravity;

                //TOp/Bottom Padding
                topBottomPadding = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_header_login_top_bottom_padding);

                //Profile size
                if (GBApiUserManager.instance().isLoggedIn()) {
                    profileIconSize = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_logged_icon_size);
                } else {
                    profileIconSize = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_notlogged_icon_size);
                }

                break;

            // A body element keeps the defaults above, so it is centered with equal padding on all
            // sides and gets no background color here.
            case BODY:
                //No helper for body
                break;
        }

        //Set margins if it is left aligned
        if (gravity == Gravity.LEFT) {
            // Only an exact Gravity.LEFT gets the location's left margin; any other value,
            // including START, gets equal padding. E.g. a left-aligned footer gets the footer
            // margin on the left and the login padding on the other sides.
            viewHolder.getView().setPadding(leftRightPadding, topBottomPadding, topBottomPadding, topBottomPadding);
        }
        //Set padding on top bottom
        else {
            viewHolder.getView().setPadding(topBottomPadding, topBottomPadding, topBottomPadding, topBottomPadding);
        }

        // Only a centered header puts the name under the picture; every other case, including a
        // centered footer, puts it to the right.
        if (gravity == Gravity.CENTER_HORIZONTAL && getObjectData().getBrowsingElementLocation() == GBBaseBrowsingElementItem.BrowsingElementLocation.HEADER) {
            //Two display modes, center header, we display the profile name at the bottom of the image, else we display it on the right of the profile icon
            viewHolder.getView().getViewTextProfileNameBottom().setVisibility(View.VISIBLE);
            viewHolder.getView().getViewTextProfileNameRight().setVisibility(View.GONE);

            // The chosen view is stored so the text size, text and color calls below reach the
            // visible name view.
            viewHolder.getView().setViewTextProfileNameDisplayed(viewHolder.getView().getViewTextProfileNameBottom());
        } else {
            viewHolder.getView().getViewTextProfileNameBottom().setVisibility(View.GONE);
            viewHolder.getView().getViewTextProfileNameRight().setVisibility(View.VISIBLE);

            viewHolder.getView().setViewTextProfileNameDisplayed(viewHolder.getView().getViewTextProfileNameRight());
        }

        viewHolder.getView().getViewRootContainer().setGravity(gravity | Gravity.CENTER_VERTICAL);
        // The radius is reset to 0 on each refresh and set to 1 only for a logged-in picture or a
        // colored icon, so a rebound cell does not keep the previous state's rounding.
        viewHolder.getView().getViewImageProfile().setImageRadius(0);

        ViewGroup.LayoutParams params = viewHolder.getView().getViewImageProfile().getLayoutParams();
        // Logged in: the icon is sized for the location, with the logged-in text size and the
        // user's display name, and the profile picture is loaded from its URL with a placeholder
        // bitmap.
        if (GBApiUserManager.instance().isLoggedIn()) {

            //Profile icon size
            params.height = profileIconSize;
            params.width = profileIconSize;
            viewHolder.getView().getViewImageProfile().setLayoutParams(params);

            //Text size
            viewHolder.getView().getViewTextProfileNameDisplayed().setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_logged_text_size));

            //Text
            viewHolder.getView().getViewTextProfileNameDisplayed().setText(GBAppUser.instance().getDisplayName());

            //Profile icon
            DataManager.instance().loadItemImage(GBAppUser.instance().getClassicUser().getProfilePictureUrl(), viewHolder.getView().getViewImageProfile(), DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
            // The logged-in picture always gets radius 1, the same value the colored-icon branch
            // uses to make the image a circle.
            viewHolder.getView().getViewImageProfile().setImageRadius(1);

        } else { //WHEN USER IS NOT LOGGED IN

            //Profile icon size
            params.height = profileIconSize;
            params.width = profileIconSize;
            viewHolder.getView().getViewImageProfile().setLayoutParams(params);

            //Text size
            viewHolder.getView().getViewTextProfileNameDisplayed().setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_notlogged_text_size));

            //Icon
            Bitmap image = DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl());

            // The settings icon is recolored with the element color only when it is not already
            // colored; colored icons keep their pixels and are rounded instead. That same element
            // color also becomes the name's text color at the end, in both states.
            if (getObjectData().getIcon().isColored() == false) {
                image = UiUtils.createColoredBitmap(image, getObjectData().getColor());
            } else {
                //make the imageview a circle since icon is colored
                viewHolder.getView().getViewImageProfile().setImageRadius(1);
            }

            //Profile icon
            viewHolder.getView().getViewImageProfile().setImageBitmap(image);

            //Text
            viewHolder.getView().getViewTextProfileNameDisplayed().setText(getObjectData().getTitle());
        }

        //Text color
        viewHolder.getView().getViewTextProfileNameDisplayed().setTextColor(getObjectData().getColor());
    }

    @Override
    public SwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingModeType) {
        // Parameters are rebuilt on each call for the given mode and this element's location.
        return new SwipeBaseElementUIParams().generateParameters(browsingModeType, getObjectData().getBrowsingElementLocation());
    }

}
