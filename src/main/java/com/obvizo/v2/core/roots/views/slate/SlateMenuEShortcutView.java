/*
 * Slate-mode shortcut bar: a LinearLayout holding one SlateMenuEShortcutChildView per shortcut
 * link. Callers fill SlateShortcutUIParams with generateParameters, then pass them to initUI to
 * style the bar and capture the container. After that they call refresh to rebuild the children.
 * The container field is set only in initUI, so addShortcutChild and refresh need initUI to have
 * run first.
 */
package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;

public class SlateMenuEShortcutView extends RelativeLayout {
	
	/**
	 * The container of the slate shortcut children
	 */
	private LinearLayout viewShortcutsContainer;	

	public SlateMenuEShortcutView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.browsing_slate_shortcut_layout, this, true);
	}
	
	public SlateMenuEShortcutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.browsing_slate_shortcut_layout, this, true);
	}

	public SlateMenuEShortcutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.browsing_slate_shortcut_layout, this, true);
	}

	public void initUI(SlateShortcutUIParams parameters) {
		this.viewShortcutsContainer = (LinearLayout)findViewById(R.id.linear_shortcuts_container);
		//Alignement horizontal des shortcuts, centrés verticalement
		this.viewShortcutsContainer.setGravity(parameters.horizontalAlignGravity | Gravity.CENTER_VERTICAL);
		     //Padding par défaut
	     final int defaultPadding = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
	     this.setPadding(0, defaultPadding, 0, defaultPadding);

	       //Cell height
	     setMinimumHeight(parameters.cellHeight);
	}
	
	/**
	 * The child is added to the container before its initUI runs, because that method reads the
	 * LinearLayout.LayoutParams the container assigns on addView.
	 */
	public void addShortcutChild(SlateShortcutUIParams parameters, GBBaseBrowsingElementShortcuts.ElementShortcutLink shortcutLink, GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener indicatorClickListener, GBBaseBrowsingElementItem.BrowsingElementLocation browsingElementLocation) {
		SlateMenuEShortcutChildView shortcutsChildView = new SlateMenuEShortcutChildView(getContext());
		this.viewShortcutsContainer.addView(shortcutsChildView);
		shortcutsChildView.initUI(parameters, shortcutLink, indicatorClickListener, browsingElementLocation);
	}
		
	/**
	 * Recrée les vues des shortcuts à partir de la liste des liens
	 */
	public void refresh(SlateShortcutUIParams parameters, GBBaseBrowsingElementShortcuts elementShortcutLinks, GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener indicatorClickListener) {
		//Vider le layout courant au cas où
		this.viewShortcutsContainer.removeAllViews();
		
		// The removeAllViews call above makes repeated refreshes replace the children instead of
		// appending duplicates. Logout links are skipped while GBAppUser reports no valid user.
		// Every other link, and the logout link when the user is valid, becomes a child with the
		// element's location.
		for(GBBaseBrowsingElementShortcuts.ElementShortcutLink shortcutLink : elementShortcutLinks.getListLinks()) {
			// Elimination du shortcuts "Deconnecter" si le login n'est pas connecté
				        if(shortcutLink.getLinkNavigation().getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_ACTION_LOGOUT) {
				        	if(!GBAppUser.instance().isValid()) {
				        		continue;
							}
				        }
			
			addShortcutChild(parameters, shortcutLink,  indicatorClickListener, elementShortcutLinks.getBrowsingElementLocation());
		}
	}

	/**
	 * Adds a shortcut-specific font, icon color and alignment to the base parameters. Its own
	 * horizontalAlignGravity field hides the parent's. Code whose static type is
	 * SlateShortcutUIParams, such as both shortcut views, reads the value set here, while the base
	 * generateParameters fills the hidden parent field.
	 */
	public static class SlateShortcutUIParams extends SlateBaseElementUIParams {
			
			/**
			 * Alignement propre aux shortcuts (masque celui de la classe parente)
			 */
			public int horizontalAlignGravity;
			
			/**
			 * Contiendra la police associée aux shortcuts
			 */
			public GBSettingsFont shortcutsTitleFont;

			/**
			 * Contiendra la couleur associée aux shortcuts
			 */
			public int shortcutsIconColor;
			
			public SlateShortcutUIParams(GBBaseBrowsingElementShortcuts elementShortcut) {
				this.elementShortcut = elementShortcut;
			}
			
			/**
			 * Élément shortcuts dont sont tirées la police et la couleur des icônes
			 */
			private GBBaseBrowsingElementShortcuts elementShortcut;
			
			
			@Override
			public SlateBaseElementUIParams generateParameters(BrowsingSettings.GBBrowsingModeType brwMode,
					GBBaseBrowsingElementItem.BrowsingElementLocation location) {
				// Delegates to generateShortcutParameters, which calls super.generateParameters
				// rather than this override, so the call does not loop back here.
				generateShortcutParameters(brwMode, location);
				
				return this;
			}
			
			public SlateShortcutUIParams generateShortcutParameters(BrowsingSettings.GBBrowsingModeType brwMode,
					GBBaseBrowsingElementItem.BrowsingElementLocation location) {
				super.generateParameters(brwMode, location);
				
				// With a null shortcuts element, the font stays null and the icon color stays 0,
				// the field defaults.
				if(elementShortcut != null) {
					//Police associée aux shortcuts
					this.shortcutsTitleFont = elementShortcut.getTitleFont();
					
					//Couleur associée aux shortcuts
					this.shortcutsIconColor = elementShortcut.getIconColor();
				}
					
				// The alignment is read for the Slate browsing mode whatever brwMode was passed,
				// falling back to CENTER_HORIZONTAL. That is the value the child view's footer
				// case tests for.
				this.horizontalAlignGravity = Settings.convertHorizontalSettingsAlignToGravity(BrowsingSettings.getGBSettingsRootBrowsingHorizontalalign(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE), Gravity.CENTER_HORIZONTAL);
			
				return this;
			}
	}
}
