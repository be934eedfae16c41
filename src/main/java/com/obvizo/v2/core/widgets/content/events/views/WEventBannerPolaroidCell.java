/*
 * Renders one event as a polaroid-style banner cell. The constructors inflate the polaroid layout
 * into the inherited content container, findViews caches the child views, and initUI styles them
 * from a UIParameters read from the widget JSON. generateWidgetParameters has to fill those
 * parameters before initUI reads them. Callers then set content through setDateText and the
 * getters, with the same badge modes as the minimal banner cell but no size switch, alignment or
 * image overlay.
 */
package com.obvizo.v2.core.widgets.content.events.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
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

public class WEventBannerPolaroidCell extends WidgetCommonCell {

    private ImageView mAddressIcon;
    private GBTextView mAddressText;
    private ViewGroup mAddressContainer;
    private ViewGroup mDateContainer;
    private GBTextView mDateDay, mDateMonth, mDateTodayBullet;
    private ImageView mDateAllDayIcon;
    private GBImageView mImage;
    private GBTextView mTime;
    private GBTextView mTitle;

    public WEventBannerPolaroidCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is attached to mContent, so its children exist for findViews only after this
        // inflate.
        LayoutInflater.from(context).inflate(R.layout.widget_event_banner_polaroid_cell, mContent, true);
    }

    public WEventBannerPolaroidCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_event_banner_polaroid_cell, mContent, true);
    }

    public WEventBannerPolaroidCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_event_banner_polaroid_cell, mContent, true);
    }

    /**
     * Caches each child by id; the casts fix the view types the layout must use.
     */
    @Override
    protected void findViews() {
        mImage = (GBImageView) findViewById(R.id.cell_image);
        mTime = (GBTextView) findViewById(R.id.cell_time);
        mTitle = (GBTextView) findViewById(R.id.cell_title);
        mAddressIcon = (ImageView) findViewById(R.id.cell_address_icon);
        mAddressText = (GBTextView) findViewById(R.id.cell_address_text);
        mAddressContainer = (ViewGroup) findViewById(R.id.cell_address_container);
        mDateContainer = (ViewGroup) findViewById(R.id.cell_date_container);
        mDateDay = (GBTextView) findViewById(R.id.cell_date_day);
        mDateMonth = (GBTextView) findViewById(R.id.cell_date_day_month);
        mDateTodayBullet = (GBTextView) findViewById(R.id.cell_date_today_bullet);
        mDateAllDayIcon = (ImageView) findViewById(R.id.cell_date_allday_icon);
    }

    public void initUI(UIParameters parameters) {
        super.initUI(parameters);

        // The cast requires mContent's layout params to be FrameLayout params. The width is set to
        // the screen width and the view is invalidated so it redraws.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        lp.width = UiUtils.getScreenWidth(getContext());
        mContent.setLayoutParams(lp);
        invalidate();

        mTitle.setGBSettingsFont(parameters.mUneTitleFont);
        mTime.setGBSettingsFont(parameters.mUneTextsFont);

        mDateDay.setTextColor(parameters.mUneDateColor);
        mDateMonth.setTextColor(parameters.mUneDateColor);
        mDateTodayBullet.setTextColor(parameters.mUneDateColor);
        mDateAllDayIcon.setColorFilter(parameters.mUneDateColor, PorterDuff.Mode.MULTIPLY);
        int bgColor = parameters.mUneDateBackgroundColor;
        // Using the same color for both oval arguments gives a flat badge. Unlike the minimal
        // cell, the badge size does not change when this color is 0.
        mDateContainer.setBackground(UiUtils.createOvalBackground(bgColor, bgColor));

        mAddressText.setGBSettingsFont(parameters.mUneSubtitleFont);
        // The address icon is tinted by multiplying with the subtitle font's own color, which
        // keeps the icon and the address text in one color.
        mAddressIcon.setColorFilter(parameters.mUneSubtitleFont.getColor(), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Priority is all-day, then the today label, then day and month, otherwise the badge is
     * hidden. With isAllDay false and todayText "Today", the bullet shows "Today" even when day
     * and month are given, because that branch is checked first.
     */
    public void setDateText(String day, String month, String todayText, boolean isAllDay) {
        if (isAllDay) {
            mDateContainer.setVisibility(View.VISIBLE);
            mDateDay.setVisibility(View.GONE);
            mDateMonth.setVisibility(View.GONE);
            mDateTodayBullet.setVisibility(View.GONE);
            mDateAllDayIcon.setVisibility(View.VISIBLE);
        } else if (Utils.isStringNonNull(todayText)) {
            mDateContainer.setVisibility(View.VISIBLE);
            mDateDay.setVisibility(View.GONE);
            mDateMonth.setVisibility(View.GONE);
            mDateTodayBullet.setVisibility(View.VISIBLE);
            mDateAllDayIcon.setVisibility(View.GONE);
            mDateTodayBullet.setText(todayText);
        } else if (Utils.isStringNonNull(day) && Utils.isStringNonNull(month)) {
            mDateDay.setVisibility(View.VISIBLE);
            mDateMonth.setVisibility(View.VISIBLE);
            mDateTodayBullet.setVisibility(View.GONE);
            mDateAllDayIcon.setVisibility(View.GONE);
            mDateContainer.setVisibility(View.VISIBLE);
            mDateDay.setText(day);
            mDateMonth.setText(month);
        } else {
            mDateContainer.setVisibility(View.GONE);
        }
    }

    /**
     * These getters expose the views for the caller to fill; unlike the minimal cell, there is no
     * image overlay getter.
     */
    public GBImageView getImage() {
        return mImage;
    }

    public GBTextView getTime() {
        return mTime;
    }

    public GBTextView getTitle() {
        return mTitle;
    }

    public GBTextView getAddressText() {
        return mAddressText;
    }

    public ViewGroup getAddressContainer() {
        return mAddressContainer;
    }

    /**
     * Holds the polaroid styling read from widget JSON. The date colors come from the same
     * settings getters the minimal cell uses.
     */
    public static class UIParameters extends WidgetCommonBaseUIParameters {
        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        public GBSettingsFont mUneTextsFont;
        public int mUneDateColor;
        public int mUneDateBackgroundColor;

        /**
         * Calls the base first, then reads the general title, subtitle and text fonts rather than
         * the banner-minimal variants, along with the date colors and info visibility. It returns
         * this for direct use in initUI.
         */
        @Override
        public UIParameters generateWidgetParameters(String path, String widgetjson) {
            super.generateWidgetParameters(path, widgetjson);

            mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(widgetjson);
            mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(widgetjson);
            mUneTextsFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(widgetjson);
            mUneDateColor = WidgetsSettings.getGbsettingsWidgetsUneDateColor(widgetjson);
            mUneDateBackgroundColor = WidgetsSettings.getGbsettingsWidgetsUneDateBackgroundColor(widgetjson);

            WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetjson);
            WidgetsSettings.getGbsettingsWidgetsBulletdisplay(widgetjson);

            mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(widgetjson);

            return this;
        }
    }

}
