/*
 * Slate-mode logo row holding a logo image and a title in one container. As in the login row, the
 * constructors only inflate the layout and initUI finds the child views. getViewTextLogo and
 * getViewImageLogo therefore return null until initUI is called.
 */
package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.views.GBTextView;

public class SlateMenuELogoView extends RelativeLayout {	

	//Les vues associées aux menus à afficher
	private GBTextView viewTextLogo;
	private ImageView viewImageLogo;
	private LinearLayout viewsContainer;
	
	public SlateMenuELogoView(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.browsing_slate_logo_layout, this, true);
	}
	
	public SlateMenuELogoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.browsing_slate_logo_layout, this, true);
	}

	public SlateMenuELogoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(getContext()).inflate(R.layout.browsing_slate_logo_layout, this, true);
	}
	
	/**
	 * Applies alignment, vertical padding and minimum height from the parameters. The font and
	 * bullet colors the parameters also carry are not used here.
	 */
	public void initUI(SlateBaseElementUIParams parameters) {
		//Image view (logo)
		this.viewImageLogo = (ImageView)findViewById(R.id.iv_browsing_element_image_logo);
		
		//Titre du logo
		this.viewTextLogo = (GBTextView)findViewById(R.id.tv_browsing_element_logo_title);
		
		//Conteneur du logo + du titre
		this.viewsContainer = (LinearLayout)findViewById(R.id.layout_browsing_element_container);
		
        // Only the horizontal alignment is set here, with no vertical flag added to it.
        this.viewsContainer.setGravity(parameters.horizontalAlignGravity);        		
      	      
      //Padding par défaut
      final int defaultPadding = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
      this.setPadding(0, defaultPadding, 0, defaultPadding);

        
        //Cell height
        setMinimumHeight(parameters.cellHeight);
		
	}
	
	public GBTextView getViewTextLogo() {
		return viewTextLogo;
	}


	public ImageView getViewImageLogo() {
		return viewImageLogo;
	}
	
}
