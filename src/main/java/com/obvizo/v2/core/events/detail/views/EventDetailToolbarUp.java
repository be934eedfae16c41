/*
 * Builds the top toolbar of a detail screen from per-section settings. Each constructor inflates
 * the same layout into this view. initUI then reads the enabled button indexes for a section and
 * keeps only the comment, favorite, share and add types. For each kept index it creates an
 * UpToolbarItem whose icon is a bitmap looked up from the configured image URL, and adds the item
 * both to the inherited itemsList and to the inflated container. initUI must run after
 * construction, because it finds the container inside the inflated layout.
 */
package com.obvizo.v2.core.events.detail.views;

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
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;

import java.util.List;

public class EventDetailToolbarUp extends AbstractToolbar {

	/**
	 * Container found in the inflated layout; it stays null until initUI runs.
	 */
	private ViewGroup itemsContainer;
	
    public EventDetailToolbarUp(Context context)
    {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public EventDetailToolbarUp(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public EventDetailToolbarUp(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.article_detail_toolbar_up, this, true);
    }
    
    /**
     * The listener is handed to every created item, so it receives the clicks of all buttons on
     * this toolbar.
     */
    public void initUI(Context context, String sectionId, CommonToolbarListener listener) {
    	
    	itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);
    	
    	// Filter to give only compatible button type
		List<Integer> idsButton = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);
		// Walks backwards so that removing an entry does not shift entries not yet visited.
		// Because i is an int, remove(i) drops the entry at position i, not the entry whose value
		// equals i. For example, with indexes [4, 7, 9] where 7 is an unsupported type, position 1
		// is removed and 4 and 9 remain.
		for(int i = idsButton.size()-1 ; i >= 0  ; i--){
			SettingsConstants.ToolbarButtonType buttonType = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, idsButton.get(i));
			switch(buttonType){ 
				case COMMENT:
				case FAVORITE:
				case SHARE:
				case ADD:
					break;
				default:
					idsButton.remove(i);
					break;
			}
		}
    	
		// Add compatible button
    	for(int i = 0; i < idsButton.size() ; i++){
    		int indexButton = idsButton.get(i);
    		SettingsConstants.ToolbarButtonType buttonType = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, indexButton);
    		// The item is built before its type is checked, so a skipped favorite button simply
    		// leaves this instance unused.
    		UpToolbarItem item = new UpToolbarItem(context);
    		String buttonSource = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, indexButton);
    		Bitmap settingsBitmap = DataManager.instance().getSettingsBitmap(buttonSource);
    		// After the filtering above, every remaining type matches one of the cases below, so
    		// itemType is always set before it is used.
    		CommonToolbarItem.ItemType itemType = null;
    		
            switch (buttonType) {
	            case COMMENT:
	                itemType = CommonToolbarItem.ItemType.COMMENT;
	                break;
	            case FAVORITE:
	            	// A favorite button is only shown when the bookmark module is present;
	            	// otherwise continue skips this index and nothing is added for it.
	            	if(Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)){
	            		itemType = CommonToolbarItem.ItemType.FAVORITE;
	            	}else{
	            		continue;
	            	}	
	            	break;
	            case SHARE:
	                itemType = CommonToolbarItem.ItemType.SHARE;
	                break;
	            case ADD:
	            	itemType = CommonToolbarItem.ItemType.ADD;
	                break;
	        }	            
	            
            // Items keep the order of the filtered index list, so the container shows them in
            // settings order.
            item.initUI(sectionId, settingsBitmap, listener, itemType);
            itemsList.add(item);
            itemsContainer.addView(item);
    	}
    }
}
