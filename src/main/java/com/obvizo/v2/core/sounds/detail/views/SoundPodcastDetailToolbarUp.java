/*
 * Builds the top toolbar of a sound or podcast detail screen from per-section settings. A
 * constructor inflates the toolbar layout into this view. initUI then reads the section's enabled
 * button indexes and resolves each one's type and icon through Settings and DataManager. It
 * appends up to five UpToolbarItem views, each wired to the given listener, to both the inherited
 * itemsList and the on-screen container.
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
import com.obvizo.v2.core.common.views.toolbars.UpToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;

import java.util.List;

public class SoundPodcastDetailToolbarUp extends AbstractToolbar {
	
	private static final String TAG = SoundPodcastDetailToolbarUp.class.getSimpleName();

	public SoundPodcastDetailToolbarUp(Context pContext, AttributeSet pAttrs, int pDefStyle) {
		super(pContext, pAttrs, pDefStyle);

		// All three constructors inflate the same layout with attachToRoot true, so its children
		// become children of this view, including the toolbar_items container that initUI looks up
		// later.
		LayoutInflater.from(pContext).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	public SoundPodcastDetailToolbarUp(Context pContext, AttributeSet pAttrs) {
		super(pContext, pAttrs);

		LayoutInflater.from(pContext).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	public SoundPodcastDetailToolbarUp(Context pContext) {
		super(pContext);

		LayoutInflater.from(pContext).inflate(R.layout.article_detail_toolbar_up, this, true);
	}
	
	/**
	 * Must run after construction, because the container lookup depends on the inflated layout.
	 * pSectionID selects which section's button settings are read, and pListener is handed to
	 * every created item so that its taps reach the caller.
	 */
	public void initUI(final Context pContext,  String pSectionID, final CommonToolbarListener pListener) {

    	this.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
    	
    	ViewGroup toolbarItemsContainer = (ViewGroup)findViewById(R.id.toolbar_items);
    	
    	// At most 5 buttons are displayed
    	List<Integer> toolbarButtonsList = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(pSectionID);
    	// The cap counts list entries, not buttons added. With enabled indexes [0,1,2,3,4,5] where
    	// entry 0 is FAVORITE and the bookmark module is absent, only four buttons appear, and
    	// index 5 is never read.
    	for (int i = 0; i < toolbarButtonsList.size() && i < 5; i++) {
    	    int buttonIndex = toolbarButtonsList.get(i);
    	    // buttonIndex is the button's position in the section's settings, not its position in
    	    // the toolbar. Both the type and the icon URL are looked up with it.
    	    SettingsConstants.ToolbarButtonType buttonType = Settings.getGbsettingsSectionDetailToolbarButtonType(pSectionID, buttonIndex);
    	    switch (buttonType) {
                case FAVORITE:
                    // A favorite button is only created when the bookmark module is present.
                    // Otherwise nothing is added, but the entry still uses one of the five slots.
                    if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
                        UpToolbarItem favItem = new UpToolbarItem(pContext);
                        String favIconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionID, buttonIndex);
                        // The icon comes from DataManager's settings bitmaps, keyed by the icon
                        // URL configured for this button.
                        Bitmap favIconBitmap = DataManager.instance().getSettingsBitmap(favIconUrl);
                        favItem.initUI(pSectionID, favIconBitmap, pListener, CommonToolbarItem.ItemType.FAVORITE);
                        
                        // Items are appended to the inherited itemsList and to the container in
                        // enabled-index order. Nothing is cleared here, so each call adds its
                        // buttons after any already present.
                        itemsList.add(favItem);
                        toolbarItemsContainer.addView(favItem);
                    }
                    break;
                case SHARE:
                    UpToolbarItem shareItem = new UpToolbarItem(pContext);
                    String shareIconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionID, buttonIndex);
                    Bitmap shareIconBitmap = DataManager.instance().getSettingsBitmap(shareIconUrl);
                    shareItem.initUI(pSectionID, shareIconBitmap, pListener, CommonToolbarItem.ItemType.SHARE);
                    
                    itemsList.add(shareItem);
                    toolbarItemsContainer.addView(shareItem);
                    break;
                case PURCHASE:
                    UpToolbarItem purchaseItem = new UpToolbarItem(pContext);
                    String purchaseIconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionID, buttonIndex);
                    Bitmap purchaseIconBitmap = DataManager.instance().getSettingsBitmap(purchaseIconUrl);
                    purchaseItem.initUI(pSectionID, purchaseIconBitmap, pListener, CommonToolbarItem.ItemType.PURCHASE);
                    
                    itemsList.add(purchaseItem);
                    toolbarItemsContainer.addView(purchaseItem);
                    break;
                case COMMENT:
                    UpToolbarItem commentItem = new UpToolbarItem(pContext);
                    String commentIconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionID, buttonIndex);
                    Bitmap commentIconBitmap = DataManager.instance().getSettingsBitmap(commentIconUrl);
                    commentItem.initUI(pSectionID, commentIconBitmap, pListener, CommonToolbarItem.ItemType.COMMENT);
                    
                    itemsList.add(commentItem);
                    toolbarItemsContainer.addView(commentItem);
                    break;
                // Unknown and unhandled types only log a warning. No item is added, yet the entry
                // still counts toward the limit of five.
                case UNKNOWN:
                    GBLog.w(TAG, "Toolbar button type unknown");
                    break;
                default :
                    GBLog.w(TAG, "Toolbar button type not managed");
                    break;
            }
    	}
    	       
	}
}
