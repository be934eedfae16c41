/*
 * A vertical settings section with a styled title. The title comes from an inflated layout, and
 * rows are added below it as children. Either constructor inflates the same layout and sets
 * vertical orientation, and initContainer then applies colors, text and text direction.
 */
package com.obvizo.v2.core.settings.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.migrantes.R;

public class SettingsListClassicCellContainer extends LinearLayout{
    private TextView mTitleTextView;
    
    public SettingsListClassicCellContainer(Context context) {
        super(context);
        
        LayoutInflater.from(context).inflate(R.layout.settings_list_classic_subpart, this, true);
        mTitleTextView = (TextView) this.findViewById(R.id.settings_list_classic_infos_title_textview);
        
        this.setOrientation(LinearLayout.VERTICAL);
    }
    
    /**
     * This constructor is used when the view is declared in XML; it does the same setup as the one
     * above.
     */
    public SettingsListClassicCellContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        LayoutInflater.from(context).inflate(R.layout.settings_list_classic_subpart, this, true);
        mTitleTextView = (TextView) this.findViewById(R.id.settings_list_classic_infos_title_textview);
        
        this.setOrientation(LinearLayout.VERTICAL);
    }
    
    /**
     * rtl is unboxed, so it must not be null. With rtl false, the title keeps the gravity it was
     * given in the layout.
     */
    public void initContainer(int backgroundColor,String title,int textColor,int textSize, Typeface typeface, Boolean rtl){
    	this.setBackgroundColor(backgroundColor);
    	
    	if (rtl) {
            mTitleTextView.setGravity(Gravity.RIGHT);
    	}
    	
    	mTitleTextView.setText(title);
        mTitleTextView.setTextColor(textColor);
        mTitleTextView.setTextSize(textSize);
        mTitleTextView.setTypeface(typeface);
        // The transparent title background lets the container color set above show behind the
        // title.
        mTitleTextView.setBackgroundColor(Color.TRANSPARENT);
        mTitleTextView.setSingleLine();
        mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
    }
    
    
}
