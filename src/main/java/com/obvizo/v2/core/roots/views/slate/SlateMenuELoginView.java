/*
 * Slate-mode login row showing a round user photo next to a title. The constructors only inflate
 * the layout, and initUI looks up the child views and styles them. Until initUI has run, the three
 * getters return null.
 */
package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;

public class SlateMenuELoginView extends RelativeLayout {	

	//Les vues associées aux menus à afficher
	private GBTextView viewTextTitle;
	private RoundedImageView viewImagePhoto;
	private LinearLayout viewContainer;
	
	public SlateMenuELoginView(Context context) {
		super(context);
		
		initLayout(context);
	}
	
	public SlateMenuELoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initLayout(context);
	}

	public SlateMenuELoginView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initLayout(context);
	}
	
	/**
	 * Inflated with attachToRoot true so the layout's views become children of this row. They are
	 * not looked up here but in initUI.
	 */
	private void initLayout(Context context) {
		LayoutInflater.from(context).inflate(R.layout.browsing_slate_login_layout, this, true);
	}
	
	/**
	 * Of the parameters, only the horizontal alignment is used. Padding and minimum height come
	 * from login-specific dimensions rather than from cellHeight.
	 */
	public void initUI(SlateBaseElementUIParams parameters) {
		//Main text view
		this.viewTextTitle = (GBTextView)findViewById(R.id.tv_browsing_element_title);
		
		//Image view (eg: user photo)
		this.viewImagePhoto = (RoundedImageView)findViewById(R.id.iv_browsing_element_user_photo);

		
		//Layout containing the image view and the title
		this.viewContainer = (LinearLayout)findViewById(R.id.layout_browsing_element_container);
		
		//Alignment du texte (titre + icône)
		this.viewContainer.setGravity(parameters.horizontalAlignGravity | Gravity.CENTER_VERTICAL);
		
		//Padding
      final int defaultPadding = getResources().getDimensionPixelSize(R.dimen.browsing_slate_classic_login_padding);
      this.setPadding(0, defaultPadding, 0, defaultPadding);

      //Hauteur minimale
      setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.browsing_slate_classic_login_min_height));
      
      viewImagePhoto.setImageRadius(1.0f);
	}
	
	  public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}


	/**
	 * The photo is returned with the plain ImageView type, so callers only need ImageView methods
	 * to set its image.
	 */
	public ImageView getViewImagePhoto() {
		return viewImagePhoto;
	}
	
	public LinearLayout getViewContainer() {
        return viewContainer;
     }
}
