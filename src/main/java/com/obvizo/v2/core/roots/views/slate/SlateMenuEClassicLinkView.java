/*
 * Builds a Slate-mode menu row with a title and a bullet counter. Construction inflates the row
 * layout and looks up its child views. initUI then applies a SlateBaseElementUIParams that the
 * caller has filled with generateParameters: minimum height, title font, alignment and bullet
 * colors. The bullet counter field is public, so callers can update it directly.
 */
package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.views.BulletCounterView;
import com.obvizo.v2.core.common.views.GBTextView;

public class SlateMenuEClassicLinkView extends RelativeLayout {
	
	//Vue principale
	private GBTextView viewTextTitle;
	
	//Autres
	public BulletCounterView viewBulletCounter;
	protected LinearLayout viewContainer;

	public SlateMenuEClassicLinkView(Context context) {
		super(context);
		initLayout();
	}
	
	public SlateMenuEClassicLinkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public SlateMenuEClassicLinkView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}
	
	/**
	 * Every constructor calls this, so the three child fields are set before any caller can reach
	 * initUI or getViewTextTitle. Inflating with attachToRoot true makes the layout's views
	 * children of this row, which is what lets findViewById find them.
	 */
	protected void initLayout() {		 
		LayoutInflater.from(getContext()).inflate(R.layout.browsing_slate_classic_link_layout, this, true);                    
		
        //Main text view (title)
		this.viewTextTitle = (GBTextView)findViewById(R.id.tv_browsing_element_title);
		
		//Layout containing the title
		this.viewContainer = (LinearLayout)findViewById(R.id.container);
		
		//Bullet counter view
		this.viewBulletCounter = (BulletCounterView)findViewById(R.id.view_bullet_counter);
	}
	
	public void initUI(SlateBaseElementUIParams parameters) {
        //Cell height
        setMinimumHeight(parameters.cellHeight);
                
        //Title font
        this.viewTextTitle.setGBSettingsFont(parameters.mTitleFont);
        
        //Container aligned on top, title centered vertically
        this.viewContainer.setGravity(parameters.horizontalAlignGravity | Gravity.TOP);
        // Each gravity joins the configured horizontal alignment with a vertical flag. The
        // container keeps its content at the top, while the title text is centered vertically
        // inside its own box.
        this.viewTextTitle.setGravity(parameters.horizontalAlignGravity | Gravity.CENTER_VERTICAL);
        
        //Default vertical margins of the title
        final int defaultPadding = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
        // The cast expects the title to sit directly in a LinearLayout in the inflated layout.
        // Both vertical margins get the same default padding.
        LinearLayout.LayoutParams lpTitle = (LinearLayout.LayoutParams)viewTextTitle.getLayoutParams();
        lpTitle.bottomMargin = defaultPadding;
        lpTitle.topMargin = defaultPadding;
        
        
        //UI de la bulle
        final int internalBulletTextSize = getResources().getDimensionPixelSize(R.dimen.browsing_default_bullet_textsize);
        this.viewBulletCounter.initUI(internalBulletTextSize, parameters.bulletColor, parameters.bulletBackgroundColor);
	}

	/**
	 * Retourne la vue du titre
	 */
	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}
}
