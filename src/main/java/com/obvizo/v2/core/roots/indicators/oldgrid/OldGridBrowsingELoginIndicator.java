/*
 * Binds the old-grid login menu cell. Each cell gets a new OldGridMenuELoginView, initialised from
 * the UI parameters, and each refresh shows either the signed-in user or the element's own login
 * entry. The login state is read at refresh time, so a cell reflects a sign-in or sign-out only
 * once it is refreshed again.
 */
package com.obvizo.v2.core.roots.indicators.oldgrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.obvizo.migrantes.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.oldgrid.OldGridBrowsingElementLogin;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridBaseElementUIParams;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridMenuELoginView;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;

public class OldGridBrowsingELoginIndicator extends GBBaseBrowsingElementIndicator<OldGridMenuELoginView, OldGridBrowsingElementLogin, OldGridBaseElementUIParams> {

    public OldGridBrowsingELoginIndicator(OldGridBrowsingElementLogin item) {
        // The mode passed to the base class ties this indicator to the old-grid browsing mode.
        super(item, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID);
    }

    @Override
    public OldGridMenuELoginView getViewCell(Context context, ViewGroup parent) {
        return new OldGridMenuELoginView(context);
    }

    @Override
    public void initCell(final GBRecyclerViewHolder<OldGridMenuELoginView> viewHolder, OldGridBaseElementUIParams uiParameters) {
        viewHolder.getView().initUI(uiParameters);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder<OldGridMenuELoginView> viewHolder, GBBaseRecyclerAdapter adapter, OldGridBaseElementUIParams uiParameters, int position, int lastposition) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, lastposition);
        // Signed in: the name comes from the app user, and the picture is loaded from the classic
        // user's profile URL with a placeholder bitmap from resources passed along to the loader.
        if(GBApiUserManager.instance().isLoggedIn()) {
            viewHolder.getView().getViewTextProfileName().setText(GBAppUser.instance().getDisplayName());
            DataManager.instance().loadItemImage(GBAppUser.instance().getClassicUser().getProfilePictureUrl(), viewHolder.getView().getViewImageProfile(), DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
        } else {
            Bitmap icon;
            // Signed out: both branches fetch the same settings bitmap. A colored icon is shown as
            // fetched, while any other icon is tinted with the element's color through
            // UiUtils.createColoredBitmap.
            if(((OldGridBrowsingElementLogin)getObjectData()).getIcon().isColored()) {
                icon = DataManager.instance().getSettingsBitmap(((OldGridBrowsingElementLogin)getObjectData()).getIcon().getImageUrl());
            } else {
                icon = DataManager.instance().getSettingsBitmap(((OldGridBrowsingElementLogin)getObjectData()).getIcon().getImageUrl());
                icon = UiUtils.createColoredBitmap(icon, ((OldGridBrowsingElementLogin)getObjectData()).getColor());
            }
            viewHolder.getView().getViewImageProfile().setImageBitmap(icon);
            viewHolder.getView().getViewTextProfileName().setText(((OldGridBrowsingElementLogin)getObjectData()).getTitle());
        }

        // Set after either branch, so the user name or the element title always ends up in the
        // element's color.
        viewHolder.getView().getViewTextProfileName().setTextColor(getObjectData().getColor());
    }

    @Override
    public OldGridBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType currentBrowsingType) {
        // A new params object is built on every call from the browsing mode and the element's
        // location, so no parameters are shared between calls.
        OldGridBaseElementUIParams params = new OldGridBaseElementUIParams();
        return params.generateParameters(currentBrowsingType, getObjectData().getBrowsingElementLocation());
    }
}
