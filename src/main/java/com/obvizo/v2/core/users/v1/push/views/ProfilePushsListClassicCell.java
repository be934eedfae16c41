/*
 * A list cell that shows one push notification's message and its date, built on CommonCell2. Each
 * constructor inflates the cell layout into the inherited mContent container. initUI must then run
 * before refresh, because it looks up the two text views, styles them and mirrors their placement
 * for right-to-left sections. refresh only copies text from a GBPush into those views.
 */
package com.obvizo.v2.core.users.v1.push.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.GBPush;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class ProfilePushsListClassicCell extends CommonCell2 {
	
	
	protected TextView mMessage;
	protected TextView mDate;
	
	private String mSectionId;
	
	
	/**
	 * All three constructors inflate the same layout into mContent. The text views are only looked
	 * up in initUI, so calling refresh before initUI would dereference null fields.
	 */
	public ProfilePushsListClassicCell(Context context){
		 super(context);
		 LayoutInflater.from(context).inflate(R.layout.profile_pushs_list_classic_cell, mContent, true);
	}
	
	
	public ProfilePushsListClassicCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.profile_pushs_list_classic_cell, mContent, true);
	}

	
	public ProfilePushsListClassicCell(Context context, AttributeSet attrs) {
		 super(context, attrs);
		 LayoutInflater.from(context).inflate(R.layout.profile_pushs_list_classic_cell, mContent, true);
	
	}

	
	
	
	/**
	 * Separator, background and section styling go to CommonCell2 first. The text views are looked
	 * up here rather than in the constructors, so this call is the point where the cell becomes
	 * usable.
	 */
	public void initUI(Typeface messageFont, int messageFontSize, int messageFontColor, Typeface dateFont, int dateFontSize, int dateFontColor, int cellBgColor, int cellSeparatorColor, SettingsConstants.SeparatorType cellSeparatorType, int cellSeparatorMargin, String sectionId) {
		super.initUI(cellSeparatorColor, cellSeparatorType, cellSeparatorMargin, sectionId, cellBgColor);
		mSectionId = sectionId;
		
		mMessage = (TextView) findViewById(R.id.push_message);
		mDate = (TextView) findViewById(R.id.push_date);
		
		mMessage.setTextColor(messageFontColor);
		mMessage.setTypeface(messageFont);
		mMessage.setTextSize(messageFontSize);
		
		mDate.setTextColor(dateFontColor);
		mDate.setTypeface(dateFont);
		mDate.setTextSize(13);
		
		// The direction flag is read per section, so the same cell class lays out differently
		// depending on the sectionId passed in.
		boolean isRTL = Settings.getGbsettingsSectionsIsrtl(mSectionId);
		setupLayoutDirection(isRTL);
	}

	
	
	
	public void refresh(GBPush push){
		mMessage.setText(push.getMessage());
		mDate.setText(push.getFormattedDate(GBApplication.getAppContext()));
		
	}
	
	
	
	/**
	 * The date is pinned to one parent edge and the message sits beside it, with a 24dp gap toward
	 * the date. In LTR the date aligns right and the message is LEFT_OF the date with rightMargin
	 * 24dp; in RTL both rules and the margin mirror.
	 */
	private void setupLayoutDirection(boolean isRTL){
		//Setup date view
		RelativeLayout.LayoutParams rulesDate = (RelativeLayout.LayoutParams) mDate.getLayoutParams();
		rulesDate.addRule(isRTL ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
		// Passing 0 as the anchor removes the opposite rule, so params that already carry the
		// other direction's rule don't end up aligned to both edges.
		rulesDate.addRule(isRTL ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT, 0);
		mDate.setLayoutParams(rulesDate);
		
		//Setup message view
		RelativeLayout.LayoutParams rulesMessages = (RelativeLayout.LayoutParams) mMessage.getLayoutParams();
		
		rulesMessages.addRule(isRTL ? RelativeLayout.RIGHT_OF : RelativeLayout.LEFT_OF, R.id.push_date);
		// Same clearing step for the message, so LEFT_OF and RIGHT_OF never both point at the
		// date.
		rulesMessages.addRule(isRTL ? RelativeLayout.LEFT_OF : RelativeLayout.RIGHT_OF, 0);
		
		rulesMessages.leftMargin = isRTL ? UiUtils.convertDpToPixel(24) : 0;
		rulesMessages.rightMargin = isRTL ? 0 : UiUtils.convertDpToPixel(24);
		
		mMessage.setLayoutParams(rulesMessages);
		
		mMessage.setGravity(isRTL ? Gravity.RIGHT : Gravity.LEFT);
	}
	

}
