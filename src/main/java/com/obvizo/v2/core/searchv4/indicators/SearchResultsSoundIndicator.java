/*
 * Renders a sound row in search results by reusing the classic sound-list cell and then replacing
 * its subtitle. After the parent has filled the cell, the subtitle shows a section-configured
 * template with its tags filled from the sound, or is hidden when the parameters turn infos off.
 */
package com.obvizo.v2.core.searchv4.indicators;

import android.view.View;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.sounds.list.indicators.SoundListClassicIndicator;
import com.obvizo.v2.core.sounds.list.views.SoundListClassicCell;
import com.obvizo.v2.data.Settings;

/**
 * Search v4 - sounds indicators
 * 
 */
public class SearchResultsSoundIndicator extends SoundListClassicIndicator {

	public SearchResultsSoundIndicator(GBSound object) {
		super(object);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<SoundListClassicCell> holder, GBBaseRecyclerAdapter adapter, SoundListClassicCell.SoundListClassicUIParameters parameters, final int position, final int totalItemsCount) {
		// The parent fills the whole cell first, so the subtitle text and visibility set below
		// override whatever it put there.
		super.refreshCell(holder, adapter, parameters, position, totalItemsCount);
		
		if (parameters.mShowInfos) {
			holder.getView().getSubtitle().setText(formatSubtitle(parameters.mSectionId));
			holder.getView().getSubtitle().setVisibility(View.VISIBLE);
		} else {
			holder.getView().getSubtitle().setVisibility(View.GONE);
		}
	}
	
	private String formatSubtitle(String sectionId) {
		// "[DATE]" is passed to the settings lookup as its second argument, and only a null result
		// switches to the language's sound subtitle, so an empty string is kept and filled as is.
		String subtitle = Settings.getGbsettingsSectionsInfoscontenttype(sectionId, "[DATE]");
        if(subtitle == null){
            subtitle = Languages.getSoundSubtitle();
        }
		return getObjectData().replaceTagsInString(subtitle);
	}
	
}
