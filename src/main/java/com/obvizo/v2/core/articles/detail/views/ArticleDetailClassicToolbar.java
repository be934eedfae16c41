/*
 * A detail toolbar that inflates its layout into itself in every constructor, so initUI can find
 * the toolbar_items container however the view was created. initUI adds one ClassicToolbarItem for
 * each enabled section button of type comment, favorite or share, in settings order. It then
 * always adds two font size buttons at the end. Each item goes into both the inherited itemsList
 * and the container, in the same order.
 */
package com.obvizo.v2.core.articles.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.ClassicToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

public class ArticleDetailClassicToolbar extends AbstractToolbar {

	public ArticleDetailClassicToolbar(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.article_detail_classic_toolbar, this, true);
	}

	public ArticleDetailClassicToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.article_detail_classic_toolbar, this, true);
	}

	public ArticleDetailClassicToolbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.article_detail_classic_toolbar, this, true);
	}

	public void initUI(Context context, String sectionId, CommonToolbarListener listener) {
		// initUI only appends, so calling it a second time adds every button again.
		ViewGroup itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);

		// The loop follows the order Settings returns the indexes in, and the toolbar keeps that
		// order.
		List<Integer> idsButton = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);
		for (int indexButton : idsButton) {
			CommonToolbarItem.ItemType itemType;
			switch (Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, indexButton)) {
				case COMMENT:
					itemType = CommonToolbarItem.ItemType.COMMENT;
					break;
				case FAVORITE:
					// A favorite button is dropped when the bookmark module is absent, so a
					// configured button may not appear.
					if (!Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
						continue;
					}
					itemType = CommonToolbarItem.ItemType.FAVORITE;
					break;
				case SHARE:
					itemType = CommonToolbarItem.ItemType.SHARE;
					break;
				default:
					// Any other button type is skipped: no item is created and no icon is loaded.
					continue;
			}
			// The icon is looked up through DataManager using the image URL configured for this
			// button index.
			Bitmap icon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, indexButton));
			addItem(context, itemsContainer, sectionId, icon, listener, itemType);
		}
		// The font minus and plus buttons come from bundled drawables and are added after all
		// settings-driven buttons, whatever the section configures.
		addItem(context, itemsContainer, sectionId, DataManager.instance().getBitmapFromResources(R.drawable.toolbar_font_minus), listener, CommonToolbarItem.ItemType.FONT_MINUS);
		addItem(context, itemsContainer, sectionId, DataManager.instance().getBitmapFromResources(R.drawable.toolbar_font_plus), listener, CommonToolbarItem.ItemType.FONT_PLUS);
	}

	/**
	 * Used by both the settings-driven buttons and the fixed ones. Adding to itemsList and then to
	 * the container keeps the list and the views in the same order.
	 */
	private void addItem(Context context, ViewGroup itemsContainer, String sectionId, Bitmap icon, CommonToolbarListener listener, CommonToolbarItem.ItemType itemType) {
		ClassicToolbarItem item = new ClassicToolbarItem(context);
		item.initUI(sectionId, context, icon, listener, itemType);
		itemsList.add(item);
		itemsContainer.addView(item);
	}
}
