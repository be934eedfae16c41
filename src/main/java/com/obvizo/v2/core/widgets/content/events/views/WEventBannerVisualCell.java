/*
 * Shows one event as a wide banner. Each constructor inflates the banner layout into the inherited
 * mContent container, findViews binds its children, initUI styles them from a UIParameters, and
 * setDateText fills the date badge. The view fields are assigned only in findViews, so it must
 * have run before initUI or setDateText, which dereference them. UIParameters reads fonts and
 * colours from a template settings string, and initUI picks padding and date text sizes from
 * whether those colours are transparent. The getters hand the title, texts and address views to
 * the caller to fill.
 */
package com.obvizo.v2.core.widgets.content.events.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WEventBannerVisualCell extends WidgetCommonCell
{
	//Views
	private GBTextView viewTextTitle;
	private GBTextView viewTextTexts;
	private GBTextView viewTextAddress;
	public GBImageView mImage;
	
	private ViewGroup viewAddressContainer;
	private ImageView viewImageAddessIcon;
	
	private ViewGroup viewInfosContainer;
	private ViewGroup viewDateContainer;
	private GBTextView viewTextDateDay;
	private GBTextView viewTextDateMonth;
	private GBTextView viewTextDateTodayBullet;
	private ImageView viewImageAllDayIcon;


	/**
	 * Each of the three constructors inflates the same layout with attachToRoot true, so its views
	 * become children of mContent where findViewById can reach them; any added constructor needs
	 * the same call.
	 */
	public WEventBannerVisualCell(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		
		LayoutInflater.from(context).inflate(R.layout.widget_event_banner_visual_cell, mContent, true);
	}

	public WEventBannerVisualCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.widget_event_banner_visual_cell, mContent, true);
	}

	public WEventBannerVisualCell(Context context)
	{
		super(context);
		
		LayoutInflater.from(context).inflate(R.layout.widget_event_banner_visual_cell, mContent, true);
	}
	
	@Override
	protected void findViews()
	{
		viewTextTitle = (GBTextView)findViewById(R.id.cell_title);
		viewTextTexts = (GBTextView)findViewById(R.id.cell_hour);
		viewImageAddessIcon = (ImageView)findViewById(R.id.cell_address_icon);
		mImage = (GBImageView) findViewById(R.id.cell_image);
		viewTextAddress = (GBTextView)findViewById(R.id.cell_address_text);
		viewAddressContainer = (ViewGroup)findViewById(R.id.cell_address_container);
		viewDateContainer = (ViewGroup)findViewById(R.id.cell_date_container);
		viewTextDateDay = (GBTextView)findViewById(R.id.cell_date_day);
		viewTextDateMonth = (GBTextView)findViewById(R.id.cell_date_month);
		viewTextDateTodayBullet = (GBTextView)findViewById(R.id.cell_date_mention);
		viewImageAllDayIcon = (ImageView)findViewById(R.id.cell_date_all_day_icon);
		viewInfosContainer = (ViewGroup)findViewById(R.id.cell_infos_container);
	}

	public void initUI(UIParameters parameters)
	{
		super.initUI(parameters);
		
		Point mScreenSize = UiUtils.getScreenDimensions(getContext());
		
		// Sets the content to 90% of the screen width, truncated to whole pixels: a 1080 px wide
		// screen gives 972 px, and a 1081 px one gives 972.9, cast to 972. The cast requires
		// mContent to sit in a FrameLayout, otherwise a ClassCastException is thrown.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContent.getLayoutParams();
		lp.width = (int)((double)mScreenSize.x*0.90);
		mContent.setLayoutParams(lp);
		invalidate();
		
		viewTextTitle.setGBSettingsFont(parameters.mTitleFont);
		viewTextTexts.setGBSettingsFont(parameters.mTextsFont);
		viewTextDateDay.setTextColor(parameters.mDateColor);
		viewTextDateMonth.setTextColor(parameters.mDateColor);
		viewTextDateTodayBullet.setTextColor(parameters.mDateColor);
		// MULTIPLY tints the all-day icon with the date colour; the address icon below takes the
		// subtitle font colour, so it follows the address text colour.
		viewImageAllDayIcon.setColorFilter(parameters.mDateColor, PorterDuff.Mode.MULTIPLY);
		viewDateContainer.setBackground(UiUtils.createOvalBackground(parameters.mDateBackgroundColor, parameters.mDateBackgroundColor));
		viewTextAddress.setGBSettingsFont(parameters.mSubtitleFont);
		viewImageAddessIcon.setColorFilter(parameters.mSubtitleFont.getColor(), PorterDuff.Mode.MULTIPLY);
		
		// With a transparent cell background the left padding is dropped to 0; any other colour
		// gets the same padding on all four sides.
		int padding = getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_items_padding);
		if(parameters.mCellBackgroundColor==Color.TRANSPARENT)
			viewInfosContainer.setPadding(0, padding, padding, padding);
		else
			viewInfosContainer.setPadding(padding, padding, padding, padding);
		
		// Two sets of date text sizes: one when the date badge has no background colour and one
		// when it has. getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX keeps
		// setTextSize from scaling them again, as the default sp unit would.
		if (parameters.mDateBackgroundColor == Color.TRANSPARENT)
		{
			viewTextDateDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_banner_visual_day_size_without_bg));
			viewTextDateMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_banner_visual_month_size_without_bg));
			viewTextDateTodayBullet.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_banner_visual_bullet_size_without_bg));
		}
		else
		{
			viewTextDateDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_banner_visual_day_size_with_bg));
			viewTextDateMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_banner_visual_month_size_with_bg));
			viewTextDateTodayBullet.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_banner_visual_bullet_size_with_bg));
		}
	}
	
	/**
	 * Picks one badge form in priority order: all-day icon, then mention text, then day and month,
	 * else the whole badge is hidden. Example: myAllday false, mention "Today", day "12" and month
	 * "Mar" shows only the bullet with "Today", and day and month are ignored. Each shown form
	 * sets all four children, so nothing from an earlier call stays visible. The hidden case
	 * leaves the children as they were under a gone container.
	 */
	public void setDateText(String day, String month, String mention, boolean myAllday)
	{
		if (myAllday)
		{
			viewDateContainer.setVisibility(View.VISIBLE);
			viewTextDateDay.setVisibility(View.GONE);
			viewTextDateMonth.setVisibility(View.GONE);
			viewTextDateTodayBullet.setVisibility(View.GONE);
			viewImageAllDayIcon.setVisibility(View.VISIBLE);			
		}
		else if (Utils.isStringValid(mention))
		{
			viewDateContainer.setVisibility(View.VISIBLE);
			viewTextDateDay.setVisibility(View.GONE);
			viewTextDateMonth.setVisibility(View.GONE);
			viewTextDateTodayBullet.setVisibility(View.VISIBLE);
			viewImageAllDayIcon.setVisibility(View.GONE);
			viewTextDateTodayBullet.setText(mention);
		}
		else if (Utils.isStringValid(day) && Utils.isStringValid(month))
		{
			viewTextDateDay.setVisibility(View.VISIBLE);
			viewTextDateMonth.setVisibility(View.VISIBLE);
			viewTextDateTodayBullet.setVisibility(View.GONE);
			viewImageAllDayIcon.setVisibility(View.GONE);
			
			viewDateContainer.setVisibility(View.VISIBLE);
			viewTextDateDay.setText(day);
			viewTextDateMonth.setText(month);
		}
		else
			viewDateContainer.setVisibility(View.GONE);
	}

	public GBTextView getViewTextTitle()
	{
		return viewTextTitle;
	}
	
	public GBTextView getViewTextTexts()
	{
		return viewTextTexts;
	}

	public GBTextView getViewTextAddress()
	{
		return viewTextAddress;
	}

	public ViewGroup getViewAddressContainer()
	{
		return viewAddressContainer;
	}
	
	public static class UIParameters extends WidgetCommonBaseUIParameters
	{
		public GBSettingsFont mSubtitleFont;
		public GBSettingsFont mTitleFont;
		public int mDateColor;
		public int mDateBackgroundColor;
		
		/**
		 * Calls the base first so its fields are filled, then reads the title, subtitle and date
		 * settings from templateSettings. mShowInfos belongs to the base class and is overwritten
		 * here. Returns itself so the call can be chained.
		 */
		@Override
		public UIParameters generateWidgetParameters(String SettingsGBCode, String templateSettings)
		{
			super.generateWidgetParameters(SettingsGBCode, templateSettings);
			
			mTitleFont = WidgetsSettings.getGbsettingsWidgetsTitlefont(templateSettings);
			mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsSubtitlefont(templateSettings);
			WidgetsSettings.getGbsettingsWidgetsTextfont(templateSettings);
			
			mDateColor = WidgetsSettings.getGbsettingsWidgetsDateColor(templateSettings);
			mDateBackgroundColor = WidgetsSettings.getGbsettingsWidgetsDateBackgroundColor(templateSettings);
			
			WidgetsSettings.getGbsettingsWidgetsOverlayColor(templateSettings);
			WidgetsSettings.getGbsettingsWidgetsBulletdisplay(templateSettings);
			mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(templateSettings);
			
			return this;
		}
	}

}
