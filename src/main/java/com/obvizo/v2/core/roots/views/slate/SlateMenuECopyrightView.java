package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.views.common.CommonMenuECopyrightView;

public class SlateMenuECopyrightView extends CommonMenuECopyrightView {
	
	public SlateMenuECopyrightView(Context context) {
		super(context);		
	}
	
	public SlateMenuECopyrightView(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}
	
	public SlateMenuECopyrightView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
	}
	
	/**
	 * The parent's initUI runs first, so its title view is ready before its gravity is changed
	 * here. Horizontal padding is zero, and top and bottom share the default element padding.
	 */
	public void initUI(SlateCopyrightUIParams parameters) {
		super.initUI();
		
		//Alignement du texte
        getViewTextTitle().setGravity(parameters.horizontalAlignGravity);
        
        //Padding par défaut
        final int defaultPadding = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
        setPadding(0, defaultPadding, 0, defaultPadding); 
        
        setMinimumHeight(parameters.cellHeight);
	}
	
	public static class SlateCopyrightUIParams extends SlateBaseElementUIParams {
		
		/**
		 * Only narrows the return type, so a chained call keeps the SlateCopyrightUIParams type.
		 * All values come from the base class.
		 */
		@Override
		public SlateCopyrightUIParams generateParameters(BrowsingSettings.GBBrowsingModeType brwMode, GBBaseBrowsingElementItem.BrowsingElementLocation location) {
			super.generateParameters(brwMode, location);
			return this;
		}
	}

}
