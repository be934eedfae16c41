/*
 * Binds the login element into the little swipe login view and picks its content from the user's
 * state at bind time. With a logged-in user the title shows the display name and the image loads
 * the profile picture with a placeholder; otherwise the title shows the element's title and the
 * image its icon tinted with the element color. The font and text color always come from the
 * element, never from the UI parameters. Because the state is read on each bind, a rebind such as
 * refreshStaticView shows a login or logout that happened since.
 */
package com.obvizo.v2.core.roots.indicators.little_swipe;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.migrantes.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingUtils;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogin;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeMenuELoginView;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;

public class LittleSwipeBrowsingELoginIndicator extends GBBaseBrowsingElementIndicator<LittleSwipeMenuELoginView, GBBaseBrowsingElementLogin, LittleSwipeBaseElementUIParams> {

    public LittleSwipeBrowsingELoginIndicator(GBBaseBrowsingElementLogin item) {
        super(item, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE);
    }

    @Override
    public LittleSwipeMenuELoginView getViewCell(Context context, ViewGroup parent) {
        return new LittleSwipeMenuELoginView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<LittleSwipeMenuELoginView> viewHolder, LittleSwipeBaseElementUIParams uiParameters) {
        // The view also receives the element's location, unlike the link and logo cells.
        viewHolder.getView().initUI(uiParameters, getObjectData().getBrowsingElementLocation());
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<LittleSwipeMenuELoginView> viewHolder, GBBaseRecyclerAdapter adapter, LittleSwipeBaseElementUIParams uiParameters, int position, int lastposition) {
        // Installs the click handler before the content is bound.
        super.refreshCell(viewHolder, adapter, uiParameters, position, lastposition);
        LittleSwipeMenuELoginView view = viewHolder.getView();

        view.getViewTextTitle().setGBSettingsFont(getObjectData().getTitleFont());
        if (GBApiUserManager.instance().isLoggedIn()) {
            view.getViewTextTitle().setText(GBAppUser.instance().getDisplayName());
            // The placeholder is a bitmap decoded from the app resources and passed along with the
            // picture address.
            DataManager.instance().loadItemImage(GBAppUser.instance().getClassicUser().getProfilePictureUrl(), view.getViewImageProfile(), DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
        } else {
            view.getViewTextTitle().setText(getObjectData().getTitle());
            view.getViewImageProfile().setImageBitmap(BrowsingUtils.getIconBitmap(getObjectData().getIcon(), getObjectData().getColor()));
        }
        // Set after both branches and after the font, so the element color is the title color
        // whether or not a user is logged in.
        view.getViewTextTitle().setTextColor(getObjectData().getColor());
    }

    @Override
    public LittleSwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingModeType) {
        return new LittleSwipeBaseElementUIParams().generateParameters(browsingModeType, getObjectData().getBrowsingElementLocation());
    }
}
