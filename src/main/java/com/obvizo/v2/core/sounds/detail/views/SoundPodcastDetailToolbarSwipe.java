/*
 * Builds the swipe-style toolbar of a sound detail section from settings. initUI reads the enabled
 * button indexes in order and maps each configured button type to a toolbar item type. It creates
 * one ToolbarSwipeItem per kept button, with its configured icon and the given listener. Each item
 * is added both to the inherited itemsList and to the items container view, in the same order.
 * Favorite buttons are dropped when the bookmark module is absent and unmanaged types are logged
 * and dropped, so there can be fewer items than enabled indexes.
 */
package com.obvizo.v2.core.sounds.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.ToolbarSwipeItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

public class SoundPodcastDetailToolbarSwipe extends AbstractToolbar {

	private static final String TAG = SoundPodcastDetailToolbarSwipe.class.getSimpleName();

	public SoundPodcastDetailToolbarSwipe(Context pContext, AttributeSet pAttrs, int pDefStyle) {
		super(pContext, pAttrs, pDefStyle);

		// Every constructor inflates the same layout, so the toolbar_items container that initUI
		// needs exists whichever constructor is used.
		LayoutInflater.from(pContext).inflate(R.layout.sound_podcast_detail_toolbar_swipe, this, true);
	}

	public SoundPodcastDetailToolbarSwipe(Context pContext, AttributeSet pAttrs) {
		super(pContext, pAttrs);

		LayoutInflater.from(pContext).inflate(R.layout.sound_podcast_detail_toolbar_swipe, this, true);
	}

	public SoundPodcastDetailToolbarSwipe(Context pContext) {
		super(pContext);

		LayoutInflater.from(pContext).inflate(R.layout.sound_podcast_detail_toolbar_swipe, this, true);
	}

	public void initUI(final Context pContext, String pSectionID, final CommonToolbarListener pListener) {

		ViewGroup toolbarItemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);

		// These values are button indexes in the section's settings, not positions; for example,
		// enabled [0, 2] reads buttons 0 and 2 for type and icon.
		List<Integer> toolbarButtonsList = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(pSectionID);
		for (int i = 0; i < toolbarButtonsList.size(); i++) {
			int buttonIndex = toolbarButtonsList.get(i);
			SettingsConstants.ToolbarButtonType buttonType = Settings.getGbsettingsSectionDetailToolbarButtonType(pSectionID, buttonIndex);
			CommonToolbarItem.ItemType itemType;
			switch (buttonType) {
				case FAVORITE:
					if (!Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
						// This continue skips to the next enabled button, so no item is created
						// for it.
						continue;
					}
					itemType = CommonToolbarItem.ItemType.FAVORITE;
					break;
				case SHARE:
					itemType = CommonToolbarItem.ItemType.SHARE;
					break;
				case PURCHASE:
					itemType = CommonToolbarItem.ItemType.PURCHASE;
					break;
				case COMMENT:
					itemType = CommonToolbarItem.ItemType.COMMENT;
					break;
				default:
					GBLog.w(TAG, "Toolbar button type not managed");
					// Unmanaged types are skipped after the warning, so one bad entry does not
					// stop the remaining buttons.
					continue;
			}
			ToolbarSwipeItem item = new ToolbarSwipeItem(pContext);
			Bitmap iconBitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionID, buttonIndex));
			item.initUI(pSectionID, pContext, iconBitmap, pListener, itemType);

			// Keeping itemsList and the container in step keeps the inherited item list in the
			// same order as the views on screen.
			itemsList.add(item);
			toolbarItemsContainer.addView(item);
		}
	}
}
