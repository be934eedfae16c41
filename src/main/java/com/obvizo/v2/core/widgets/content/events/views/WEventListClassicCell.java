/*
 * Builds and styles one event shown as a classic list row. Each constructor inflates the classic
 * layout into mContent, and findViews binds its child views. initUI applies fonts inherited from
 * the base parameters, plus date colors, a date oval and date text sizes from
 * WEventListClassicUIParameters. setDateText picks which date views show for one event. When
 * registered as a pre-draw listener, onPreDraw limits the address to the lines left over by the
 * title before each frame.
 */
package com.obvizo.v2.core.widgets.content.events.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * WEventListClassicCell is the layout class for an event widget cell displayed as a classic list item.
 *
 */
public class WEventListClassicCell extends WidgetCommonCell
        implements ViewTreeObserver.OnPreDrawListener {

    private GBTextView viewTextTitle;
    private GBTextView viewTextTexts;
    private ImageView viewImageAddessIcon;
    private GBTextView viewTextAddress;
    private ViewGroup viewAddressContainer;
    private ViewGroup viewDateContainer;
    private GBTextView viewTextDateDay;
    private GBTextView viewTextDateTodayBullet;
    private GBTextView viewTextDateMonth;
    private ImageView viewImageAllDayIcon;


    public WEventListClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflating with attachToRoot true puts the row's views under mContent, so findViews can
        // look them up on this cell.
        LayoutInflater.from(context).inflate(R.layout.widget_event_list_classic_layout,
                                             mContent,
                                             true);
    }

    public WEventListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.widget_event_list_classic_layout,
                                             mContent,
                                             true);
    }

    public WEventListClassicCell(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.widget_event_list_classic_layout,
                                             mContent,
                                             true);
    }

    @Override
    protected void findViews() {
        viewTextTitle = (GBTextView) findViewById(R.id.tvWEventListClassicTitle);
        viewTextTexts = (GBTextView) findViewById(R.id.tvWEventListClassicTexts);
        viewImageAddessIcon = (ImageView) findViewById(R.id.ivWEventListClassicAddressIcon);
        viewTextAddress = (GBTextView) findViewById(R.id.tvWEventListClassicAddress);
        viewAddressContainer = (ViewGroup) findViewById(R.id.layoutWEventListClassicAddressContainer);
        viewDateContainer = (ViewGroup) findViewById(R.id.layoutWEventListClassicDateContainer);
        viewTextDateDay = (GBTextView) findViewById(R.id.tvWEventListClassicDateDay);
        viewTextDateMonth = (GBTextView) findViewById(R.id.tvWEventListClassicDateMonth);
        viewTextDateTodayBullet = (GBTextView) findViewById(R.id.tvWEventListClassicDateTodayBullet);
        viewImageAllDayIcon = (ImageView) findViewById(R.id.ivWEventListClassicDateAllDayIcon);
    }

    @Override
    public void initUI(final WidgetCommonBaseUIParameters params) {
        super.initUI(params);

        // The caller must pass a WEventListClassicUIParameters, or this cast throws
        // ClassCastException.
        WEventListClassicUIParameters eventParams = (WEventListClassicUIParameters) params;

        viewTextTitle.setGBSettingsFont(eventParams.mTitleFont);
        viewTextTexts.setGBSettingsFont(eventParams.mTextsFont);
        viewTextDateDay.setTextColor(eventParams.mDateColor);
        viewTextDateMonth.setTextColor(eventParams.mDateColor);
        viewTextDateTodayBullet.setTextColor(eventParams.mDateColor);
        viewImageAllDayIcon.setColorFilter(eventParams.mDateColor, PorterDuff.Mode.MULTIPLY);

        final int bgColor = eventParams.mDateBackgroundColor;
        // Unlike the card cell, the oval goes directly on the date container, and its size is left
        // to the layout.
        viewDateContainer.setBackground(UiUtils.createOvalBackground(bgColor, bgColor));

        viewTextAddress.setGBSettingsFont(eventParams.mSubtitleFont);
        // mTitleFont, mTextsFont and mSubtitleFont are not declared in this class's parameters, so
        // they are inherited from WidgetCommonBaseUIParameters.
        viewImageAddessIcon.setColorFilter(eventParams.mSubtitleFont.getColor(), PorterDuff.Mode.MULTIPLY);

        // A background color of 0 (transparent, no visible circle) allows larger date text: day
        // 20, month 15, today 13. A colored oval uses 17, 12 and 11 so the text fits inside it.
        viewTextDateDay.setTextSize(bgColor == 0 ? 20.0F : 17.0F);
        viewTextDateMonth.setTextSize(bgColor == 0 ? 15.0F : 12.0F);
        viewTextDateTodayBullet.setTextSize(bgColor == 0 ? 13.0F : 11.0F);
    }

    /**
     * Uses the same priority as the card cell (all-day, then today, then day and month together,
     * else hide), but tests strings with Utils.isStringValid.
     */
    public void setDateText(final String dayText, final String monthText,
            final String todayText, final boolean isAllDay) {

        if (isAllDay) {
            viewDateContainer.setVisibility(VISIBLE);
            viewTextDateDay.setVisibility(GONE);
            viewTextDateMonth.setVisibility(GONE);
            viewTextDateTodayBullet.setVisibility(GONE);
            viewImageAllDayIcon.setVisibility(VISIBLE);

        } else if (Utils.isStringValid(todayText)) {

            viewDateContainer.setVisibility(VISIBLE);
            viewTextDateDay.setVisibility(GONE);
            viewTextDateMonth.setVisibility(GONE);
            viewTextDateTodayBullet.setVisibility(VISIBLE);
            viewTextDateTodayBullet.setText(todayText);
            viewImageAllDayIcon.setVisibility(GONE);

        } else if (Utils.isStringValid(dayText) && Utils.isStringValid(monthText)) {

            viewTextDateDay.setVisibility(VISIBLE);
            viewTextDateMonth.setVisibility(VISIBLE);
            viewTextDateTodayBullet.setVisibility(GONE);
            viewDateContainer.setVisibility(VISIBLE);
            viewImageAllDayIcon.setVisibility(GONE);

            viewTextDateDay.setText(dayText);
            viewTextDateMonth.setText(monthText);

        } else {
            viewDateContainer.setVisibility(GONE);
        }
    }

    /**
     * Reads the date colors with the non-"Une" settings getters; the fonts and mShowInfos come
     * from the base parameters.
     */
    public static class WEventListClassicUIParameters extends WidgetCommonBaseUIParameters {
        public int mDateColor;
        public int mDateBackgroundColor;

        @Override
        public WEventListClassicUIParameters generateWidgetParameters(String newSectionId, String newSectionJson) {
            super.generateWidgetParameters(newSectionId, newSectionJson);

            mDateColor = WidgetsSettings.getGbsettingsWidgetsDateColor(newSectionJson);

            mDateBackgroundColor = WidgetsSettings.getGbsettingsWidgetsDateBackgroundColor(newSectionJson);

            WidgetsSettings.getGbsettingsWidgetsBulletdisplay(newSectionJson);

            // Assigned after the super call, so this value replaces any value the base class
            // stores.
            mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(newSectionJson);



            return this;
        }
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    public GBTextView getViewTextTexts() {
        return viewTextTexts;
    }

    public GBTextView getViewTextAddress() {
        return viewTextAddress;
    }

    public ImageView getViewImageAddessIcon() {
        return viewImageAddessIcon;
    }

    public ViewGroup getViewAddressContainer() {
        return viewAddressContainer;
    }

    @Override
    public boolean onPreDraw() {
        // Limit the address lines according to the title's line count, so that both fit in the cell.

        if (viewTextTitle != null && viewTextAddress != null) {
            // The title and address share a budget of three lines, and the address always keeps at
            // least one. A one-line title leaves 2 address lines. A three-line title gives 0,
            // which is raised to 1. Before layout, getLineCount is 0, which leaves 3.
            final int maxLines = 3 - viewTextTitle.getLineCount();
            final int maxLinesFinal = maxLines > 0 ? maxLines : 1;

            // setMaxLines is called only when the value changes, so later draws with an unchanged
            // title do not request a new layout each frame.
            if (maxLinesFinal != viewTextAddress.getMaxLines()) {
                viewTextAddress.setMaxLines(maxLinesFinal);
                viewTextAddress.invalidate();
            }
        }


        // Returning true lets the current frame draw; a changed limit shows once the layout and
        // invalidate requested above are handled.
        return true;
    }

}
