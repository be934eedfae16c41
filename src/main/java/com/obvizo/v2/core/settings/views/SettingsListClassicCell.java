/*
 * A settings list row made of one text label and one checkbox, styled in code after inflation.
 * Callers pick one of the two init methods: one hides the checkbox and the other leaves it shown.
 * Both share the text styling helper and the same pressed-state background.
 * setOnPressPushButtonListener is an optional extra step. It ties both a tap on the row and a tap
 * on the box to push registration through StatsManager.
 */
package com.obvizo.v2.core.settings.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;

public class SettingsListClassicCell extends RelativeLayout{

    private TextView mTextView;
    private CheckBox mCheckBox;
    
    /**
     * The layout is inflated straight into this view, so the text view and checkbox looked up
     * below are children of this cell.
     */
    public SettingsListClassicCell(Context context, Activity activity) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.settings_list_classic_extern_services_cell, this, true);
        
        mTextView = (TextView) this.findViewById(R.id.settings_classic_textview);
        mCheckBox = (CheckBox) this.findViewById(R.id.settings_classic_checkbox);
    }
    
    /**
     * The row fills the parent width and wraps its height, with a minimum height from resources.
     * rtl is unboxed, so it must not be null.
     */
    public void initUIWithoutCheckBox(String text,int color,Typeface font,int fontSize,int backgroundColor, Boolean rtl){

        // The helper sets LEFT gravity, so the rtl block further down must run after it to take
        // effect.
        mTextView =  initTextViewText(mTextView, text, color, font, fontSize);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setMinimumHeight((int)(getResources().getDimension(R.dimen.settings_list_classic_buttons_height)));
        this.setLayoutParams(params);

        // Background selector: darker color while pressed
        StateListDrawable states = new StateListDrawable();
        // State order matters: the list uses the first entry that matches. The not-pressed entry
        // is first and gets the plain color. The empty state set matches anything, so it only
        // catches the pressed case; placed first, it would shadow the other entry.
        states.addState(new int[] {-android.R.attr.state_pressed }, new ColorDrawable(backgroundColor));
        states.addState(new int[] { }, new ColorDrawable(UiUtils.getDarkenColor(backgroundColor)));

        this.setBackground(states);

        if (rtl) {
            this.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            mTextView.setGravity(Gravity.RIGHT);
        }

        // GONE rather than INVISIBLE, so the box takes no room and the label can use the full
        // width.
        mCheckBox.setVisibility(View.GONE);
    }
    
    
    /**
     * Same styling as initUIWithoutCheckBox, except that the checkbox keeps its inflated
     * visibility. Here rtl is a primitive, so null cannot reach it.
     */
    public void initUIForSimpleCheckBoxes(String text,int color,Typeface font,int fontSize,int backgroundColor, boolean rtl){

        initTextViewText(mTextView, text, color, font, fontSize);

        // Background selector: darker color while pressed
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {-android.R.attr.state_pressed }, new ColorDrawable(backgroundColor));
        states.addState(new int[] { }, new ColorDrawable(UiUtils.getDarkenColor(backgroundColor)));

        this.setBackground(states);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setMinimumHeight((int)(getResources().getDimension(R.dimen.settings_list_classic_buttons_height)));
        this.setLayoutParams(params);

        if (rtl) {
            this.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            mTextView.setGravity(Gravity.RIGHT);
        }
    }

    /**
     * Returns the same view it was given. The layout params are cast to RelativeLayout params, so
     * the view's parent must be a RelativeLayout or the cast throws. Only the left margin is set;
     * the other margins are forced to 0.
     */
    private TextView initTextViewText(TextView tv, String text, int color, Typeface font, int fontSize) {
        RelativeLayout.LayoutParams infoTextViewParams = (RelativeLayout.LayoutParams) tv.getLayoutParams();
        infoTextViewParams.setMargins(getResources().getDimensionPixelSize(R.dimen.settings_title_left_padding), 0, 0, 0);

        tv.setGravity(Gravity.LEFT);
        tv.setLayoutParams(infoTextViewParams);
        tv.setText(text);
        tv.setTextColor(color);
        // A plain setTextSize takes its value in scaled pixels (sp).
        tv.setTextSize(fontSize);
        tv.setTypeface(font);
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.END);

        return tv;
    }
    
    /**
     * Tapping the row toggles the box in code and then reads the new state. Tapping the box
     * directly toggles it itself before onClick runs, so both paths act on the state after the
     * tap. Checked registers the device for push; unchecked unregisters it.
     */
    public void setOnPressPushButtonListener(){
    	setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCheckBox.toggle();
				
		        if (mCheckBox.isChecked()) {
		            StatsManager.getInstance().registerDeviceForPush(false);
		        } else {
		            StatsManager.getInstance().unregisterDeviceForPush();
		        }
				
				Toast.makeText(v.getContext(), Languages.getChangeWillTakeEffect(), Toast.LENGTH_SHORT).show();
			}
		});
    	
    	mCheckBox.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        if (mCheckBox.isChecked()) {
		            StatsManager.getInstance().registerDeviceForPush(false);
		        } else {
		            StatsManager.getInstance().unregisterDeviceForPush();
		        }
		        
				Toast.makeText(v.getContext(), Languages.getChangeWillTakeEffect(), Toast.LENGTH_SHORT).show();
			}
		});
    }

    /**
     * Returns the checkbox so callers can read or set its state.
     */
    public CheckBox getServiceCheckBox() {
        return mCheckBox;
    }
}
