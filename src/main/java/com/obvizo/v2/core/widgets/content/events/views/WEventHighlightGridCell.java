/*
 * Shows one event as a grid tile with a title, a subtitle, a square background image and a date
 * badge that exists twice, once centred on the tile and once at the top. Constructors inflate the
 * tile layout into the inherited mContent, and findViews binds both badge copies. initUI and
 * setDateText always style and fill the two copies together, and both containers are exposed
 * through getters. initUI expects the parameters built by
 * WEventHighlightGridUIParameters.generateWidgetParameters, which reads colours, gravity, image
 * effect and fonts from a template settings string.
 */
package com.obvizo.v2.core.widgets.content.events.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WEventHighlightGridCell extends WidgetCommonCell
{
	private GBTextView viewTextTitle;
	private GBTextView viewTextSubtitle;
	private SquareImageView viewImageBackground;
	private LinearLayout viewLinearContainer;

//	Date text at center
	private GBTextView viewTextDay;
	private GBTextView viewTextMonth;
	private GBTextView viewTextTodayBullet;
	private ViewGroup viewContainerDate;
	private ImageView viewImageAllDayIcon;

//	Date text at top
	private GBTextView viewTextDayAbove;
	private GBTextView viewTextMonthAbove;
	private GBTextView viewTextTodayBulletAbove;
	private ViewGroup viewContainerDateAbove;
	private ImageView viewImageAllDayIconAbove;
	
	/**
	 * All three constructors inflate the same layout into mContent with attachToRoot true, and
	 * findViews relies on those children existing.
	 */
	public WEventHighlightGridCell(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		
		LayoutInflater.from(context).inflate(R.layout.widget_event_highlight_grid_cell_layout, mContent, true);
	}

	public WEventHighlightGridCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.widget_event_highlight_grid_cell_layout, mContent, true);
	}

	public WEventHighlightGridCell(Context context)
	{
		super(context);
		
		LayoutInflater.from(context).inflate(R.layout.widget_event_highlight_grid_cell_layout, mContent, true);
	}

	/**
	 * Both the centred and the top badge have the same five parts: day, month, bullet, all-day
	 * icon and container. A part added to one list needs its twin in the other, since initUI and
	 * setDateText handle both.
	 */
	@Override
	protected void findViews()
	{
		viewTextTitle = (GBTextView)findViewById(R.id.tvWEventHighlightTitle);
		viewTextSubtitle = (GBTextView)findViewById(R.id.tvWEventHighlightSubtitle);
		
		viewImageBackground = (SquareImageView)findViewById(R.id.ivWEventHighlightGridBackgroundImage);
		viewLinearContainer = (LinearLayout)findViewById(R.id.layoutWEventHighlightGridInfosContainer);
		
//		Date text at center
		viewTextDay = (GBTextView)findViewById(R.id.tvWEventHighlightGridDateDay);
		viewTextMonth = (GBTextView)findViewById(R.id.tvWEventHighlightGridDateMonth);
		viewTextTodayBullet = (GBTextView)findViewById(R.id.tvWEventHighlightDateTodayBullet);
		viewImageAllDayIcon = (ImageView)findViewById(R.id.ivWEventHighlightDateAllDayIcon);
		viewContainerDate = (ViewGroup)findViewById(R.id.layoutWEventHighlightGridDateContainer);
		
//		Date text at top
		viewTextDayAbove = (GBTextView)findViewById(R.id.tvWEventHighlightGridDateDayAbove);
		viewTextMonthAbove = (GBTextView)findViewById(R.id.tvWEventHighlightGridDateMonthAbove);
		viewTextTodayBulletAbove = (GBTextView)findViewById(R.id.tvWEventHighlightDateTodayBulletAbove);
		viewImageAllDayIconAbove = (ImageView)findViewById(R.id.ivWEventHighlightDateAllDayIconAbove);
		viewContainerDateAbove = (ViewGroup)findViewById(R.id.layoutWEventHighlightGridDateContainerAbove);
	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters rawParameters)
	{
		super.initUI(rawParameters);
		
		// The base signature takes the generic type, so this cast throws a ClassCastException if
		// the cell is given parameters of any other class.
		WEventHighlightGridUIParameters parameters = (WEventHighlightGridUIParameters)rawParameters;
		
		viewTextTitle.setGBSettingsFont(parameters.mTitleFont);
		viewTextSubtitle.setGBSettingsFont(parameters.mSubtitleFont);

//		Date text at center
		viewTextDay.setTextColor(parameters.mDateColor);
		viewTextMonth.setTextColor(parameters.mDateColor);
		viewTextTodayBullet.setTextColor(parameters.mDateColor);
		// Both copies get the same date colour, and both all-day icons are tinted with MULTIPLY,
		// so the two badges look alike.
		viewImageAllDayIcon.setColorFilter(parameters.mDateColor, PorterDuff.Mode.MULTIPLY);
		
//		Date text at top
		viewTextDayAbove.setTextColor(parameters.mDateColor);
		viewTextMonthAbove.setTextColor(parameters.mDateColor);
		viewTextTodayBulletAbove.setTextColor(parameters.mDateColor);
		viewImageAllDayIconAbove.setColorFilter(parameters.mDateColor, PorterDuff.Mode.MULTIPLY);
		
		// Both badge containers get the same oval background built from the date background
		// colour.
		viewContainerDate.setBackground(UiUtils.createOvalBackground(parameters.mDateBackgroundColor, parameters.mDateBackgroundColor));
		viewContainerDateAbove.setBackground(UiUtils.createOvalBackground(parameters.mDateBackgroundColor, parameters.mDateBackgroundColor));
		
		// The image effect from the settings, which stays 0 until generateWidgetParameters sets
		// it, is applied over the info container by UiUtils.
		UiUtils.generateEffectImageOverlay(parameters.mEffectImage, viewLinearContainer);
	}
	
	/**
	 * Same priority as the banner cell's badge: all-day icon, then mention, then day and month,
	 * else hidden. Here it applies to both copies and is tested with Utils.isStringNonNull.
	 * Example: myAllday false, mention null, day "5" and month "Jun" fills day and month in both
	 * badges and hides their bullets and icons. In the all-day branch no text is written, so each
	 * bullet keeps its earlier text while gone.
	 */
	public void setDateText(String day, String month, String mention, boolean myAllday)
	{
		if (myAllday)
		{
			viewContainerDate.setVisibility(View.VISIBLE);
			viewTextDay.setVisibility(View.GONE);
			viewTextMonth.setVisibility(View.GONE);
			viewTextTodayBullet.setVisibility(View.GONE);
			viewImageAllDayIcon.setVisibility(View.VISIBLE);
			
			viewContainerDateAbove.setVisibility(View.VISIBLE);
			viewTextDayAbove.setVisibility(View.GONE);
			viewTextMonthAbove.setVisibility(View.GONE);
			viewTextTodayBulletAbove.setVisibility(View.GONE);
			viewImageAllDayIconAbove.setVisibility(View.VISIBLE);
		}
		else if (Utils.isStringNonNull(mention))
		{
			viewContainerDateAbove.setVisibility(View.VISIBLE);
			viewTextDayAbove.setVisibility(View.GONE);
			viewTextMonthAbove.setVisibility(View.GONE);
			viewTextTodayBulletAbove.setVisibility(View.VISIBLE);
			viewImageAllDayIconAbove.setVisibility(View.GONE);
			viewTextTodayBulletAbove.setText(mention);
			
			viewContainerDate.setVisibility(View.VISIBLE);
			viewTextDay.setVisibility(View.GONE);
			viewTextMonth.setVisibility(View.GONE);
			viewTextTodayBullet.setVisibility(View.VISIBLE);
			viewImageAllDayIcon.setVisibility(View.GONE);
			viewTextTodayBullet.setText(mention);
		}
		else if (Utils.isStringNonNull(day) && Utils.isStringNonNull(month))
		{
			viewTextDayAbove.setVisibility(View.VISIBLE);
			viewTextMonthAbove.setVisibility(View.VISIBLE);
			viewTextTodayBulletAbove.setVisibility(View.GONE);
			viewImageAllDayIconAbove.setVisibility(View.GONE);
			viewContainerDateAbove.setVisibility(View.VISIBLE);
			viewTextDayAbove.setText(day);
			viewTextMonthAbove.setText(month);
			
			viewTextDay.setVisibility(View.VISIBLE);
			viewTextMonth.setVisibility(View.VISIBLE);
			viewTextTodayBullet.setVisibility(View.GONE);
			viewImageAllDayIcon.setVisibility(View.GONE);
			viewContainerDate.setVisibility(View.VISIBLE);
			viewTextDay.setText(day);
			viewTextMonth.setText(month);
		}
		else
		{
			// Neither a mention nor both day and month is present, so both containers are hidden
			// and their children are left as they were.
			viewContainerDateAbove.setVisibility(View.GONE);
			viewContainerDate.setVisibility(View.GONE);
		}
	}
	
	public GBTextView getViewTextTitle()
	{
		return viewTextTitle;
	}
	
	public SquareImageView getViewImageBackground()
	{
		return viewImageBackground;
	}
	
	public GBTextView getViewTextSubtitle()
	{
		return viewTextSubtitle;
	}
	
	public GBTextView getViewTextDay()
	{
		return viewTextDay;
	}

	public GBTextView getViewTextMonth()
	{
		return viewTextMonth;
	}

	/**
	 * Both containers are exposed, so the caller can change the visibility of each badge copy
	 * after setDateText.
	 */
	public ViewGroup getViewContainerDate()
	{
		return viewContainerDate;
	}
	
	public ViewGroup getViewContainerDateAbove()
	{
		return viewContainerDateAbove;
	}
	
	public LinearLayout getViewLinearContainer()
	{
		return viewLinearContainer;
	}

	public static class WEventHighlightGridUIParameters extends WidgetCommonBaseUIParameters
	{
		public int mDateColor;
		public int mDateBackgroundColor;
		public int mContentAlignGravity;
		public int mEffectImage = 0;
		
		/**
		 * Calls the base first, then reads the date colours, the content gravity (with TOP | LEFT
		 * passed as the fallback), mShowInfos and the image effect. The inherited title and
		 * subtitle fonts are assigned last from the highlight-specific settings, so they are what
		 * initUI applies. Returns itself for chaining.
		 */
		@Override
		public WEventHighlightGridUIParameters generateWidgetParameters(String SettingsGBCode, String templateSettings)
		{
			super.generateWidgetParameters(SettingsGBCode, templateSettings);
			
			mDateColor = WidgetsSettings.getGbsettingsWidgetsDateColor(templateSettings);
			mDateBackgroundColor = WidgetsSettings.getGbsettingsWidgetsDateBackgroundColor(templateSettings);
			mContentAlignGravity = WidgetsSettings.getGbsettingsWidgetsContentAlignGravity(templateSettings, Gravity.TOP | Gravity.LEFT);
			
			WidgetsSettings.getGbsettingsWidgetsBulletdisplay(templateSettings);
			mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(templateSettings);
			mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(templateSettings);
			
			mTitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightTitlefont(templateSettings);
			mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightSubtitlefont(templateSettings);
			
			return this;
		}
	}
}
