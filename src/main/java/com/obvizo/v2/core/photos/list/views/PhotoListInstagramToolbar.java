/*
 * A toolbar over a photo list that inflates the up-toolbar layout into itself and fills its items
 * container with buttons chosen by the section's settings. initUI must run after construction,
 * because it looks up R.id.toolbar_items in the inflated layout. It adds each new item both to
 * that container and to the inherited itemsList. The show and hide methods fade the whole toolbar
 * with the view's property animator, and each cancels any running fade first, so a show and a hide
 * never run at once.
 */
package com.obvizo.v2.core.photos.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.UpToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class PhotoListInstagramToolbar extends AbstractToolbar {

    /**
     * Length of each fade in milliseconds, the unit ViewPropertyAnimator.setDuration expects.
     */
    private static final long ANIMATION_DURATION = 300;

    /**
     * All three constructors inflate the same layout with attachToRoot set to true, so its
     * children become direct children of this toolbar.
     */
    public PhotoListInstagramToolbar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public PhotoListInstagramToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public PhotoListInstagramToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public void initUI(String sectionId) {
        ViewGroup itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);
        // Only the button indexes that the settings mark as enabled are visited, in the order the
        // settings return them.
        for (int indexButton : Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId)) {
            CommonToolbarItem.ItemType itemType;
            switch (Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, indexButton)) {
                case FAVORITE:
                    // A favorite button is added only when the BOOKMARK module is present;
                    // otherwise this index is skipped.
                    if (!Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
                        continue;
                    }
                    itemType = CommonToolbarItem.ItemType.FAVORITE;
                    break;
                case SHARE:
                    itemType = CommonToolbarItem.ItemType.SHARE;
                    break;
                case COMMENT:
                    itemType = CommonToolbarItem.ItemType.COMMENT;
                    break;
                // Any other button type is skipped, so unknown types never create an item.
                default:
                    continue;
            }
            UpToolbarItem item = new UpToolbarItem(getContext());
            // The icon bitmap is looked up in the settings image store by the button's icon URL;
            // the third argument is passed as null.
            item.initUI(sectionId, DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, indexButton)), null, itemType);
            itemsList.add(item);
            itemsContainer.addView(item);
        }
    }

    public void startShowToolbarAnimation(boolean animate) {
        // Cancelling first stops a hide fade that may still be running, so it cannot keep lowering
        // alpha while this show runs.
        animate().cancel();
        setVisibility(VISIBLE);
        if (animate) {
            // Starting from alpha 0 makes the fade-in visible even when the toolbar was already
            // fully opaque.
            setAlpha(0f);
            animate().alpha(1f).setDuration(ANIMATION_DURATION).start();
        } else {
            // Without animation, alpha is forced to 1 in case a cancelled fade left the toolbar
            // partly transparent.
            setAlpha(1f);
        }
    }

    public void startHideToolbarAnimation(boolean animate) {
        animate().cancel();
        if (animate) {
            // INVISIBLE is set only in the end action, once alpha reaches 0, so the fade can be
            // seen. INVISIBLE, unlike GONE, keeps the toolbar's space in the layout.
            animate().alpha(0f).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    setVisibility(INVISIBLE);
                }
            }).start();
        } else {
            setVisibility(INVISIBLE);
        }
    }
}
