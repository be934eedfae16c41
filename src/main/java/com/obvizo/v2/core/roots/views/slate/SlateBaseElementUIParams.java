package com.obvizo.v2.core.roots.views.slate;

import android.view.Gravity;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.data.Settings;

/**
 * Mutualise les paramètres graphiques pour tous les éléments Slate
 *
 */
public class SlateBaseElementUIParams extends GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters {
	
	public GBSettingsFont mTitleFont;
	
	public int cellHeight;

	public int bulletColor;
	public int bulletBackgroundColor;
	
	public int horizontalAlignGravity;

	public SlateBaseElementUIParams() {
	}
	
	/**
	 * Overwrites every field from the settings for brwMode and returns this, so a call can be
	 * chained. Subclasses call it first and then set their own fields.
	 */
	public SlateBaseElementUIParams generateParameters(BrowsingSettings.GBBrowsingModeType brwMode, GBBaseBrowsingElementItem.BrowsingElementLocation location) {
		//Police des titres des éléments Slate
		this.mTitleFont = BrowsingSettings.getGBSettingsRootBrowsingOverridableTitlefont(brwMode);
		
		//Hauteur des éléments Slate : celle des réglages pour le body, sinon la hauteur par défaut
		switch(location) { 
		case BODY:
			this.cellHeight = BrowsingSettings.getGBSettingsRootBrowsingBodyCellheight(brwMode);
			break;
		// Any location other than BODY ignores the settings and uses the fixed dimension resource.
		default:
			this.cellHeight = GBApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.browsing_slate_classic_link_default_height);
			break;
		}
		
		//Gestion de l'alignement du contenu de chaque ligne des éléments Slate
		this.horizontalAlignGravity = Settings.convertHorizontalSettingsAlignToGravity(BrowsingSettings.getGBSettingsRootBrowsingHorizontalalign(brwMode), Gravity.CENTER);
		
		//Réglages du footer lus mais non utilisés
		BrowsingSettings.getGBSettingsRootBrowsingFooterFloating(brwMode);
		BrowsingSettings.getGBSettingsRootBrowsingFooterEnabled(brwMode);
		BrowsingSettings.getGBSettingsRootBrowsingFooterBackgroundcolor(brwMode);
		
		// Both bullet colours come from the overridable settings and are passed unchanged to the
		// bullet counter view.
		this.bulletBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletbackgroundcolor(brwMode);
		this.bulletColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletcolor(brwMode);
		
		return this;
	}
	
}
