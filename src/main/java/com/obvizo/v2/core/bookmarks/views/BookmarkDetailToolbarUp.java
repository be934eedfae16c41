/*
 * A toolbar view for the bookmark detail screen. It inflates the article detail "up" layout and
 * rebuilds its buttons from the section settings on each refreshButtonsState call. initUI must run
 * first, because it stores the context and listener that every added UpToolbarItem is built with.
 * The favorite state is kept locally so that a rebuild can reapply it to the newly created items
 * through the base class.
 */
package com.obvizo.v2.core.bookmarks.views;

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

import java.util.List;

public class BookmarkDetailToolbarUp extends AbstractToolbar {

	private Context mContext;
	private CommonToolbarListener mListener;
	/**
	 * Mirrors the last value given to setFavoriteSelected, so the state survives the button
	 * rebuild in refreshButtonsState.
	 */
	private boolean mFavoriteSelected;

	public BookmarkDetailToolbarUp(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	public BookmarkDetailToolbarUp(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	public BookmarkDetailToolbarUp(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	/**
	 * sectionId is not used here; the buttons are built later by refreshButtonsState.
	 */
	public void initUI(Context context, String sectionId, CommonToolbarListener listener) {
		mContext = context;
		mListener = listener;
	}

	public void refreshButtonsState(String sectionId, boolean showFontButtons) {
		ViewGroup itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);
		// Both the views and the base class's itemsList are cleared, so repeated calls do not
		// stack duplicate buttons.
		itemsContainer.removeAllViews();
		itemsList.clear();

		// The settings give the indexes of the enabled buttons in order; each index is then
		// resolved to a button type and an icon URL.
		List<Integer> idsButton = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);
		for (int indexButton : idsButton) {
			CommonToolbarItem.ItemType itemType;
			switch (Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, indexButton)) {
				case COMMENT:
					itemType = CommonToolbarItem.ItemType.COMMENT;
					break;
				case FAVORITE:
					itemType = CommonToolbarItem.ItemType.FAVORITE;
					break;
				case SHARE:
					itemType = CommonToolbarItem.ItemType.SHARE;
					break;
				default:
					// Any configured type other than comment, favorite or share is skipped without
					// adding an item.
					continue;
			}
			addItem(itemsContainer, sectionId, DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, indexButton)), itemType);
		}
		// The font buttons use bundled drawables rather than settings icons and always follow the
		// configured buttons, minus before plus.
		if (showFontButtons) {
			addItem(itemsContainer, sectionId, DataManager.instance().getBitmapFromResources(R.drawable.toolbar_font_minus), CommonToolbarItem.ItemType.FONT_MINUS);
			addItem(itemsContainer, sectionId, DataManager.instance().getBitmapFromResources(R.drawable.toolbar_font_plus), CommonToolbarItem.ItemType.FONT_PLUS);
		}
		// The base method is called directly, so the stored flag is applied to the new items
		// without being reassigned.
		super.setFavoriteSelected(mFavoriteSelected);
	}

	@Override
	public void setFavoriteSelected(boolean selected) {
		mFavoriteSelected = selected;
		super.setFavoriteSelected(selected);
	}

	/**
	 * Each item goes into itemsList and the container in the same order, keeping the two aligned.
	 */
	private void addItem(ViewGroup itemsContainer, String sectionId, Bitmap icon, CommonToolbarItem.ItemType itemType) {
		UpToolbarItem item = new UpToolbarItem(mContext);
		item.initUI(sectionId, icon, mListener, itemType);
		itemsList.add(item);
		itemsContainer.addView(item);
	}
}
