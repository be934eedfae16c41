/*
 * Holds one swipe-menu element row. Each constructor inflates the classic link layout into this
 * view. initUI looks up the child views and sets up the bullet counter from the given UI params,
 * and the getters hand those children to the code that fills them. initUI must run before the
 * getters are used, since the fields stay null until then.
 */
package com.obvizo.v2.core.roots.views.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.views.BulletCounterView;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * SwipeMenuEClassicLinkView is the base view to display swipe menu browsing elements
 */
public class SwipeMenuEClassicLinkView extends RelativeLayout
{
	private ViewGroup viewLayoutContent;
	private LinearLayout viewInfosContainer;
	private ImageView viewImageIcon;
	private GBTextView viewTextTitle;
	private ImageView viewImageBackground;
	private BulletCounterView viewBulletCounter;
	
	public SwipeMenuEClassicLinkView(Context context)
	{
		super(context);
		
		// Attaching (last argument true) makes the layout's children children of this view, so
		// initUI can find them later.
		LayoutInflater.from(getContext()).inflate(R.layout.browsing_swipe_classic_link_layout, this, true);
	}

	public SwipeMenuEClassicLinkView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		LayoutInflater.from(getContext()).inflate(R.layout.browsing_swipe_classic_link_layout, this, true);
	}

	public SwipeMenuEClassicLinkView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		LayoutInflater.from(getContext()).inflate(R.layout.browsing_swipe_classic_link_layout, this, true);
	}
	
	/**
	 * Must be called once after construction. uiParams must not be null, since its bullet colours
	 * are read here.
	 */
	public void initUI(SwipeBaseElementUIParams uiParams)
	{
		viewLayoutContent = (ViewGroup)findViewById(R.id.layout_content);
		viewInfosContainer = (LinearLayout)findViewById(R.id.layout_browsing_element_container);
		viewImageIcon = (ImageView)findViewById(R.id.iv_browsing_element_icon);
		viewTextTitle = (GBTextView)findViewById(R.id.tv_browsing_element_title);
		viewImageBackground = (ImageView)findViewById(R.id.iv_browsing_element_bg);
		viewBulletCounter = (BulletCounterView)findViewById(R.id.view_bullet_counter);
		
		// The bullet text size is a fixed dimension shared by all rows. Only the bullet colours
		// come from uiParams.
		int bulletTextSize = getResources().getDimensionPixelSize(R.dimen.browsing_default_bullet_textsize);
		viewBulletCounter.initUI(bulletTextSize, uiParams.bulletColor, uiParams.bulletBackgroundColor);
	}

	/**
	 * These getters return null until initUI has looked the views up.
	 */
	public LinearLayout getViewInfosContainer() {
		return viewInfosContainer;
	}

	public ImageView getViewImageIcon() {
		return viewImageIcon;
	}

	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}

	public ImageView getViewImageBackground() {
		return viewImageBackground;
	}

	public ViewGroup getViewLayoutContent() {
		return viewLayoutContent;
	}
	
	public BulletCounterView getViewBulletCounter() {
		return viewBulletCounter;
	}

}
