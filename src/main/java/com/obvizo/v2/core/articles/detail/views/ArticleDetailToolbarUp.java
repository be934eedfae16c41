/*
 * A detail toolbar that inflates its layout into itself in each constructor. initUI adds one
 * UpToolbarItem for each enabled section button of type comment, favorite or share, in the order
 * Settings lists them. Each item is added to the inherited itemsList and to the toolbar_items
 * container. Unlike the classic detail toolbar, it adds no font size buttons.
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
import com.obvizo.v2.core.common.views.toolbars.UpToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

public class ArticleDetailToolbarUp extends AbstractToolbar {

	public ArticleDetailToolbarUp(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	public ArticleDetailToolbarUp(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	public ArticleDetailToolbarUp(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	/**
	 * Calling initUI again appends a second copy of every button.
	 */
	public void initUI(Context context, String sectionId, CommonToolbarListener listener) {
		ViewGroup itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);

		List<Integer> idsButton = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);
		for (int indexButton : idsButton) {
			CommonToolbarItem.ItemType itemType;
			switch (Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, indexButton)) {
				case COMMENT:
					itemType = CommonToolbarItem.ItemType.COMMENT;
					break;
				case FAVORITE:
					// Without the bookmark module, a configured favorite button is left out
					// entirely.
					if (!Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
						continue;
					}
					itemType = CommonToolbarItem.ItemType.FAVORITE;
					break;
				case SHARE:
					itemType = CommonToolbarItem.ItemType.SHARE;
					break;
				default:
					// Unknown or other button types are skipped before any icon is loaded.
					continue;
			}
			Bitmap icon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, indexButton));
			UpToolbarItem item = new UpToolbarItem(context);
			// The item is configured before it joins itemsList and the container. Unlike the
			// classic item, this initUI takes no Context.
			item.initUI(sectionId, icon, listener, itemType);
			itemsList.add(item);
			itemsContainer.addView(item);
		}
	}
}
