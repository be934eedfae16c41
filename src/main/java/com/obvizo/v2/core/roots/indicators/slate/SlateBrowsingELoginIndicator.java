/*
 * Binds the slate login menu cell for any GBBaseBrowsingElementLogin element. Each refresh first
 * lays out the cell and then fills it. A horizontally centred header entry stacks the photo over
 * the title, and any other entry places them side by side, with photo size and title visibility
 * depending on whether a user is signed in. The content then shows either the signed-in user's
 * name and picture or the element's icon and title, and the title always takes the element's
 * color.
 */
package com.obvizo.v2.core.roots.indicators.slate;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.migrantes.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogin;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.slate.SlateBaseElementUIParams;
import com.obvizo.v2.core.roots.views.slate.SlateMenuELoginView;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;

public class SlateBrowsingELoginIndicator extends GBBaseBrowsingElementIndicator<SlateMenuELoginView, GBBaseBrowsingElementLogin, SlateBaseElementUIParams> {

    public SlateBrowsingELoginIndicator(GBBaseBrowsingElementLogin item) {
        super(item, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE);
    }

    @Override
    public SlateMenuELoginView getViewCell(Context context, ViewGroup parent) {
        return new SlateMenuELoginView(context);
    }

    @Override
    public void initCell(final GBRecyclerViewHolder<SlateMenuELoginView> viewHolder, SlateBaseElementUIParams uiParameters) {
        viewHolder.getView().initUI(uiParameters);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder<SlateMenuELoginView> viewHolder, GBBaseRecyclerAdapter adapter, SlateBaseElementUIParams uiParameters, int position, int lastposition) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, lastposition);
        // Layout login (horizontal vs vertical) & relative view size.
       if(uiParameters.horizontalAlignGravity== Gravity.CENTER_HORIZONTAL && getObjectData().getBrowsingElementLocation() == GBBaseBrowsingElementItem.BrowsingElementLocation.HEADER) {
            // In the centred header a signed-in user is shown by the photo alone, so the title is
            // hidden even though its text is still set below.
            if(GBApiUserManager.instance().isLoggedIn()) {
                viewHolder.getView().getViewTextTitle().setVisibility(View.GONE);
            } else {
                viewHolder.getView().getViewTextTitle().setVisibility(View.VISIBLE);
            }
            ImageView imageView = viewHolder.getView().getViewImagePhoto();
            // The view's existing layout params are changed and set back so the size takes effect;
            // width and height get one value, keeping the photo square.
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if(GBApiUserManager.instance().isLoggedIn()) {
                layoutParams.width = layoutParams.height = imageView.getResources().getDimensionPixelSize(R.dimen.browsing_slate_login_photo_bigger_size);
            } else {
                layoutParams.width = layoutParams.height = imageView.getResources().getDimensionPixelSize(R.dimen.browsing_slate_login_not_logged_photo_smaller_size);
            }
            imageView.setLayoutParams(layoutParams);
            viewHolder.getView().getViewContainer().setOrientation(LinearLayout.VERTICAL);
            // This cast requires the title's parent to be a LinearLayout, otherwise
            // ClassCastException is thrown.
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) viewHolder.getView().getViewTextTitle().getLayoutParams();
            linearLayoutParams.topMargin = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_slate_login_title_margin);
            // The left margin is reset because an earlier horizontal refresh of the same view may
            // have set one; without this, both margins could apply at once.
            linearLayoutParams.leftMargin = 0;
            viewHolder.getView().getViewTextTitle().setLayoutParams(linearLayoutParams);
        } else {
            // Outside the centred header the title is always visible, and both login states use
            // smaller photo sizes than the signed-in header size.
            viewHolder.getView().getViewTextTitle().setVisibility(View.VISIBLE);
            ImageView imageView = viewHolder.getView().getViewImagePhoto();
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if(GBApiUserManager.instance().isLoggedIn()) {
                layoutParams.width = layoutParams.height = imageView.getResources().getDimensionPixelSize(R.dimen.browsing_slate_login_photo_smaller_size);
            } else {
                layoutParams.width = layoutParams.height = imageView.getResources().getDimensionPixelSize(R.dimen.browsing_slate_login_not_logged_photo_smaller_size);
            }
            imageView.setLayoutParams(layoutParams);
            viewHolder.getView().getViewContainer().setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) viewHolder.getView().getViewTextTitle().getLayoutParams();
            linearLayoutParams.leftMargin = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_slate_login_title_margin);
            // This mirrors the vertical branch: clearing the top margin stops a value left by a
            // vertical layout from pushing the title down.
            linearLayoutParams.topMargin = 0;
            viewHolder.getView().getViewTextTitle().setLayoutParams(linearLayoutParams);
        }

        if(GBApiUserManager.instance().isLoggedIn()) {

            // User is logged in, we display the user's information
            viewHolder.getView().getViewTextTitle().setText(GBAppUser.instance().getDisplayName());
            // The placeholder bitmap from resources is passed to the loader together with the
            // profile picture URL.
            DataManager.instance().loadItemImage(GBAppUser.instance().getClassicUser().getProfilePictureUrl(), viewHolder.getView().getViewImagePhoto(), DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
        } else {

            // User is not logged in, we show the login information
            Bitmap icon;
            // A colored icon is shown as fetched; any other icon is fetched the same way and then
            // tinted with the element's color.
            if(getObjectData().getIcon().isColored()) {
                icon = DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl());
            } else {
                icon = DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl());
                icon = UiUtils.createColoredBitmap(icon, getObjectData().getColor());
            }
            viewHolder.getView().getViewImagePhoto().setImageBitmap(icon);
            viewHolder.getView().getViewTextTitle().setText(getObjectData().getTitle());
        }

        // Applied after both branches so the title color always matches the element.
        viewHolder.getView().getViewTextTitle().setTextColor(getObjectData().getColor());
    }

    @Override
    public SlateBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType currentBrowsingType) {
        SlateBaseElementUIParams params = new SlateBaseElementUIParams();
        // A new params object is built on each call from the browsing mode and the element's
        // location, such as HEADER.
        return params.generateParameters(currentBrowsingType, getObjectData().getBrowsingElementLocation());
    }
}
