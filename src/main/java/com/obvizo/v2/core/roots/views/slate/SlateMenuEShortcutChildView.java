/*
 * One shortcut inside the Slate shortcut bar: an icon, an optional title, and a click handler that
 * passes its link to the indicator listener. The parent SlateMenuEShortcutView creates it, adds it
 * to its LinearLayout, then calls initUI. initUI stores the link and listener and picks the icon
 * view from the row location and alignment. It then sets margins and the icon bitmap, and
 * registers the view as its own click listener.
 */
package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

public class SlateMenuEShortcutChildView extends RelativeLayout implements View.OnClickListener {

	private ImageView viewImageIconTop;
	private ImageView viewImageIconLeft;
	private GBTextView viewTextTitle;
	
	//Shortcut link
	private GBBaseBrowsingElementShortcuts.ElementShortcutLink elementShortcutLink;
	
	//Listener pour la gestion des clics
	private GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener onElementIndicatorClickListener;	

	public SlateMenuEShortcutChildView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.browsing_slate_shortcut_child_layout, this, true);
	}
	
	public SlateMenuEShortcutChildView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.browsing_slate_shortcut_child_layout, this, true);
	}

	public SlateMenuEShortcutChildView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.browsing_slate_shortcut_child_layout, this, true);
	}

	/**
	 * Must run after the view has been added to a LinearLayout. The margin step casts
	 * getLayoutParams to LinearLayout.LayoutParams, and a view that was never attached or given
	 * params has none.
	 */
	public void initUI(SlateMenuEShortcutView.SlateShortcutUIParams parameters, GBBaseBrowsingElementShortcuts.ElementShortcutLink shortcutLink, GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener indicatorClickListener, GBBaseBrowsingElementItem.BrowsingElementLocation browsingElementLocation) {
		//Store the shortcut data structre
		this.elementShortcutLink = shortcutLink;
		
		//Store the onClick listener
		this.onElementIndicatorClickListener = indicatorClickListener;
		
		
		this.viewImageIconTop = (ImageView)findViewById(R.id.iv_browsing_element_icon_top);
		this.viewImageIconLeft = (ImageView)findViewById(R.id.iv_browsing_element_icon_left);
		this.viewTextTitle  = (GBTextView)findViewById(R.id.tv_browsing_element_title);
					
		//Set shortcut title 
		this.viewTextTitle.setGBSettingsFont(parameters.shortcutsTitleFont);
		this.viewTextTitle.setText(shortcutLink.getTitle());
		
		ImageView selectedIconView = null;
		
		// In the footer the title is shown, and the icon goes on top only when the alignment
		// equals exactly CENTER_HORIZONTAL. Any other value, including combined flags, puts the
		// icon on the left. Elsewhere only the top icon is shown and the title is hidden, though
		// its text is still set.
		if(browsingElementLocation == GBBaseBrowsingElementItem.BrowsingElementLocation.FOOTER) {
			this.viewTextTitle.setVisibility(View.VISIBLE);
			//Handle basic and advanced display for FOOTER shortcuts
			switch(parameters.horizontalAlignGravity) {
			case Gravity.CENTER_HORIZONTAL:
				//Show only ICON ON TOP					
				this.viewImageIconTop.setVisibility(View.VISIBLE);
				this.viewImageIconLeft.setVisibility(View.GONE);
				
				selectedIconView = this.viewImageIconTop;
				break;
				
			default:
				//Show icon on left				
				this.viewImageIconTop.setVisibility(View.GONE);
				this.viewImageIconLeft.setVisibility(View.VISIBLE);
				
				selectedIconView =  this.viewImageIconLeft;
				break;			
			}
		} else {
			selectedIconView =  this.viewImageIconTop;
			
			this.viewImageIconTop.setVisibility(View.VISIBLE);			
			this.viewImageIconLeft.setVisibility(View.GONE);
			
			this.viewTextTitle.setVisibility(View.GONE);
		}
		
		//Marges horizontales selon l'alignement
		 final int indicatorPixelMargin = getResources().getDimensionPixelSize(R.dimen.browsing_slate_shortcut_icon_margin);
		 LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.getLayoutParams(); 
			// Margins use exact equality with LEFT. Example with a 16 px margin dimension: left
			// alignment with a valid title gives a right margin of 16 and leaves the left margin
			// untouched. Without a valid title, the right margin is 16 / 4 = 4. Any other
			// alignment gives 16 / 2 = 8 on both sides.
			if(parameters.horizontalAlignGravity == Gravity.LEFT) {
				//s'il y a un titre on garde la même marge à droite
				if(Utils.isStringValid(shortcutLink.getTitle())) {
					params.rightMargin = indicatorPixelMargin;
				} else {
					//Marge réduite à droite sans titre
					params.rightMargin = indicatorPixelMargin / 4;
				}
				this.setLayoutParams(params);
	        } else {
	        	params.rightMargin = params.leftMargin = indicatorPixelMargin / 2;
	        	this.setLayoutParams(params);     			            
			 }
		 
		 //Set shortcut icon (colorée ou non selon les réglages de l'icône)
		 selectedIconView.setImageBitmap(elementShortcutLink.getIcon().isColored() ? 
				 DataManager.instance().getSettingsBitmap(elementShortcutLink.getIcon().getImageUrl()) : 
					 UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(elementShortcutLink.getIcon().getImageUrl()), parameters.shortcutsIconColor));
		 
		 //Ajout du listener
		 setOnClickListener(this);		
	}

	/**
	 * Gestion des clics sur les éléments SLATE SHORTCUTS
	 */
	@Override
	public void onClick(View v) {
		//Gestion du clic si c'est sur la vue
		if(v == this && onElementIndicatorClickListener != null) {
			// The view registers itself as its own click listener, so v is this row. The null
			// check covers initUI having been given no listener.
			onElementIndicatorClickListener.onClick(elementShortcutLink);
		}
	}
}
