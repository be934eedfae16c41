/*
 * Counter badge. Each constructor inflates common_bullet_view into this layout and keeps its text
 * and background image, initUI styles them, and setBulletValue writes the number and shows or
 * hides the whole view.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;

/**
 * View intended to display a counter
 */
public class BulletCounterView extends RelativeLayout 
{
    private GBTextView mTVValue;
    private ImageView mIVBackground;
	
	public BulletCounterView(Context context) 
	{
		super(context);
		initializeLayout();
	}

	public BulletCounterView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initializeLayout();
	}
	
	public BulletCounterView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initializeLayout();
	}
	
	private void initializeLayout()
	{
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		mInflater.inflate(R.layout.common_bullet_view, this, true);
		
		mTVValue = (GBTextView) findViewById(R.id.tv_value);
		mIVBackground = (ImageView) findViewById(R.id.iv_background);
	}
	
	public void initUI(int textSize, int textColor, int backgroundColor)
	{
		mTVValue.setTextSize(textSize);
		mTVValue.setTextColor(textColor);
		// The background image is tinted by multiplying its pixels with the given color.
		mIVBackground.setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);
	}
	
	public void setBulletValue(int value, boolean displayZeroValue)
	{
		// The text is written before the visibility check, so a hidden badge still holds the
		// latest value.
		mTVValue.setText(String.valueOf(value));
        
    	//Toggle Visibility
		if (value < 1 && !displayZeroValue)
		{
			setVisibility(View.GONE);
		}
		else
		{
			setVisibility(View.VISIBLE);
		}
	}
}
